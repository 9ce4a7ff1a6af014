/*
 * Drives the game through the same AWT event path a user would. Each test builds a fresh viewer
 * around a new game and waits for its loader thread. It then sends synthetic mouse and action
 * events on the event dispatch thread and checks the game's arrays and flags. Helpers turn hand,
 * stock, foundation and column indices into pixel points, and lay overwrites the board with a
 * known position. Some tests also assign the static setting fields, which every instance shares.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

//ゲームの各操作のテスト（AppletViewer と同じ起動で、ユーザーと同じくイベントを送る）
class abernaueTest{
	AppletViewer v;
	abernaue a;

	@BeforeEach
	void open() throws Exception{
		// Assigning a inside the constructor call lets every helper reach the same game the viewer
		// wraps.
		v=new AppletViewer(a=new abernaue());
		Thread t=a.th;				//画像読込とカード作成が終わるまで待つ
		// Waits at most 20 seconds; if loading is still running, the next assertion fails instead
		// of the test hanging.
		if(t!=null) t.join(20000);
		assertEquals(2,a.mtnum);
	}

	@AfterEach
	void close(){
		v.dispose();
	}

	//=====  補助  =====
	static int c(int s,int n){			//ｶｰﾄﾞ番号（ﾏｰｸ・数字）
		// Suits run 0 to 3 and ranks 1 to 13, so numbers span 1 to 52: c(1,2) is 15 and c(3,13) is
		// 52.
		return s*13+n;
	}

	static void until(BooleanSupplier b) throws Exception{
		// Polls every 50 ms for up to 200 rounds, about ten seconds, then asserts once more so
		// that a condition that never holds fails the test.
		for(int i=0;i<200&&!b.getAsBoolean();i++) Thread.sleep(50);
		assertTrue(b.getAsBoolean());
	}

	void edt(Runnable r) throws Exception{
		// invokeAndWait returns only after r has run on the event thread, so state read right
		// after an event already reflects it.
		EventQueue.invokeAndWait(r);
	}

	void mouse(int id,int x,int y,int bt) throws Exception{
		// Points are shifted by zx and zy before dispatch; the click count is 1, there is no popup
		// trigger, and bt is the button number (1 left, 3 right).
		MouseEvent e=new MouseEvent(a,id,System.currentTimeMillis(),0,x+a.zx,y+a.zy,1,false,bt);
		edt(()->a.dispatchEvent(e));
	}

	void click(int[] p,int bt) throws Exception{
		// Sends the press, release and clicked events in the order a real click produces them.
		mouse(MouseEvent.MOUSE_PRESSED,p[0],p[1],bt);
		mouse(MouseEvent.MOUSE_RELEASED,p[0],p[1],bt);
		mouse(MouseEvent.MOUSE_CLICKED,p[0],p[1],bt);
	}

	void click(int[] p) throws Exception{
		click(p,1);
	}

	void drag(int[] p,int[] q) throws Exception{
		// A drag is a press at p, one dragged event at q and a release at q, with no clicked
		// event.
		mouse(MouseEvent.MOUSE_PRESSED,p[0],p[1],1);
		mouse(MouseEvent.MOUSE_DRAGGED,q[0],q[1],1);
		mouse(MouseEvent.MOUSE_RELEASED,q[0],q[1],1);
	}

	void button(Button b) throws Exception{
		edt(()->b.dispatchEvent(new ActionEvent(b,ActionEvent.ACTION_PERFORMED,"")));
	}

	int[] hand(){ return new int[]{a.tex+5,a.tey+5}; }
	int[] res(int i){ return new int[]{a.stx+5,a.sty+i*a.hs+5}; }
	/**
	 * Each point sits 5 pixels inside a card's corner; columns and foundations are cdw+w apart,
	 * column rows hb apart and stock slots hs apart.
	 */
	int[] dai(int i){ return new int[]{a.dix+i*(a.cdw+a.w)+5,a.diy+5}; }
	int[] col(int i,int j){ return new int[]{a.bax+i*(a.cdw+a.w)+5,a.bay+(j-1)*a.hb+5}; }
	/**
	 * ba[0][i] is the column length, so this aims at the last card, or at row 1 when the column is
	 * empty.
	 */
	int[] top(int i){ return col(i,Math.max(1,a.ba[0][i])); }

	//盤面を置く（手札なし・台札一枚目 fst・ｽﾄｯｸ各1枚・場の列は下から）
	void lay(int fst,int[] st,int[]... ba){
		// Every pile is cleared first so that cards from the deal cannot mix into the laid
		// position.
		for(int[] r:a.ba) Arrays.fill(r,0);
		for(int[] r:a.st) Arrays.fill(r,0);
		for(int[] r:a.di) Arrays.fill(r,0);
		Arrays.fill(a.te,0);
		a.tenum=0;
		a.dinum=1;
		a.di[2][0]=fst;
		// The foundation rows hold card number, rank and suit: for fst=c(0,5)=5, the rank is
		// (5-1)%13+1=5 and the suit (5-1)/13=0.
		a.di[1][0]=a.difst=(fst-1)%13+1;
		a.di[0][0]=(fst-1)/13;
		for(int i=0;i<st.length;i++){
			// Each stock slot gets exactly one card, with its count in row 0.
			a.st[0][i]=1;
			a.st[1][i]=st[i];
		}
		for(int i=0;i<ba.length;i++){
			a.ba[0][i]=ba[i].length;
			// Cards fill rows 1 upward, bottom first, under the length in row 0.
			for(int j=0;j<ba[i].length;j++) a.ba[j+1][i]=ba[i][j];
		}
		// sq is recomputed for all seven columns after the cards change; the sequence test checks
		// the result.
		for(int i=0;i<7;i++) a.sqncheck(i);
	}

	//設定ダイアログを開き、名前の部品を順に押す
	void settei(String... names) throws Exception{
		// Posted without waiting, so this thread can go on to look for the dialog while the event
		// is handled.
		EventQueue.invokeLater(()->a.setbt.dispatchEvent(new ActionEvent(a.setbt,ActionEvent.ACTION_PERFORMED,"")));
		Window[] d=new Window[1];
		until(()->{
			for(Window w:Window.getWindows()) if(w instanceof SetAgb&&w.isShowing()) d[0]=w;
			return d[0]!=null;
		});
		for(String n:names)
			for(Component c:((SetAgb)d[0]).getComponents()){
				if(c instanceof Checkbox&&((Checkbox)c).getLabel().equals(n)) edt(()->((Checkbox)c).setState(true));
				if(c instanceof Button&&((Button)c).getLabel().equals(n)) button((Button)c);
			}
		// The last name has to close the dialog; the empty edt call then flushes events that are
		// already queued.
		until(()->!d[0].isShowing());
		edt(()->{});
	}

	String flags(){
		// The order is stfl, bafl, sqfl, usfl, msgfl, backnum, as the settings test compares.
		return abernaue.stfl+" "+abernaue.bafl+" "+abernaue.sqfl+" "+abernaue.usfl+" "+abernaue.msgfl+" "+abernaue.backnum;
	}

	//=====  ゲームの操作  =====
	@Test
	void start(){
		assertEquals(71,abernaue.cdw);
		assertEquals(96,abernaue.cdh);
		assertEquals(3,abernaue.backmax);
		assertFalse(a.mt.isErrorAny());
		List<Integer> all=new ArrayList<>();
		for(int i=0;i<7;i++){
			// Column i holds 7-i cards (28 in all), plus 7 stock cards, 16 in hand and 1 on a
			// foundation, which sorted must give exactly 1 to 52.
			assertEquals(7-i,a.ba[0][i]);
			for(int j=1;j<=7-i;j++) all.add(a.ba[j][i]);
			assertEquals(1,a.st[0][i]);
			all.add(a.st[1][i]);
		}
		for(int i=0;i<16;i++) all.add(a.te[i]);
		all.add(a.di[2][0]);
		Collections.sort(all);
		for(int i=0;i<52;i++) assertEquals(i+1,all.get(i));
		assertEquals(16,a.tenum);
		assertEquals(1,a.dinum);
	}

	@Test
	void newgame() throws Exception{
		click(hand());
		click(res(0));
		assertTrue(a.chofl);
		button(a.trybt);
		assertEquals(16,a.tenum);
		assertEquals(1,a.dinum);
		assertTrue(a.di[2][0]>0);
		assertEquals(0,a.di[2][1]);
		assertEquals(1,a.st[0][0]);
		assertFalse(a.chofl);
	}

	@Test
	void deal() throws Exception{
		int last=a.te[15];
		// With 16 cards, clicks leave 9, 2 and then 0 in hand, and a further click keeps it at 0;
		// the last two cards reach only slots 0 and 1, so those slots end with 4 cards and slot 2
		// with 3.
		for(int n:new int[]{9,2,0,0}){
			click(hand());
			assertEquals(n,a.tenum);
		}
		assertEquals(last,a.st[2][0]);
		assertEquals(4,a.st[0][1]);
		assertEquals(3,a.st[0][2]);
	}

	@Test
	void clicks() throws Exception{
		// The foundation shows the 5 of suit 0, so the 6 of suit 0 goes up, and the 9 then goes
		// onto the 10 in column 2.
		lay(c(0,5),new int[0],new int[]{c(1,2),c(0,6)},new int[]{c(1,9)},new int[]{c(0,10)});
		click(top(0));					//台札へ
		assertEquals(6,a.di[1][0]);
		assertEquals(1,a.ba[0][0]);
		click(top(1));					//選択して場へ
		assertTrue(a.chofl);
		click(top(2));
		assertEquals(c(1,9),a.ba[2][2]);
		assertEquals(0,a.ba[0][1]);
		click(top(0));					//置けない列へ
		click(top(2));
		assertEquals(1,a.ba[0][0]);
		assertEquals(2,a.ba[0][2]);
		assertFalse(a.chofl);
	}

	@Test
	void drags() throws Exception{
		lay(c(0,5),new int[]{c(1,9),c(3,4),c(0,7)},
				new int[]{c(0,10)},new int[]{c(0,8),c(1,7)},new int[]{c(0,6)},new int[]{c(3,12),c(1,4),c(2,3)});
		drag(res(0),top(0));			//ｽﾄｯｸから場へ
		assertEquals(c(1,9),a.ba[2][0]);
		drag(col(1,1),top(0));			//連続部分を場へ
		assertEquals(4,a.ba[0][0]);
		assertEquals(0,a.ba[0][1]);
		drag(top(2),dai(0));			//場から台札へ
		assertEquals(6,a.di[1][0]);
		drag(col(3,2),top(1));			//空き場へ
		assertEquals(c(2,3),a.ba[2][1]);
		assertEquals(1,a.ba[0][3]);
		drag(res(1),top(2));			//ｽﾄｯｸから空き場へ
		assertEquals(c(3,4),a.ba[1][2]);
		drag(res(2),dai(0));			//補助の台札への使用なし
		assertEquals(1,a.st[0][2]);
		// With usfl set, the same drag puts the 7 onto the foundation's 6 and empties the slot.
		abernaue.usfl=true;
		drag(res(2),dai(0));
		assertEquals(7,a.di[1][0]);
		assertEquals(0,a.st[0][2]);
		// Second position: a selection held in column 0 does not stop dragging the run in column 1
		// from the 4 upward into empty column 2.
		lay(c(0,5),new int[0],new int[]{c(2,8)},new int[]{c(3,12),c(0,6),c(1,5),c(0,4),c(1,3)},new int[0],new int[]{c(1,9)});
		click(top(0));					//選択中に連続部分の途中を空き場へ
		drag(col(1,4),top(2));
		assertEquals(c(0,4),a.ba[1][2]);
		click(top(3));					//選択はそのまま
		assertEquals(c(2,8),a.ba[2][3]);
	}

	@Test
	void settings() throws Exception{
		click(hand());
		settei("数下がりのみ","何でも可能","シークエンス内","使用する","表示しない","戻　る","戻　る","実　　　行");
		// Executing also redeals, so the hand is back to 16 after the earlier click.
		assertEquals("3 2 2 true false 2",flags());
		assertEquals(16,a.tenum);
		settei("進　む","実　　　行");
		assertEquals("3 2 2 true false 0",flags());
		// Cancel leaves every flag as it was.
		settei("同スート数下がり","不　可　能","進　む","キャンセル");
		assertEquals("3 2 2 true false 0",flags());
		settei("既定値");
		// The default button closes the dialog by itself and restores these values.
		assertEquals("1 3 1 false true 1",flags());
	}

	@Test
	void stuck() throws Exception{
		lay(c(0,5),new int[0],new int[]{c(0,1)},new int[]{c(2,1)});
		click(hand());
		assertFalse(a.finishfl);
		// With msgfl off, the next hand click on this stuck position sets finishfl.
		abernaue.msgfl=false;
		click(hand());
		assertTrue(a.finishfl);
	}

	@Test
	void hint() throws Exception{
		lay(c(0,5),new int[0],new int[]{c(1,2)},new int[]{c(0,3)});
		// mouse adds zy back, so the event lands at y 5 just right of allx.
		int[] p={a.allx+4,5-a.zy};			//右上隅（右クリック2回）
		click(p,3);
		click(p,3);
		assertTrue(a.chofl);
		assertEquals(2,a.bfpl);
		assertEquals(0,a.bfx);
	}

	@Test
	void finish() throws Exception{
		// Suits 0 to 2 are full and suit 3 runs to the queen, 51 cards, so clicking the king
		// completes all 52; then the test waits until mtnum reaches 2 plus the length of kans.
		lay(c(0,1),new int[0],new int[]{c(3,13)});
		for(int s=0;s<4;s++){
			a.di[0][s]=s;
			a.di[1][s]=s<3?13:12;
			a.di[2][s]=c(s,a.di[1][s]);
		}
		a.dinum=51;
		click(top(0));
		assertEquals(52,a.dinum);
		until(()->a.mtnum==2+a.kans.length());
	}

	//=====  規則  =====
	@Test
	void checkset(){
		a.difst=5;
		assertTrue(a.checkset(c(0,10),c(1,9),0,true));		//一つ下
		assertFalse(a.checkset(c(0,10),c(1,8),0,true));
		assertTrue(a.checkset(c(0,1),c(1,13),0,true));		//Aの上にK
		String[] ok={"TFFF","FTFT","TFTF","TTTT"};			//ﾏｰｸ別に置けるか
		for(int f=0;f<4;f++){
			abernaue.stfl=f;
			// Row f of ok gives, for stfl f, whether a 9 of each suit fits on the 10 of suit 0.
			for(int s=0;s<4;s++) assertEquals(ok[f].charAt(s)=='T',a.checkset(c(0,10),c(s,9),0,true));
		}
		abernaue.bafl=0;									//空き場
		assertFalse(a.checkset(0,c(0,4),0,true));
		abernaue.bafl=2;
		assertTrue(a.checkset(0,c(0,7),0,true));
		abernaue.bafl=3;
		// bafl 3 takes one rank below difst with wrap: the 4 when difst is 5, the king when difst
		// is 1.
		assertTrue(a.checkset(0,c(0,4),0,true));
		assertFalse(a.checkset(0,c(0,13),0,true));
		a.difst=1;
		assertTrue(a.checkset(0,c(0,13),0,true));
	}

	@Test
	void daiken(){
		lay(c(0,5),new int[0]);
		assertTrue(a.daiken(c(1,5),1,0,false,2));			//空きには初数字だけ
		assertFalse(a.daiken(c(1,6),1,0,false,2));
		assertTrue(a.daiken(c(0,6),1,0,false,1));			//同じﾏｰｸの一つ上
		assertFalse(a.daiken(c(1,6),1,0,false,1));
		assertFalse(a.daiken(c(0,7),1,0,false,1));
		a.di[1][0]=13;
		assertTrue(a.daiken(c(0,1),1,0,false,1));			//Kの次はA
		// The 5 is searched across all foundations and placed on empty foundation 1, so dinum
		// becomes 2.
		assertTrue(a.daiken(c(2,5),1,0,true,0));			//全台札から探して置く
		assertEquals(c(2,5),a.di[2][1]);
		assertEquals(2,a.dinum);
	}

	//列の j 枚目をクリックし、選択されたら位置を返して選択を解く
	int sel(int j) throws Exception{
		click(col(0,j));
		// bfy is taken as the selected row, or 0 when nothing was selected; the second click
		// clears the selection for the next call.
		int r=a.chofl?a.bfy:0;
		if(a.chofl) click(col(0,j));
		return r;
	}

	@Test
	void sequence() throws Exception{
		lay(c(0,5),new int[0],new int[]{c(3,12),c(0,7),c(1,6),c(0,5),c(1,4),c(0,3)},
				new int[]{c(0,1),c(1,13)},new int[]{c(0,3),c(2,2)});
		assertArrayEquals(new int[]{2,1,2,0,0,0,0},a.sq);
		abernaue.sqfl=0;
		assertEquals(0,sel(2));
		abernaue.sqfl=1;
		// With sqfl 1, rows 2 and 5 of column 0 can be picked but rows 3 and 4 cannot; with sqfl
		// 2, row 3 can be picked but row 1 cannot.
		assertArrayEquals(new int[]{2,0,5,0},new int[]{sel(2),sel(3),sel(5),sel(4)});
		abernaue.sqfl=2;
		assertArrayEquals(new int[]{3,0},new int[]{sel(3),sel(1)});
	}
}
