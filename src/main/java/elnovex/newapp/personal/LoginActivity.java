/*
 * Runs the login screen: it checks the server for a newer app version, then either prefills the
 * saved phone number or tries an automatic login with a stored session key, and it also takes a
 * manual login from the button or the keyboard's Done key. A successful login stores the user and
 * session key in the application object and in preferences, starts the IM login in the background
 * and opens MainActivity. A locked status opens ActivateActivity instead. The update path
 * downloads the APK on a worker thread, posts the result back through the handler, and installs it
 * only if its signatures match the installed app's.
 */
package elnovex.newapp.personal;

import elnovex.applib.controller.HXSDKHelper;
import elnovex.newapp.R;
import elnovex.newapp.db.UserDao;
import elnovex.newapp.domain.NewUser;
import elnovex.newapp.entity.User;
import elnovex.newapp.entity.Version;
import elnovex.newapp.entity.json.UserJSON;
import elnovex.newapp.entity.json.VersionJSON;
import elnovex.newapp.home.MainActivity;
import elnovex.newapp.onlineservice.DemoHXSDKHelper;
import elnovex.newapp.service.CommonService;
import elnovex.newapp.service.UserService;
import elnovex.newapp.utils.AppTools;
import elnovex.newapp.utils.JsonTools;
import elnovex.newapp.utils.MyApplication;
import elnovex.newapp.utils.SharePreferenceUtils;
import elnovex.newapp.utils.ToastUtil;
import elnovex.newapp.views.DownloadDialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 登录
 *
 */
