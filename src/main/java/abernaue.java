/*
 * A solitaire card game applet that crops a card sheet and a back sheet into per-card images,
 * deals a game, and plays moves made by click or drag between a hand, seven stock slots, seven
 * field columns and four foundations. A worker thread waits for the sheets (tracker ID 0),
 * measures them, calls cardini to crop and lay out the board, waits for the crops (ID 1) and then
 * draws through playgame. Mouse handlers sort each press and release into a place code and a
 * column and row. A small movement counts as a click: the first click selects and the second
 * places. A larger movement is a drag. Either way the handlers change ba, st, di and te, recompute
 * finishfl with cardcheck and redraw into gbf, which paint copies through imgfix to the screen. A
 * card is numbered 1 to 52, with suit (n-1)/13 and rank (n-1)%13+1.
 */
import java.applet.Applet;
import java.awt.Button;
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;

public class abernaue extends Applet implements ActionListener,MouseListener,MouseMotionListener,Runnable{
	private static final long serialVersionUID = 1L;
	/**
	 * Only indices 1 to 52 are filled by cardini, so a card number indexes its image directly.
	 */
	Image[] cardimg = new Image[54];	//表ｶｰﾄﾞ画像
	Image[] darkimg = new Image[54];	//暗色ｶｰﾄﾞ画像
	/**
	 * Filled up to backmax entries by cardini; backnum picks the one drawn for the hand.
	 */
	static Image[] backimg = new Image[13];	//裏ｶｰﾄﾞ画像
	Image cdimg;		//ｶｰﾄﾞ原図
	Image bkimg;		//裏ｶｰﾄﾞ原図
	Image dkimg;		//暗色ｶｰﾄﾞ原図
	Graphics gfix;				//画面全体
	Graphics gbf;				//盤面
	Graphics gdr;				//ドラッグ用背景
	Image imgfix;				//画面全体
	Image imgbf;				//盤面
	Image imgdr;				//ドラッグ用背景
	MediaTracker mt;			//ﾒﾃﾞｨｱ・ﾄﾗｯｶｰ

	Thread th = null;

	/**
	 * During the completion animation run raises this from 3 to 17, and kansei shows its first
	 * mtnum-2 characters, which is 1 to 15, the full length of kans.
	 */
	int mtnum;			//0=画像読込中 1=ｶｰﾄﾞ作成中 2=ｹﾞｰﾑ中 3以降=完成表示
	/**
	 * Holds tenum cards at indices 0 to tenum-1. They are dealt from the end, so te[tenum-1] goes
	 * out first.
	 */
	int te[] = new int[20];		//手札
	/**
	 * Indexed [row][pile] for four piles. Rank 0 in row 1 marks an empty pile.
	 */
	int di[][] = new int[3][4];	//台札 [0]=マーク [1]=数字 [2]=ｶｰﾄﾞ番号
	/**
	 * Indexed [row][column]. Rows 1 to 30 hold cards from bottom to top, so ba[ba[0][c]][c] is the
	 * top card. The move code refuses any move that would take a column past 30.
	 */
	int ba[][] = new int[31][7];	//場 [0]=枚数
	/**
	 * Seven slots indexed [row][slot], with rows 1 to 4 for cards and only the top card
	 * st[st[0][i]][i] drawn or moved. Sixteen hand cards deal out as 7+7+2, so slots 0 and 1 reach
	 * four cards.
	 */
	int st[][] = new int[5][7];	//ｽﾄｯｸ [0]=枚数
	/**
	 * 1 when the whole column is one run and 0 for an empty column. Recomputed by sqncheck after
	 * cards leave a column.
	 */
	int sq[] = new int[7];		//場の列で連続している部分の開始位置
	static int cdw,cdh;			//ｶｰﾄﾞの幅・高さ
	static int backmax;			//裏ｶｰﾄﾞ画像の数
	static int backnum;			//使用する裏ｶｰﾄﾞ
	static boolean chngfl;		//設定変更フラグ

	//機能設定用
	static int stfl;		//重ねるﾏｰｸの条件 0=同じﾏｰｸ 1=色違い 2=同じ色 3=制限無し
	static int bafl;		//空き場に置けるｶｰﾄﾞ 0=無し 1=K 2=任意 3=台札初数字の一つ下
	static int sqfl;		//複数枚移動 1=連続部分全体か台札初数字の上から 2=連続部分の途中から可
	static boolean usfl;	//ｽﾄｯｸから台札へ置けるか
	static boolean msgfl;	//「これ以上、置けません。」の表示

	//画面設定用
	int w,hb,hs;		//列間隔・場の重なり幅・ｽﾄｯｸの重なり幅

	/**
	 * difst is the rank of the first card dealt to the foundations. Every empty foundation must
	 * start with this rank, and it sets the empty-column rule when bafl is 3.
	 */
	int tenum,dinum,difst;//手札枚数・台札枚数・台札初数字
	
	Button trybt,setbt;
	
	/**
	 * Board-image coordinates of the hand, field, foundation and stock areas. disth is the height
	 * left below the first field card, used to squeeze long columns.
	 */
	int stx,sty,tex,tey,bax,bay,dix,diy;
	int disth;
	/**
	 * dspm is how many field cards fit at spacing hb. dsh is the spacing worked out for the column
	 * being drawn or hit-tested.
	 */
	int dsh,dspm=16;
	int prspl;				//押した場所 1=手札 2=場 3=ｽﾄｯｸ 4=台札 5=空き場
	/**
	 * chox and choy are the column and row under the press. bfx, bfy and bfpl keep the first-click
	 * selection, with bfpl using the same codes as prspl.
	 */
	int chox,choy,bfx,bfy,bfpl;//選択用
	boolean drgst;
	/**
	 * distx and disty are the pointer's offset inside the pressed card, so the dragged card keeps
	 * its grip point. dr1stx and dr1sty are the press point used to tell a click from a drag.
	 */
	int drx,dry,distx,disty,dr1stx,dr1sty;	//ドラッグ用
	
	/**
	 * dspfl flips each call to openwait so the loading text blinks. chofl marks a pending
	 * selection. When finishfl is false the "no more moves" message is drawn. When hntfl is true
	 * cardcheck selects the move it finds.
	 */
	boolean dspfl,chofl,finishfl,hntfl;
	
	/**
	 * Counts right clicks in the hot corner; any mouse movement resets it to 0.
	 */
	int hntcnt;
	final int zx=8,zy=38;	//盤面の描画基準位置
	int allx,ally;          //盤面の大きさ

	Font f1 = new Font("TimesRoman", Font.BOLD, 30);
	String kans = "CONGRATULATION!";

	/**
	 * Width of the completion text in f1, used to centre it.
	 */
	int kanlen = getFontMetrics(f1).stringWidth(kans);

