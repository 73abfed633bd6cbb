/*
 * Converts between dp and pixels using the display metrics of the given Context.
 */
package com.evvelor.ncio2.utils;

import android.content.Context;

public class UIUtils {

	/**
	 * 根据dip或dp的值转成为px值<br> 用于处理图片在不同分辩率手机上的大小问题,也可用于字体大小<br> 例子：<br>
	 * 在分辨率为480*800，density为1.5的手机上：<br> 1).图片大小为100px*100px的图片，在该分辨率手机上显示为100*1.5=150px<br>
	 * 2).字体大小为16，根据规则字体应放大为16*1.5=24，但实际过程中字体不会放大<br>
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
        float x = context.getResources().getDisplayMetrics().widthPixels;
        float y = context.getResources().getDisplayMetrics().heightPixels;

	    double scaleTrue = scale;

		// Fixed factors replace the reported density for a few pixel sizes, and a width of 1080
		// matches whatever the height. On 720x1280, 100 dp gives (int)(141 + 0.5) = 141 px.
		if(x == 1080.0){
            scaleTrue = 2.11;
        }else{
            if(x == 1440 && y == 800){
                scaleTrue = 2.82;
            }else if(x == 1440 && y == 2560){
                scaleTrue = 2.82;
            }else if(x == 720 && y == 1280){
                scaleTrue = 1.41;
            }
        }
		return (int) (dpValue * scaleTrue + 0.5f);
	}

	/**
	 * 将px转为dp
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive results to the nearest integer.
		return (int) (pxValue / scale + 0.5f);
	}
}
