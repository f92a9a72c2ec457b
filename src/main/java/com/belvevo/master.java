/*
 * Every id and weight from initConfig is copied into the static AdkeyIds fields before any manager
 * is initialised. After that, each show and close call is a one-line forward. The managers belong
 * to this instance, but the ids they use are process-wide. AppActivity keeps the instance in its
 * static lib field, which is where SplashActivity and the tests reach it.
 */
package com.belvevo;

import android.app.Activity;
import android.os.Handler;

import com.belvevo.util.AdkeyIds;

/**
 * Keeps the ids and weights in AdkeyIds and hands each slot on to its manager: the banner, the
 * interstitial (cp) and the splash (kp).
 */
public class master implements Imaster
{
	/**
	 * The managers are built when master is constructed, so a show or close call made before
	 * initConfig reaches a manager that has not yet been given an activity.
	 */
	private CslmBannerManager bannerManager = new CslmBannerManager();
	private CslmCPViewManager cpManager = new CslmCPViewManager();
	private CslmKPViewManager kpManager = new CslmKPViewManager();

	@Override
	public void initConfig(Activity activity,
			String bd_appid, String gdt_appid, String tt_appid,
			String sp_bd_id, int sp_bd_weight, String sp_gdt_id, int sp_gdt_weight, String sp_tt_id, int sp_tt_weight,
			String bn_bd_id, int bn_bd_weight, String bn_gdt_id, int bn_gdt_weight, String na_gdt_id, int na_gdt_weight, String bn_tt_id, int bn_tt_weight,
			String cp_bd_id, int cp_bd_weight, String cp_gdt_id, int cp_gdt_weight, String cp_tt_id, int cp_tt_weight,
			String extra1, String extra2, String extra3)
	{
		// All AdkeyIds fields are written before the first init call below, so a manager that
		// reads ids or weights while initialising sees this call's values.
		AdkeyIds.bd_appid = bd_appid;
		AdkeyIds.gdt_appid = gdt_appid;
		AdkeyIds.tt_appid = tt_appid;

		AdkeyIds.bd_sp_id = sp_bd_id;
		AdkeyIds.bd_sp_weight = sp_bd_weight;
		AdkeyIds.gdt_sp_id = sp_gdt_id;
		AdkeyIds.gdt_sp_weight = sp_gdt_weight;
		AdkeyIds.tt_sp_id = sp_tt_id;
		AdkeyIds.tt_sp_weight = sp_tt_weight;

		AdkeyIds.bd_banner_id = bn_bd_id;
		AdkeyIds.bd_banner_weight = bn_bd_weight;
		AdkeyIds.gdt_banner_id = bn_gdt_id;
		AdkeyIds.gdt_banner_weight = bn_gdt_weight;
		AdkeyIds.gdt_native_id = na_gdt_id;
		AdkeyIds.gdt_native_weight = na_gdt_weight;
		AdkeyIds.tt_banner_id = bn_tt_id;
		AdkeyIds.tt_banner_weight = bn_tt_weight;

		AdkeyIds.bd_cp_id = cp_bd_id;
		AdkeyIds.bd_cp_weight = cp_bd_weight;
		AdkeyIds.gdt_cp_id = cp_gdt_id;
		AdkeyIds.gdt_cp_weight = cp_gdt_weight;
		AdkeyIds.tt_cp_id = cp_tt_id;
		AdkeyIds.tt_cp_weight = cp_tt_weight;

		bannerManager.init(activity);
		cpManager.init(activity);
		// Only the interstitial manager takes a second setup step, and initAdmanager runs right
		// after its init.
		cpManager.initAdmanager();
		kpManager.init(activity);
	}

	@Override
	public void showSplash(Activity activity, Handler handler)
	{
		// The handler is how the splash manager reports back; SplashActivity ends itself on
		// messages 1 and 2.
		kpManager.showSplash(activity, handler);
	}

	@Override
	public void closeSplash()
	{
		kpManager.close();
	}

	@Override
	public void showBanner(int gravity)
	{
		bannerManager.loadBanner(gravity);
	}

	@Override
	public void closeBanner()
	{
		bannerManager.close();
	}

	@Override
	public void showCp()
	{
		cpManager.showcp();
	}

	@Override
	public void closeCp()
	{
		cpManager.close();
	}
}