	//==========================
	//アプレット初期化
	public void init(){
		// A null layout lets setBounds place the two buttons at fixed pixels.
		setLayout(null);

		// The board image fills the applet less a margin of zx on each side, zy at the top and 23
		// at the bottom, where the footer text goes.
		allx = getSize().width - zx*2;
		ally = getSize().height - zy - 23;

		setBackground(new Color(208,158,0));
		setForeground(Color.black);
		imgfix = createImage(getSize().width,getSize().height);
		gfix = imgfix.getGraphics();

		// This green stays as the applet background, which openwait, playgame and dragimgfx read
		// through getBackground to clear the board.
		setBackground(new Color(0,128,0));
		setForeground(Color.black);
		imgbf = createImage(allx,ally);
		gbf = imgbf.getGraphics();
		imgdr = createImage(allx,ally);
		gdr = imgdr.getGraphics();

		dspfl = true;
		mtnum = 0;

  		bafl=3;
	  	stfl=1;
	  	sqfl=1;
		msgfl=true;
		usfl=false;
		add(trybt=new Button("開　始"));
		trybt.setBounds(50,10,60,20);
		add(setbt=new Button("設　定"));
		setbt.setBounds(130,10,60,20);
		trybt.addActionListener(this);
		setbt.addActionListener(this);
		addMouseListener(this);
		addMouseMotionListener(this);

		// Both sheets share ID 0 because run must wait for them before it can measure card size.
		mt = new MediaTracker(this);
		cdimg=getImage(getCodeBase(),"trump.gif");		//トランプ画像
		mt.addImage(cdimg,0);
		bkimg=getImage(getCodeBase(),"back.gif");		//裏ｶｰﾄﾞ画像
		mt.addImage(bkimg,0);

		backnum=1;

		// The frame, title and footer are drawn into gfix once. paint then only copies the board
		// image into it at (zx, zy).
		dspset(gfix);	//初期画面の表記
	}

	//==========================
	//各種初期化
	public void cardini(){

		// A fresh tracker, so that ID 1 covers only the images derived below, which run waits on
		// next.
		mt = new MediaTracker(this);
		
		// A darkened copy of the card sheet; its crops are drawn for the selected cards.
		dkimg = createImage(new FilteredImageSource(cdimg.getSource(),new DarkFilter()));
		mt.addImage(dkimg,1);

		
		int i,j,k;			//画像をカードごとに分割
		for(i=0;i<4;i++){
			for(j=0;j<13;j++){
				// Row i of the sheet is the suit and column j is rank-1. For example i=1, j=0
				// gives card 14, the rank-1 card of suit 1.
				k=i*13+j+1;
				cardimg[k]=createImage(new FilteredImageSource(
						cdimg.getSource(),
						new CropImageFilter(j*cdw,i*cdh,cdw,cdh)));
				darkimg[k]=createImage(new FilteredImageSource(
						dkimg.getSource(),
						new CropImageFilter(j*cdw,i*cdh,cdw,cdh)));
				mt.addImage(cardimg[k],1);
				mt.addImage(darkimg[k],1);
			}
		}
		// The back sheet is one row of card-sized tiles, cut left to right.
		for(i=0;i<backmax;i++){
			backimg[i]=createImage(new FilteredImageSource(
					bkimg.getSource(),
					new CropImageFilter(i*cdw,0,cdw,cdh)));
			mt.addImage(backimg[i],1);
		}

		//ｶｰﾄﾞの配置計算
		w=(allx-(8*cdw))/9;
		bax=(allx-(7*(cdw+w))-cdw)/2;
                
		// Seven stock cards overlap in six steps so the last one ends 10 px above the bottom.
		hs=(ally-cdh-10)/6;
		// The field spacing is kept between cdh/6.4 and cdh/5+1. With cdh=96 that is 15 to 20.
		// dspm is then recomputed as the number of cards that fit at that spacing.
		hb=(ally-(cdh*2)-10)/(dspm-1);

		if(hb<(int)(cdh/6.4)) hb=(int) (cdh/6.4);
		else if(hb>((cdh/5)+1)) hb=(cdh/5)+1;
		dspm=(ally-(cdh*2)-10)/hb+1;
		
		// Centres the hand row and the field vertically, with at least 5 px at the top.
		tey=(ally-10-(cdh*2)-(hb*(dspm-1)))/2;
		if(tey<5) tey=5;

		tex=bax;
		bay=tey+cdh+5;
		// The foundations start over the third field column.
		dix=bax+2*(cdw+w);
		diy=tey;

		stx=bax+7*(cdw+w);
		sty=tey;
		disth=ally-bay-cdh;
		restart();
	}

	//==========================
	//ゲーム開始
	public void restart(){
		int i,j;
		    
    		// Clears every pile before dealing. Setting mtnum to 2 makes the next thread started
    		// by playgame run the completion animation, not the loading.
    		for(i=0;i<7;i++){

			for(j=0;j<31;j++) ba[j][i]=0;
			for(j=0;j<5;j++) st[j][i]=0;
			sq[i]=0;
	    	}

		for(i=0;i<4;i++)
			for(j=0;j<3;j++) di[j][i]=0;
		

		for(i=0;i<20;i++) te[i]=0;
		finishfl = true;
		mtnum=2;
		chofl = false;
		hntfl = false;
		hntcnt = 0;
		// Deals again while cardcheck finds no move.
		do{
			cardset();
		}while(!cardcheck());        //動かせる手がある配り方になるまで配り直す
	}

	//==========================
	//ｶｰﾄﾞを配る
	public void cardset(){
		int rd[] = new int[52];
		int i,j;
		for(i=0;i<52;i++)rd[i]=i+1;
		// Swaps each position i with a random one from i to 51, so every order of the 52 cards is
		// possible.
		for(i=0;i<51;i++){		//乱数で置き換える
			j=(int) (Math.random()*(52-i));
			int es=rd[j+i];
			rd[j+i]=rd[i];
			rd[i]=es;
		}
		// rd[0] goes to the first foundation, rd[1..28] to the field, rd[29..35] to the stock and
		// rd[36..51] to the hand.
		int n=1;
		tenum=0;
		//----- 台札の一枚目
		di[2][0]=rd[0];
		// For example card 27 gives rank (26%13)+1=1 and suit 26/13=2.
		difst=((di[2][0]-1)%13)+1;	//台札初数字
		di[0][0]=(di[2][0]-1)/13;
		di[1][0]=difst;
		//----- 場
		for(i=1;i<8;i++){
			// Row i gets 8-i cards in columns 0 to 7-i, so column c ends with 7-c cards.
			// ba[0][i-1]=8-i stores exactly that count.
			for(j=0;j<8-i;j++){
				ba[i][j]=rd[n];
				n++;
			}
			ba[0][i-1]=8-i;
		}
		//----- ｽﾄｯｸ
		for(i=0;i<7;i++){
			st[1][i]=rd[n];
			st[0][i]=1;
			n++;

			// Each column's run start is computed here, once its cards are in place.
			sqncheck(i);
		}

		//----- 手札
		for(i=36;i<52;i++){
			te[i-36]=rd[i];
			tenum++;
		}
		dinum=1;

		return;
	}

	//=======================
	//PAINT処理
	public void paint(Graphics g){
		// The board is composed into the framed image first, then drawn in one step. update skips
		// clearing the screen, which avoids flicker.
		gfix.drawImage(imgbf,zx,zy,this);
		g.drawImage(imgfix,0,0,this);
	}

