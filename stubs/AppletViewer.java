//==========================
//アプレット・ホストの代用品（スタブ）
//Java 17 にはブラウザのJavaプラグインも appletviewer も無いので、その代わりに
//アプレットを Frame に載せて init()・start()・stop()・destroy() を呼ぶ。ホストの役目だけで、それ以上はしない。
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;

public class AppletViewer extends Frame implements AppletStub,AppletContext{
	private static final long serialVersionUID = 1L;
	Applet ap;			//動かすアプレット

	public static void main(String[] args){
		new AppletViewer(new abernaue());
	}

	public AppletViewer(Applet a){
		super("AGNES BERNAUE");
		ap=a;
		ap.setStub(this);
		ap.setPreferredSize(new Dimension(760,560));	//アプレットタグの幅・高さ
		add(ap);
		pack();				//ピアを作る（init()はcreateImage()を使う）
		ap.setVisible(false);		//init()が終わるまでは見せない
		ap.init();
		ap.setVisible(true);
		setVisible(true);
		ap.start();
		addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent e){
				ap.stop();
				ap.destroy();
				System.exit(0);
			}
		});
	}

	//=====  AppletStub  =====
	//アプレットの class のあるフォルダ（またはjarの中）
	public URL getCodeBase(){
		try{
			return new URL(ap.getClass().getResource(ap.getClass().getName()+".class"),".");
		}catch(MalformedURLException e){
			return null;
		}
	}

	public AppletContext getAppletContext(){
		return this;
	}

	public boolean isActive(){
		// Always false here, even after start(), whereas a real applet host reports active from
		// just before start() until stop().
		return false;
	}

	public URL getDocumentBase(){
		return null;
	}

	public String getParameter(String name){
		// Every parameter is null here; a browser host returns the applet tag's param values.
		return null;
	}

	public void appletResize(int width,int height){
	}

	//=====  AppletContext  =====
	public Image getImage(URL url){
		return Toolkit.getDefaultToolkit().getImage(url);
	}

	public AudioClip getAudioClip(URL url){
		return null;
	}

	public Applet getApplet(String name){
		return null;
	}

	public Enumeration<Applet> getApplets(){
		return null;
	}

	public void showDocument(URL url){
	}

	public void showDocument(URL url,String target){
	}

	public void showStatus(String status){
	}

	public void setStream(String key,InputStream stream){
	}

	public InputStream getStream(String key){
		return null;
	}

	public Iterator<String> getStreamKeys(){
		return null;
	}
}
