/*
 * Hosts the game's cocos2d-x activity and the Java side of its native and Lua code. onCreate
 * stores the instance in a static context and loads localized dialog texts into static fields. The
 * static helpers read both, so they work only after onCreate has run. Each lifecycle callback
 * forwards to SyvimexPlatform, UmengUtil and AppDelegateLuaMonitor, and the monitor relays events
 * to the registered Lua function on the GL thread. A broadcast receiver tracks screen and
 * connectivity changes and opens network dialogs, while the static dialog helpers each run their
 * own looper thread and end by killing the process.
 */
package com.syvimex.iron.gp;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.lambdacloud.sdk.android.DeviceInfo;
import com.syvimex.engine.SyvimexPlatform;

import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxEditBoxDialog;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHandler;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class Low extends Cocos2dxActivity{
	static {     
		// Loads the native library Low once, when the class is first initialized, so it is in
		// place before any activity code runs.
		System.loadLibrary("Low");     
	} 
	private static long mExitTime = 0;	   
	   /**
	    * 1 from onResume until onStop or a screen-off broadcast, 0 otherwise. checkNetwork reads
	    * it to choose between the settings dialog and the relogin dialog.
	    */
	   public static int isForeground = 0;
		 
	  /**
	   * Dialog texts filled from string resources in onCreate; the static dialog helpers read
	   * them, and they stay null until then.
	   */
	  private static String title ;
	  private static String message ;
	  private static String text_yes ;
	  private static String text_no ;
	  private static String exit_game ;
			
	  private static String titleTip ;
	  private static String confirm ;
	  /**
	   * Keeps network dialogs from stacking. It is set after a dialog is shown and cleared only by
	   * cancel, by "yes" on the settings dialog, or by "no" on the relogin dialog.
	   */
	  private static boolean isOpenCheckNetworkDialog = false;
	  
	   public static int isUseUmeng= 0;
	  /**
	   * Set to the activity in onCreate. The static helpers use it as their Context and cast it to
	   * Low, and it keeps pointing at the most recently created instance.
	   */
	  private static Context context;
	  private Handler mHandler = null;
	  /**
	   * Custom broadcast action that the receiver's filter listens for beside the system actions.
	   */
	  public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	  public static final String KEY_TITLE = "title";
	  public static final String KEY_MESSAGE = "message";
	  public static final String KEY_EXTRAS = "extras";
	  @Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);			
	   
		// Assigned before anything else in onCreate, because the SDK callback, the dialogs and
		// checkNetwork all read this static.
		context = this;
		UmengUtil.init();
	    // Texts for the forced-upgrade dialog, the exit dialog and the system dialog, read again
	    // on each create.
	    title = getString(R.string.Strong_upgrade_title);
		message = getString(R.string.Strong_upgrade_message);		
		text_yes = getString(R.string.button_yes);		
		text_no = getString(R.string.button_no);
		exit_game = getString(R.string.exit_game);
		titleTip = getString(R.string.system_title);
		confirm = getString(R.string.button_confirm);
		
		
		SyvimexPlatform.init(context, new SyvimexPlatform.PlatformInitCompleteCallback(){
			
			@Override
			public void onPlatformInitComplete(int ret) {
				// A result of 0 means success; any other value only logs, so the delayed Lua login
				// call is never made.
				switch (ret) {
				case 0:
					Log.e("cocos2dx", "SyvimexSDK Init success.");
					 ((Low)context).runOnGLThread(new Runnable() {
				           @Override
				           public void run() {
				           	Log.e("onPlatformInitComplete", "syvimex guestLoginGame="+ "");
				   			// Four seconds after a successful init, the Lua global
				   			// JavaCallLuaLogin gets "true". The TimerTask hands the call to the GL
				   			// thread, then ends the Timer's thread.
				   			final Timer timer = new Timer();
				   			timer.schedule(new TimerTask(){
				   				public void run(){
				   					//游客自动登录
				   					((Low)context).runOnGLThread(new Runnable() {
				   						@Override
				   						public void run() {
				   							Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("JavaCallLuaLogin", "true");
				   						}
				   					});
				   					timer.cancel();
				   				}
				   			}, 4*1000);
				           }
				       });
					break;
		
				default:
					Log.e("cocos2dx", "SyvimexSDK Init Failed.");
					break;
				}
			
			}
			
		});
	    //初始化新闻界面
	 	NewsWebView.init(context);
	 	// Clears this app's notifications that are still showing, each time the activity is
	 	// created.
	 	NotificationManager notificationManager = (NotificationManager)context.getSystemService( NOTIFICATION_SERVICE );
	 
	 	
	 	notificationManager.cancelAll();
	 	
	 	//极光推送初始化
	 	JPushInterface.setDebugMode(true);  
        // JPush is switched to debug logging first and then initialized with the activity as its
        // context.
        JPushInterface.init(context);   

        DeviceInfo.init(getApplicationContext());
  
        TestinAgentUtil.init(this);
	  	registerMessageReceiver();
	}

	

		/**
		 * An inner, non-static receiver, so it can call checkNetwork on the enclosing activity and
		 * write isForeground. One instance is kept in mMessageReceiver.
		 */
		public class MessageReceiver extends BroadcastReceiver {
			

		    @Override
		    public void onReceive(Context context, Intent intent) {	
		        // Broadcasts with no action are ignored before anything is logged.
		        if (intent.getAction() == null)
		            return;
		        Log.d("cocos2dx","isForeground = " + isForeground);
		        Log.d("cocos2dx",intent.getAction());
		        Log.d("cocos2dx",intent.toString());
		        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) { 
		        	
		         	// Waits 2000 ms and then runs the check on the main looper, where checkNetwork
		         	// can build and show an AlertDialog. Each connectivity broadcast posts its own
		         	// delayed check, and the dialog flag keeps a burst of them from stacking
		         	// dialogs.
		         	new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
		    		    @Override
		    		    public void run() {	    		    	
		    		    		checkNetwork();
		    		    }
		    		}, 2000);
		                           
		        } else if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
		        } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) { 
		            Log.e("cocos2dx", "ACTION_SCREEN_OFF"); 
		            // Marks the app as not in the foreground, so a network loss seen before the
		            // next onResume gets the relogin dialog instead of the settings dialog.
		            isForeground = 0;

		        } else  if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction()))  // 首先判断是否Home键 
		        { 
		            // The reason extra tells which system action closed the dialogs; none of the
		            // recognized values changes any state here.
		            String reason = intent.getStringExtra("reason"); 
		            if (reason != null) { 
		                if(reason.equals("homekey")) { 

		                } else if(reason.equals("recentapps")) { 
		                    // 长按Home键 或者 activity切换键 

		                } else if(reason.equals("lock")) { 
		                    // 锁屏 

		                } else if(reason.equals("assist")) { 

		                } 
		                

		            } 

		        }  
		    } 
		} 

	    /**
	     * Runs on the main thread, posted by the receiver. With an active, available network it
	     * only logs; otherwise it shows at most one dialog at a time, guarded by
	     * isOpenCheckNetworkDialog.
	     */
	    public  void checkNetwork()  
	    {
	        Log.e("cocos2dx","checkNetwork------");

	        ConnectivityManager con=(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

	        // getActiveNetworkInfo returns null when there is no default network, which counts as
	        // offline here.
	        NetworkInfo mNetworkInfo = con.getActiveNetworkInfo();
	        if(mNetworkInfo != null && mNetworkInfo.isAvailable())
	        {
	            Log.e("cocos2dx", "checkNetwork success");
	        }
	        else
	        {
	            if(!isOpenCheckNetworkDialog)
	            {
	            	AlertDialog.Builder builder=new AlertDialog.Builder(context);
	            	
	            	// Back or an outside touch cancels the dialog, and this listener then clears
	            	// the flag so the next loss can show a new dialog.
	            	builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
						
						@Override
						public void onCancel(DialogInterface dialog) {
							Log.e("cocos2dx", "setOnCancelListener");
		            		isOpenCheckNetworkDialog = false;
		                	dialog.cancel();	            		
						}
					});
	                // In the foreground the player may open the wireless settings or exit the
	                // process.
	                if (isForeground == 1) 
	                { 
	                	builder.setTitle( getString(R.string.net_title) ).setMessage(  getString(R.string.net_message) );
	                    builder.setPositiveButton( getString(R.string.button_yes), new DialogInterface.OnClickListener()
	                        {
	                            public void onClick(DialogInterface dialog, int which) 
	                            {
	                                Intent intent;
	                                try 
	                                { 
	                                    // SDK holds the API level as text. For example, "19"
	                                    // parses to 19, which is above 10 and uses the standard
	                                    // wireless settings action, while 10 or below opens the
	                                    // settings component directly.
	                                    String sdkVersion = android.os.Build.VERSION.SDK; 
	                                    if(Integer.valueOf(sdkVersion) > 10) { 
	                                        intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS); 
	                                    } else { 
	                                        intent = new Intent();  
	                                        ComponentName comp = new ComponentName("com.android.settings","com.android.settings.WirelessSettings");          
	                                        intent.setComponent(comp); 
	                                        intent.setAction("android.intent.action.VIEW"); 
	                                    } 
	                                    // Opens settings from the stored activity context. The
	                                    // flag is cleared whether this succeeds or throws, so a
	                                    // later check can show the dialog again.
	                                    context.startActivity(intent);
	                                    isOpenCheckNetworkDialog = false;
	                                } 
	                                catch (Exception e) 
	                                { 
	                                    Log.d("cocos2dx", "open network settings failed, please check..."); 
	                                    e.printStackTrace(); 
	                                    isOpenCheckNetworkDialog = false;
	                                }                              
	                            }
	                        }).setNegativeButton(getString(R.string.button_no), new DialogInterface.OnClickListener()
	                                {			                                	
	            	                   public void onClick(DialogInterface dialog, int whichButton)
	            	                  {
	            	                        // Choosing no ends the whole process, so the flag is
	            	                        // never cleared on this path.
	            	                        System.exit(0);
	            	                  }
	                                }).show();
	                    // Set after show(). The dialog takes input only after this method returns
	                    // to the main looper, so no button callback can clear the flag before it
	                    // is set.
	                    isOpenCheckNetworkDialog = true;
	                } 
	                else 
	                { //检测网络时，非前台情况下，如果错误发生，需要玩家重新登陆 
	                    // In the background the player is asked to log in again: yes ends the
	                    // process, and no just closes the dialog and clears the flag.
	                    builder.setTitle( getString(R.string.net_title) ).setMessage( getString(R.string.relogin_message) );
	                    builder.setPositiveButton( getString(R.string.button_yes), new DialogInterface.OnClickListener()
	                    {
	                        public void onClick(DialogInterface dialog, int which) 
	                        {     
	                        	System.exit(0);	                            
	                        }
	                    }
	                ).setNegativeButton(getString(R.string.button_no), new DialogInterface.OnClickListener()
	                        {
	            	            public void onClick(DialogInterface dialog, int whichButton)
	            	            {
	            	            	isOpenCheckNetworkDialog = false;
	            	            	dialog.cancel();
	            	            }
	                        }).show();  
	                    
	                    isOpenCheckNetworkDialog = true;
	                }
	            }
	        }
	    }

	    
	    
	    
	    /**
	     * The back key is always consumed and routed to AppDelegateLuaMonitor, which either
	     * notifies Lua or, with no Lua function registered, shows the native exit dialog. Other
	     * keys return false without reaching the base class handler.
	     */
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        switch (keyCode) 
	        {
	            // 返回键
	            case KeyEvent.KEYCODE_BACK: {
	         		AppDelegateLuaMonitor.onBack();
	                return true;
	            }
	        }
	        return false;
	    }

	    /**
	     * Uses the static context, so it needs onCreate to have run. The soft keyboard is hidden
	     * only when the input method manager is active and the edit box has an EditText; after
	     * that, any open edit box dialog is dismissed.
	     */
	    public static void closeAllKeyboard() {
	        // 关闭所有键盘
	        Cocos2dxEditBoxDialog editBoxDialog = Cocos2dxHandler.getEditBoxDialog();
	        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	        if (imm.isActive() && Cocos2dxEditBoxDialog.getEditText() != null) {
	            imm.hideSoftInputFromWindow(Cocos2dxEditBoxDialog.getEditText().getWindowToken(), 0);
	        }
	        if (editBoxDialog != null) {
	            editBoxDialog.dismiss();
	        }
	    }
	    
	    public static void loginConflict() {
	        // 登录冲突，退出游戏    
	    	System.exit(0);
	    }

	    /**
	     * Shows the exit confirmation on a new thread that has its own looper, so callers on any
	     * thread can use it. Yes ends the process. No or back cancels the dialog, which dismisses
	     * it, and the dismiss listener quits the looper so the thread finishes.
	     */
	    public static void isExitGame() {
	    	new Thread() {
	    		public void run() {
	    			// Needed before the dialog is built, because creating a dialog on a thread
	    			// without a looper throws.
	    			Looper.prepare();
	    			AlertDialog.Builder builder = new AlertDialog.Builder(context);	
	    			builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
	    				public void onDismiss(DialogInterface dialog) {
	    					// Ends the Looper.loop() below, which lets this thread finish once the
	    					// dialog closes.
	    					Looper.myLooper().quit();
	    				}
	    			});
	    			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
			        		dialog.cancel();
						}
					});
			    	builder.setTitle(exit_game).setMessage(exit_game);
			        
			        builder.setPositiveButton( text_yes, new DialogInterface.OnClickListener(){
			            public void onClick(DialogInterface dialog, int which){                  
			                    try {
			                        System.exit(0);
			                    } catch (Exception e) {
			                        Log.d("cocos2dx", "isExitGame error, please check...");
			                        e.printStackTrace();
			                    }

			            }
			        }).setNegativeButton( text_no, new DialogInterface.OnClickListener(){
			            public void onClick(DialogInterface dialog, int which){                  
			                    dialog.cancel();
			                }
			        	}).show();
			    	// Blocks this thread until the dialog is dismissed; the dialog's callbacks are
			    	// dispatched by this loop.
			    	Looper.loop();	
	    		}
	    	}.start();
	    }
	    
	/**
	 * Forced-upgrade dialog, built on its own looper thread like isExitGame. Both buttons end the
	 * process; yes first opens url.
	 */
	public static void setStrongUpdateDialog(final String url, int callback) {

		new Thread() {
			public void run() {
				Looper.prepare();
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						Looper.myLooper().quit();
					}
				});
				builder.setTitle(title).setMessage(message);
				builder.setPositiveButton(text_yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try 
						{
							dialog.cancel();
			                // If parsing or startActivity throws, the catch below still
			                // ends the process.
			                Uri uri = Uri.parse(url);
			                // An ACTION_VIEW intent lets the system pick an app that can show this
			                // URI.
			                Intent it = new Intent(Intent.ACTION_VIEW, uri);
			                context.startActivity(it);  
			                dialog.cancel();
	                		System.exit(0);
						} 
						catch (Exception e) 
						{
							e.printStackTrace();
							System.exit(0);
						}	                 
					}
				
				}
			).setNegativeButton(text_no, new DialogInterface.OnClickListener()
	            {
	            	public void onClick(DialogInterface dialog, int whichButton)
	            	{	            	
	            		dialog.cancel();
	                	System.exit(0);
	            	}
	            }).show();
			Looper.loop();
			}
		}.start();
	}

	    
	/**
	 * Message dialog with a centered custom title and a single confirm button, which ends the
	 * process. The builder keeps its default cancelable setting, so back or an outside touch can
	 * still dismiss the dialog; that only quits the looper and does not exit.
	 */
	public static void setSystemDialog(final String message, int callback) {

		new Thread() {
			public void run() {
				Looper.prepare();
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						Looper.myLooper().quit();
					}
				});
			    TextView title = new  TextView(context);   
			    title.setText(titleTip);   
			    title.setGravity( Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL );   
			    // setTextSize with a single argument uses sp units, so the title is 20 sp.
			    title.setTextSize( 20 );   
			    builder.setCustomTitle(title); 			    
				builder.setMessage(message);
				builder.setPositiveButton(confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try 
						{
							dialog.cancel();
			                System.exit(0);
						} 
						catch (Exception e) 
						{
							e.printStackTrace();
						}	                 
					}
				}).show();
			Looper.loop();
			}
		}.start();
	}

	    
	/**
	 * Schedules a relaunch and then kills the process. The launch intent gets flags that clear the
	 * old task, an alarm fires it about a second later, and finish plus System.exit end this run.
	 * Every failure only logs and returns, with the game still running.
	 */
	@SuppressLint("InlinedApi") private void _restartGame(){
		try {  
			   
		        if (context != null) {  
		              
		            PackageManager pm = context.getPackageManager();  
		              
		            if (pm != null) {  
		                  
		                Intent startIntent = pm.getLaunchIntentForPackage(context.getPackageName());  
		                  
		                if (startIntent != null) {  
		  
		                  
			                   startIntent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );   
			                   startIntent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TASK );   
			                   startIntent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );   
			                   // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier
			                   // pending restart intent that has the same code and intent.
			                   int mPendingIntentId = 0;   
			                   PendingIntent mPendingIntent = PendingIntent.getActivity( context, mPendingIntentId, startIntent, PendingIntent.FLAG_CANCEL_CURRENT );   
			                   AlarmManager mgr = (AlarmManager)context.getSystemService( Context.ALARM_SERVICE );   
			                   // RTC alarm set to the current wall-clock time plus 1000 ms;
			                   // scheduled at time T, it fires at T + 1000, after this process has
			                   // exited.
			                   mgr.set( AlarmManager.RTC, System.currentTimeMillis()+1000, mPendingIntent );   
			                   finish();   
			                   System.exit( 0 );   	
		                  
		                } else {  
		                      
		                    Log.e("cocos2dx", "Was not able to restart application");  
		                      
		                }  
		                  
		            } else {  
		                  
		                Log.e("cocos2dx", "Was not able to restart application, PM null");  
		                  
		            }  
		              
		        } else {  
		              
		            Log.e("cocos2dx", "Was not able to restart application, Context null");  
		              
		        }  
		  
		    } catch (Exception ex) {  
		          
		        Log.e("cocos2dx", "Was not able to restart application");  
		          
		    }
	}
	/**
	 * Static entry point. It runs the restart on the UI thread of the stored activity, calling the
	 * instance method through the cast context.
	 */
	public static void restartGame()
	{
		Log.e("cocos2dx", "restartGame");
		((Low)context).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				((Low)context)._restartGame();
				
			}
		});
	}

	    
	    /**
	     * Finishes the activity and then kills the process at once.
	     */
	    private void _exitGame()
	    {	    	 
	    	finish();
	    	System.exit(0);
	    }

	    public void registerMessageReceiver() {
	        // Kept in a field so that onDestroy can unregister this same instance.
	        mMessageReceiver = new MessageReceiver();
	        IntentFilter filter = new IntentFilter();
	        // Registered on every onCreate and unregistered on onDestroy. The filter mixes system
	        // broadcasts with the custom message action.
	        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
	        filter.addAction(MESSAGE_RECEIVED_ACTION);
	        filter.addAction(Intent.ACTION_SCREEN_OFF);
	        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
	        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
	        registerReceiver(mMessageReceiver, filter);
	    }
	    
	    /**
	     * Starts the activity that answers the package's LuaJavaCalls action, using the static
	     * context, so it needs onCreate to have run. startActivity throws
	     * ActivityNotFoundException if no activity answers the action.
	     */
	    public static void LuaJavaCalls(int func) {
	   	 	Log.d("cocos2dx","LuaJavaCalls");
	        Intent intent = new Intent("com.syvimex.iron.gp.LuaJavaCalls");
	        context.startActivity(intent);
	    }
	    
	    
	    private MessageReceiver mMessageReceiver;
	    @Override
	    protected void onDestroy() {
	    		
	    	// Teardown order: SyvimexPlatform is released first, then the Lua onDestroy event is
	    	// posted to the GL thread, then UmengUtil runs, and the receiver is unregistered
	    	// before the base class destroys the activity.
	    	SyvimexPlatform.release();
	    	AppDelegateLuaMonitor.onDestroy();
	    	UmengUtil.onDestory();
	    	unregisterReceiver(mMessageReceiver);
	    	
	        super.onDestroy();
	        Log.e("cocos2dx","onDestroy");
	    }

	    @Override
	    protected void onStart() {
	   
	        super.onStart();
	        // SyvimexPlatform and Lua hear about the start only after the base class has started
	        // the activity.
	        SyvimexPlatform.getInstance().onActivityStart();
	    	AppDelegateLuaMonitor.onStart();
	        Log.e("cocos2dx","onStart");
	    }

	    @Override
	    protected void onStop() {
	   
	    	// Cleared first, so everything during the rest of stop sees the app as being in the
	    	// background.
	    	isForeground = 0;
	        SyvimexPlatform.getInstance().onActivityStop();
	        super.onStop();
	    	AppDelegateLuaMonitor.onStop();
	    	UmengUtil.onStop();
	        Log.e("cocos2dx","onStop");      
	    }

	    @Override
	    protected void onResume() {
	    	// Set before super.onResume, so the flag is already 1 when the base class and the
	    	// listeners below run.
	    	isForeground = 1;
	        super.onResume();
	        JPushInterface.onResume(context);
	    	AppDelegateLuaMonitor.onResume();  
	    	UmengUtil.onResume();
	    	Log.d("cocos2dx","onResume");    	
		}

	    @Override
	    protected void onPause() {
	        // JPush, Lua and UmengUtil are told about the pause after the base class has handled
	        // it.
	        super.onPause();
	       
	        JPushInterface.onPause(context);
	    	AppDelegateLuaMonitor.onPause();
	    	UmengUtil.onPause();
	    	Log.d("cocos2dx","onPause");
	 
	    	
	    }
	    
	    
	    /**
	     * cocos2d-x calls this hook to create its GL view; here it gets a LuaGLSurfaceView.
	     */
	    public Cocos2dxGLSurfaceView onCreateGLSurfaceView() {
	        return new LuaGLSurfaceView(this);
	    }
	    
	    
	    @Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// SyvimexPlatform sees the activity result before the base class does.
			SyvimexPlatform.getInstance().onActivityResult(requestCode, resultCode, data);	
			super.onActivityResult(requestCode, resultCode, data);
		}
	    
		
}
