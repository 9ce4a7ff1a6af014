/*
 * Darkens pixels by shifting RGB right one bit, masking cross-channel carries, keeping alpha.
 */
import java.awt.image.RGBImageFilter;

//暗色ｶｰﾄﾞ用フィルタ（透明度はそのままで各色を半分の明るさにする）
class DarkFilter extends RGBImageFilter{
	public DarkFilter(){
		canFilterIndexColorModel=true;
	}

	public int filterRGB(int x,int y,int rgb){
		return (rgb&0xff000000)|((rgb>>1)&0x7f7f7f);
	}
}
