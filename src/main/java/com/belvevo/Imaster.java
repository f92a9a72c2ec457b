/*
 * Declares the calls a host makes to configure ad ids and per-network weights, and then to show or
 * close splash, banner and interstitial ads.
 */
package com.belvevo;

import android.app.Activity;
import android.os.Handler;

/**
 * initConfig groups its arguments by ad type, each with an id and an integer weight per network;
 * the banner group also carries a native id and weight.
 */
public interface Imaster
{
	/**
	 * 广告SDK初始化    
	 */
     void initConfig(Activity activity,
    		String bd_appid, String gdt_appid, String tt_appid,
    		String sp_bd_id, int sp_bd_weight, String sp_gdt_id, int sp_gdt_weight, String sp_tt_id, int sp_tt_weight,
			String bn_bd_id, int bn_bd_weight, String bn_gdt_id, int bn_gdt_weight, String na_gdt_id, int na_gdt_weight, String bn_tt_id, int bn_tt_weight,
			String cp_bd_id, int cp_bd_weight, String cp_gdt_id, int cp_gdt_weight, String cp_tt_id, int cp_tt_weight,
			String extra1, String extra2, String extra3);
	
    /**
     * 展示广告开屏
     */
	 void showSplash(Activity activity,Handler handler);
	/**
	 * 关闭广告开屏
	 */
	 void closeSplash();
	
	/**
	 * 展示广告横幅
	 * @param gravity 广告框布局 
	 */
	 void showBanner(int gravity);
	 /**
		 * 关闭广告横幅
		 */
	 void closeBanner();
	 /**
	  * 展示插屏 
	  */
	 void showCp();
	 
	 /**
	  * 关闭广告插屏
	  */
	 void closeCp();
}
