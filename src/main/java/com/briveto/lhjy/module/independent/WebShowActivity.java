/*
 * Shows the web page whose address comes in the "INTENT_STRING" extra, titled with the
 * "INTENT_KEY" extra. onCreate sets the layout, the title and the views, then initViews checks the
 * network and the address, sets up the WebView settings and clients and loads the page. Both the
 * title bar back button and the back key step through the WebView history before closing, and a
 * second "关闭" button shows whenever there is history to go back through. MyChromeViewClient drives
 * the progress bar, and onDestroy pauses the WebView.
 */
package com.briveto.lhjy.module.independent;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.briveto.lhjy.R;
import com.briveto.lhjy.Views.TitleBar;
import com.briveto.lhjy.base.BaseActivity;
import com.briveto.lhjy.utils.AppLogger;
import com.briveto.lhjy.utils.NormalUtils;

import java.lang.reflect.InvocationTargetException;

/**
 * 项目描述：展示html文件
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebShowActivity extends BaseActivity {
	private WebView webView;
	String linkUrl;

	ProgressBar progressBar;
	LinearLayout main_tab;
	TitleBar titleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_webshow);
		initTitle();
		findViews();
		initViews();
	}

	private void initTitle() {
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		String title = getIntent().getStringExtra("INTENT_KEY");
		titleBar.setBackClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// webView is found in findViews after this listener is set, but it is only read
				// when the button is tapped.
				if(webView.canGoBack()){
					webView.goBack();
				}else{
					finish();
				}
			}
		});
		titleBar.setTitle(title);
	}

	private void findViews() {
		webView = (WebView) findViewById(R.id.webview);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		main_tab = (LinearLayout) findViewById(R.id.main_tab);
	}

	@SuppressLint("NewApi")
	private void initViews() {
		// With no network or an empty address nothing is loaded; only a toast is shown and the
		// activity stays open.
		if (NormalUtils.checkNet(this)) {
			linkUrl = getIntent().getStringExtra("INTENT_STRING");
			if (TextUtils.isEmpty(linkUrl)) {
				toast("打开失败，请稍后重试.");
			} else {
				AppLogger.i("访问的网址是：  " + linkUrl);
				// hideAll is always true, so the progress bar and main_tab start hidden; the bar
				// comes back only through onProgressChanged.
				boolean hideAll = true;
				// 设置setWebChromeClient对象
				webView.setWebChromeClient(new MyChromeViewClient());
				if (hideAll) {
					progressBar.setVisibility(View.GONE);
					main_tab.setVisibility(View.GONE);
				}
				webView.setWebViewClient(new WebViewClient(){
					@Override
					public void onPageStarted(WebView view, String url, Bitmap favicon) {
						super.onPageStarted(view, url, favicon);
						// Checked at the start of every page, so the close button appears once
						// history exists and lets the user leave without stepping back page by
						// page.
						if (webView.canGoBack()) {
							titleBar.setLeftSecondBtn("关闭", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									finish();
								}
							});
						} else {
							titleBar.hideLeftSecondBtn();
						}
					}
				});
				// 设置Web视图
				webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
				webView.getSettings().setJavaScriptEnabled(true);
				webView.getSettings().setLoadWithOverviewMode(true);
				webView.getSettings().setUseWideViewPort(true);
				webView.getSettings().setPluginState(WebSettings.PluginState.ON);
				// Together with the next two lines this turns off file access, also from pages
				// loaded from file URLs.
				webView.getSettings().setAllowFileAccess(false);
				webView.getSettings().setAllowFileAccessFromFileURLs(false);
				webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
				webView.getSettings().setDomStorageEnabled(true);
				webView.loadUrl(linkUrl);

				// This check runs right after loadUrl is called; onPageStarted updates the button
				// for each page after that.
				if(webView.canGoBack()){
					titleBar.setLeftSecondBtn("关闭", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					});
				}else{
					titleBar.hideLeftSecondBtn();
				}
			}
		} else {
			toast("没有网络，请检查您的网络配置");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 如果按下返回键,则返回上一个输入界面(html)
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			// Returning true consumes the key so the activity stays open; only with no history
			// does the key reach super and close it.
			webView.goBack();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Handles the toolbar buttons by view id; btn_web opens linkUrl, the first address rather than
	 * the current page, in another app through ACTION_VIEW.
	 */
	public void WebShowClick(View view) {
		switch (view.getId()) {
		case R.id.btn_backoff:
			webView.goBack();
			break;
		case R.id.btn_forward:
			webView.goForward();
			break;
		case R.id.btn_refresh:
			webView.reload();
			break;
		case R.id.btn_web:
			if (!TextUtils.isEmpty(linkUrl)) {
				Uri uri = Uri.parse(linkUrl);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
			break;
		}
	}

	/**
	 * 通过反射调用WebView的onPause()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each of the four reflection exceptions is only printed, so a failure does not interrupt
		// onDestroy.
		try {
			webView.getClass().getMethod("onPause").invoke(webView,
					(Object[]) null);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}

	class MyChromeViewClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			progressBar.setProgress(newProgress);
			// Hidden at 100 and shown again for any lower value, so a new page that starts at 10
			// makes the bar visible again.
			if (newProgress == 100) {
				progressBar.setVisibility(View.GONE);
			} else {
				if (progressBar.getVisibility() == View.GONE) {
					progressBar.setVisibility(View.VISIBLE);
				}
			}
			super.onProgressChanged(view, newProgress);
		}
	}

}