	public void update(Graphics g){
		paint(g);
	}

	//=======================
	//ｱﾌﾟﾚｯﾄ開始
	public void start(){
		// Makes a new thread only if none is recorded; stop clears th so that a later start can
		// make one.
		if(th == null){
			th = new Thread(this);
			th.start();
		}
		repaint();
	}

	//========================
	//ｱﾌﾟﾚｯﾄ停止
	public void stop(){
		if(th != null){
			th = null;
		}
	}

	//==========================
	//ｱﾌﾟﾚｯﾄ終了
	public void destroy(){
		gfix.dispose();
		gbf.dispose();
		gdr.dispose();
		removeMouseListener(this);
		removeMouseMotionListener(this);
	}

	//===========================
	//実行
	public void run(){
		// One run method serves two jobs, chosen by mtnum: loading and setup when it is not 2, and
		// the completion animation when it is 2.
		if(mtnum!=2){
			dspfl=true;

			//画像ﾛｰﾄﾞ
			while ( !mt.checkID(0,true) ) {
				openwait(gbf);
				try{ Thread.sleep(500); }
				catch ( InterruptedException e )
				{ }
			}

			// カードの幅高さ
			cdw = (cdimg.getWidth(this)+1)/13;
			cdh = (cdimg.getHeight(this)+1)/4;

			//裏ｶｰﾄﾞの数
			backmax = (bkimg.getWidth(this)+1) / cdw;
			// Capped at 13, the length of backimg.
			if(backmax>13)backmax=13;

			openwait(gbf);
			mtnum=1;

			cardini();

			//カードｾｯﾄ
			while( !mt.checkID(1,true) ){
				openwait(gbf);
				try{
					Thread.sleep(500);
				} catch (InterruptedException e){}
			}
			mtnum=2;

			// Clears th so that start can launch a new thread later; the loop above has already
			// finished.
			stop();
			playgame(gbf);
		}else if(mtnum==2){
			int count;

			//完成の文字を一文字ずつ表示
			for(count=0; count<15; count++){
				mtnum++;
				kansei(gbf);

				try{
					Thread.sleep(150);
				} catch (InterruptedException e){}
			}
			stop();
		}
	}


	//============================
	//読込中表示
	public void openwait(Graphics g){
		g.setColor(getBackground());
		g.fillRect(0,0,allx,ally);

		g.setFont(new Font("TimesRoman", Font.BOLD, 26));
		g.setColor(new Color(255,255,0));
		// Every other call draws only the cleared board, so the text blinks at the 500 ms wait
		// interval.
		if(dspfl!=true) dspfl=true;                //点滅させる
		else{
			dspfl=false;
			if(mtnum==0){
				g.drawString("Loading .....",(allx-130)/2,(ally-120)/2);
			}else g.drawString("Setting .....",(allx-130)/2,(ally-120)/2);
		}

		repaint();

	}


	//============================
	//完成表示
	public void kansei(Graphics g){
		// Redraws the longer prefix over the same spot. Font and colour are still those set by
		// playgame when it found the game complete.
		g.drawString(kans.substring(0,mtnum-2), (allx-kanlen)/2, ally/2);
		repaint();
	}


	//============================
	//外枠の表記
	public void dspset(Graphics g){
		g.setColor(new Color(208,158,0));	//背景
		g.fillRect(0,0,getSize().width,getSize().height);
		g.setColor(Color.black);
		g.drawRect(0+5,0+5,getSize().width-11,getSize().height-26);
		g.drawLine(5,35,allx+10,35);
		g.setFont(new Font("TimesRoman", Font.BOLD, 26));
		// The title is placed from the right edge of the board.
		g.drawString("A G N E S  B E R N A U E", allx-485,30);
		
		g.setFont(new Font("TimesRoman", Font.PLAIN, 12));
		g.drawString("AGNES BERNAUE  Ver1.2", 0+15,ally+23+31);
		g.drawString("Copyright (c) 2002- Kaito  All rights reserved", allx-235,ally+23+31);

		// top&left
		g.setColor(new Color(0,96,0));
		g.drawLine(6,36,allx+9,36);
		g.drawLine(6,37,allx+8,37);
		g.drawLine(6,38,6,ally+39);
		g.drawLine(7,38,7,ally+38);
		// bottom&right
		g.setColor(new Color(0,158,0));
		g.drawLine(allx+9,37,allx+9,ally+39);
		g.drawLine(allx+8,38,allx+8,ally+39);
		g.drawLine(8,ally+38,allx+7,ally+38);
		g.drawLine(7,ally+39,allx+7,ally+39);

	}

	//=============
	//ｶｰﾄﾞ描き込み用
	public void playgame(Graphics g){
		
		int i,j;
		int mai,prx,pry;

		g.setColor(getBackground());
		g.fillRect(0,0,allx,ally);

		g.setColor(Color.black);
		g.setFont(new Font("TimesRoman", Font.BOLD, 14));
		// dinum counts the cards on the foundations, so this shows how many are still out.
		g.drawString("残り枚数："+(52-dinum),tex+cdw+10,tey+20);

		//----- 手札
		g.setColor(new Color(0,158,0));
		if(tenum==0) g.drawRect(tex,tey,cdw,cdh);
		else g.drawImage(backimg[backnum],tex,tey,this);
			
		//----- 台札
		for(i=0;i<4;i++){
			prx = dix + i*(cdw+w);
			mai = di[2][i];
			if(mai==0) g.drawRect(prx,diy,cdw,cdh);
			else g.drawImage(cardimg[di[2][i]],prx,diy,this);
		}
		
		//----- ｽﾄｯｸ
		for(i=0;i<7;i++){
			pry= sty + i*hs;
			mai = st[0][i];
			// Only the top card of each slot is drawn. The slot's row offset i*hs keeps the slots
			// stacked.
			if(mai>0) g.drawImage(cardimg[st[mai][i]],stx,pry,this);
			else if(i==0) g.drawRect(stx,sty,cdw,cdh);
		}

		//----- 選択中のｽﾄｯｸ
		if(chofl==true && bfpl==3) {
			mai = st[0][bfx];
			pry= sty + bfx*hs;
			g.drawImage(darkimg[st[mai][bfx]],stx,pry,this);
		}

		//----- 場
		for(i=0;i<7;i++){
			prx = bax + i*(cdw+w);
			mai = ba[0][i];

			if(mai!=0){
				dsh=hb;                                 //枚数が多い時は重なり幅を詰める
				// Long columns are squeezed so the last card ends near the bottom. For example
				// disth=300 and 21 cards give dsh=300/20+1=16.
				if(mai>dspm)dsh=(disth/(mai-1))+1;
				for(j=1;j<=mai;j++){
					pry= bay + j*dsh - dsh;

					if(chofl==true){
						// The selected card and every card above it in that column are drawn dark.
						if((bfpl==2)&&(j>=bfy)&&(bfx==i))
							g.drawImage(darkimg[ba[j][i]],prx,pry,this);	//選択中
						else
							g.drawImage(cardimg[ba[j][i]],prx,pry,this);
					}else g.drawImage(cardimg[ba[j][i]],prx,pry,this);
				}
			}else g.drawRect(prx,bay,cdw,cdh);	//ｶｰﾄﾞが無い場合
		}

		//---- 手詰まり
		if(finishfl==false){
			g.setColor(Color.red);
			g.setFont(new Font("TimesRoman", Font.BOLD, 14));
			g.drawString("これ以上、",tex+cdw+10,tey+50);
			g.drawString("置けません。",tex+cdw+10,tey+70);
		}

		//---- 完成
		if(dinum==52){
			g.setColor(Color.black);
			g.setFont(f1);
			if(mtnum==2){
				th = new Thread(this);
				th.start();
			}else g.drawString(kans, (allx-kanlen)/2, ally/2);
			finishfl=true;


		}
		repaint();
	
	}

