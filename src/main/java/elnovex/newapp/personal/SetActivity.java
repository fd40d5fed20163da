/*
 * Settings screen that sends taps on its image rows to other screens and runs an in-app update
 * flow. Tapping the update row reads the installed version code, shows a progress dialog and asks
 * CommonService for the latest version. checkVersionCB compares the returned code and, if it is
 * newer, offers a dialog whose confirm button downloads the package on a background thread into
 * external storage. The download thread sets progress on mProgressDialog directly and passes
 * completion or failure to the main thread through handler, which closes the dialog and, on
 * success, launches the package installer on the saved file.
 */
package elnovex.newapp.personal;

import elnovex.newapp.R;
import elnovex.newapp.entity.Version;
import elnovex.newapp.entity.json.VersionJSON;
import elnovex.newapp.onlineservice.NoticeSettingActivity;
import elnovex.newapp.service.CommonService;
import elnovex.newapp.utils.AppTools;
import elnovex.newapp.utils.ToastUtil;
import elnovex.newapp.views.DownloadDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SetActivity extends Activity implements View.OnClickListener {
	private String TAG = "SetActivity";
	private ImageView iv_back;
	private ImageView iv_city, iv_modify, iv_hx, iv_update, iv_about;
	private ProgressDialog dialog;
	/**
	 * Starts empty and is replaced by the server's version in checkVersionCB.success;
	 * showUpDataDialog reads its name and message from here.
	 */
	private Version version = new Version();
	/**
	 * Refreshed from the installed app in onClick before each check, and the request is only sent
	 * when it is above 0, so success always compares against a positive code.
	 */
	private int versionCode = 0;
	/**
	 * Created as a field on the main thread, so runnables posted to it from the download thread
	 * run on the UI thread.
	 */
	private Handler handler = new Handler();

	/**
	 * Retrofit callback for the version check; every path through both methods dismisses the
	 * dialog shown in onClick.
	 */
	private Callback<VersionJSON> checkVersionCB = new Callback<VersionJSON>() {

		@Override
		public void failure(RetrofitError error) {
			try {
				ToastUtil.show(getApplicationContext(), "获取最新版本失败！");
				AppTools.printErrorLog(error);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The finally block closes the progress dialog even when the toast or the error
				// log throws.
				dialog.dismiss();
			}
		}

		@Override
		public void success(VersionJSON json, Response response) {
			try {
				Log.e(TAG, AppTools.urlPath(response.getUrl()));
				AppTools.printJson(response);
				dialog.dismiss();
				// Only the status "200" counts as an answer; a missing or different status is
				// reported as no new version, not as an error.
				if (json.getStatus() != null
						&& json.getStatus().equals("200")) {
					version = json.getNversion();
					// The comparison is strict: local 12 and server 12 shows "no new version",
					// while server 13 opens the update prompt.
					if (version.getCode() > versionCode) {
						ToastUtil.show(getApplicationContext(), "有新版本！");
						showUpDataDialog();
					} else {
						ToastUtil.show(getApplicationContext(), "无新版本！");
					}
				} else {
					ToastUtil.show(getApplicationContext(), "无新版本！");
				}
			} catch (Exception e) {
				dialog.dismiss();
				e.printStackTrace();
			}
		}
	};
	private DownloadDialog mProgressDialog;
	private String UPDATE_SAVENAME = "NewApp.apk";
	private static final int MAX_PROGRESS = 100;
	/**
	 * Last percentage pushed to the progress bar; reset to 0 after a failed or finished download
	 * so the next download starts from zero.
	 */
	private int download_precent = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		iniView();
		setListener();
	}

	private void iniView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_city = (ImageView) findViewById(R.id.iv_city);
		iv_modify = (ImageView) findViewById(R.id.iv_modify);
		iv_hx = (ImageView) findViewById(R.id.iv_hx);
		iv_update = (ImageView) findViewById(R.id.iv_update);
		iv_about = (ImageView) findViewById(R.id.iv_about);
		dialog = new ProgressDialog(this);
		dialog.setTitle("提示");
		dialog.setMessage("正在检测是否有新版本,请稍后....");
		dialog.setCanceledOnTouchOutside(false);
	}

	private void setListener() {
		iv_back.setOnClickListener(this);
		iv_city.setOnClickListener(this);
		iv_modify.setOnClickListener(this);
		iv_hx.setOnClickListener(this);
		iv_update.setOnClickListener(this);
		iv_about.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_city:
			intent.setClass(this, CityActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_modify:
			intent.setClass(this, ModifyPasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_hx:
			intent.setClass(this, NoticeSettingActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_update:
			// Connectivity is checked first, so no dialog appears when offline.
			if (!AppTools.checkNetwork(getApplicationContext())) {
				ToastUtil.show(getApplicationContext(), "当前无网络！");
				return;
			}
			versionCode = AppTools.getLocalVersionCode(getApplicationContext());
			// A local code of 0 or less skips the check without any message.
			if (versionCode > 0) {
				dialog.show();
				CommonService.getInstance().checkVersion2(checkVersionCB);
			}
			break;
		case R.id.iv_about:
			intent.setClass(this, AboutActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void showUpDataDialog() {
		final AlertDialog myDialog = new AlertDialog.Builder(this).create();
		myDialog.setTitle("提示");
		myDialog.setMessage("检测到新版本" + version.getName() + "是否更新？\r\n"
				+ version.getMsg());
		myDialog.setCanceledOnTouchOutside(false);
		myDialog.setButton(AlertDialog.BUTTON_POSITIVE, "更新",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						myDialog.dismiss();
						// A new DownloadDialog with a 0..100 horizontal bar is built on each
						// confirm; downFile is what shows it.
						mProgressDialog = new DownloadDialog(SetActivity.this);
						mProgressDialog.setCanceledOnTouchOutside(false);
						mProgressDialog.setIcon(R.drawable.ic_launcher);
						mProgressDialog.setTitle("正在下载");
						mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
						mProgressDialog.setMax(MAX_PROGRESS);

						mProgressDialog.setMessage("已下载");
						mProgressDialog.setProgress(0);
						// The download address is the fixed AppTools.URL_APK, not a value from the
						// version response.
						downFile(AppTools.URL_APK);
					}
				});
		myDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "暂不更新",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						myDialog.dismiss();
					}
				});
		myDialog.show();
	}

	private void downFile(final String url) {
		if (!AppTools.checkNetwork(getApplicationContext())) {
			ToastUtil.show(getApplicationContext(), "当前无网络！");
			return;
		}
		mProgressDialog.show();
		new Thread() {
			public void run() {
				// The blocking HTTP request and file writes run on this plain thread to keep them
				// off the main thread.
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				try {
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					long length = entity.getContentLength();
					InputStream is = entity.getContent();
					FileOutputStream fileOutputStream = null;
					if (is != null) {

						// Saved under a fixed name at the root of external storage, replacing any
						// earlier download; update() opens the same path.
						File file = new File(
								Environment.getExternalStorageDirectory(),
								UPDATE_SAVENAME);
						fileOutputStream = new FileOutputStream(file);

						byte[] buf = new byte[1024];
						int ch = -1;
						int count = 0;
						while ((ch = is.read(buf)) != -1) {
							fileOutputStream.write(buf, 0, ch);
							count += ch;
							// The share read so far of the content length: for example 51200 of
							// 102400 bytes gives (int)(0.5 * 100) = 50.
							int precent = (int) (((double) count / length) * 100);
							// move the progress bar to the percent once it has risen by 5
							if ((precent - download_precent) >= 5) {
								// Only the last shown value is stored, so small steps add up: from
								// 0, a reading of 3 is skipped and 6 is shown and stored.
								download_precent = precent;
								mProgressDialog.setProgress(precent);
							}
						}
					}
					fileOutputStream.flush();
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
					// Reached only when the request and writes threw nothing.
					down();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					downFailed();
				} catch (IOException e) {
					e.printStackTrace();
					downFailed();
				}
			}
		}.start();
	}

	private void downFailed() {
		// Posted to handler because the dialog and toast must be touched on the UI thread, not the
		// download thread.
		handler.post(new Runnable() {
			public void run() {
				download_precent = 0;
				mProgressDialog.cancel();
				ToastUtil.show(getApplicationContext(), "下载失败！");
			}
		});
	}

	private void down() {
		handler.post(new Runnable() {
			public void run() {
				// The download dialog is cancelled before the installer screen starts.
				mProgressDialog.cancel();
				update();
			}
		});
	}

	private void update() {
		download_precent = 0;
		// ACTION_VIEW with the package-archive MIME type hands the saved file to the system
		// installer.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(
				Uri.fromFile(new File(Environment
						.getExternalStorageDirectory(), UPDATE_SAVENAME)),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}
}
