/*
 * Shows a page passed in the url extra inside a WebView, with the logged-in user's id added as a
 * query parameter. onCreate runs getData, iniView, setListener and setData in that order, since
 * setData needs the url and application from getData and the WebView from iniView. The back icon
 * closes the screen, while the back key first walks back through the WebView history.
 */
package elnovex.newapp.home;

import elnovex.newapp.R;
import elnovex.newapp.utils.AppTools;
import elnovex.newapp.utils.MyApplication;
import elnovex.newapp.utils.ToastUtil;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

public class ADActivity extends Activity implements View.OnClickListener {

	private ImageView iv_back;
	private String TAG = "ADActivity", url = "";
	private WebView webview;
	private MyApplication mApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ad);

		getData();
		iniView();
		setListener();
		setData();

	}

	private void setData() {

		// Without a network only a toast is shown and nothing loads.
		if (!AppTools.checkNetwork(this.getApplicationContext())) {
			ToastUtil.show(this.getApplicationContext(), "当前无网络。。。");
		} else {
			if (AppTools.checkNull(url)) {

				// The separator depends on whether a query already exists, e.g. page?a=1 becomes
				// page?a=1&user_id=7 and page becomes page?user_id=7.
				if (url.indexOf("?") > -1) {
					url += "&user_id=" + mApp.loginUser.getId();
				} else {
					url += "?user_id=" + mApp.loginUser.getId();
				}

				Log.e(TAG, url);

				webview.loadUrl(url);
			}
		}
	}

	private void getData() {
		mApp = (MyApplication) getApplication();
		url = getIntent().getStringExtra("url");
	}

	private void iniView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);

		webview = (WebView) findViewById(R.id.webview);
		webview.setWebViewClient(new WebViewClient());
		webview.getSettings().setJavaScriptEnabled(true);
	}

	private void setListener() {
		iv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed by returning true; other keys return false without calling
		// super.
		boolean isDispose = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webview.canGoBack()) {
				// 返回上一页面
				webview.goBack();
			} else {
				// 退出网页
				finish();
			}
			isDispose = true;
		}

		return isDispose;

	}

}