	//=============
	//ﾄﾞﾗｯｸﾞ用背景（手札・台札）
	public void dragimgfx(Graphics g){
		// Builds the part of the drag background that never moves: the hand, the foundations and
		// the stuck message. dragimgba or dragimgst then adds the rest.
		int i,prx,mai;

		g.setColor(getBackground());
		g.fillRect(0,0,allx,ally);

		g.setColor(Color.black);
		g.setFont(new Font("TimesRoman", Font.BOLD, 14));
		g.drawString("残り枚数："+(52-dinum),tex+cdw+10,tey+20);
		g.setColor(new Color(0,158,0));
		//----- 手札
		if(tenum==0) g.drawRect(tex,tey,cdw,cdh);
		else g.drawImage(backimg[backnum],tex,tey,this);

		//----- 台札
		for(i=0;i<4;i++){
			prx = dix + i*(cdw+w);
			mai = di[2][i];
			if(mai==0) g.drawRect(prx,diy,cdw,cdh);
			else g.drawImage(cardimg[di[2][i]],prx,diy,this);
		}
		//---- 手詰まり
		if(finishfl==false){
			g.setColor(Color.red);
			
			g.drawString("これ以上、",tex+cdw+10,tey+50);
			g.drawString("置けません。",tex+cdw+10,tey+70);
		}
	
	}

	//=============
	//ﾄﾞﾗｯｸﾞ用背景（場から動かす時）
	public void dragimgba(Graphics g){
		int i,j,prx,pry,mai;


		g.setColor(new Color(0,158,0));
		//----- ｽﾄｯｸ
		for(i=0;i<7;i++){
			pry= sty + i*hs;
			mai = st[0][i];
			if(mai>0) g.drawImage(cardimg[st[mai][i]],stx,pry,this);
			else if(i==0) g.drawRect(stx,sty,cdw,cdh);
		}
		//----- 場
		for(i=0;i<7;i++){
			prx = bax + i*(cdw+w);
			mai = ba[0][i];

			dsh=hb;
			if(mai>dspm)dsh=(disth/(mai-1))+1;

			// The column being dragged from shows only the cards under the grabbed one, or an
			// empty outline if none remain.
			if(chox==i){    //動かす列は選択位置より上だけ描く
				if((mai==1)||(choy==1)) g.drawRect(prx,bay,cdw,cdh);
				else{
					for(j=1;j<choy;j++){
						pry= bay + j*dsh - dsh;
						g.drawImage(cardimg[ba[j][i]],prx,pry,this);
					}
				}
			}else{
				if(mai!=0){
					for(j=1;j<=mai;j++){
						pry= bay + j*dsh - dsh;
						g.drawImage(cardimg[ba[j][i]],prx,pry,this);
					} 
				}else g.drawRect(prx,bay,cdw,cdh);	//ｶｰﾄﾞが無い場合
			}
		}



	
	}

	//=============
	//ﾄﾞﾗｯｸﾞ用背景（ｽﾄｯｸから動かす時）
	public void dragimgst(Graphics g){
		int i,j,prx,pry,mai;

		g.setColor(new Color(0,158,0));
		//----- ｽﾄｯｸ
		for(i=0;i<7;i++){
			pry= sty + i*hs;
			mai = st[0][i];
			if(i!=chox){
				if(mai>0) g.drawImage(cardimg[st[mai][i]],stx,pry,this);
				else if(i==0) g.drawRect(stx,sty,cdw,cdh);
			}else{
				// The slot being dragged from shows the card beneath its top card, if there is
				// one.
				if(mai>1) g.drawImage(cardimg[st[mai-1][i]],stx,pry,this);
			}

		}
		//----- 場
		for(i=0;i<7;i++){
			prx = bax + i*(cdw+w);
			mai = ba[0][i];

			dsh=hb;
			if(mai>dspm)dsh=(disth/(mai-1))+1;

			if(mai!=0){
				for(j=1;j<=mai;j++){
					pry= bay + j*dsh - dsh;
					g.drawImage(cardimg[ba[j][i]],prx,pry,this);
				}
			}else g.drawRect(prx,bay,cdw,cdh);	//ｶｰﾄﾞが無い場合
		}

	
	}

	//=============
	//ﾄﾞﾗｯｸﾞ中の場のｶｰﾄﾞ
	public void dragameba(Graphics g){
		int i,pry,mai;

		// Restores the background saved at drag start, then draws the grabbed card and all above
		// it at the pointer with the column's spacing.
		g.drawImage(imgdr,0,0,this);
		mai = ba[0][chox];

		dsh=hb;
		if(mai>dspm)dsh=(disth/(mai-1))+1;

		for(i=choy;i<=mai;i++){
			pry= dry + (i-choy)*dsh;

			g.drawImage(cardimg[ba[i][chox]],drx,pry,this);
		}
	
	}

	//=============
	//ﾄﾞﾗｯｸﾞ中のｽﾄｯｸのｶｰﾄﾞ
	public void dragamest(Graphics g){
		int mai;
		g.drawImage(imgdr,0,0,this);
		mai = st[0][chox];
		g.drawImage(imgdr,0,0,this);
		g.drawImage(cardimg[st[mai][chox]],drx,dry,this);	
	}


	//=========================
	//ボタン押した
	public void actionPerformed(ActionEvent e) {
		if(e.getSource() == trybt){
			restart();
			playgame(gbf);
		}else if(e.getSource() == setbt){

			// chngfl is cleared before the settings dialog opens and checked after setVisible
			// returns. If it is true, a new game is dealt so the changed static rules apply from
			// the start.
			chngfl=false;

			SetAgb setei=new SetAgb(getFrame(),"設　　定　　変　　更",true);
			setei.setVisible(true);
			if(chngfl==true){
				chngfl=false;
				restart();
				playgame(gbf);
			}
		}
	}