@SuppressLint("HandlerLeak")
public class LoginActivity extends Activity implements View.OnClickListener {
	private String TAG = "LoginActivity";
	/**
	 * Static, so the flag outlives this instance. The first back press sets it, and a timer clears
	 * it after 2 seconds.
	 */
	private static Boolean isExit = false;
	private final static int MAX_PROGRESS = 100;
	private SharePreferenceUtils sharePreferenceUtils;
	private TextView tv_bind, tv_forget;
	private Button btn_register, btn_login;
	private ImageView iv_eye;
	private EditText et_phone, et_password;
	private ProgressDialog dialog;
	private MyApplication mApp;
	/**
	 * Replaced by the server's version when the check returns status 200. showUpDataDialog reads
	 * its name and message.
	 */
	private Version version = new Version();
	/**
	 * Stays 0 when getDate returns early. With 0, no version check runs, and requests send "0" as
	 * versionCode.
	 */
	private int versionCode = 0;
	private String versionName = "";
	/**
	 * Stays empty when the lookup fails. Login, bind and register are then refused, because
	 * checkNull does not accept it.
	 */
	private String imsi = "";
	/**
	 * Built on the main thread when the activity is constructed, so runnables posted from the
	 * download thread run on the UI thread.
	 */
	private Handler handler = new Handler();
	/**
	 * A failed check only toasts, so no automatic login follows. A successful reply leads to the
	 * update dialog, the phone prefill or checkLogin.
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
				dialog.dismiss();
			}
		}

		@Override
		public void success(VersionJSON json, Response response) {

			try {
				Log.e(TAG, AppTools.urlPath(response.getUrl()));
				AppTools.printJson(response);
				dialog.dismiss();
				// A null status or any status other than "200" is handled like "no newer version":
				// phone prefill when MainActivity.isConflict is set, otherwise automatic login.
				if (json.getStatus() != null
						&& json.getStatus().equals("200")) {
					version = json.getNversion();
					// 如果版本>当前版本,则弹出更新框!
					if (version.getCode() > versionCode) {
						ToastUtil.show(getApplicationContext(), "有新版本！");
						showUpDataDialog();
					} else {
						// When the static MainActivity.isConflict flag is set, the stored session
						// is not reused. Only the phone number saved by loginCB is put back into
						// the field.
						if (MainActivity.isConflict) {
							// 显示登录手机号码
							Map<String, ?> spmap = sharePreferenceUtils
									.getSharePreference("loginuser");
							if (spmap != null && !spmap.isEmpty()) {
								et_phone.setText(spmap.get("loginphone")
										.toString());
							}
						} else {
							checkLogin();
						}
					}
				} else {
					if (MainActivity.isConflict) {
						// 显示登录手机号码
						Map<String, ?> spmap = sharePreferenceUtils
								.getSharePreference("loginuser");
						if (spmap != null && !spmap.isEmpty()) {
							et_phone.setText(spmap.get("loginphone")
									.toString());
						}
					} else {
						checkLogin();
					}
				}
			} catch (Exception e) {
				dialog.dismiss();
				e.printStackTrace();
			}
		}
	};

	/**
	 * The status is tested first for success, then for lock, and anything else is shown with the
	 * server's message. The finally block dismisses the progress dialog on every path, including
	 * exceptions.
	 */
	private Callback<UserJSON> autoLoginCB = new Callback<UserJSON>() {
		@Override
		public void failure(RetrofitError error) {
			try {
				ToastUtil.show(getApplicationContext(), "自动登录失败！");
				AppTools.printErrorLog(error);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				dialog.dismiss();
			}
		}

		@Override
		public void success(UserJSON json, Response response) {
			try {
				Log.e(TAG, AppTools.urlPath(response.getUrl()));
				AppTools.printJson(response);
				// A null message or status throws here. The catch logs it and finally still
				// dismisses the dialog.
				if (json.getMessage().getStatus().equals(JsonTools.SUCESS)) {
					mApp.loginUser = json.getUser();
					ToastUtil.show(getApplicationContext(), "自动登录成功！");
					// 登录IM
					loginIm(mApp.loginUser.getPhone(), "<im-password>");
					// Only the session key is put into this map, unlike the manual login, which
					// also stores the phone number.
					Map<String, Object> spmap = new HashMap<String, Object>();
					spmap.put("sessionKey", json.getSessionKey());
					mApp.sessionKey = json.getSessionKey();
					sharePreferenceUtils.saveSharePreference("loginuser",
							spmap);
					Intent intent = new Intent(LoginActivity.this,
							MainActivity.class);
					startActivity(intent);
					finish();
				} else if (json.getMessage().getStatus()
						.equals(JsonTools.USERSTATUS_LOCK)) {
					// 用户已锁定
					Intent intent = new Intent(LoginActivity.this,
							ActivateActivity.class);
					startActivity(intent);
					finish();
				} else {
					ToastUtil.show(getApplicationContext(),
							"自动登录失败！" + json.getMessage().getMessage());
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				dialog.dismiss();
			}
		}
	};

	/**
	 * Handles the manual login reply the same way as autoLoginCB. On success it also saves the
	 * phone number that the conflict prefill reads back.
	 */
	private Callback<UserJSON> loginCB = new Callback<UserJSON>() {
		@Override
		public void failure(RetrofitError error) {
			try {
				ToastUtil.show(getApplicationContext(), "登录失败！");
				AppTools.printErrorLog(error);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				dialog.dismiss();
			}
		}

		@Override
		public void success(UserJSON json, Response response) {
			try {
				Log.e(TAG, AppTools.urlPath(response.getUrl()));
				AppTools.printJson(response);
				if (json.getMessage().getStatus().equals(JsonTools.SUCESS)) {
					mApp.loginUser = json.getUser();
					ToastUtil.show(getApplicationContext(), "登录成功！");
					// 登录IM
					loginIm(mApp.loginUser.getPhone(), "<im-password>");
					Map<String, Object> spmap = new HashMap<String, Object>();
					spmap.put("sessionKey", json.getSessionKey());
					spmap.put("loginphone", json.getUser().getPhone());
					mApp.sessionKey = json.getSessionKey();
					sharePreferenceUtils.saveSharePreference("loginuser",
							spmap);
					Intent intent = new Intent(LoginActivity.this,
							MainActivity.class);
					startActivity(intent);
					finish();
				} else if (json.getMessage().getStatus()
						.equals(JsonTools.USERSTATUS_LOCK)) {
					// 用户已锁定
					Intent intent = new Intent(LoginActivity.this,
							ActivateActivity.class);
					startActivity(intent);
					finish();
				} else {
					ToastUtil.show(getApplicationContext(),
							"登录失败！" + json.getMessage().getMessage());
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				dialog.dismiss();
			}
		}
	};

	/**
	 * Relative to the external storage root. downFile writes this file and update reads it back.
	 */
	private String UPDATE_SAVENAME = "NewApp.apk"; // 下载后以此名存在SD中
	private DownloadDialog mProgressDialog;
	/**
	 * Last progress value shown on the download bar. The download thread writes it, and downFailed
	 * and update reset it to 0 so the next download starts from zero.
	 */
	private int download_precent = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		iniView();
		getDate();
		setListener();
	}

	/**
	 * Resets loginUser to an empty User and reads the device identifier. A missing identifier, no
	 * network, or a version code of 0 ends the method before the version check, so no automatic
	 * login happens either.
	 */
	private void getDate() {
		mApp = (MyApplication) this.getApplication();
		mApp.loginUser = new User();
		sharePreferenceUtils = new SharePreferenceUtils(this);
		imsi = AppTools.getIMSI(getApplicationContext());
		if (!AppTools.checkNull(imsi)) {
			ToastUtil.showL(getApplicationContext(), "无法获取手机识别码！请检查是否被安全软件禁止！获取识别码只用于验证帐号和手机绑定，不会泄露用户隐私！");
			return;
		}
		// 判断网络
		if (!AppTools.checkNetwork(getApplicationContext())) {
			ToastUtil.show(getApplicationContext(), "当前无网络！");
			return;
		}
		versionCode = AppTools.getLocalVersionCode(getApplicationContext());
		versionName = AppTools.getLocalVersionName(getApplicationContext());

		if (versionCode > 0) {
			dialog.setMessage("正在检测是否有新版本,请稍后....");
			dialog.show();
			CommonService.getInstance().checkVersion(checkVersionCB);
		}
	}

	// 初始化联系人相关信息
	private void initializeContacts() {
		// Three fixed entries for notices, groups and robots, each keyed by its username. The same
		// map is put into the SDK helper's memory and saved through UserDao.
		Map<String, NewUser> userlist = new HashMap<String, NewUser>();
		// 添加user"申请与通知"
		NewUser newFriends = new NewUser();
		newFriends.setUsername("item_new_friends");
		String strChat = getResources().getString(
				R.string.Application_and_notify);
		newFriends.setNick(strChat);

		userlist.put("item_new_friends", newFriends);
		// 添加"群聊"
		NewUser groupUser = new NewUser();
		String strGroup = getResources().getString(R.string.group_chat);
		groupUser.setUsername("item_groups");
		groupUser.setNick(strGroup);
		groupUser.setHeader("");
		userlist.put("item_groups", groupUser);

		// 添加"Robot"
		NewUser robotUser = new NewUser();
		String strRobot = getResources().getString(R.string.robot_chat);
		robotUser.setUsername("item_robots");
		robotUser.setNick(strRobot);
		robotUser.setHeader("");
		userlist.put("item_robots", robotUser);

		// 存入内存
		((DemoHXSDKHelper) HXSDKHelper.getInstance()).setContactList(userlist);
		// 存入db
		UserDao dao = new UserDao(this);
		List<NewUser> users = new ArrayList<NewUser>(userlist.values());
		dao.saveContactList(users);
	}

	/**
	 * The SDK calls back off the UI thread, so toasts go through runOnUiThread. The credentials
	 * are stored on the application only after the IM login succeeds.
	 */
	protected void loginIm(String currentUsername, String currentPassword) {
		EMChatManager.getInstance().login(currentUsername, currentPassword, new EMCallBack() {

			@Override
			public void onSuccess() {
				MyApplication.getInstance().setUserName(currentUsername);
				MyApplication.getInstance().setPassword(currentPassword);

				// If loading local groups or conversations fails, the IM session is logged out and
				// the method returns before the nickname update.
				try {
					// 加载所有本地群和会话
					EMGroupManager.getInstance().loadAllGroups();
					EMChatManager.getInstance().loadAllConversations();

					initializeContacts();
				} catch (Exception e) {
					e.printStackTrace();
					// 加载失败，退出IM登录
					runOnUiThread(new Runnable() {
						public void run() {
							DemoHXSDKHelper.getInstance().logout(true, null);
							Toast.makeText(
									getApplicationContext(),
									R.string.login_failure_failed,
									Toast.LENGTH_LONG).show();
						}
					});
					return;
				}

				// 更新当前用户的nickname
				boolean updatenick = EMChatManager.getInstance()
						.updateCurrentUserNick(
								MyApplication.currentUserNick.trim());
				// A failed nickname update is only logged. The login stays in place.
				if (!updatenick) {
					Log.e("LoginActivity", "update current user nick fail");
				}

			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, final String message) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(
								getApplicationContext(),
								getString(R.string.Login_failed) + message,
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}

	/*
	 * 版本更新
	 */
	private void showUpDataDialog() {

		// Touching outside does not dismiss this dialog, so the user must pick a button. "Not now"
		// continues with the same prefill-or-auto-login step as when no update exists.
		final AlertDialog myDialog = new AlertDialog.Builder(LoginActivity.this)
				.create();
		myDialog.setTitle("提示");
		myDialog.setMessage("检测到新版本" + version.getName() + "是否更新？\r\n"
				+ version.getMsg());

		myDialog.setCanceledOnTouchOutside(false);
		myDialog.setButton(AlertDialog.BUTTON_POSITIVE, "更新",
				new AlertDialog.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						myDialog.dismiss();
						// A fresh progress dialog is built for each download, with a range of 0 to
						// MAX_PROGRESS.
						mProgressDialog = new DownloadDialog(
								LoginActivity.this);
						mProgressDialog.setCanceledOnTouchOutside(false);
						mProgressDialog.setIcon(R.drawable.ic_launcher);// 设置提示的title的图标，默认是没有的
						mProgressDialog.setTitle("正在下载");
						mProgressDialog
								.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
						mProgressDialog.setMax(MAX_PROGRESS);
						mProgressDialog.setMessage("已下载");
						mProgressDialog.setProgress(0);
						// The download URL comes from AppTools.URL_APK, not from the version data
						// returned by the server.
						downFile(AppTools.URL_APK);
					}
				});
		myDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "暂不更新",
				new AlertDialog.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						myDialog.dismiss();
						if (MainActivity.isConflict) {
							// 显示登录手机号
							Map<String, ?> spmap = sharePreferenceUtils
									.getSharePreference("loginuser");
							if (spmap != null && !spmap.isEmpty()) {
								et_phone.setText(spmap.get("loginphone")
										.toString());
							}
						} else {
							checkLogin();
						}
					}
				});
		myDialog.show();

	}

	/**
	 * Checks the network before showing the bar, then reads the response in 1 KB chunks on a new
	 * thread. ClientProtocolException and IOException lead to downFailed. A normal end leads to
	 * down, which opens the installer.
	 */
	private void downFile(final String url) {
		if (!AppTools.checkNetwork(getApplicationContext())) {
			ToastUtil.show(getApplicationContext(), "当前无网络！");
			return;
		}
		mProgressDialog.show();
		new Thread() {
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				try {
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					// getContentLength gives -1 when the server does not send a length. The
					// computed percent is then negative and never moves the bar.
					long length = entity.getContentLength();
					InputStream is = entity.getContent();
					FileOutputStream fileOutputStream = null;
					if (is != null) {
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
							// Example: length 2,000,000 and count 110,000 gives 5.5, cast down to
							// 5. Since 5 − 0 ≥ 5, the bar moves to 5.
							int precent = (int) (((double) count / length) * 100);
							// The bar moves to the percent once it has risen by at least 5 since
							// the last move. With MAX_PROGRESS 100 that is at most 20 moves.
							if ((precent - download_precent) >= 5) {
								download_precent = precent;
								mProgressDialog.setProgress(precent);
							}
						}
					}
					fileOutputStream.flush();
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
					// Called after the file is closed, so update reads a complete file.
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
		// Posted to the handler so the bar cancel and the toast run on the UI thread.
		handler.post(new Runnable() {
			public void run() {
				download_precent = 0;
				mProgressDialog.cancel();
				ToastUtil.show(getApplicationContext(), "下载失败！");
			}
		});
	}

	private void down() {
		// Posted so the installer is started from the UI thread after the download thread
		// finishes.
		handler.post(new Runnable() {
			public void run() {
				mProgressDialog.cancel();
				update();
			}
		});
	}

	private void update() {
		// Clears the progress first, so both the install and the rejected paths leave it at 0.
		download_precent = 0;
		File apkFile = new File(Environment.getExternalStorageDirectory(),
				UPDATE_SAVENAME);
		if (!isSameSignedPackage(apkFile)) {
			ToastUtil.show(getApplicationContext(), "安装包校验失败！");
			// A package that fails the check is deleted from storage, so the installer is never
			// offered a mismatched file.
			apkFile.delete();
			return;
		}
		// ACTION_VIEW with the APK MIME type hands the file to the system package installer.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");
		startActivity(intent); // 安装
	}

	/**
	 * Returns false if the archive cannot be parsed, has another package name, or has no
	 * signatures. It also returns false if the installed package has no signatures or cannot be
	 * found.
	 */
	private boolean isSameSignedPackage(File apkFile) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(
				apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || !getPackageName().equals(archive.packageName)
				|| archive.signatures == null
				|| archive.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (installed.signatures == null) {
				return false;
			}
			// Compared as sets, so order and repeats do not matter. For example, {A} against {A}
			// is true, while {A, B} against {A} is false.
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays
							.asList(installed.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Runs only when a saved preference map exists and its session key passes checkNull. It sends
	 * the key with the device identifier and version so the server can restore the session through
	 * autoLoginCB.
	 */
	private void checkLogin() {
		Map<String, ?> spmap = sharePreferenceUtils
				.getSharePreference("loginuser");
		if (spmap != null && !spmap.isEmpty()) {
			String sessionKey = spmap.get("sessionKey").toString();
			if (AppTools.checkNull(sessionKey)) {
				// 判断网络
				if (!AppTools.checkNetwork(getApplicationContext())) {
					ToastUtil.show(getApplicationContext(), "当前无网络！");
					return;
				}
				dialog.setMessage("正在验证登录,请稍后....");
				dialog.show();
				Map<String, String> options = new HashMap<String, String>();
				options.put("sessionkey", sessionKey);
				options.put("imsi", imsi);
				options.put("versionCode", versionCode + "");
				options.put("versionName", versionName);
				UserService.getInstance().autoLogin(options, autoLoginCB);
			}
		}
	}

	private void iniView() {
		tv_bind = (TextView) findViewById(R.id.tv_bind);
		tv_forget = (TextView) findViewById(R.id.tv_forget);
		btn_register = (Button) findViewById(R.id.btn_register);
		btn_login = (Button) findViewById(R.id.btn_login);
		iv_eye = (ImageView) findViewById(R.id.iv_eye);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_password = (EditText) findViewById(R.id.et_password);
		// A single progress dialog is shared by the version check, auto-login and manual login.
		// Each caller sets its own message before showing it.
		dialog = new ProgressDialog(this);
		dialog.setTitle("提示");
		dialog.setMessage("正在登录,请稍后....");
		dialog.setCanceledOnTouchOutside(false);
	}

	private void setListener() {
		tv_bind.setOnClickListener(this);
		tv_forget.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		btn_register.setOnClickListener(this);

		// 使用软键盘登录
		et_password
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean handled = false;
						// Only the Done action is handled. Other actions return false, so the
						// default editor behavior still applies.
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							InputMethodManager imm = (InputMethodManager) v
									.getContext()
									.getSystemService(
											Context.INPUT_METHOD_SERVICE);
							if (imm.isActive()) {
								imm.hideSoftInputFromWindow(
										v.getApplicationWindowToken(), 0);
							}
							// Goes through onClick, so the keyboard path gets the same validation
							// as tapping the button.
							btn_login.callOnClick();
							handled = true;
						}
						return handled;
					}
				});

		// 按住显示密码，松开隐藏密码
		iv_eye.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Editable ea = et_password.getText();
				// The password shows while the icon is pressed and is masked again on release. The
				// cursor is moved to the end after each input-type change.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					et_password
							.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					et_password.setSelection(ea.length());
					break;
				case MotionEvent.ACTION_UP:
					et_password.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					et_password.setSelection(ea.length());
					v.performClick();
					break;
				}
				// Every touch is consumed, so performClick is called by hand on release.
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.tv_bind:
			if (!AppTools.checkNull(imsi)) {
				ToastUtil.showL(getApplicationContext(), "无法获取手机识别码！请检查是否被安全软件禁止！获取识别码只用于验证帐号和手机绑定，不会泄露用户隐私！");
				return;
			}
			intent.setClass(this, BindActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.tv_forget:
			intent.putExtra("flag", 1);
			intent.setClass(this, ModifyPasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_register:
			if (!AppTools.checkNull(imsi)) {
				ToastUtil.showL(getApplicationContext(), "无法获取手机识别码！请检查是否被安全软件禁止！获取识别码只用于验证帐号和手机绑定，不会泄露用户隐私！");
				return;
			}
			intent.setClass(this, RegisterActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.btn_login:
			AppTools.hideIme(v);
			if (!AppTools.checkNull(imsi)) {
				ToastUtil.showL(getApplicationContext(), "无法获取手机识别码！请检查是否被安全软件禁止！获取识别码只用于验证帐号和手机绑定，不会泄露用户隐私！");
				return;
			}
			String phone = et_phone.getText().toString().trim();
			String password = et_password.getText().toString().trim();

			// Input is trimmed first, so a field of only spaces counts as empty. The toast and
			// focus go to the first empty field.
			if (!AppTools.checkNull(phone)) {
				ToastUtil.show(this, "请输入您的手机号");
				et_phone.requestFocus();
				break;
			} else if (!AppTools.checkNull(password)) {
				ToastUtil.show(this, "请输入您的密码");
				et_password.requestFocus();
				break;
			}
			// 判断网络
			if (!AppTools.checkNetwork(getApplicationContext())) {
				ToastUtil.show(getApplicationContext(), "当前无网络！");
				return;
			}
			dialog.setMessage("正在登录,请稍后....");
			dialog.show();
			Map<String, String> options = new HashMap<String, String>();
			options.put("loginname", phone);
			options.put("loginpass", password);
			options.put("imsi", imsi);
			options.put("versionCode", versionCode + "");
			options.put("versionName", versionName);
			UserService.getInstance().login(options, loginCB);
			break;
		default:
			break;
		}
	}

	/**
	 * 监听返回按钮
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key returns false. Only the back key triggers the double-press exit check.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click();// 调用双击退出函数
		}
		return false;
	}

	/**
	 * 双击返回退出系统
	 */
	private void exitBy2Click() {
		// Example: a press at 0 s sets the flag. A second press before 2 s logs out of IM and
		// finishes the activity. After 2 s, the timer clears the flag and the next press starts
		// over.
		if (isExit == false) {
			isExit = true; // 准备退出
			ToastUtil.show(this, "再按一次退出程序");
			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
				}
			}, 2000); // 2秒后取消退出状态
		} else {
			// 退出IM登录
			DemoHXSDKHelper.getInstance().logout(false, null);
			finish();
		}
	}

}
