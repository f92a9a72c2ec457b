/*
 * Shows one rotating banner slot over an activity's content, picking among four ad sources by
 * percentage weights read from AdkeyIds. loadBanner adds a wrapping FrameLayout at the requested
 * gravity and starts a single-thread scheduler. Its runnable draws a source every 120 seconds and
 * posts the index to mHandler, which calls the matching load method. The native path runs its own
 * scheduler that requests one ad every 30 seconds. A failed load calls reloadOtherAd, which tries
 * a random enabled source up to four times per cycle. close shuts down both schedulers and removes
 * the container and the current native view.
 */
package com.belvevo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belvevo.util.AdkeyIds;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class CslmBannerManager
{
	protected Activity mainActivity = null;
	/**
	 * Index of the source drawn in the current cycle (0 to 3, matching mHandler's cases), or -1
	 * after close.
	 */
	protected int iCurrDisplay = -1;
	
	private NativeExpressADView nativeExpressADView;
	private BannerView bv = null;
	int m_igravity = 0;
	FrameLayout parentLayout = null;
    /**
     * Fallback attempts made since the last scheduled draw; mRunnable resets it and reloadOtherAd
     * stops at four.
     */
    int iCount = 0;
    NativeExpressAD.NativeExpressADListener listener = null;
    ADSize adSize = null;
    
    /**
     * executorService drives the 120-second rotation and executorServiceNative drives the
     * 30-second native reloads; close shuts both down and sets them to null.
     */
    ScheduledExecutorService executorService = null;
    ScheduledExecutorService executorServiceNative = null;
    
    FrameLayout.LayoutParams g_params =  new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT);
    /**
     * Built on the first native load with that call's adSize and listener, then reused by every
     * later load.
     */
    private NativeExpressAD nativeExpressAD;
    
	public void init(Activity act)
	{
		mainActivity = act;
	}
	
	public void loadBanner(int gravity)
	{
		// Clearing first keeps repeated calls from stacking containers or schedulers.
		close();
		parentLayout = new FrameLayout(mainActivity);
		FrameLayout.LayoutParams parentLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		parentLayoutParams.gravity = gravity;
		// close later removes this container through getParent, so it relies on the container
		// being attached here.
		mainActivity.addContentView(parentLayout, parentLayoutParams);
		m_igravity = gravity;
		
		executorService = Executors.newScheduledThreadPool(1);
		// A delay of 0 makes the first draw happen at once; mRunnable schedules every later draw
		// itself.
		executorService.schedule(mRunnable, 0, TimeUnit.SECONDS);
	}
	
	public void close()
	{
		if(executorService != null)
			executorService.shutdownNow();
		 executorService = null;
		 
		if(executorServiceNative != null)
			executorServiceNative.shutdownNow();
		executorServiceNative = null;
		if (parentLayout != null)
		{
			parentLayout.removeAllViews();
			((ViewGroup) parentLayout.getParent()).removeView(parentLayout);
			parentLayout = null;
		}
		if (nativeExpressADView != null)
		{
			nativeExpressADView.destroy();
			nativeExpressADView = null;
		}
		
		iCurrDisplay = -1;
	}
	
    /**
     * Hands the chosen index from the scheduler thread to the thread whose Looper this Handler
     * belongs to, where the load methods build views. The case numbers are the iCurrDisplay values
     * set in mRunnable.
     */
    private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 0:
					load_bd_banner(m_igravity);
					break;
				case 1:
					load_gdt_banner(m_igravity);
					break;
				case 2:
					load_gdt_native(m_igravity);
					break;
				case 3:
					load_tt_banner(m_igravity);
					break;
				default:
					break;
			}
		}
    };
    
    private Runnable mRunnable = new Runnable()
    {
        public void run()
        {
        	// Stops any native reload loop from the previous cycle, so only the newly chosen
        	// source keeps refreshing.
        	if(executorServiceNative != null)
			{
        		executorServiceNative.shutdownNow();
			}
        	executorServiceNative = null;
        	
        	int random = (int)(Math.random() * 100);
        	// Weights form consecutive ranges over 0 to 99 in the order bd, gdt banner, gdt
        	// native, and anything past their sum goes to source 3. For example, with weights 20,
        	// 30 and 10, a draw of 15 gives 0, 35 gives 1, 55 gives 2 and 75 gives 3. A zero
        	// weight fails its own test, so its range is empty.
        	if(AdkeyIds.bd_banner_weight > 0 && random < AdkeyIds.bd_banner_weight)
        	{
        		iCurrDisplay = 0;
        	}
        	else if(AdkeyIds.gdt_banner_weight > 0 && random < AdkeyIds.gdt_banner_weight + AdkeyIds.bd_banner_weight)
        	{
        		iCurrDisplay = 1;
        	}
        	else if(AdkeyIds.gdt_native_weight > 0 && random < AdkeyIds.gdt_banner_weight + AdkeyIds.bd_banner_weight + AdkeyIds.gdt_native_weight)
        	{
        		iCurrDisplay = 2;
        	}
        	else
        	{
        		iCurrDisplay = 3;
        	}
        	Log.i("-adrun-bn random value:", String.valueOf(random)); 
        	
        	iCount = 0;
        	Message msg = new Message();
        	msg.what = iCurrDisplay;
        	// arg1 carries the draw, but handleMessage reads only what.
        	msg.arg1 = random;
			mHandler.sendMessage(msg);
			
			// Reschedules itself, so the rotation continues every 120 seconds until close shuts
			// the executor down.
			executorService.schedule(mRunnable, 120, TimeUnit.SECONDS);
        }
    }; 
        
    /**
     * Only logs the configured ids; it adds no view to parentLayout.
     */
    public void load_tt_banner(int igravity)
    {
    	Log.i("-adrun-bn_tt","app id:" + AdkeyIds.tt_appid);
		Log.i("-adrun-bn_tt","bn id:" + AdkeyIds.tt_banner_id);
    }
 
    public void load_gdt_native(final int gravity)
    {
        Log.i("-adrun-gdt_native","app id:" + AdkeyIds.gdt_appid);
        Log.i("-adrun-gdt_native","na id:" + AdkeyIds.gdt_native_id);
    	DisplayMetrics dm = mainActivity.getApplicationContext().getResources().getDisplayMetrics();

    	int xdpi = dm.densityDpi;
    	// two thirds of the screen width, in dp
    	int w = (int) (dm.widthPixels / (xdpi / 160.0) * 2.0 / 3.0);
    	
    	// Example: 1080 px wide at densityDpi 480 gives 1080 / 3.0 * 2 / 3 = 240 dp, and the
    	// height is left to the SDK. Only the first native load hands adSize to NativeExpressAD.
    	adSize = new ADSize(w,ADSize.AUTO_HEIGHT);
    	
		// Restarting the native scheduler cancels the previous loop's pending 30-second reload.
		if(executorServiceNative != null)
		{
			executorServiceNative.shutdownNow();
	    	executorServiceNative = null;
		}
		executorServiceNative = Executors.newScheduledThreadPool(1);
		executorServiceNative.schedule(mRunnableNative, 0, TimeUnit.MILLISECONDS);
    }
 
	private Runnable mRunnableNative = new Runnable()
    {
        public void run()
        {
        	 // The listener is created once and kept. Its callbacks read m_igravity and
        	 // parentLayout when they run, so they follow the latest loadBanner.
        	 if(listener == null)
        	 {
	  			 listener = new NativeExpressAD.NativeExpressADListener()
	  		    {
	      		        @SuppressLint("NewApi")
	      		        @Override
	      		        public void onADLoaded(List<NativeExpressADView> adList)
	      		        {
	      		        	Log.i("-adrun-gdt_native","onADLoaded");
	      		        	// Destroys the previously shown native view before replacing it, so
	      		        	// only one is kept.
	      		        	if(nativeExpressADView != null)
	      		        	{
	      		        		  nativeExpressADView.destroy();
	      		        		  nativeExpressADView = null;
	      		        	}
	      		        	if(parentLayout != null)
	      		        	{
	      		        		 if(parentLayout.getChildCount()>0)
	  		        			{
	                				parentLayout.removeAllViews();
	  		        			}
	      		        		 FrameLayout adFrame = new FrameLayout(mainActivity);
	      		        		 DisplayMetrics displayMetrics = new DisplayMetrics();
	      		                 mainActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
	
	      		                 int width = displayMetrics.widthPixels;
	      		                 int height = displayMetrics.heightPixels;
	      		                 // The frame is sized to the full screen and given negative top
	      		                 // and bottom margins of 0.293 × height / 2 each, then scaled to
	      		                 // 0.707. For example, a 2000 px tall screen gives margins of -293
	      		                 // px.
	      		                 FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(width, height);
	      		                 frameParams.gravity = m_igravity;
	      		                 frameParams.topMargin = ((int)(-0.293F * height / 2.0F));
	      		                 frameParams.bottomMargin = ((int)(-0.293F * height / 2.0F));
	      		                 adFrame.setLayoutParams(frameParams);
		
	      		                 // Only the first ad is used, matching the single ad requested by
	      		                 // loadAD(1).
	      		                 nativeExpressADView = adList.get(0);
	      		                 adFrame.addView(nativeExpressADView);
		
	                             FrameLayout.LayoutParams adViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
	                             adViewParams.gravity = m_igravity;
	                             nativeExpressADView.setLayoutParams(adViewParams);
		
	                             adFrame.setScaleX(0.707f);
	                             adFrame.setScaleY(0.707f);
	                             
	                             parentLayout.addView(adFrame);
		                		 nativeExpressADView.render();
		                		 
	      		        	}
	      		        }
		
	      		        @Override
	      		        public void onRenderFail(NativeExpressADView adView)
	      		        {
	      		        	Log.i("-adrun-gdt_native","onRenderFail");
	        			}

	      		        @Override
	      		        public void onRenderSuccess(NativeExpressADView adView)
	      		        {
	      		        	  
	      		        }
		
	      		        @Override
	      		        public void onADExposure(NativeExpressADView adView)
	      		        {
	      		        	 Log.i("-adrun-gdt_native","onADExposure");
	      		        	 
	      		        	 g_params.topMargin = -(int)(parentLayout.getHeight() * 0.28 / 2.0);
	      		        }
		                
	      		        @Override
	      		        public void onADClicked(NativeExpressADView adView)
	      		        {
	      		        	Log.i("-adrun-gdt_native","onADClicked");
	       		        	 
	      		        }
		                
		              	@Override
		              	public void onADClosed(NativeExpressADView adView)
		              	{
		              		Log.i("-adrun-gdt_native","onADClosed");
		              
		              	}
		              	
		                @Override
		                public void onADLeftApplication(NativeExpressADView adView)
		                { 
		                	Log.i("-adrun-gdt_native","onADLeftApplication");
		                	 
		                }
		        
		                @Override
		                public void onADOpenOverlay(NativeExpressADView adView)
		                {
		                	 Log.i("-adrun-gdt_native","onADOpenOverlay");
		                	 
		                }
	            		
		                @Override
		                public void onADCloseOverlay(NativeExpressADView adView)
		                { 
		                	 Log.i("-adrun-gdt_native","onADCloseOverlay");
		                 
		                }
	
		                @Override
		                public void onNoAD(AdError er)  {
		                    Log.i("-adrun-gdt_native","onNoAD");

		                  	// Shutting the native scheduler ends the 30-second reloads for this
		                  	// source before falling back to another one.
		                  	if(executorServiceNative != null)
		        			{
		                  		executorServiceNative.shutdownNow();
		        			}
		                  	executorServiceNative = null;
		                  
		                  	reloadOtherAd(m_igravity);
		                }
	   		    };
        	 }
	
	    	 if(nativeExpressAD == null)
	    	 {
	    		 nativeExpressAD = new NativeExpressAD(
	    	                mainActivity,
	    	                adSize,
	    	                AdkeyIds.gdt_appid,
	    	                AdkeyIds.gdt_native_id,
	    	                listener);
	    	 }
    	
    	    // Requests one ad; the result arrives through listener's onADLoaded or onNoAD.
    	    nativeExpressAD.loadAD(1);
    	    nativeExpressAD.setVideoOption(new VideoOption.Builder().setAutoPlayPolicy(0).setAutoPlayMuted(true).build());
    	
	    	// The loop continues only while executorServiceNative is set; close, a new draw in
	    	// mRunnable, and onNoAD all clear it.
	    	if(executorServiceNative != null)
			{
				executorServiceNative.schedule(mRunnableNative, 30, TimeUnit.SECONDS);
			}
        }
    };
    
    public void load_gdt_banner(final int igravity)
    {
        Log.i("-adrun-bn_gdt","app id:" + AdkeyIds.gdt_appid);
        Log.i("-adrun-bn_gdt","bn id:" + AdkeyIds.gdt_banner_id);
        
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = igravity;
 
		DisplayMetrics dm = new DisplayMetrics();
		mainActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int Phone_width = dm.widthPixels;
		int Phone_height = dm.heightPixels;
		// Width is the shorter screen side, so a 1920 by 1080 display gives a 1080 px banner in
		// either orientation.
		if (Phone_width > Phone_height) {
			params.width = Phone_height;
		}else{
			params.width = Phone_width;
		}
		
		bv = new BannerView(mainActivity, com.qq.e.ads.banner.ADSize.BANNER, AdkeyIds.gdt_appid,
				AdkeyIds.gdt_banner_id);
		// The SDK refreshes this banner every 30 seconds by itself, alongside the 120-second
		// rotation.
		bv.setRefresh(30);
	    bv.setADListener(new AbstractBannerADListener()
		{

			@Override
			public void onNoAD(AdError er)
			{
				Log.w("-adrun-bn_gdt", "onNoAD");
				// Uses the gravity captured when this banner was loaded, not the current
				// m_igravity.
				reloadOtherAd(igravity);
			}

			@Override
			public void onADReceiv()
			{
				Log.w("-adrun-bn_gdt", "onAdShow");
			}
		});
		bv.loadAD();
		// If close ran before this point there is no container, and the banner is not attached.
		if (parentLayout != null)
		{
			if (parentLayout.getChildCount() > 0)
			{
				parentLayout.removeAllViews();
			}
			parentLayout.addView(bv, params);
		}
    }

    public void load_bd_banner(int igravity)
    {
        Log.i("-adrun-bn_bd","app id:" + AdkeyIds.bd_appid);
        Log.i("-adrun-bn_bd","bn id:" + AdkeyIds.bd_banner_id);
    }
    
    public void reloadOtherAd(final int igravity)
    {
       	Log.i("-adrun-bn_reloadOtherAd","reloadOtherAd");
    	
    	// At most four fallbacks per rotation cycle; mRunnable resets iCount, so the next cycle
    	// starts over.
    	if(iCount < 4)
    	{
    		iCount++;
    		
    		int random = 0;
    		// Draws 1 to 4 until it hits a source with positive weight, ignoring how large the
    		// weights are. The loop exits only if at least one of the four banner weights is
    		// positive, and the source that just failed can be drawn again.
    		do
    		{
    			random = (int)(Math.random() * 4) + 1;
    			Log.i("-adrun-bn_reloadOtherAd", String.valueOf(random));
    		}while(!((random == 1 && AdkeyIds.bd_banner_weight > 0) || (random == 2 && AdkeyIds.gdt_banner_weight > 0) || (random == 3 && AdkeyIds.gdt_native_weight > 0) || (random == 4 && AdkeyIds.tt_banner_weight > 0)));
    		
    		// These numbers are one higher than the iCurrDisplay indices, and iCurrDisplay is not
    		// updated here.
    		switch(random)
    		{
    			case 1:
    				load_bd_banner(igravity);
    				break;
    			case 2:
    				load_gdt_banner(igravity);
    				break;
    			case 3:
    				load_gdt_native(igravity);
    				break;
    			default:
    				load_tt_banner(igravity);
    				break;
    		}
    	}
    	else
    	{
    		Log.i("-adrun-bn_reloadOtherAd","连续失败超过四次");
    	}
    }
}