	//=========================
	//マウスキー押した
	public void mousePressed(MouseEvent e){
		// Converted to board-image coordinates, matching the layout fields.
		int x=e.getX() - zx;
		int y=e.getY() - zy;
		int i,j,taka;

		// Tells mouseDragged to rebuild the drag background on the first move of this press.
		drgst = true;
		hntfl = false;
		int sitenx = 0,siteny = 0;
		prspl=0;
		chox=0;
		choy=0;

		dr1stx=x;
		dr1sty=y;

		//----- 手札button
		if((x>=tex)&&(x<tex+cdw)&&(y>=tey)&&(y<tey+cdh)){
			prspl=1;
		}else if((x>=stx)&&(x<stx+cdw)&&(y>=sty)&&(y<sty+(6*hs)+cdh)){//----- ｽﾄｯｸbutton
			for(i=0;i<7;i++){
				siteny = sty + hs*i;
				//下が空いていればその分だけ範囲を広げる
				if(i==6) taka=cdh;
				else if(st[0][i+1]==0){
					if(i>4) taka=cdh;
					else if(st[0][i+2]==0) taka=Math.min(cdh,hs+hs+hs);
					else taka=hs+hs;
				}
				else taka=hs;

				if((y>=siteny)&&(y<siteny+taka)){
					prspl=3;
					chox=i;
					distx=x-stx;
					disty=y-siteny;
					break;
				}
			}
		}else if((x>=dix)&&(x<dix+(4*(cdw+w))-w)&&(y>=diy)&&(y<diy+cdh)){//----- 台札button
			for(i=0;i<4;i++){
				sitenx=dix + i*(cdw+w);
				if((x>=sitenx)&&(x<sitenx+cdw)){
					prspl=4;
					chox=i;
					break;
				}
			}
		}else{//----- 場
			// In a column each covered card is hit over its strip dsh and the top card over its
			// full height, so at most one card matches. An empty column is hit over one card
			// height and gives code 5.
			for(i=0;i<7;i++){
				sitenx=bax + i*(cdw+w);
				int mai=ba[0][i];
				if((x>=sitenx)&&(x<sitenx+cdw)&&(y>=bay)){
					if(mai!=0){
						dsh=hb;
						if(mai>dspm)dsh=(disth/(mai-1))+1;

						for(j=1;j<=mai;j++){
							if(j==mai) taka=cdh;
							else taka=dsh;

							siteny=bay + j*dsh - dsh;
							if((y>=siteny)&&(y<siteny+taka)){
								prspl=2;
								chox=i;
								choy=j;
								distx=x-sitenx;
								disty=y-siteny;
								return;
							}
						}
					}else if(y<bay+cdh){
						prspl=5;
						chox=i;
						break;
					}
				}
			}
		}
	}

