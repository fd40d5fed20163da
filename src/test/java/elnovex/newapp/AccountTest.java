package elnovex.newapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;

import elnovex.newapp.home.MainActivity;
import elnovex.newapp.personal.ActivateActivity;
import elnovex.newapp.personal.BindActivity;
import elnovex.newapp.personal.LoginActivity;
import elnovex.newapp.personal.ModifyPasswordActivity;
import elnovex.newapp.personal.RegisterActivity;
import elnovex.newapp.personal.RegisterCompleteActivity;
import elnovex.newapp.personal.SetActivity;
import elnovex.newapp.utils.AppTools;
import elnovex.newapp.utils.MyApplication;

import com.easemob.chat.EMChatManager;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Starting the app and the account screens, from the launcher screen. */
public class AccountTest extends AppTest {

	@Test
	public void savedSessionLogsInAutomatically() {
		loginToMain("13800000001");
		destroyAll();
		LoginActivity again = start(LoginActivity.class, new Intent());
		next(again, MainActivity.class);
		assertEquals("自动登录成功！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void expiredSessionShowsTheServersMessage() {
		app.getSharedPreferences("loginuser", 0).edit().putString("sessionKey", "0badc0de").commit();
		start(LoginActivity.class, new Intent());
		waitForToast("自动登录失败！登录已过期，请重新登录");
	}

	@Test
	public void newerVersionOffersTheUpdateAndTheSignatureCheckRefusesIt() {
		server.setVersion("checkVersion", 2, "2.0", "修正");
		try {
			start(LoginActivity.class, new Intent());
			acceptUpdate();
			waitForToast("安装包校验失败！");
			assertFalse(new File(Environment.getExternalStorageDirectory(), "NewApp.apk").exists());
		} finally {
			server.setVersion("checkVersion", 1, "1.0", "当前版本");
		}
		loginToMain("13800000001");
		SetActivity set = start(SetActivity.class, new Intent());
		click(set.getWindow().getDecorView(), R.id.iv_update);
		waitForToast("无新版本！");
	}

	@Test
	public void failedUpdateDownloadClosesItsDialog() {
		String apk = AppTools.URL_APK;
		AppTools.URL_APK = "http://127.0.0.1:1/app/agent_android.apk";
		try {
			server.setVersion("checkVersion", 2, "2.0", "修正");
			start(LoginActivity.class, new Intent());
			acceptUpdate();
			waitForToast("下载失败！");
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			server.setVersion("checkVersion", 1, "1.0", "当前版本");
			loginToMain("13800000001");
			server.setVersion("checkVersion2", 2, "2.0", "修正");
			click(start(SetActivity.class, new Intent()).getWindow().getDecorView(), R.id.iv_update);
			acceptUpdate();
			waitForToast("下载失败！");
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			AppTools.URL_APK = apk;
			server.setVersion("checkVersion", 1, "1.0", "当前版本");
			server.setVersion("checkVersion2", 1, "1.0", "当前版本");
		}
	}

	/** Waits for the offer of a newer version (not the spinner of its check) and accepts it. */
	private static void acceptUpdate() {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
				return offer != null && offer.isShowing() && !(offer instanceof ProgressDialog);
			}
		});
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void loginAndItsRefusals() {
		LoginActivity login = login("", "123456");
		assertEquals("请输入您的手机号", ShadowToast.getTextOfLatestToast());
		login = login("13800000001", "654321");
		waitForToast("登录失败！密码错误");
		next(login("13800000004", "123456"), ActivateActivity.class);
		setImsi("");
		login = start(LoginActivity.class, new Intent());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("无法获取手机识别码"));
		setImsi(IMSI);
		next(login("13800000001", "123456"), MainActivity.class);
		assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void registerWithTheSentCode() {
		setImsi("460001234567899");
		LoginActivity login = start(LoginActivity.class, new Intent());
		click(login.getWindow().getDecorView(), R.id.btn_register);
		RegisterActivity reg = next(login, RegisterActivity.class);
		click(reg.getWindow().getDecorView(), R.id.btn_code);
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.et_phone, "13811112222");
		click(reg.getWindow().getDecorView(), R.id.btn_code);
		waitForToast("获取验证码成功！");
		type(reg, R.id.et_code, server.sentCode("13811112222", "1"));
		type(reg, R.id.et_password, "abc123");
		type(reg, R.id.et_password_a, "abc123");
		click(reg.getWindow().getDecorView(), R.id.btn_next);
		RegisterCompleteActivity details = next(reg, RegisterCompleteActivity.class);
		click(details.getWindow().getDecorView(), R.id.btn_complete);
		assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
		type(details, R.id.et_name, "韩梅");
		click(details.getWindow().getDecorView(), R.id.tv_birthday);
		android.view.View bir = popup().getContentView();
		clickRow((android.widget.ListView) bir.findViewById(R.id.lv_n), "1990");
		clickRow((android.widget.ListView) bir.findViewById(R.id.lv_y), "5");
		clickRow((android.widget.ListView) bir.findViewById(R.id.lv_r), "3");
		click(bir, R.id.tv_bir);
		pick(details, R.id.tv_city, "成都");
		pick(details, R.id.tv_district, "锦江区");
		pick(details, R.id.tv_section, "春熙路");
		click(details.getWindow().getDecorView(), R.id.btn_complete);
		MainActivity main = next(details, MainActivity.class);
		MyApplication mApp = (MyApplication) main.getApplication();
		assertEquals("韩梅", mApp.loginUser.getName());
		assertEquals("成都", mApp.loginUser.getCity());
		assertEquals("春熙路", mApp.loginUser.getSection());
		assertEquals("1990-05-03", mApp.loginUser.getBirthday());
	}

	@Test
	public void forgottenPasswordIsChangedWithACode() {
		setImsi("460001234567814");
		LoginActivity login = start(LoginActivity.class, new Intent());
		click(login.getWindow().getDecorView(), R.id.tv_forget);
		ModifyPasswordActivity modify = next(login, ModifyPasswordActivity.class);
		assertEquals("忘记密码", text(modify.getWindow().getDecorView(), R.id.tv_title));
		click(modify.getWindow().getDecorView(), R.id.btn_complete);
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		type(modify, R.id.et_phone, "13800000014");
		click(modify.getWindow().getDecorView(), R.id.btn_code);
		waitForToast("获取验证码成功！");
		type(modify, R.id.et_code, server.sentCode("13800000014", "0"));
		type(modify, R.id.et_password, "newpass");
		type(modify, R.id.et_password_a, "newpass");
		click(modify.getWindow().getDecorView(), R.id.btn_complete);
		waitForToast("修改成功！");
		next(login("13800000014", "newpass"), MainActivity.class);
	}

	@Test
	public void bindThisPhoneThenLogIn() {
		setImsi("460001234567808");
		LoginActivity login = login("13800000008", "123456");
		waitForToast("该账号已绑定其他手机");
		click(login.getWindow().getDecorView(), R.id.tv_bind);
		BindActivity bind = next(login, BindActivity.class);
		click(bind.getWindow().getDecorView(), R.id.btn_complete);
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		type(bind, R.id.et_phone, "13800000008");
		click(bind.getWindow().getDecorView(), R.id.btn_code);
		waitForToast("获取验证码成功！");
		type(bind, R.id.et_code, server.sentCode("13800000008", "0"));
		type(bind, R.id.et_password, "123456");
		click(bind.getWindow().getDecorView(), R.id.btn_complete);
		next(bind, LoginActivity.class);
		assertEquals("绑定成功！", ShadowToast.getTextOfLatestToast());
		next(login("13800000008", "123456"), MainActivity.class);
	}

	@Test
	public void backTwiceLeavesAndLogsTheImOut() {
		loginToMain("13800000001");
		assertEquals("13800000001", EMChatManager.getInstance().getCurrentUser());
		destroyAll();
		app.getSharedPreferences("loginuser", 0).edit().clear().commit(); // no auto-login: the login screen stays
		LoginActivity login = start(LoginActivity.class, new Intent());
		login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(login.isFinishing());
		assertNull(EMChatManager.getInstance().getCurrentUser());
	}
}
