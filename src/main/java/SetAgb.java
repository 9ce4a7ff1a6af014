/*
 * Settings dialog for the card game's rules and card-back image, working directly on the static
 * fields of abernaue. The constructor copies those fields into five radio groups and copies the
 * stored back number into bango. Next and Back only change bango and repaint, so the preview shows
 * abernaue.backimg[bango]. Only Execute and Default write back to abernaue, each also setting
 * chngfl; Execute, Default and Cancel all close the dialog, and closing the window leaves every
 * stored value unchanged.
 */
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class SetAgb extends Dialog implements ActionListener,ItemListener{
	private static final long serialVersionUID = 1L;
	//////  ワーク変数  //////
	abernaue parent;					// 親の参照

	//////  部品の定義  //////
	private Button btok;				// "実行"ボタン
	private Button btcan;				// "キャンセル"ボタン
	private Button btkt;				// "既定値"ボタン
	private Button btnx;				// "進む"ボタン
	private Button btbf;				// "戻る"ボタン
	private CheckboxGroup bagrp;		// 場札空白への移動部
	private Checkbox cbba0;				// 不可能
	private Checkbox cbba2;				// 何でも可能
	private Checkbox cbba3;				// 初期値ー１
	private CheckboxGroup sqgrp;		// 場内移動部
	private Checkbox cbsq0;				// 最上枚のみ
	private Checkbox cbsq1;				// シークエンス全体
	private Checkbox cbsq2;				// シークエンス内
	private CheckboxGroup stgrp;		// 場札シークエンス部
	private Checkbox cbst0;				// 同スート数下がり
	private Checkbox cbst1;				// 赤黒数下がり
	private Checkbox cbst2;				// 同色数下がり
	private Checkbox cbst3;				// 数下がりのみ
	private CheckboxGroup msgrp;		// 終了判定表示部
	private Checkbox msgno;				// 表示しない
	private Checkbox msgys;				// 表示する
	private CheckboxGroup usgrp;		// 補助の台札への使用部
	private Checkbox usgno;				// 使用しない
	private Checkbox usgys;				// 使用する

	//////  データ定義  ///////
	private Dimension stdsz;			// 自枠のサイズ
	private Graphics stgbf;				// ダブルバッファ用のグラフィックス・クラス
	private Image stimgbf;				// ダブルバッファ用のイメージ
	/**
	 * Working copy of the back image number; it reaches abernaue.backnum only through Execute, so
	 * browsing and then cancelling keeps the stored number.
	 */
	private int bango;					// 表示背景イメージ番号
	private int picw;					// ユーザーイメージ幅
	private int pich;					// ユーザーイメージ高さ

	// コンストラクタ
	public SetAgb(Frame oya,String title,boolean modal){
		super(oya,title,modal);				// 親フレームを指定して初期化
		setSize(440,460);					// 自ウィンドウのサイズ指定
		setResizable(false);

		// メーン・パネルのレイアウト指定
		picw=abernaue.cdw;					// ユーザーイメージ幅
		pich=abernaue.cdh;					// ユーザーイメージ高さ
		bango=abernaue.backnum;				// 表示背景イメージ番号設定
		setBackground(Color.lightGray);		// 背景を灰色
		setForeground(Color.black);			// 前景を黒色
		// With no layout manager every component needs explicit setBounds, and all coordinates
		// assume the fixed 440x460 size set above.
		setLayout(null);					// レイアウト・マネージャは使わない

		// 場札シークエンス
		stgrp=new CheckboxGroup();
		// Each group first selects its first box; the stored setting applied further down
		// overrides this default.
		cbst0=new Checkbox("同スート数下がり",stgrp,true);
		this.add(cbst0); cbst0.setBounds(170,190,115,20);
		cbst1=new Checkbox("赤黒数下がり",stgrp,false);
		this.add(cbst1); cbst1.setBounds(300,190,110,20);
		cbst2=new Checkbox("同色数下がり",stgrp,false);
		this.add(cbst2); cbst2.setBounds(170,220,115,20);
		cbst3=new Checkbox("数下がりのみ",stgrp,false);
		this.add(cbst3); cbst3.setBounds(300,220,110,20);
		cbst0.addItemListener(this);		// リスナ処理の登録
		cbst1.addItemListener(this);		// リスナ処理の登録
		cbst2.addItemListener(this);		// リスナ処理の登録
		cbst3.addItemListener(this);		// リスナ処理の登録

		// 場札空白への移動
		bagrp=new CheckboxGroup();
		cbba0=new Checkbox("不　可　能",bagrp,true);
		this.add(cbba0); cbba0.setBounds(300,250,100,20);
		cbba3=new Checkbox("初期値ー１",bagrp,false);
		this.add(cbba3); cbba3.setBounds(170,280,100,20);
		cbba2=new Checkbox("何でも可能",bagrp,false);
		this.add(cbba2); cbba2.setBounds(300,280,100,20);
		cbba0.addItemListener(this);		// リスナ処理の登録
		cbba3.addItemListener(this);		// リスナ処理の登録
		cbba2.addItemListener(this);		// リスナ処理の登録

		// 場内移動
		sqgrp=new CheckboxGroup();
		cbsq0=new Checkbox("最上枚のみ",sqgrp,true);
		this.add(cbsq0); cbsq0.setBounds(300,310,100,20);
		cbsq1=new Checkbox("シークエンス全体",sqgrp,false);
		this.add(cbsq1); cbsq1.setBounds(170,340,120,20);
		cbsq2=new Checkbox("シークエンス内",sqgrp,false);
		this.add(cbsq2); cbsq2.setBounds(300,340,120,20);
		cbsq0.addItemListener(this);		// リスナ処理の登録
		cbsq1.addItemListener(this);		// リスナ処理の登録
		cbsq2.addItemListener(this);		// リスナ処理の登録

		// 補助の台札への使用
		usgrp=new CheckboxGroup();
		usgno=new Checkbox("使用しない",usgrp,true);
		this.add(usgno); usgno.setBounds(170,370,100,20);
		usgys=new Checkbox("使用する",usgrp,false);
		this.add(usgys); usgys.setBounds(300,370,100,20);
		usgno.addItemListener(this);		// リスナ処理の登録
		usgys.addItemListener(this);		// リスナ処理の登録

		// 終了判定の表示
		msgrp=new CheckboxGroup();
		msgno=new Checkbox("表示しない",msgrp,true);
		this.add(msgno); msgno.setBounds(170,400,100,20);
		msgys=new Checkbox("表示する",msgrp,false);
		this.add(msgys); msgys.setBounds(300,400,100,20);
		msgno.addItemListener(this);		// リスナ処理の登録
		msgys.addItemListener(this);		// リスナ処理の登録

		// 上部ボタン
		this.add(btok=new Button("実　　　行")); btok.setBounds(300,60,80,20);
		this.add(btkt=new Button("既定値")); btkt.setBounds(300,95,80,20);
		this.add(btcan=new Button("キャンセル")); btcan.setBounds(300,130,80,20);
		btok.addActionListener(this);	// リスナ処理の登録
		btkt.addActionListener(this);	// リスナ処理の登録
		btcan.addActionListener(this);	// リスナ処理の登録

		// 下部ボタン
		this.add(btnx=new Button("進　む")); btnx.setBounds(170+picw/2,pich/2+60,60,20);
		this.add(btbf=new Button("戻　る")); btbf.setBounds(70-picw/2,pich/2+60,60,20);
		btnx.addActionListener(this);	// リスナ処理の登録
		btbf.addActionListener(this);	// リスナ処理の登録

		// 各項目の初期値設定
		if(abernaue.bafl==0) cbba0.setState(true);
		else if(abernaue.bafl==2) cbba2.setState(true);
		else if(abernaue.bafl==3) cbba3.setState(true);

		if(abernaue.stfl==0) cbst0.setState(true);
		else if(abernaue.stfl==1) cbst1.setState(true);
		else if(abernaue.stfl==2) cbst2.setState(true);
		else if(abernaue.stfl==3) cbst3.setState(true);

		if(abernaue.sqfl==0) cbsq0.setState(true);
		else if(abernaue.sqfl==1) cbsq1.setState(true);
		else if(abernaue.sqfl==2) cbsq2.setState(true);

		if(abernaue.msgfl==false) msgno.setState(true);
		else if(abernaue.msgfl==true) msgys.setState(true);

		if(abernaue.usfl==false) usgno.setState(true);
		else if(abernaue.usfl==true) usgys.setState(true);

		// ウィンドウにリスナを登録
		addWindowListener(new DlDispose());

		// 出来たウィンドウを中央にレイアウト
		stdsz=Toolkit.getDefaultToolkit().getScreenSize();
		// Centres on screen: a 1024x768 screen and this 440x460 dialog give position (292, 154).
		setLocation((stdsz.width-getSize().width)/2,(stdsz.height-getSize().height)/2);

	}

	/**
	 * Draws the whole face into a new off-screen image on each call, then copies it with one
	 * drawImage, so the frame, labels and preview never appear half drawn.
	 */
	public void paint(Graphics g){
		stdsz=getSize();								// ウィンドウのサイズ取得
		stimgbf=createImage(stdsz.width,stdsz.height);	// ダブルバッファイメージ生成
		stgbf=stimgbf.getGraphics();					// バッファ用グラフィックス生成
		stgbf.setColor(Color.lightGray);
		stgbf.fillRect(0,0,stdsz.width,stdsz.height);	// 領域を灰色で塗る
		stgbf.setColor(Color.white);
		// The white outer frame is inset 6 pixels left and 30 from the top; the 396-wide flat
		// rectangles below separate the setting sections, and the grey lines split the two-row
		// groups between their rows.
		stgbf.drawRect(6,30,stdsz.width-13,stdsz.height-60);
		stgbf.drawRect(25,242,396,1);
		stgbf.drawRect(25,302,396,1);
		stgbf.drawRect(25,362,396,1);
		stgbf.drawRect(25,392,396,1);
		stgbf.drawRect(25,422,396,1);

		stgbf.setColor(new Color(128,128,128));
		stgbf.drawLine(160,212,420,212);
		stgbf.drawLine(160,272,420,272);
		stgbf.drawLine(160,332,420,332);

		stgbf.setColor(Color.black);
		stgbf.setFont(new Font("TimesRoman",Font.BOLD,14));
		stgbf.drawString("裏 面 選 択",150-picw/2,50);	// タイトル

		stgbf.setFont(new Font("TimesRoman",Font.PLAIN,13));
		stgbf.drawString("場札シークエンス",35,220);
		stgbf.drawString("場札空白への移動",35,280);
		stgbf.drawString("場 　内 　移 　動",35,340);
		stgbf.drawString("補助の台札への使用",35,385);
		stgbf.drawString("終 了 判 定 表 示",35,415);

		// Preview of the currently selected back; its left edge uses the same 150-picw/2 offset as
		// the title.
		stgbf.drawImage(abernaue.backimg[bango],150-picw/2,60,this);	// 現在の背景イメージ枠

		g.drawImage(stimgbf,0,0,this);			// ダブルバッファイメージの転送
	}

	// 再描画処理
	public void update(Graphics g){
		// Skips the default clear-to-background before paint; paint covers the whole area from its
		// buffer, so this avoids flicker on each repaint.
		paint(g);								// 直接， paint()を呼び出す
	}

	// 終了処理
	public void destroy(){
		stgbf.dispose();						// バッファ用グラフィックスを破棄
	}

	//////  ラジオボタン処理  //////
	public void itemStateChanged(ItemEvent e){
	}

	//////  ボタン処理  //////
	public void actionPerformed(ActionEvent e){
		// Set by Execute, Default and Cancel; Next and Back leave it false, so the dialog stays
		// open and only repaints.
		boolean endfl=false;						// ダイアログの break 処理要求
		if(e.getSource()==btok){
			// Reads each group in turn; one box per group is selected, so each chain writes a
			// single value.
			if(cbba0.getState()) abernaue.bafl=0;		// 不可能
			else if(cbba2.getState()) abernaue.bafl=2;	// 何でも可能
			else if(cbba3.getState()) abernaue.bafl=3;	// 初期値ー１

			if(cbst0.getState()) abernaue.stfl=0;		// 同スート数下がり
			else if(cbst1.getState()) abernaue.stfl=1;	// 赤黒数下がり
			else if(cbst2.getState()) abernaue.stfl=2;	// 同色数下がり
			else if(cbst3.getState()) abernaue.stfl=3;	// 数下がりのみ

			if(cbsq0.getState()) abernaue.sqfl=0;		// 最上枚のみ
			else if(cbsq1.getState()) abernaue.sqfl=1;	// シークエンス全体
			else if(cbsq2.getState()) abernaue.sqfl=2;	// シークエンス内

			if(msgno.getState()) abernaue.msgfl=false;
			else if(msgys.getState()) abernaue.msgfl=true;

			if(usgno.getState()) abernaue.usfl=false;
			else if(usgys.getState()) abernaue.usfl=true;

			// The browsed back number is saved only here, together with the rule settings.
			abernaue.backnum=bango;						// 表示背景イメージ番号
			endfl=true;									// 実行ボタンのダイアログ終了処理
			// Marks that settings were applied; Cancel and window closing do not set it.
			abernaue.chngfl=true;						// 設定値の変更フラグ投入
		}
		else if(e.getSource()==btkt){
			// Defaults go straight to abernaue and the dialog then closes, so the checkboxes are
			// never updated to show them.
			abernaue.backnum=1;							// 背景イメージ番号セット
			endfl=true;									// 既定値ボタンのダイアログ終了処理
			abernaue.chngfl=true;						// 設定値の変更フラグ投入
			
			abernaue.stfl=1;							// 赤黒数下がり
			abernaue.sqfl=1;							// シークエンス全体
			abernaue.bafl=3;							// 初期値ー１
			abernaue.msgfl=true;						// 終了判定を表示
			abernaue.usfl=false;						// 補助の台札への使用なし
		}
		else if(e.getSource()==btcan) endfl=true;	// キャンセルボタンのダイアログ終了
		else if(e.getSource()==btnx){				// 進むボタン
			bango++;									// 次のイメージ NO.
			// Wraps forward: with backmax 4, bango 3 becomes 4 and is reset to 0.
			if(bango==abernaue.backmax) bango=0;		// 背景最大数のチェック
		}
		else if(e.getSource()==btbf){				// 戻るボタン
			bango--;
			// Wraps backward: bango 0 becomes -1 and is set to backmax-1, which is 3 when backmax
			// is 4.
			if(bango<0) bango=abernaue.backmax-1;	// 背景最大数のチェック
		}

		// Closing ends the dialog; otherwise repaint is needed so the preview shows the new bango.
		if(endfl){
			setVisible(false);
			this.dispose();							// ダイアログの消去
		}
		else
			repaint();								// 対象コンポーネントある時 paint されるように
	}

	//////  ウィンドウ処理  //////
	class DlDispose extends WindowAdapter{
		public void windowClosing(WindowEvent e){
			// Closing from the title bar disposes without writing anything back, the same result
			// as Cancel.
			dispose();								// ダイアログの消去
		}
	}

}