	//=========================
	//マウスキー離した
	public void mouseReleased(MouseEvent e){
		int x=e.getX() - zx;
		int y=e.getY() - zy;

		int i,j,taka;
		int rlspl=0,canx=0,cany=0;     //離した場所
		int sitenx=0,siteny=0;

		//----- 手札button
		if((x>=tex)&&(x<tex+cdw)&&(y>=tey)&&(y<tey+cdh)){
			rlspl=1;
		}else if((x>=stx)&&(x<stx+cdw)&&(y>=sty)&&(y<sty+(6*hs)+cdh)){//----- ｽﾄｯｸbutton
			for(i=0;i<7;i++){
				siteny = sty + hs*i;
				if(i==6) taka=cdh;
				else if(st[0][i+1]==0){
					if(i>4) taka=cdh;
					else if(st[0][i+2]==0) taka=Math.min(cdh,hs+hs+hs);
					else taka=hs+hs;
				}
				else taka=hs;

				if((y>=siteny)&&(y<siteny+taka)){
					canx=i;
					rlspl=3;
					break;
				}
			}
		}else if((x>=dix)&&(x<dix+(4*(cdw+w))-w)&&(y>=diy)&&(y<diy+cdh)){//----- 台札button
			for(i=0;i<4;i++){
				sitenx=dix + i*(cdw+w);
				if((x>=sitenx)&&(x<sitenx+cdw)){
					canx=i;
					rlspl=4;
					break;
				}
			}
		}else{//----- 場
			// Same hit-testing as mousePressed, giving the release place, column and row to
			// compare with the press.
			search:
			for(i=0;i<7;i++){
				sitenx=bax + i*(cdw+w);
				int mai=ba[0][i];
				if((x>=sitenx)&&(x<sitenx+cdw)&&(y>=bay)){
					if(mai!=0){
						dsh=hb;
						if(mai>dspm)dsh=(disth/(mai-1))+1;

						for(j=1;j<=mai;j++){
							if(j==mai) taka=cdh;
							else taka=dsh;

							siteny=bay + j*dsh - dsh;
							if((y>=siteny)&&(y<siteny+taka)){
								rlspl=2;
								canx=i;
								cany=j;
								break search;
							}
						}
					}else if(y<bay+cdh){
						rlspl=5;
						canx=i;
						break;
					}
				}
			}
		}

		//ほとんど動いていなければクリックとして扱う
		sitenx=Math.abs(x-dr1stx);
		siteny=Math.abs(y-dr1sty);
		if((sitenx<7)&&(siteny<7)&&(prspl==rlspl)&&(prspl>0)&&(chox==canx)&&(choy==cany)){

			if(chofl==false){//-----1回目のクリック
				// With no selection pending, a click acts on the card clicked.
				switch(rlspl){
					case(1):	//手札をｽﾄｯｸへ配る
						if(tenum>0){
							int mai;
							// Deals up to seven hand cards, one onto each slot from slot 0. With
							// 16 cards slots 0 to 6 get te[15] down to te[9] and tenum drops to 9,
							// then 2.
							if(tenum>7) mai=7;
							else mai=tenum;
			
							for(i=0;i<mai;i++){
								st[0][i]++;
								int num=st[0][i];
								st[num][i] = te[tenum-i-1];
							}
							tenum-=mai;

						}
						break;
					case(2):	//場
						j=ba[0][canx];
						if((j>0)&&(cany>0)){
							// A top field card goes straight to a foundation if it can. Otherwise
							// it becomes the selection.
							if(j==cany) {   
								//--- 台札へ置ければ置く、置けなければ選択
								if(daiken(ba[j][canx],2,canx,true,0))
                                                                    break;
								else{
									chofl=true;
									bfx=canx;
									bfy=cany;
									bfpl=2;
								}
							}else{
								// Under rule 1 a covered card can be picked only at its run start,
								// or where the card beneath it has rank difst. Under rule 2 any
								// card from the run start up can be picked.
								if(sqfl==1){
									if(cany==sq[canx]){
										bfx=canx;
										bfy=cany;
										bfpl=2;
										chofl=true;
									}else if((cany>1)&&(cany>sq[canx])){
										bfx=ba[cany-1][canx];
										if(((bfx-1)%13)+1==difst){
											bfx=canx;
											bfy=cany;
											bfpl=2;
											chofl=true;
										}
									}
								}else if(sqfl==2){
									if(cany>=sq[canx]){
										bfx=canx;
										bfy=cany;
										bfpl=2;
										chofl=true;
									}
								}
							}
						}

						break;
					case(3):	//ｽﾄｯｸ
						j=st[0][canx];
						if(j>0){
							// When stock-to-foundation play is allowed, a click first tries that,
							// then falls back to selecting.
							if(usfl==true){

								if(daiken(st[j][canx],3,canx,true,0))//--- 台札へ置ければ置く
									break;
								else{
							    		chofl = true;
									bfx = canx;
							    		bfpl = 3;
								}
							}else{
							       	chofl = true;
								bfx = canx;
							    	bfpl = 3;
                                			}

						}
						break;
					case(4):	//台札
						break;
					case(5):	//空き場
						break;
					default:
						break;
				}
			}else{//-----2回目のクリック（置き場所）
				switch(rlspl){
					case(1):	//手札
						break;
					case(2):	//場
						j=ba[0][canx];
						int nxnum=ba[j][canx];
						switch(bfpl){
							case(2):	//場から
								// Moves cards bfy to top from column bfx onto column canx if that
								// column's top card takes the lowest moved card. For example, 5
								// cards with bfy=3 moves sa=3 cards.
								if(canx!=bfx){

									int num=ba[0][bfx];
									int bfnum=ba[bfy][bfx];
									int sa=num-bfy+1;
									if(checkset(nxnum,bfnum,0,true)&&(j+sa<=30)){
										for(i=0;i<sa;i++){
											ba[(j+i+1)][canx]=ba[(bfy+i)][bfx];
											ba[(bfy+i)][bfx]=0;
										}
										ba[0][canx]+=sa;
										ba[0][bfx]-=sa;
										sqncheck(bfx);
									}

								}
								break;
							case(3):	//ｽﾄｯｸから
								int num=st[0][bfx];  
								int bfnum=st[num][bfx];
								if(checkset(nxnum,bfnum,0,true)&&(j<30)){
									ba[j+1][canx]=bfnum;
									st[num][bfx]=0;
									ba[0][canx]++;
									st[0][bfx]--;
								}
								break;
							default:
								break;
							}
						break;
					case(3):	//ｽﾄｯｸ
						break;

					// Only a top field card may go to a foundation. canx+1 is passed because
					// daiken reads 0 as "search all piles".
					case(4):	//台札
						switch(bfpl){
							case(2):	//場から
								j=ba[0][bfx];
								if(j==bfy)
									daiken(ba[j][bfx],2,bfx,true,canx+1);
								break;
							case(3):	//ｽﾄｯｸから
								if(usfl==true){
									j=st[0][bfx];
									daiken(st[j][bfx],3,bfx,true,canx+1);
								}
								break;
							default:
								break;
							}
						break;
					case(5):	//空き場
						switch(bfpl){
							case(2):	//場から
								j=ba[0][bfx];
								int bfnum=ba[bfy][bfx];
								int sa=j-bfy+1;
								// checkset with 0 applies the bafl rule for empty columns. The
								// moved stack becomes the new column, so its run starts at row 1.
								if(checkset(0,bfnum,0,true)&&(bfy>0)){
									for(i=0;i<sa;i++){
										ba[(i+1)][canx]=ba[(bfy+i)][bfx];
										ba[(bfy+i)][bfx]=0;
									}
									ba[0][canx]+=sa;
									ba[0][bfx]-=sa;
									sq[canx]=1;
									sqncheck(bfx);
								}
								break;
							case(3):	//ｽﾄｯｸから
								j=st[0][bfx];
								bfnum=st[j][bfx];
								if(checkset(0,bfnum,0,true)){
									ba[1][canx]=bfnum;
									st[j][bfx]=0;
									ba[0][canx]++;
									st[0][bfx]--;
									sq[canx]=1;
								}
								break;

							default:
								break;
							}
						break;

					default:
						break;
				}

				// The selection is dropped after any second click, whether or not a move was made.
				chofl=false;
			}
		}else{//------ドラッグしたｶｰﾄﾞを置く
			switch(rlspl){
				case(1)://手札
					break;
				case(2)://場へ
					switch(prspl){
						case(1)://手札
							break;
						case(2)://場から
							if(chox!=canx){
				
								int num=ba[0][chox];
								int bfnum=ba[choy][chox];


								// The same rules as click selection decide whether the grabbed
								// card may be moved.
								boolean fl=false;
								//----- 動かせる位置か
								if(choy==num){
									fl=true;
								}else if(sqfl==1){
									if(choy==sq[chox]){
										fl=true;
									}else if((choy>1)&&(choy>sq[chox])){
										int nxnum=ba[choy-1][chox];
										if((nxnum-1)%13+1==difst){
											fl=true;
				
										}
									}
								}else if((sqfl==2)&&(choy>=sq[chox])){
									fl=true;
								}

								if((fl)&&(bfnum>0)&&(choy>0)){
									int mai=ba[0][canx];
				
									int nxnum=ba[mai][canx];
									int sa=num-choy+1;
									if(checkset(nxnum,bfnum,0,true)&&((mai+sa)<=30)){
										for(i=0;i<sa;i++){
											// Each grabbed card goes onto the target in order and
											// its old row is zeroed, so the counts below stay true
											// to the rows.
											ba[(mai+i+1)][canx]=ba[(choy+i)][chox];
											ba[(choy+i)][chox]=0;
										}
										ba[0][canx]+=sa;
										ba[0][chox]-=sa;
										sqncheck(chox);
									}
								}

				
							}
							break;
						case(3)://ｽﾄｯｸから
								int mai=ba[0][canx];

								int nxnum=ba[mai][canx];
								int num=st[0][chox];
								int bfnum=st[num][chox];
								if((bfnum>0)&&checkset(nxnum,bfnum,0,true)&&(mai<30)){
									ba[mai+1][canx]=bfnum;
									st[num][chox]=0;
									ba[0][canx]++;
									st[0][chox]--;
								}


								break;

							case(4)://台札から
								break;
							default:
								break;
							}
				
					break;
				case(3)://ｽﾄｯｸへ
					break;
				// Only the top card of a column, or a stock card when usfl allows it, may be
				// dropped on a foundation.
				case(4)://台札へ
					switch(prspl){
						case(2)://場から
							
							j=ba[0][chox];
							if((j==choy)&&(j>0))
								daiken(ba[j][chox],2,chox,true,canx+1);
								break;
						case(3)://ｽﾄｯｸから
							if(usfl==true){
								j=st[0][chox];
								if(j>0)
									daiken(st[j][chox],3,chox,true,canx+1);
							}
							break;
						default:
							break;
						}
					break;
			
				case(5)://空き場へ
					switch(prspl){
						case(2)://場から
							
							int num=ba[0][chox];
							int bfnum=ba[choy][chox];

							boolean fl=false;
							//----- 動かせる位置か
							if(choy==num){
								fl=true;
							}else if(sqfl==1){
								if(choy==sq[chox]){
									fl=true;
								}else if((choy>1)&&(choy>sq[chox])){
									int nxnum=ba[choy-1][chox];
									if((nxnum-1)%13+1==difst){
										fl=true;
									}
								}
							}else if((sqfl==2)&&(choy>=sq[chox])){
								fl=true;
							}
							if((fl)&&(num>0)&&(choy>0)){
								int sa=num-choy+1;

								if(checkset(0,bfnum,0,true)&&(choy>0)){
									for(i=0;i<sa;i++){
										ba[(i+1)][canx]=ba[(choy+i)][chox];
										ba[(choy+i)][chox]=0;
									}
									ba[0][canx]+=sa;
									ba[0][chox]-=sa;
									sq[canx]=1;
									sqncheck(chox);
								}
							}
							break;
						case(3)://ｽﾄｯｸから
							num=st[0][chox];
							bfnum=st[num][chox];
							if((num>0)&&checkset(0,bfnum,0,true)){
								ba[1][canx]=bfnum;
								st[num][chox]=0;
								ba[0][canx]++;
								st[0][chox]--;
								sq[canx]=1;
							}

							break;
						default:
							break;
						}
					break;
								
				default:
					break;
			}

		}
		// -------- 動かせる手が残っているか
		finishfl=cardcheck();

		playgame(gbf);
	}


