/*
 * Shows one web page at a time over the activity's content, either a remote URL or an HTML file
 * from the app's assets. init must run first. It keeps the context, reads the screen size and adds
 * a full-screen FrameLayout whose padding later sets where the page appears. loadUrl and
 * loadNativeHtml each build a fresh WebView inside a LinearLayout on the UI thread and add it to
 * that container, and finish detaches and destroys it. The static flag mIsOpen is set by the loads
 * and cleared by finish, and tells finish whether there are views to tear down.
 */
package com.syvimex.iron.gp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.InputStream;

/**
 * 新闻显示
 */
@SuppressLint("SetJavaScriptEnabled")
public class NewsWebView {
	//webView
	private static WebView m_webView = null;
	//上下文对象
	private static Context mContext;
	//父布局
	private static LinearLayout m_topLayout;
	/**
	 * Added to the activity once by init and kept afterwards. Each page's LinearLayout is added to
	 * it and removed from it, and its padding sets the page's rectangle.
	 */
	private static FrameLayout m_webLayout;
	//屏幕宽高
	private static int W;
	/**
	 * W and H are read once in init, so the padding maths uses the screen size at that moment.
	 */
	private static int H;
	//页面是否已经打开过
	private static boolean mIsOpen = false;
	
	/**
	 * Must be called, with an Activity, before any other method here, because mContext is cast to
	 * Activity everywhere. A second call adds a second container.
	 */
	public static void init(Context context) {
		mContext = context;
		Display mDisplay = ((Activity) context).getWindowManager().getDefaultDisplay();  
		W = mDisplay.getWidth();         //获取屏幕分辨率宽度  
		H = mDisplay.getHeight();    //获取屏幕分辨率高度 
		m_webLayout = new FrameLayout(context);
		// The container fills the screen so that only the padding set at load time decides the
		// visible area.
		LayoutParams l = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);			
		l.gravity = Gravity.CENTER;
		((Activity) context).addContentView(m_webLayout, l);
		Log.d("cocos2dx", "NewsWebView-init");
	}
	
	
	/**
	 * Positions are in screen pixels, with x from the left edge and y from the bottom edge to the
	 * page's lower-left corner. The work is posted to the UI thread, so the page appears after
	 * this method returns.
	 */
	public static void loadUrl(final String webUrl, final int x, final int y, final int width, final int height){
		Log.d("cocos2dx", "loadUrl : " + webUrl);
		((Activity) mContext).runOnUiThread(new Runnable() {
			@SuppressLint("NewApi")
			@Override
			public void run() {
				// A page still open is torn down first.
				if (mIsOpen) finish();
				// A new WebView is built on every load; finish destroys it rather than reusing it.
				m_webView = new WebView(mContext);
				m_webView.getSettings().setJavaScriptEnabled(true);
				m_webView.getSettings().setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);	
				
				m_topLayout = new LinearLayout(mContext);
				m_topLayout.setOrientation(LinearLayout.VERTICAL);
				m_topLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));											
				m_topLayout.addView(m_webView);
				// Clicked links load in the same view, because returning true tells the WebView
				// the URL was already handled.
				m_webView.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						view.loadUrl(url);
						return true;
					}
					@Override
					public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
						Log.d("cocos2dx", "NewsWebView : onReceivedError = " + errorCode);
						// Load errors and progress (0 to 100) are passed to AppDelegateLuaMonitor;
						// only pages opened through loadUrl report them.
						AppDelegateLuaMonitor.onNewsError(errorCode);
					}
				});
				
				m_webView.setWebChromeClient(new WebChromeClient() {
					public void onProgressChanged(WebView view, int progress) {
						Log.d("cocos2dx", "NewsWebView : progress = " + progress);
						AppDelegateLuaMonitor.onNewsProgress(progress);
					}
				});					
				m_webView.loadUrl(webUrl);
				// Turns the bottom-left-origin rectangle into insets. For a 1280x720 screen with
				// x=100, y=50, width=600, height=400, the insets are left 100, top 720-50-400=270,
				// right 1280-100-600=580 and bottom 50, leaving a 600x400 area.
				m_webLayout.setPadding(x, H-y-height, W-x-width, y);
				m_webLayout.addView(m_topLayout);
				mIsOpen = true;
			}
		});
	}
	
	/**
	 * Builds the same layout as loadUrl, but the page text comes from an asset file and no client
	 * is set, so errors and progress are not reported.
	 */
	public static void loadNativeHtml(final String htmlUrl, final int x, final int y, final int width, final int height) {
		Log.d("cocos2dx", "loadNativeHtml : " + htmlUrl);
		Log.d("cocos2dx", "loadNativeHtml : " + W + " " + H);
		Log.d("cocos2dx", "loadNativeHtml : " + x + " " + y + " " + width + " " + height);
		((Activity) mContext).runOnUiThread(new Runnable() {
			@SuppressLint("NewApi")
			@Override
			public void run() {
				// A page still open is torn down first.
				if (mIsOpen) finish();
				m_webView = new WebView(mContext);
				m_webView.getSettings().setJavaScriptEnabled(true);
				m_webView.getSettings().setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);

				m_topLayout = new LinearLayout(mContext);
				m_topLayout.setOrientation(LinearLayout.VERTICAL);
				m_topLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));											
				m_topLayout.addView(m_webView);

				String data = getStringFromHtml(htmlUrl);
				// The base URL lets relative links and images in the HTML resolve against the
				// assets folder. If reading failed, data is empty and a blank page loads.
				m_webView.loadDataWithBaseURL("file:///android_asset/", data, "text/html", "utf-8", null);

				m_webLayout.setPadding(x, H-y-height, W-x-width, y);
				m_webLayout.addView(m_topLayout);
				mIsOpen = true;
			}
		});
	}
	
	/**
	 * htmlPath is relative to the assets folder. The stream is read into one buffer sized by
	 * available() and decoded with the platform default charset; on IOException the empty string
	 * is returned.
	 */
	public static String getStringFromHtml(String htmlPath) {
		String data = "";
		try {
			InputStream is = mContext.getAssets().open(htmlPath);
			int count = is.available();
			byte[] buffer = new byte[count];
			is.read(buffer);
			is.close();
			data = new String(buffer);
			Log.d("cocos2dx", "data = " + data);
		}catch(IOException e) {
			e.printStackTrace();
		}
		return data;
	}

	
	public static void finish() {
		Log.d("cocos2dx", "NewsWebView : finish");
		// Checked on the UI thread, after any load queued before this call. With no page open
		// there is nothing to tear down, so the call only logs.
		((Activity) mContext).runOnUiThread(new Runnable(){
			public void run(){
				if (!mIsOpen){
					Log.d("cocos2dx", "mIsOpen = false");
				} else {
		        	// The view is hidden and unhooked from both layouts before destroy(), since a
		        	// WebView is to be detached from the view tree before it is destroyed.
		        	m_webView.setVisibility(View.INVISIBLE);
		        	m_topLayout.removeView(m_webView);
		        	m_topLayout.destroyDrawingCache();
		        	m_webLayout.removeView(m_topLayout);
		        	// With false, only the in-memory cache is cleared and disk cache files stay.
		        	m_webView.clearCache(false);
		        	m_webView.destroy();
		        	mIsOpen = false;
				}
			}
		});
	}
	
}
