/*
 * Shows an interstitial ad from one of three sources chosen by percentage weights in AdkeyIds.
 * showcp resets the failure count and draws a source. The gdt path builds a UnifiedInterstitialAD
 * with this object as its listener and shows it as a popup once received. On failure it calls
 * reloadOtherCpAd, which retries random enabled sources up to four times.
 */
package com.belvevo;

import android.app.Activity;
import android.util.Log;

import com.belvevo.util.AdkeyIds;
import com.qq.e.ads.cfg.MultiProcessFlag;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

public class CslmCPViewManager implements UnifiedInterstitialADListener
{
	/**
	 * Fallbacks made since the last showcp.
	 */
	public int iCount = 0;
	protected Activity mainActivity = null;

	/**
	 * 插屏广告对象
	 */
	UnifiedInterstitialAD iad = null;
	/**
	 * 插屏
	 */
	public void init(Activity act)
	{
		mainActivity = act;
	}
	
	public void showcp()
	{
		iCount = 0;
		
		int random = (int)(Math.random() * 100);
    	Log.i("-adrun-CP random value:", String.valueOf(random)); 
		// With weights 30 and 50, draws 0 to 29 pick bd, 30 to 79 pick gdt, and the rest pick tt.
		if(AdkeyIds.bd_cp_weight > 0 && random < AdkeyIds.bd_cp_weight)
		{
			load_bd_cp();
		}
		else if(AdkeyIds.gdt_cp_weight > 0 && random < AdkeyIds.gdt_cp_weight + AdkeyIds.bd_cp_weight)
		{
			load_gdt_cp();
		}
    	else
    	{
    		load_tt_cp();
    	}
	}
	
	void load_bd_cp()
	{
		 Log.i("-adrun-CP_bd","bd_CP----" + AdkeyIds.bd_appid);
		 Log.i("-adrun-CP_bd","bd_CP----" + AdkeyIds.bd_cp_id);
	}
	
    public void initAdmanager()
    {
    	init_gdt_cp();
    }
    
    void init_gdt_cp()
    { 
    	if (iad == null) 
    	{
    		
    	}
    }
	
    public void close()
    {
    	if (iad != null)
    	{
			iad.close();
			iad = null;
		}
	}
    
    @Override
	public void onADReceive()
    {
		 Log.i("-adrun-CP_gdt", "onADReceive");
		// iad is the instance created in load_gdt_cp, which registers this object as the listener,
		// so this callback follows a gdt load.
		iad.showAsPopupWindow();
	}
    
	@Override
	public void onVideoCached()
    {

	}
	
	@Override
	public void onNoAD(AdError error)
	{
		Log.i("-adrun-CP_gdt",
				"LoadInterstitialAd Fail:" + error.getErrorCode());
		Log.i("-adrun-CP_gdt ", "onAdFailed" + error.getErrorMsg());
		reloadOtherCpAd();
	}
	
	@Override
	public void onADOpened() {

	}
	
	@Override
	public void onADExposure() {

	}
	
	@Override
	public void onADClicked() {

	}
	
	@Override
	public void onADLeftApplication() {

	}
	
	@Override
	public void onADClosed() {

	}
	
    void load_gdt_cp()
    {
    	Log.i("-adrun-CP_gdt","gdt_CP----" + AdkeyIds.gdt_appid);
    	Log.i("-adrun-CP_gdt","gdt_CP----" + AdkeyIds.gdt_cp_id);
    	MultiProcessFlag.setMultiProcess(true);
    	// Each call replaces iad with a new ad object; close releases only the latest one.
    	iad = new UnifiedInterstitialAD(mainActivity, AdkeyIds.gdt_appid, AdkeyIds.gdt_cp_id, this);
    	iad.loadAD();
    }
    
    
    public void load_tt_cp()
    {
    	Log.i("-adrun-CP_tt","tt_CP----" + AdkeyIds.tt_appid);
    	Log.i("-adrun-CP_tt","tt_CP----" + AdkeyIds.tt_cp_id);
    }
    
    public void reloadOtherCpAd()
    {
    	Log.i("-adrun-CP_reloadOther","reloadOtherCpAd");
    	
    	// Draws 1 to 3 until it finds a source with positive weight, so at least one of the three
    	// interstitial weights must be positive for the loop to end.
    	if(iCount < 4)
    	{
    		iCount++;
    		
    		int random = 0;
    		do
    		{
    			random = (int)(Math.random() * 3) + 1;
    			Log.i("-adrun-CP_reloadOther", String.valueOf(random));
    		}while(!((random == 1 && AdkeyIds.bd_cp_weight > 0) || (random == 2 && AdkeyIds.gdt_cp_weight > 0) || (random == 3 && AdkeyIds.tt_cp_weight > 0)));
    		
    		switch(random)
    		{
    			case 1:
    				load_bd_cp();
    				break;
    			case 2:
    				load_gdt_cp();
    				break;
    			default:
    				load_tt_cp();
    				break;
    		}
    	}
    	else
    	{
    		Log.i("-adrun-CP_reloadOther","连续失败超过四次");
    	}
    }
}