	//=========================
	//マウスクリック（右上隅を右ダブルクリックでヒント）
	public void mouseClicked(MouseEvent e){
		int x = e.getX();
		int y = e.getY();
		int p = e.getButton();

		// Uses raw applet coordinates: the right button beyond the board's right edge and within
		// 10 px of the top. Two such clicks with no mouse movement between them start a hint.
		if((x>(allx+10))&&(y<10)&&(p==MouseEvent.BUTTON3)){
			hntcnt++;
			if(hntcnt==2){
				hntcnt=0;
				hntfl=true;
				chofl=false;
				bfpl=0;
				bfx=0;
				bfy=0;
				// With hntfl set, cardcheck leaves the move it finds as the current selection,
				// which playgame then draws dark.
				cardcheck();	//動かせるｶｰﾄﾞを選択状態にする
				playgame(gbf);
			}
		}
		
	}
	//=========================
	public void mouseEntered(MouseEvent e){
	}
	//=========================
	public void mouseExited(MouseEvent e){
	}

	//-------------------------
	//マウス移動
	public void mouseMoved(MouseEvent e){
		hntcnt=0;
		hntfl=false;
	}

	//-------------------------
	//ﾄﾞﾗｯｸﾞ
	public void mouseDragged(MouseEvent e){
		int x=e.getX() - zx;
		int y=e.getY() - zy;

		// Dragging is handled only for places 2 to 5, and only while no click selection is
		// pending.
		if(prspl>1){
			if(chofl==false){
				drx=x-distx;
				dry=y-disty; 
				// The static background is drawn into imgdr once per press. Each move after that
				// only copies it and draws the dragged cards.
				if(drgst==true){	//ﾄﾞﾗｯｸﾞ開始時に背景を作る
					drgst=false;
					dragimgfx(gdr);
					switch(prspl){
						case(2):
							if((ba[0][chox]>0)&&(choy>0))
								dragimgba(gdr);
							break;
						case(3):
							if(st[0][chox]>0)
								dragimgst(gdr);
							break;
						case(4):
							break;
						default:
							break;
					}
				}

				switch(prspl){
					case(2):
						if((ba[0][chox]>0)&&(choy>0))
							dragameba(gbf);
						break;
					case(3):
						if(st[0][chox]>0)
							dragamest(gbf);
						break;
					case(4):
						break;
					default:
						break;
				}
				repaint();
			}
		}
	}


	//=========================
	//nnの上にbnを置けるか（nn=0は空き場）
	public boolean checkset(int nn,int bn,int ud,boolean akfl){
		// Returns whether card bn may go on card nn, where 0 means an empty column. ud picks the
		// rank direction (0: one lower, 1: one higher, 2: either) and akfl lets ranks wrap between
		// 13 and 1.
		boolean flg=false,ofl=false;
		if(bn>0){
			int nc=(nn-1)%13+1;
			int ns=(nn-1)/13;
			int bc=(bn-1)%13+1;
			int bs=(bn-1)/13;

			if(nn==0){     //空き場
				// Empty-column rules: 1 takes only rank 13, 2 takes any card, 3 takes rank difst-1
				// (rank 13 when difst is 1), and 0 takes nothing.
				switch(bafl){
					case(1):
						if(bc==13)flg=true;
						break;
					case(2):
						flg=true;
						break;
					case(3):
						if(difst==1){
							if(bc==13) flg=true;
						}else if(bc==difst-1) flg=true;
						break;
					default:
						break;
				}
			}else{

				if(bc>0){
					switch(ud){
						case(0)://一つ下の数字
							// With wrap, rank 1 is treated as 14, so a rank-13 card fits on it.
							if(akfl&&(nc==1)) nc=14;    //Aの上にK
							if((bc+1)==nc) ofl=true;
							break;
						case(1)://一つ上の数字
							if(akfl&&(nc==13)) nc=0;    //Kの上にA
							if((bc-1)==nc) ofl=true;
							break;
						case(2)://上下どちらでも
							if(akfl&&(((bc==1)&&(nc==13))||((bc==13)&&(nc==1)))) ofl=true;
							if(!ofl)
								if(((bc-1)==nc)||((bc+1)==nc)) ofl=true;
							break;
						default:
							break;
					}
					if(ofl==true){
						// Colour is the parity of the suit index, so suits 0 and 2 match each
						// other. For example, card 1 (suit 0, rank 1) on card 15 (suit 1, rank 2)
						// passes rule 1.
						switch(stfl){
							case(0)://同じマーク
								if(bs==ns)
									flg=true;
								break;
							case(1)://違う色
								if(bs%2!=ns%2)
									flg=true;
								break;
							case(2)://同じ色
								if(bs%2==ns%2)
									flg=true;
								break;
							case(3)://制限無し
								flg=true;
								break;
							default:
								break;

						}
					}

				}
			}
		}
		return flg;
	}

	//=========================
	//台札に置けるか（dp=0は全台札から探す、ff=trueなら実際に置く）
	public boolean daiken(int num,int pl,int xx,boolean ff,int dp){
		// Returns whether card num fits a foundation: an empty pile takes rank difst, otherwise
		// the same suit one rank up, with 13 followed by 1. dp of 0 or less scans piles in order
		// and takes the first fit; otherwise it tests only pile dp-1. When ff is true the card is
		// placed and removed from source pl, column xx.
		boolean sfl=false;
		if(num>0){

			int ncd=((num-1)%13)+1;
			int nst=((num-1)/13);
			int stn=0;
			if(dp<=0){
				for(int i=0;i<4;i++){
					int bst=di[0][i];
					int bcd=di[1][i];
					stn=i;
					if(bcd==0){
						if(ncd==difst){    //空いた台札には初数字
							sfl=true;
							break;
                            			}
                        		}else{
                            			// A pile topped by rank 13 takes rank 1 next. For example
                            			// card 27 (suit 2, rank 1) fits a suit-2 pile showing 13.
                            			if(bcd==13)bcd=0;    	//Kの次はA
						if(bcd+1==ncd && bst==nst){
							sfl=true;
							break;
                            			}
                        		}
                    		}
   			}else{
				dp--;
				stn=dp;
	        		int bst=di[0][dp];
				int bcd=di[1][dp];
	        		if(bcd==0){
	            			if(ncd==difst)sfl=true;
				}else{
	        			if(bcd==13)bcd=0;
	        			if(bcd+1==ncd && bst==nst)sfl=true;
	        		}
	   		}
			if(sfl && ff){

				di[0][stn]=nst;
				di[1][stn]=ncd;
				di[2][stn]=num;


	 			dinum++;
	  			switch(pl){
	    				case(1):

	      					break;
	      				case(2):    //場から
	        					int mai=ba[0][xx];
	        					ba[mai][xx]=0;
	        					ba[0][xx]--;
						// Removing a field card can lengthen the run below it, so the run start is
						// recomputed.
						sqncheck(xx);
	        				break;
	      				case(3):    //ｽﾄｯｸから
	        					mai=st[0][xx];
						st[mai][xx]=0;
						st[0][xx]--;
	      					break;
	  				default:
			  			break;
				}
			}
		}
		return sfl;
	}

