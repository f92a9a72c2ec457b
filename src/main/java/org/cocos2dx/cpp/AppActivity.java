/*
 * Hosts a Cocos2d-x game and adds an embedded Unity player, an ad library, APK downloads and
 * permission prompts on top of it, exposing all of these to native code through static methods.
 * Most static entry points only post a numbered message to mHandlers, whose switch does the work
 * against the single instance s_context set in onCreate, so none of them may run before onCreate.
 * Ad messages 1, 2 and 5 are gated by hasRequested; while permissions are missing, the message
 * number is kept in msg_what and posted again from onRequestPermissionsResult once everything is
 * granted. The Unity player is attached to the parent of the Cocos GL view found in onCreate and
 * is swapped in and out by showUnity and exitUnity. Downloads go through DownloadManager and are
 * tracked by package name in two maps until the completion broadcast is checked.
 */
package org.cocos2dx.cpp;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.belvevo.Imaster;
import com.belvevo.master;
import com.cdbabyjoy.phone.R;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AppActivity extends Cocos2dxActivity {
	
	/**
	 * The one live instance, assigned in onCreate after super.onCreate. Every static jni, unity
	 * and handler path dereferences it, so they all assume the activity has already been created.
	 */
	public static AppActivity s_context=null;
	/**
	 * The Cocos2dxGLSurfaceView found by walking the decor view tree. It is hidden while Unity is
	 * shown and made visible again afterwards.
	 */
	View cocos_view;
	/**
	 * Parent of the Cocos view. It stays null if no GL view was found, and the Unity player is
	 * added to and removed from this group.
	 */
	ViewGroup cocosview_parent;

	/**
	 * Raised from 0 to 1 when message 8 starts the ad library setup. It is never reset in this
	 * class.
	 */
	static int  bInitRes=0;
	
	/**
	 * Shared accumulator for refreshFileList. GetAssetsFiles clears it before each walk, so
	 * results from separate calls never mix.
	 */
	private static  ArrayList filelist=new ArrayList();
	
	/**
	 * Gravity passed to showBanner. It starts as top-centre, and reloadad replaces it before
	 * asking for the banner again.
	 */
	static int adlocation=Gravity.TOP | Gravity.CENTER_HORIZONTAL;
	
	public static Imaster  lib=null;
	
	/**
	 * Last of the permission-gated messages (1, 2 or 5) to be handled. onRequestPermissionsResult
	 * sends it again after a full grant, so the blocked action is retried once.
	 */
	private static int msg_what = 0;
	
	/**
	 * Permission-prompt stage. 0 means the system dialog has not been shown yet, 1 means it has
	 * been requested, and 2 or more means a denial has already been handled. onResume only
	 * re-checks permissions once the value passes 1.
	 */
	static int iResumeTime = 0;
	public String m_pkids;
	public String m_WXAppId;
	public String m_WXGhId;
	/**
	 * Set to 1 when the launching intent carries OpenNewGame1, as StartNewGame adds. CheckNewGame
	 * returns it.
	 */
	int iOpenGameScene=0;
	
	private DownloadManager downloadManager;
	/**
	 * Package name mapped to the DownloadManager id. A key that is present means a download is in
	 * flight, and _downloadAPK refuses to start it again.
	 */
	private HashMap<String, Long> downLoadIdMap=new HashMap<String,Long>();
	/**
	 * Package name mapped to a display name, used for the failure toast. Entries are added and
	 * removed together with downLoadIdMap.
	 */
	private HashMap<String, String> pk_name_map=new HashMap<String,String>();
	private int m_DelayCnt=0;
	
	/**
	 * Central dispatcher for the static entry points. It is created in a static initializer, so it
	 * binds to the looper of the thread that loads this class, and all its cases run there.
	 * Message numbers: 1 popup ad, 2 banner, 3 close banner, 4 download, 5 splash, 7 close popup,
	 * 8 ad setup, 9 readme consent, 10 mini program, 11 privacy dialog, 12 show Unity, 13 leave
	 * Unity.
	 */
	static Handler mHandlers = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		// Records the message before the permission check, so that a grant arriving later can
    		// post the same message again.
    		if (msg.what == 1 || msg.what == 2 || msg.what == 5) // the messages that wait for permission
    			msg_what = msg.what;
    		switch (msg.what){
    		case 1:
    			if(s_context.hasRequested()){
    				if(null!=lib)
    					lib.showCp();
    			}
    			break;
    		case 2:
    			// Marks the banner as wanted before checking permissions. If the check fails,
    			// onResume can post message 2 again after the user returns from settings.
    			s_context.m_bNeedShowBanner = true;
    			if(s_context.hasRequested()){
    				s_context.m_bNeedShowBanner = false;
					if(null!=lib){
						
						lib.showBanner(adlocation);
					}
    			}
				
    			break;
    		case 3:
    			if(null!=lib){
					lib.closeBanner();
				}
    			break;
    			
    		case 4://downloadapk
    			// The payload built by downloadAPK is "package|name|url". It must split into
    			// exactly three parts, so a name or URL containing "|" makes the request be
    			// dropped silently.
    			String[] objs = ((String)msg.obj).split("\\|");
    			if(objs.length == 3){
    			  s_context._downloadAPK(objs[0], objs[1], objs[2]);
    			}
    			
    			break;
    		case 5:
    			if(s_context.hasRequested()){
	    			Intent intent=new Intent();
	            	intent.setClass(s_context, SplashActivity.class);
	            	s_context.startActivity(intent);
    			}
    			break;
            case 7:
            	if(null!=lib){
					lib.closeCp();
				}
            	break;
            case 8:
            	if( AppActivity.bInitRes==0)
            		AppActivity.bInitRes=1;
            	Log.e("--run--","init_dynamic_admaster start");
            	s_context.init_dynamic_admaster();
            	break;
            case 9:
            	// Consent dialog shown until accepted. Accepting stores ttt=1 in the "readme"
            	// preferences, which onCreate reads on later launches; declining kills the
            	// process.
            	final ReadmeDialogOnce readmedialog = new ReadmeDialogOnce(s_context, R.layout.readmedlg_once);
                readmedialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      
                readmedialog.setYesOnclickListener(new ReadmeDialog.onYesOnclickListener() {
                    @Override
                    public void onYesOnclick() {
                    	SharedPreferences mShare = s_context.getSharedPreferences("readme", 8);
     	           	 	SharedPreferences.Editor mEdit = mShare.edit();
     	           	 	mEdit.putInt("ttt", 1);
     	           	 	mEdit.commit();
     	           	 	s_context.m_readmeTag = 1;
                        readmedialog.dismiss();
                    }
                });
                 readmedialog.setNoOnclickListener(new ReadmeDialog.onNoOnclickListener() {
                    @Override
                    public void onNoClick() {
                   	 	// Declining the consent dialog ends the whole process rather than just
                   	 	// closing the dialog.
                   	 	android.os.Process.killProcess(android.os.Process.myPid());
       	                System.exit(0);
                    }
                });
      
                readmedialog.show();
            	break;
            case 10:
            	s_context.openWexinGame();
            	break;
            case 11:
            	// Privacy text dialog reopened on request from native code. It only offers
            	// dismissal and stores nothing.
            	final ReadmeDialog readmedialog2 = new ReadmeDialog(s_context, R.layout.readmedlg);
            	readmedialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
      
            	readmedialog2.setYesOnclickListener(new ReadmeDialog.onYesOnclickListener() {
            		@Override
            		public void onYesOnclick() {
            			readmedialog2.dismiss();
            		}
            	});
            	
            	readmedialog2.show();
            	break;
            case 12:
            	// arg1 carries the module number from jniShowUnity. showUnity treats 0 as "do
            	// nothing".
            	s_context.showUnity(msg.arg1);
            	break;
            case 13:
            	s_context.exitUnity();
            	break;
    		}
    	}
    };
	
	/**
	 * Ad configuration strings handed to initConfig. They are set by jniSetJsonStrAndInitAdmaster
	 * and stay empty unless a value of at least five characters was given.
	 */
	private String jsonBanner="";
	private String jsonCp="";
	private String jsonKp="";
	

	/**
	 * Unity module to start. It is -1 when none is active, otherwise the value passed to showUnity
	 * minus one.
	 */
	public int m_unityModuleId=-1;
	
	//权限相关
    static {
        // Loads the packaged native library as soon as the class is initialised.
        // onLoadNativeLibraries also tries a copy taken from assets.
        System.loadLibrary("cocos2dcpp");
        // Permissions checked one by one by hasRequested and requested together by
        // startRequestPermission. All of them must be granted for a gated ad message to run.
        permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
        		Manifest.permission.ACCESS_COARSE_LOCATION,
        		Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE};

    }
    public static   String [] permissions ;
    
    //	定义一个Unity播放器
  	protected UnityPlayer mUnityPlayer = null;

  	/**
  	 * Request code matched in onRequestPermissionsResult. Results carrying any other code are
  	 * ignored there.
  	 */
  	private  static final int REQUEST_EXTERNAL_PERMISSION = 321;  // 应用需要的危险权限的请求码
  	private MyDialog myDialog;
  	/**
  	 * Permission strictness set by jniEnableNetCheck. 0 means missing permissions are tolerated
  	 * silently, and 1 means the user is pushed to the app settings page or offered exit.
  	 */
  	private int m_authority=0;
  	private int m_readmeTag = 0;
  	/**
  	 * 1 while permissions are known to be missing, 0 otherwise. Native code polls it through
  	 * jni_isAuthorRequesting.
  	 */
  	public int m_isAuthorRequesting = 0;
  	
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Flags and the extra are read before super.onCreate, so the window style and
		// iOpenGameScene are already in place when the base activity builds its view.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		hideBottomUIMenu();
		boolean bOpenNewGame=this.getIntent().getBooleanExtra("OpenNewGame1",false);
		if( bOpenNewGame){
			iOpenGameScene=1;
		}

		super.onCreate(savedInstanceState);
		
		
		// Assigned only after super.onCreate, so the static helpers have a context from this point
		// on.
		s_context=this;
		myDialog = new MyDialog(this, R.style.MyDialog);
		InitUmengInfo();
		// The GL view has to exist in the window by now; its parent becomes the container that
		// later hosts the Unity player.
		cocos_view=findCocosView();
		if(cocos_view!=null)
			cocosview_parent=(ViewGroup)cocos_view.getParent();
		
		// Reads the stored consent flag. If it is 0, message 9 is posted after 2000 ms to show the
		// consent dialog.
		SharedPreferences mShare = getSharedPreferences("readme", 8);
        m_readmeTag=mShare.getInt("ttt", 0);
		final Handler mHandler = new Handler();
	    mHandler.postDelayed(new Runnable() {
			            @Override
			            public void run() {
			                // 尚未同意说明时弹出说明对话框
			            	if(m_readmeTag==0)
			            		mHandlers.sendEmptyMessage(9);
			            }
			        }, 2000);
		
	}

	/**
	 * Opens a connection with 5-second timeouts, reads the server Date header and shows it as raw
	 * milliseconds and as yyyy-MM-dd HH:mm:ss in toasts. Any failure is only printed.
	 */
	private void getNetTime() {
		runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	                try {
	                    URL url = new URL("http://www.bjtime.cn");
	                    URLConnection uc = url.openConnection();
	                    Toast.makeText(s_context, "get当前网络时间为: \nconnect", Toast.LENGTH_LONG).show();
	                    uc.setReadTimeout(5000);
	                    uc.setConnectTimeout(5000);
	                    uc.connect();
	                    long ld = uc.getDate();
	                    Toast.makeText(s_context, "get当前网络时间为: \n"+ld, Toast.LENGTH_LONG).show();
	                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	                    Calendar calendar = Calendar.getInstance();
	                    calendar.setTimeInMillis(ld);
	                    String format = formatter.format(calendar.getTime());
	                    Toast.makeText(s_context, "当前网络时间为: \n"+format, Toast.LENGTH_LONG).show();
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
	            }
	        });
	}
	
	/**
	 * Returns the first-install timestamp in milliseconds, or null if the package lookup throws.
	 * jniEnableNetCheck relies on this value.
	 */
	public Long getInstallTime(){
		Long firstTime=null;
		try {
			PackageManager manager = s_context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(s_context.getPackageName(), 0);
			firstTime = info.firstInstallTime;//应用被安装的时间
		} catch (Exception e) {
			e.printStackTrace();
		}
		return firstTime;
	}
	
	/**
	 * Below API 19 it only hides the navigation bar. From API 19 on it sets stable fullscreen
	 * layout flags on the decor view, a translucent navigation bar, and hide-navigation with
	 * immersive-sticky on the window attributes.
	 */
	protected void hideBottomUIMenu() {
	    //隐藏虚拟按键，并且全屏
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
			View v = this.getWindow().getDecorView();
			v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
		    //for new api versions.
		    View decorView = getWindow().getDecorView();
		    int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
		                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
		                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
		                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
		    decorView.setSystemUiVisibility(uiOptions);
		    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		    Window _window = getWindow();
		    WindowManager.LayoutParams params = _window.getAttributes();
		    params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		    _window.setAttributes(params);
		}
	    
	}
	
	/**
	 * Returns the first Cocos2dxGLSurfaceView in depth-first order, or null if none is attached
	 * yet.
	 */
	private View findCocosView(){
		List<View> list = getAllChildViews(getWindow().getDecorView());  
		for(int i=0;i<list.size();i++){
			View view=list.get(i);
			if( view instanceof Cocos2dxGLSurfaceView)
			{
				return view;
			}
		}
		return null;
	}
	
	/**
	 * Collects every descendant view in pre-order: each child is added before its own subtree. A
	 * non-group view gives an empty list.
	 */
	private List<View> getAllChildViews(View view) {  
	     List<View> allchildren = new ArrayList<View>();  
	     if (view instanceof ViewGroup) {  
	          ViewGroup vp = (ViewGroup) view;  
	          for (int i = 0; i < vp.getChildCount(); i++) {  
	               View viewchild = vp.getChildAt(i);  
	               allchildren.add(viewchild);  
	               allchildren.addAll(getAllChildViews(viewchild));  
	          }  
	     }  
	     return allchildren;  
	}

	
	@Override
	protected void onNewIntent(Intent intent) {
		// Only replaces the stored intent. iOpenGameScene is computed in onCreate and is not
		// updated for later intents.
		setIntent(intent);
	}
	
  	@Override
  	protected void onDestroy() {
  		if (mUnityPlayer != null)
  			mUnityPlayer.quit();
  		// The receiver is registered only when the first download creates downloadManager, so
  		// unregistering is tied to that same field.
  		if (downloadManager != null)
  			unregisterReceiver(receiver);
  		super.onDestroy();
  	}

  	@Override
  	protected void onPause() {
  		super.onPause();
  		if (mUnityPlayer != null)
  			mUnityPlayer.pause();
  		MobclickAgent.onPause(this);
  	}

  	@Override
  	protected void onResume() {
  		super.onResume();
  		if (mUnityPlayer != null) {
  			mUnityPlayer.resume();
  			 // exitUnity only hides the player. Here a hidden player is detached from the Cocos
  			 // parent, and showUnity attaches it again when needed.
  			 if (mUnityPlayer.getVisibility() == View.INVISIBLE) {
  				cocosview_parent.removeView(mUnityPlayer);	
  			 }
  		}
  		
  		MobclickAgent.onResume(this);
  		
  		// This runs only after a denial has pushed iResumeTime to 2, typically when the user comes
  		// back from the settings page. With strict mode it re-checks permissions and posts any
  		// pending banner again.
  		if (iResumeTime > 1){
  			switch (s_context.m_authority){
  				case 0:
  					break;
  				case 1:
  					if( hasRequested()){
  						if (m_isAuthorRequesting == 1){
  							m_isAuthorRequesting = 0;
  							
  						}
  						if (m_bNeedShowBanner)
  							mHandlers.sendEmptyMessage(2);
  					}
  					break;
  			}
  		}  		
  		
  		
  	}

  	@Override
  	public void onLowMemory() {
  		super.onLowMemory();
  		if (mUnityPlayer != null)
  			mUnityPlayer.lowMemory();
  	}

  	@Override
  	public void onTrimMemory(int level) {
  		super.onTrimMemory(level);
  		if (level == TRIM_MEMORY_RUNNING_CRITICAL && mUnityPlayer != null)
  			mUnityPlayer.lowMemory();
  	}

  	@Override
  	public void onConfigurationChanged(Configuration newConfig) {
  		super.onConfigurationChanged(newConfig);
  		if (mUnityPlayer != null)
  			mUnityPlayer.configurationChanged(newConfig);
  	}

  	@Override
  	public void onWindowFocusChanged(boolean hasFocus) {
  		super.onWindowFocusChanged(hasFocus);
  		if (mUnityPlayer != null)
  			mUnityPlayer.windowFocusChanged(hasFocus);
  	}

  	@Override
  	public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_MULTIPLE key events go to Unity here; single key presses reach it through
        // onKeyDown and onKeyUp.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE && mUnityPlayer != null)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
  	}

  	@Override
  	public boolean onKeyUp(int keyCode, KeyEvent event) {
  		// Once a Unity player exists, key and motion events go to it and the base handling is
  		// skipped, even while the player is hidden.
  		if (mUnityPlayer != null)
  			return mUnityPlayer.injectEvent(event);
  		return super.onKeyUp(keyCode, event);
  	}

  	@Override
  	public boolean onKeyDown(int keyCode, KeyEvent event) {
  		if (mUnityPlayer != null)
  			return mUnityPlayer.injectEvent(event);
  		return super.onKeyDown(keyCode, event);
  	}

  	@Override
  	public boolean onTouchEvent(MotionEvent event) {
  		if (mUnityPlayer != null)
  			return mUnityPlayer.injectEvent(event);
  		return super.onTouchEvent(event);
  	}

  	@Override
  	public boolean onGenericMotionEvent(MotionEvent event) {
  		if (mUnityPlayer != null)
  			return mUnityPlayer.injectEvent(event);
  		return super.onGenericMotionEvent(event);
  	}
	
  	/**
  	 * Opens the mini program whose id was stored by OpenWexinGame, using the release build type.
  	 * It must run after m_WXAppId and m_WXGhId are set, which OpenWexinGame does before posting
  	 * message 10.
  	 */
  	public void openWexinGame(){
  		IWXAPI api = WXAPIFactory.createWXAPI(this, m_WXAppId);
  		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
  		req.userName = m_WXGhId;
  		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
  		api.sendReq(req);
	}
  	
	@Override
    public void setRequestedOrientation (int requestedOrientation) {
		Log.e("--run--","set dir");
    	super.setRequestedOrientation( requestedOrientation );
    }


	/**
	 * Runs on the handler thread via message 4. It skips packages already being downloaded,
	 * installs at once if the target file already exists, and otherwise queues a Wi-Fi-only,
	 * no-roaming download named after the package.
	 */
	private void _downloadAPK(String pgname,final String name,String url) {
		if(downLoadIdMap.get(pgname)!=null)
		{
			 Toast.makeText(s_context, name+"正在下载中...", Toast.LENGTH_SHORT).show();
			 return;
		}
		
			 // Must name the same file that setDestinationInExternalPublicDir writes below.
			 // Otherwise the "already downloaded" check would never match.
			 String path=Environment.getExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().getAbsolutePath())+ File.separator+pgname+".apk";
			 File ff=new File(path);
			 if(ff.exists())
			 {
				 installApk(path);
				 return;
			 }
			 
			 Toast.makeText(s_context, name+"开始下载...", Toast.LENGTH_SHORT).show();
	        	DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
				// 设置是否允许漫游状态下下载
				request.setAllowedOverRoaming(false);
				// 设置允许使用的网络类型，参考项目需求完成设置
				request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
				// 通知栏显示下载进度
				request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
				// 设置通知栏标题
				request.setTitle(name); // 通知栏标题
				request.setDescription("正在下载中..."); // 通知栏描述信息
				// 显示在下载列表中，用户可以对下载任务暂停、取消、查看详情
				request.setVisibleInDownloadsUi(true);
				request.setDestinationInExternalPublicDir(
							Environment.getExternalStorageDirectory().getAbsolutePath(),pgname+".apk");
	        	//注册广播，只在第一次下载时
				if (downloadManager == null)
					s_context.registerReceiver(receiver,
					new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
				downloadManager = (DownloadManager) s_context.getSystemService(Activity.DOWNLOAD_SERVICE);
				//开始下载

				long downloadId =downloadManager.enqueue(request);
				 // Both maps are keyed by package name so that checkStatus can find the entry from
				 // the broadcast id.
				 downLoadIdMap.put(pgname, downloadId);
				 pk_name_map.put(pgname, name);
		
	}
	
	/**
	 * Linear scan mapping a DownloadManager id back to its package key. It returns null for ids
	 * this activity did not queue, such as the -1 default from the receiver.
	 */
	private String getPackagenameByDownloadId(long id)
	{
		Iterator<String> iter = downLoadIdMap.keySet().iterator();
		while (iter.hasNext()) 
		{  // 迭代器获取map
		    String key = iter.next();
		    if( downLoadIdMap.get(key)==id)
		    	return key;
		 }
		return null;
	}
	
	//检查下载状态
	private void checkStatus(long downloadId) {
		DownloadManager.Query query = new DownloadManager.Query();
	    //通过下载的id查找
	    query.setFilterById(downloadId);
	    Cursor c = downloadManager.query(query);
	    if (c.moveToFirst()) 
	    {
	    	int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));		
	    	switch (status) {
	    		case DownloadManager.STATUS_PAUSED:
	    		case DownloadManager.STATUS_PENDING:
	    		case DownloadManager.STATUS_RUNNING:
	    		//正在下载，不做任何事情
	    		      break;
	    		case DownloadManager.STATUS_SUCCESSFUL:
	    		//完成
	    				String pgname=getPackagenameByDownloadId(downloadId);
	    				if(pgname!=null)
	    				{
	    					downLoadIdMap.remove(pgname);
	    					pk_name_map.remove(pgname);
	    				}
	    			
	    				Uri downloadFileUri = downloadManager.getUriForDownloadedFile(downloadId);
	    				
	    				if (downloadFileUri != null) 
	    				{
	    					  Toast.makeText(s_context,
	    					  downloadFileUri.getPath(), Toast.LENGTH_SHORT).show();
	    						Intent intent = new Intent(Intent.ACTION_VIEW);
		    				    intent.setDataAndType(downloadFileUri, "application/vnd.android.package-archive");
		    				    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    				    s_context.startActivity(intent);
		    			}
		    			
	    				break;
	    		case DownloadManager.STATUS_FAILED:
	    			String pgname2=getPackagenameByDownloadId(downloadId);
	    			// Stays empty for unknown ids, so the toast then shows only the failure text.
	    			String appName="";
	    			if(pgname2!=null)
    				{
	    				appName=pk_name_map.get(pgname2);
	    				pk_name_map.remove(pgname2);
	    				downLoadIdMap.remove(pgname2);
    				}
	    			Toast.makeText(s_context, appName+"下载失败", Toast.LENGTH_SHORT).show();
	    			break;
	    	}
	
		}
	    c.close();
	}
	
	/**
	 * Receives ACTION_DOWNLOAD_COMPLETE for any download and passes the id to checkStatus, which
	 * ignores ids not found in the maps.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {
			long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			checkStatus(id);
		}
	};

	/**
	 * Packs three fields into one "|" separated string for message 4. Example: ("a.b","Game","u")
	 * becomes "a.b|Game|u".
	 */
	public static void downloadAPK(String pgname,String name,String url)
	{
		Message msg = new Message();
		msg.what = 4;
		msg.obj=pgname+"|"+name+"|"+url;
		mHandlers.sendMessage(msg);
	}
	
	public static void unity_return(){
		Message msg = new Message();
		msg.what = 13;
		mHandlers.sendMessage(msg);
	}
	
	/**
	 * Marks loading as finished, so a pending showUnity poll stops waiting, and clears the active
	 * module.
	 */
	public static void unity_resetModule(){
		s_context.unity_startSwitchModule();
		s_context.m_unityModuleId = -1;		
		
	}	
	public static boolean unity_isEnableVoice(){		
		return true;
	}
	/**
	 * Called from Unity to learn which module to open. It returns -1 when no module was requested
	 * or after exitUnity.
	 */
	public static int unity_getStartModule(){
		return s_context.m_unityModuleId;
	}
	
	public static String unity_getpkids(){
		return s_context.m_pkids;
	}
	
	/**
	 * Set from Unity once its scene is ready. The 100 ms poll in showUnity waits for this flag
	 * before hiding the Cocos view.
	 */
	public static void unity_loadFinished(){
		s_context.m_bLoadFinished = true;
	}
	
	public  static void unity_startSwitchModule(){
		s_context.m_bLoadFinished = true;
	}
	
	public  static boolean jni_IsUnityVilable(){
		return s_context.isUnityVisible;
	}
	
	/**
	 * Hides the player but keeps it alive and attached. onResume detaches a hidden player, and
	 * showUnity reattaches it.
	 */
	private void exitUnity()
	{
		m_unityModuleId=-1;
		if (mUnityPlayer != null){
			mUnityPlayer.setVisibility(View.INVISIBLE);
			cocos_view.setVisibility(View.VISIBLE);
			cocos_view.requestFocus();
			isUnityVisible = false;
		}
	}
	
	
	private boolean m_bNeedShowBanner = false;
	protected boolean m_bLoadFinished = false;
	public boolean isUnityVisible=false;
	
	/**
	 * Shows Unity module arg-1, so arg 3 selects module 2, and arg 0 is ignored. Creating the
	 * player for the first time or reattaching it means waiting until Unity reports it has loaded;
	 * an already attached player is shown at once.
	 */
	private void showUnity(int arg){
		
		if(arg==0)
			return;
		try{
			isUnityVisible=true;
			boolean bNeedDelay = false;
			if (mUnityPlayer == null) {
				getWindow().setFormat(PixelFormat.RGBX_8888);
				mUnityPlayer = new UnityPlayer(this);
			cocosview_parent.addView(mUnityPlayer);
			  // Starts TransitActivity on first creation of the player, then waits on the load
			  // flag.
			  Intent intent=new Intent();
          	  intent.setClass(s_context, TransitActivity.class);
          	  s_context.startActivity(intent);
          	  bNeedDelay = true;
			}else if (mUnityPlayer.getParent() == null){
				cocosview_parent.addView(mUnityPlayer);
				bNeedDelay = true;
			}
			m_unityModuleId = arg -1;
			mUnityPlayer.setVisibility(View.VISIBLE);
			if (bNeedDelay){
				// Cleared before polling so that a flag left over from an earlier load cannot end
				// the wait immediately.
				s_context.m_bLoadFinished = false;
				final Handler myHandler = new Handler();
			    myHandler.postDelayed(new Runnable() {
			            @Override
			            public void run() {
			                // 等待Unity加载完成后再切换显示，未完成则100ms后再次检查
			            	if (s_context.m_bLoadFinished == true){
			            		cocos_view.setVisibility(View.INVISIBLE);
			            		mUnityPlayer.requestFocus();
			            	}else{			        
			            		// Re-posts the same runnable every 100 ms with no limit until
			            		// Unity sets m_bLoadFinished.
			            		myHandler.postDelayed(this, 100);
			            	}
			            }
			        }, 100);
			}else{
				cocos_view.setVisibility(View.INVISIBLE);
				mUnityPlayer.requestFocus();
			}
				
		}catch(Exception e1)
		{
			// On any failure, returns the display to the Cocos view.
			isUnityVisible=false;
			mUnityPlayer.setVisibility(View.INVISIBLE);
			cocos_view.setVisibility(View.VISIBLE);
			cocos_view.requestFocus();
		}
		
	}
	
	/**
	 * Builds the ad library and passes it the Constants ids, the integers paired with them
	 * unchanged, and the three configuration strings. It must run after
	 * jniSetJsonStrAndInitAdmaster so those strings are filled in. Exceptions are only logged,
	 * leaving lib as built or null.
	 */
	private  void init_dynamic_admaster()
	{
		
		try{
			lib=new master();
			if(lib!=null){
				lib.initConfig(s_context, 
						Constants.skey_bd_appid,Constants.skey_gdt_appid,Constants.skey_tt_appid,//appid
		    			Constants.skey_bd_sp,0,Constants.skey_gdt_sp,100,Constants.skey_tt_sp,0,
		    			Constants.skey_bd_banner, 0,Constants.skey_gdt_banner,1,//banner
		    			Constants.skey_gdt_native,99,Constants.skey_tt_banner,0,
		    			Constants.skey_bd_cp,0,Constants.skey_gdt_cp,100,Constants.skey_tt_cp,0,
		    			jsonBanner,jsonCp,jsonKp
		    			);
			}
		}catch(Exception exception)
		{
			Log.e("--run--","install exception failed");
			exception.printStackTrace();

		}
	}
	
	/**
	 * Returns 0 until the consent dialog has been accepted, in this run or an earlier one.
	 */
	public  static int jni_GetReadmeTag()
	{
		return s_context.m_readmeTag;
	}
	
	public static void jniCheckReport(){
		
		// Posts message 6, for which the handler switch has no case.
		mHandlers.sendEmptyMessage(6);
	}
	
	public static void jniShowSplashAd(){
		mHandlers.sendEmptyMessage(5);
	}
 	
    /**
     * Ignores its arguments and only posts the banner message 2.
     */
    public static void OpenAd(String strurl,String key1,String key2) {
		mHandlers.sendEmptyMessage(2);
	}
	
	/**
	 * Returns versionCode of the named package, or -1 if it is not installed.
	 */
	public static int getVersionCodeFromPackage(String packageName) {    
		int version = -1;
		try {
			PackageInfo  packageInfo = s_context.getPackageManager().getPackageInfo(packageName, 0);
			version = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}   
   
	    return version;
	} 
	
	public static int getVersionCode(){
		int version = -1;
		try {
			PackageInfo  packageInfo = s_context.getPackageManager().getPackageInfo(
					s_context.getPackageName(), 0);
			version = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	    return version;
	}
	
	/**
	 * Starts a fixed activity in another package with ACTION_MAIN, passing this package name, the
	 * price and the goods name as extras.
	 */
	public static void openPayPage(double price, String goodsName){
		Intent intent = new Intent();
		ComponentName cn = new ComponentName("com.cdbabyjoy.school",
				"com.cdbabyjoy.school.MainActivity");
		intent.setComponent(cn);
		intent.setAction(Intent.ACTION_MAIN);
		intent.putExtra("fatherApk", s_context.getPackageName());
		intent.putExtra("price", price);
		intent.putExtra("goodsName", goodsName);
		s_context.startActivity(intent);
	}
	
	public static void removeAd() {
		mHandlers.sendEmptyMessage(3);
	}
	
	public static void removeAdCp() {
		mHandlers.sendEmptyMessage(7);
	}
	
	/**
	 * The argument is ignored; it always posts popup message 1.
	 */
	public static void showWanpuPopAd(int n) {
		mHandlers.sendEmptyMessage(1);
	}
	

	/**
	 * The argument is ignored; it returns 1 if this activity was launched by StartNewGame, else 0.
	 */
	public static int CheckNewGame(String str)
	{
		return s_context.iOpenGameScene;
	}



	public static  ContextWrapper GetContext1() {
		return s_context;
	}
	
	public static void installApk(String fileName)//文件路径
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
        // Uses a plain file URI for the given path, unlike checkStatus, which uses the URI that
        // DownloadManager returns.
        intent.setDataAndType(Uri.fromFile(new File(fileName)), "application/vnd.android.package-archive");
        s_context.startActivity(intent);
	}
	

	/**
	 * Launches another installed game with OpenNewGame1 set, which that app's onCreate turns into
	 * iOpenGameScene=1.
	 */
	public static void StartNewGame(String strPackageName) {
		Intent LaunchIntent = s_context.getPackageManager().getLaunchIntentForPackage(strPackageName);   
        LaunchIntent.putExtra("OpenNewGame1", true);
        s_context.startActivity(LaunchIntent);
	}
	
	public static void openUrl(String strurl) {
		// Whether or not the string starts with "http", it is parsed as a URI and opened with
		// ACTION_VIEW.
		int index=strurl.indexOf("http");
		if(index==0){
			Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(strurl));
			s_context.startActivity(it);
		}
		else
		{   Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(strurl));
			s_context.startActivity(intent);
		}
	}
	
	
	
	//1代表正在请求中，0代表未请求
	public static int jni_isAuthorRequesting(){
    	return s_context.m_isAuthorRequesting;
    }
	
	/**
	 * Returns 1 if the package is installed and 0 otherwise, including when no PackageManager is
	 * available.
	 */
	public static int isAppExist(String packageName){
		PackageInfo packageInfo;
		try{
			PackageManager packageManager = s_context.getPackageManager();
			if(packageManager == null){
				return 0;
			}
			packageInfo=packageManager.getPackageInfo(packageName,0);
		}catch(PackageManager.NameNotFoundException e){
			packageInfo=null;
		}
		if(packageInfo==null){
			return 0;
		}else{
			return 1;
		}
	}
	
	/**
	 * Picks the analytics channel from assets/channel.xml: the first tag in nodeNames whose text
	 * is "1" selects the channelName entry at the same index, so both arrays must stay the same
	 * length. Example: if only Others3 (index 9) is "1", the channel becomes "ch_Others3". Any
	 * parse error keeps the default "babyjoy".
	 */
	protected void InitUmengInfo(){
		String channel="babyjoy";
		String appKey="";
		String[] nodeNames={"Z360","Baidu","HiApk","Anzhi","XiaoMi","QQ","HuaWei","Others1","Others2"
				,"Others3","Others4","Others5"};
		String[] channelName={"ch_360","ch_Baidu","ch_HiApk","ch_Anzhi","ch_XiaoMi","ch_QQ","ch_HuaWei"
				,"ch_Oppo","ch_WanDouJia","ch_Others3","ch_Others4","ch_Others5"};
			
		try{
			DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = builderFactory.newDocumentBuilder();
			Document document = builder.parse(getAssets().open("channel.xml"));
			Element element = document.getDocumentElement();
			for(int i=0;i<nodeNames.length;i++){
				NodeList list = element.getElementsByTagName(nodeNames[i]);
				// Expects each tag to be present with a text child. A missing tag throws, which
				// ends the search and keeps whatever channel was chosen so far.
				Node node = list.item(0).getChildNodes().item(0);
				String status = node.getNodeValue();
				if(status.equals("1")){
					channel=channelName[i];
					break;
				}
			}
		}catch(Exception e){}
			
		try{
			// The app key is taken from Constants only when the package lookup succeeds; otherwise
			// the analytics start with an empty key.
			s_context.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
			appKey=Constants.skey_umeng_appid;
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		MobclickAgent.UMAnalyticsConfig config= new MobclickAgent.UMAnalyticsConfig(this, appKey, channel);          
		MobclickAgent.startWithConfigure(config);
	}
	
	
	public static void OpenAppDownPage2(String appPkName,String marketPkName)
	{
		// Opens the store details page inside the app store package given as marketPkName only.
		Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id="+appPkName));
		intent.setPackage(marketPkName);
		s_context.startActivity(intent);
	}
	
	public static void OpenAppDownPage(String packageName)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id="+packageName));
		s_context.startActivity(intent);
	}
	
	/**
	 * Changes the banner gravity first, so that the banner message 2 posted next uses the new
	 * location.
	 */
	public static void reloadad(int ilocation) {
		adlocation=ilocation;
		mHandlers.sendEmptyMessage(2);
		
	}

	/**
	 * Walks the asset tree depth-first. Any entry whose listing is empty is treated as a file and
	 * recorded with its path relative to the assets root.
	 */
	protected void refreshFileList(String strPath) {
		AssetManager assetManager=getAssets();
		String[] ff=null;
		try {  
            ff = assetManager.list(strPath);  
        } catch (IOException e) {  
            Log.e("tag", e.getMessage());  
        }  
		if(ff!=null){
	        String[] f2=null;  
	        for (int i=0;i<ff.length;i++){  
	            String subPath;  
	            // At the root, the empty path is not prefixed, so top-level files are stored as
	            // "name" rather than "/name".
	            if (strPath==null||strPath==""){  
	                subPath=ff[i];  
	            }else{  
	                subPath = strPath+"/"+ff[i];  
	            }
	            try {  
	                f2 = assetManager.list(subPath);  
	            } catch (IOException e) {  
	                e.printStackTrace();  
	            }  
	            if (f2.length==0){  
	                filelist.add(subPath);  
	            }else{  
	                refreshFileList(subPath);  
	            }  
	        }  
       }  
	}
	 
	/**
	 * Rebuilds filelist and joins its entries with a trailing "|". Example: assets a/b.png and
	 * c.txt give "a/b.png|c.txt|", in the order AssetManager lists them.
	 */
	public static String GetAssetsFiles(){
		filelist.clear();
		s_context.refreshFileList("");
		String paths="";
		for (int i=0;i<filelist.size();i++){  
			paths+=filelist.get(i).toString()+"|";
        }
		return paths;
	}
	
	/**
	 * Returns true if any network reports CONNECTED, not only the active one.
	 */
	public static boolean IsNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) s_context
		.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo[] info = cm.getAllNetworkInfo();
	        if (info != null) {
               for (int i = 0; i < info.length; i++) {
                  if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                  //网络已连接
                     return true;
                  }
               }
            }
		}
		return false;
	}

    /**
     * 判断网络是否是wifi连接
     */
	public static boolean IsWifi() {
	    ConnectivityManager cm = (ConnectivityManager) s_context.getSystemService(Context.CONNECTIVITY_SERVICE);
	
	    NetworkInfo networkINfo = cm.getActiveNetworkInfo();
	    return networkINfo != null && networkINfo.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * Each string is kept only if it is non-null and at least 5 characters long, otherwise it is
	 * stored as "". Example: "{}" becomes "". Message 8 then starts the ad setup with these
	 * values.
	 */
	public static void jniSetJsonStrAndInitAdmaster(String bannerJson, String cpJson, String kpJson){
		if(bannerJson!=null&&!bannerJson.equals("")&&bannerJson.length()>=5)
			s_context.jsonBanner=bannerJson;
		else 
			s_context.jsonBanner="";
		if(cpJson!=null&&!cpJson.equals("")&&cpJson.length()>=5)
			s_context.jsonCp=cpJson;
		else 
			s_context.jsonCp="";
		if(kpJson!=null&&!kpJson.equals("")&&kpJson.length()>=5)
			s_context.jsonKp=kpJson;
		else 
			s_context.jsonKp="";
		mHandlers.sendEmptyMessage(8);
	}
	
	/**
	 * Sets m_authority by mode: 0 and 1 set it directly, 2 uses 0 on the install day and 1 later,
	 * and 3 to 6 set 1 only once today's clock passes 18:10, 19:10, 20:10 or 21:10, leaving it
	 * unchanged before that. Example: mode 4 at 19:30 gives 1. Any exception, including a null
	 * install time, leaves the value as it was.
	 */
	public static void jniEnableNetCheck(int iVal){
		try{
			
			Long ld=s_context.getInstallTime();
			
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar calendar_install = Calendar.getInstance();
            calendar_install.setTimeInMillis(ld);
            Calendar calendar_cur=Calendar.getInstance();
           
            // Builds today's date as year-month-day with a trailing space. MONTH is zero-based,
            // hence the +1, and the cases below append the time of day before parsing.
            String openTime= calendar_cur.get(Calendar.YEAR)+"-"+(calendar_cur.get(Calendar.MONTH)+1)+"-"+
           		 calendar_cur.get(Calendar.DATE)+" ";
            Long opendateL;
			
			switch (iVal){
				case 0:
					s_context.m_authority = 0;
					break;
				case 1:
					s_context.m_authority = 1;
					
					break;
				case 2:
					if (DateUtils.isToday(ld)){
						s_context.m_authority = 0;		//今天安装，正常请求不等待
					}else{
						s_context.m_authority = 1;
					}

					break;
				case 3:		// 18:10之后置为1
					openTime+="18:10:00";
					
					opendateL=formatter.parse(openTime).getTime();	
					if (calendar_cur.getTimeInMillis()>opendateL)
						s_context.m_authority=1;
					break;
				case 4:		// 19:10之后置为1
					openTime+="19:10:00";
					
					opendateL=formatter.parse(openTime).getTime();	
					if (calendar_cur.getTimeInMillis()>opendateL)
						s_context.m_authority=1;
					break;
				case 5:		// 20:10之后置为1
					openTime+="20:10:00";
					
					opendateL=formatter.parse(openTime).getTime();	
					if (calendar_cur.getTimeInMillis()>opendateL)
						s_context.m_authority=1;
					break;
				case 6:		// 21:10之后置为1
					openTime+="21:10:00";
					
					opendateL=formatter.parse(openTime).getTime();	
					if (calendar_cur.getTimeInMillis()>opendateL)
						s_context.m_authority=1;
					break;
				default:
					break;
			}
			
			
	    	
		}catch (Exception ex){}
		
	}
	
	/**
	 * Copies an asset to an absolute path in 1 KB chunks. A missing asset or any I/O error is
	 * ignored silently, possibly leaving a partial file.
	 */
	public static void resaveAssetFile(String fileName,String toPath){
		try{
			//读取assets目录下的文件
			InputStream myInput = s_context.getAssets().open(fileName); 
			if (myInput != null ){
				OutputStream myOutput = new FileOutputStream(toPath);

				// transfer bytes from the inputfile to the outputfile
				byte[] buffer = new byte[1024];
				int length = myInput.read(buffer);
				while (length > 0) {
					myOutput.write(buffer, 0, length);
					length = myInput.read(buffer);
				}
				myOutput.flush();
				myInput.close();
				myOutput.close();
			}
		}catch (Exception ex){}
	}
	

	/**
	 * Copies libcocos2dcpp.so from assets into the app files directory and loads it from there. It
	 * falls back to the packaged library if copying fails or the file is missing, and only logs
	 * when loading the copy fails.
	 */
	protected void onLoadNativeLibraries() {
		
		try{
			String path = this.getFilesDir().getAbsolutePath() + "/libcocos2dcpp.so";
			InputStream myInput = this.getAssets().open("libcocos2dcpp.so");
			OutputStream myOutput = new FileOutputStream(path);
			// transfer bytes from the inputfile to the outputfile
			
			byte[] buffer = new byte[1024];
			int length = myInput.read(buffer);
			while (length > 0) {
				myOutput.write(buffer, 0, length);
				length = myInput.read(buffer);
			}
			myOutput.flush();
			myInput.close();
			myOutput.close();
			File file=new File(path);
			if (file.exists()){
				try{
					System.load(path);
				}catch(UnsatisfiedLinkError ex){
					Log.d("TAG", "onLoadNativeLibraries = fail");
				}
			}else{
				System.loadLibrary("cocos2dcpp");
			}
		}catch(Exception e){
			e.printStackTrace();
			System.loadLibrary("cocos2dcpp");
		}
		
	}	
    
	/**
	 * Stores the ids on the instance before posting message 10, so openWexinGame reads them when
	 * the handler runs.
	 */
	public static void OpenWexinGame(String appId,String ghId) {
		Message msg = new Message();
		msg.what = 10;
		s_context.m_WXAppId=appId;
		s_context.m_WXGhId=ghId;
		mHandlers.sendMessage(msg);
	}

	
	/**
	 * The value is passed through as arg1; 0 means nothing happens, and n opens module n-1.
	 */
	public static void jniShowUnity(int iVal){
		Message msg = new Message();
		msg.what = 12;
		msg.arg1 = iVal;
		mHandlers.sendMessage(msg);
	}
	
	/**
	 * Ids stored for Unity to read back through unity_getpkids.
	 */
	public static void jniSetPkids(String ids){
		s_context.m_pkids = ids;
	}
	
	public static void jniOpenPrivaPolicy(){
		mHandlers.sendEmptyMessage(11);
	}
	
	/**
	 * Returns true only when every listed permission is granted, dismissing the settings dialog in
	 * that case. On the first missing permission, the first call starts the system request; later
	 * calls show the settings-or-exit dialog only in strict mode (m_authority 1). Either way it
	 * returns false.
	 */
	public boolean hasRequested() {
			for (int i = 0; i < permissions.length; i++) {

				int permission = ContextCompat.checkSelfPermission(s_context,
						permissions[i]);
				if (permission != PackageManager.PERMISSION_GRANTED) {
					m_isAuthorRequesting = 1;
					// Only the very first check triggers the system prompt. After that, a refusal
					// is handled through the dialog or ignored, depending on m_authority.
					if(iResumeTime == 0 ){
						iResumeTime=1;
						s_context.startRequestPermission();
						return false;
					}
					switch (s_context.m_authority){
  					case 0:
  						break;
  					case 1:
  						
  						myDialog.setTitle("权限获取提示");
  						myDialog.setMessage("    为了更好的用户体验，请点击【开启】按钮前往应用详情页面点击【权限】选项并允许[存储] [电话] [位置]选项！");
  						myDialog.setYesOnclickListener("【开启】", new MyDialog.onYesOnclickListener() {

  							@Override
  							public void onYesOnclick() {
  								myDialog.dismiss();
  								gotoAppDetailIntent(s_context);
  							}
  						});
  						
  						myDialog.setNoOnclickListener("退出", new MyDialog.onNoOnclickListener() {

  							@Override
  							public void onNoClick() {
  								myDialog.dismiss();
  								
  								// Choosing exit in the permission dialog ends the whole process.
  								android.os.Process.killProcess(android.os.Process.myPid());
  		       	                System.exit(0);
  							}
  						});
  						myDialog.show();
  						break;
					}
					
  					return false;
				}
			}
			if (myDialog != null){
				myDialog.dismiss();
			}
		return true;
	}
	private void startRequestPermission() {
        ActivityCompat.requestPermissions(this, permissions, REQUEST_EXTERNAL_PERMISSION);
    }
	public static void gotoAppDetailIntent(Activity activity) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Opens this app's system details page so the user can grant permissions by hand.
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
	    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	    boolean b_ok = true;
	    // From API 23 on, any denied entry cancels the retry. On the first denial with strict
	    // mode, the user is sent to settings and iResumeTime moves to 2, which enables the
	    // re-check in onResume.
	    if (requestCode == REQUEST_EXTERNAL_PERMISSION) {
	    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
		        for (int i = 0; i < grantResults.length; ++i) {
		            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
		                b_ok = false;
		                m_isAuthorRequesting = 0;
		                Toast.makeText(this, "为了更好的使用体验，请在应用详情页面点击权限并允许使用权限！", Toast.LENGTH_LONG).show();
		                
		                if (iResumeTime == 1){
		                	iResumeTime++;
		                	if (s_context.m_authority == 1)
		                		gotoAppDetailIntent(s_context);
		                }
		            }
		        }
	    	}
//	    	只有所有的权限都同意了才能初始化
	        if(b_ok){
	        	m_isAuthorRequesting = 0;
	            Toast.makeText(this, "权限获取成功", Toast.LENGTH_SHORT).show();
	            // Posts again the last gated ad message, or 0 if none was gated, which no handler
	            // case matches.
	            mHandlers.sendEmptyMessage(msg_what);
	        }
	    }
	}
	/**
	 * Returns the label resource text of the given context's package, or null if any lookup fails.
	 */
	public static synchronized String getAppName(Context context) {
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			int labelRes = packageInfo.applicationInfo.labelRes;
			return context.getResources().getString(labelRes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
