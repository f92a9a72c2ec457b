/*
 * Shows a splash ad from one of three sources chosen by percentage weights and reports the outcome
 * to a host Handler. showSplash stores the activity and handler, resets the retry count and draws
 * a source. The gdt path adds a full-screen container and lets SplashAD fetch and show into it.
 * Dismissal sends message 1 to the handler, while reloadOtherSpAd tries other enabled sources and
 * sends message 2 once four fallbacks have been used.
 */
package com.belvevo;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.belvevo.util.AdkeyIds;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

public class CslmKPViewManager
{
	protected Activity mainActivity = null;
	/**
	 * Host handler passed to showSplash; onADDismissed and the give-up path in reloadOtherSpAd
	 * send to it directly, so it must be set first.
	 */
	protected Handler mHandlers = null;
    private SplashAD splashAD = null;
    
    private FrameLayout parentLayoutSp = null;
	
	/**
	 * Fallbacks made since the last showSplash.
	 */
	public int iCount = 0;

	public void init(Activity act)
	{
	
	}
	
    /**
     * Supplies the activity and handler that every later step uses, since init stores nothing.
     */
    public void showSplash(Activity act, Handler handlers)
	{
    	mHandlers = handlers;
    	mainActivity = act;
    	
    	iCount = 0;

    	int random = (int)(Math.random() * 100);
    	Log.i("-adrun-sp random value:", String.valueOf(random)); 
		// With weights 40 and 40, draws 0 to 39 pick bd, 40 to 79 pick gdt, and 80 to 99 pick tt.
		if(AdkeyIds.bd_sp_weight > 0 && random < AdkeyIds.bd_sp_weight)
		{
			load_bd_Splash();
		}
		else if(AdkeyIds.gdt_sp_weight > 0 && random < AdkeyIds.bd_sp_weight + AdkeyIds.gdt_sp_weight)
		{
			load_gdt_splash();
		}
    	else
    	{
    		load_tt_SplashAd();
    	}
	}
    
	public void load_gdt_splash() {   
        Log.i("-adrun-sp_gdt","app id:" + AdkeyIds.gdt_appid);
	    Log.i("-adrun-sp_gdt","sp id:" + AdkeyIds.gdt_sp_id);
        
	    
	    	// Each call adds another container to the activity's content, including calls made
	    	// from reloadOtherSpAd.
	    	parentLayoutSp = new FrameLayout(mainActivity);
	        FrameLayout.LayoutParams parentLayoutParams = new FrameLayout.LayoutParams(
	                FrameLayout.LayoutParams.FILL_PARENT,
	                FrameLayout.LayoutParams.FILL_PARENT);
	        parentLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
	        mainActivity.addContentView(parentLayoutSp, parentLayoutParams);
	   
	   
	   
        SplashADListener listener = new SplashADListener(){
        	
        	@Override
        	public void onADPresent() 
        	{
        		Log.i("-adrun-sp_gdt","SplashADPresent");
        	}
        	
        	@Override
        	public void onADDismissed()
        	{
        		Log.i("-adrun-sp_gdt","SplashADDismissed");
        		if(parentLayoutSp != null)
        		{
        			parentLayoutSp.removeAllViews();
        		}
        		// Message 1 tells the host that the splash finished normally.
        		mHandlers.sendEmptyMessage(1);
        	}
        	
        	@Override
        	public void onNoAD(AdError er)
        	{
        		Log.i("-adrun-sp_gdt","LoadSplashADFail NoAd");
        		Log.i("-adrun-sp_gdt",er.getErrorMsg());
        		Log.i("-adrun-sp_gdt",er.toString());
        		
        	    // Falls back to another network, which counts against the four-retry limit set in
        	    // showSplash.
        	    reloadOtherSpAd();
        	}
        	
        	@Override
        	public void onADExposure()
        	{
        		
        	}
        	
        	@Override
        	public void onADClicked()
        	{
        		Log.i("-adrun-sp_gdt","SplashADClicked");
        	}
        	
        	@Override
        	public void onADTick(long millisUntilFinished)
        	{
        		Log.i("-adrun-sp_gdt","SplashADTick " + millisUntilFinished + "ms");
        	}
        };
        
        splashAD = new SplashAD(mainActivity, null, AdkeyIds.gdt_appid,AdkeyIds.gdt_sp_id, listener,0);
        splashAD.fetchAndShowIn(parentLayoutSp);
    }
    
	public void close()
	{
		if(parentLayoutSp != null)
		{
			parentLayoutSp.removeAllViews();
		    parentLayoutSp = null;
		}
	}

    public void load_bd_Splash()
    {
        Log.i("-adrun-sp_bd","app id:" + AdkeyIds.bd_appid);
        Log.i("-adrun-sp_bd","sp id:" + AdkeyIds.bd_sp_id);  
    }
  
    private void load_tt_SplashAd() 
	{  
        Log.i("-adrun-sp_tt","app id:" + AdkeyIds.tt_appid);
        Log.i("-adrun-sp_tt","sp id:" + AdkeyIds.tt_sp_id);
	}
    
    public void reloadOtherSpAd()
    {
    	Log.i("-adrun-SpAd_reloadOther","reloadOtherCpAd");
    	
    	// Up to four fallbacks; the draw of 1 to 3 repeats until it hits a source with positive
    	// weight.
    	if(iCount < 4)
    	{
    		iCount++;
    		
    		int random = 0;
    		do
    		{
    			random = (int)(Math.random() * 3) + 1;
    			Log.i("-adrun-SpAd_reloadOther", String.valueOf(random));
    		}while(!((random == 1 && AdkeyIds.bd_sp_weight > 0) || (random == 2 && AdkeyIds.gdt_sp_weight > 0) || (random == 3 && AdkeyIds.tt_sp_weight > 0)));
    		
    		switch(random)
    		{
    			case 1:
    				load_bd_Splash();
    				break;
    			case 2:
    				load_gdt_splash();
    				break;
    			default:
    				load_tt_SplashAd();
    				break;
    		}
    	}
    	else
    	{
    		if(parentLayoutSp != null)
    		{
    			parentLayoutSp.removeAllViews();
    		}
    		
    		// Message 2 tells the host that the splash gave up, after any gdt container has been
    		// cleared.
    		mHandlers.sendEmptyMessage(2);
    		Log.i("-adrun-SpAd_reloadOther","连续失败超过四次");
    	}
    }
}