	//=========================
	//場の列で連続して重なっている部分の開始位置を求める
	public void sqncheck(int x){
		// Walks down from the top card while each card is one rank above the card on it (13
		// counting as 0) and meets the stfl colour rule. sq[x] becomes the lowest row of that
		// unbroken run. For example ranks 9,5,4,3 from bottom to top, in alternating colours under
		// rule 1, give sq=2.
		int num=ba[0][x];
		sq[x]=1;
		if(num>1){
			int bfnum=ba[num][x];
			int bfcd=((bfnum-1)%13)+1;
			int bfst=((bfnum-1)/13);
			for(int i=(num-1);i>0;i--){
	    			int nxnum=ba[i][x];
	    			int nxcd=((nxnum-1)%13)+1;
	    			int nxst=((nxnum-1)/13); 
	    
					if(bfcd==13) bfcd=0; //Kの上にA
	    			if((bfcd+1)!=nxcd){
					sq[x]=i+1;
					break;
				}
				boolean fl=false;

				switch(stfl){
					case(0)://同じマーク
						if(bfst==nxst)
							fl=true;
						break;
					case(1)://違う色
						if(bfst%2!=nxst%2)
							fl=true;
						break;
					case(2)://同じ色
						if(bfst%2==nxst%2)
							fl=true;
						break;
					case(3)://制限無し
						fl=true;
						break;
					default:
						break;
				}
				if(fl==false){
					sq[x]=i+1;
					break;
				}

				bfcd=nxcd;
				bfst=nxst;


			}

		}else if(num==0)sq[x]=0;

	}



	//=========================
	//動かせる手があるか（hntfl=trueならそのｶｰﾄﾞを選択状態にする）
	public boolean cardcheck(){
		// Looks for a move only once the hand is empty; while cards remain in the hand it reports
		// true. The order of search is field to foundation, stock to foundation, then moves onto
		// each field column.
		boolean chkfl = true;
		
		if(tenum==0){          //手札が無くなった場合
			chkfl=false;
			for(int i=0;i<7;i++){    //場から台札へ
				    int mai=ba[0][i];
				if((mai>0)&&(daiken(ba[mai][i],2,i,false,0))){
					if(hntfl==true){
						bfx=i;
						bfy=mai;
						bfpl=2;
						chofl=true;
					}
					chkfl=true;
					break;
				}
			}
			if((chkfl==false)&&(usfl==true)){   //ｽﾄｯｸから台札へ
				for(int i=0;i<7;i++){
					int mai=st[0][i];
					if((mai>0)&&(daiken(st[mai][i],3,i,false,0))){
						if(hntfl==true){
							bfx=i;
							bfpl=3;
							chofl=true;
						}
						chkfl=true;
						break;
					}
				}
			}
			if(chkfl==false){
				search:
				for(int i=0;i<7;i++){   //置き先の列
					int mai=ba[0][i];
					// For an empty column mai is 0, so this reads the count row, which is 0, and
					// checkset then applies the empty-column rule.
					int nxnum=ba[mai][i];


					for(int j=0;j<7;j++){
						//----- ｽﾄｯｸから場へ
						int num=st[0][j];
						int bfnum=st[num][j];
						if((num>0)&&checkset(nxnum,bfnum,0,true)&&(mai<30)){
							if(hntfl==true){
								bfx=j;
								bfpl=3;
								chofl=true;
							}
							chkfl=true;
							break search;
						}

						if(i==j) continue;
						//----- 場から場へ（一枚）
						num=ba[0][j];
						if(num>0){
							bfnum=ba[num][j];
							if(checkset(nxnum,bfnum,0,true)&&(mai<30)){
								// A lone top card counts as a move onto a filled column, or onto
								// an empty one only if it uncovers something. A top card inside a
								// longer run counts only if the card under it could then go to a
								// foundation.
								if(num==sq[j])
								{
									if(mai!=0){
										if(hntfl==true){
											bfx=j;
											bfy=num;
											bfpl=2;
											chofl=true;
										}
										chkfl=true;
										break search;
									}else{
										if(num>1){
											if(hntfl==true){
												bfx=j;
												bfy=num;
												bfpl=2;
												chofl=true;
											}
											chkfl=true;
											break search;
										}
									}
								}else if((num>1)&&daiken(ba[num-1][j],2,i,false,0)){
									if(hntfl==true){
										bfx=j;
										bfy=num;
										bfpl=2;
										chofl=true;
									}
									chkfl=true;
									break search;
								}
								
							}
							//----- 場から場へ（連続部分）
							if(sqfl>0){
								bfnum=ba[sq[j]][j];
								if(checkset(nxnum,bfnum,0,true)&&(mai+num-sq[j]<30)){

									if(mai!=0){
										if(hntfl==true){
											bfx=j;
											bfy=sq[j];
											bfpl=2;
											chofl=true;
										}
										chkfl=true;
										break search;
									}else{
										if(sq[j]>1){
											if(hntfl==true){
												bfx=j;
												bfy=sq[j];
												bfpl=2;
												chofl=true;
											}
											chkfl=true;
											break search;
										}
									}
								}
								if((sqfl==2)&&(num>sq[j])){
									for(int k=num;k>sq[j];k--){
										bfnum=ba[k][j];
										if(checkset(nxnum,bfnum,0,true)&&(mai+num-k<30)&&(k>1)&&
												daiken(ba[k-1][j],2,i,false,0)){
											if(hntfl==true){
												bfx=j;
												bfy=k;
												bfpl=2;
												chofl=true;
											}
											chkfl=true;
											break search;
										}
									}
								}
							}
						}
					}

				}

			}
	    	}

		// With the message turned off, or the game complete, this always reports true, so the
		// stuck message never shows.
		if((msgfl==false)||(dinum==52)) chkfl=true;
		return chkfl;
	}

public Frame getFrame() {
	Container t;
	// Walks up the container chain to the first Frame, which owns the settings dialog. It returns
	// null if there is none.
	for(t=getParent();!(t instanceof Frame) && t!= null;t=t.getParent());
	return((Frame)t);
}

}
