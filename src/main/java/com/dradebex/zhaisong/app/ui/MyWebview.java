/*
 * Opens a WebView that posts the user's phone number, the stored location's area id and a fixed
 * parent id as form data to a mall page. JavaScript is enabled, and links open inside the same
 * view.
 */
package com.dradebex.zhaisong.app.ui;

import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dradebex.zhaisong.R;
import com.dradebex.zhaisong.db.dao.LocationDao;
import com.dradebex.zhaisong.model.MyLocation;

import org.apache.http.util.EncodingUtils;

public class MyWebview extends BaseActivity {

	public MyWebview() {
		super(R.layout.my_webview);
	}

	@Override
	public void initViews() {
	}

	@Override
	public void initData() {
	}

	@Override
	public void bindViews() {
		LocationDao lDao = new LocationDao(this);
		// The stored location is used without a null check, so one must be saved before this
		// screen opens.
		MyLocation mLocation = lDao.getLocation();
		WebView webView = (WebView) findViewById(R.id.webView);
		String postData = "&user_name=owo_" + getUser_2().getUser_phone() + "&mobile_phone=" + getUser_2().getUser_phone() + "&dfs_area=" + mLocation.getAreaId() + "&parent_id=6226";
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			// Loading the url in this view and returning true keeps navigation here instead of
			// handing links to another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		// The cache-first mode is only set on KitKat and newer; older devices keep the default.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);// 优先使用缓存，没有缓存时从网络获取
		}
		
		webView.postUrl("http://mall.example/mobile/index.php?m=default&c=index&a=index", EncodingUtils.getBytes(postData, "base64"));
	}
}
