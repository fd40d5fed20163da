package elnovex.newapp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import elnovex.newapp.home.DetailHouseActivity;
import elnovex.newapp.home.DetailReqActivity;
import elnovex.newapp.home.MainActivity;
import elnovex.newapp.personal.LoginActivity;

import houseapi.ApiServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app in Robolectric as its users run it, against the API stand-in started once in this
 * JVM on a free loopback port. Every activity a test starts is destroyed after it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static final String IMSI = "460001234567801";
	protected static final ApiServer server = startServer();
	private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();
	protected Application app;

	private static ApiServer startServer() {
		try {
			ApiServer s = new ApiServer("127.0.0.1", 0, new File("stubs/server"));
			System.setProperty("houseapp.server", s.baseUrl());
			return s;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Before
	public void host() {
		app = org.robolectric.RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		setImsi(IMSI);
	}

	protected void setImsi(String imsi) {
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId(imsi);
	}

	/** Each test is a fresh start of the app: the IM stand-in keeps nothing from an earlier one. */
	@After
	public void imLogout() {
		com.easemob.chat.EMChatManager.getInstance().logout();
	}

	@After
	public void destroyAll() {
		for (int i = started.size() - 1; i >= 0; i--) {
			try {
				started.get(i).pause().stop().destroy();
			} catch (RuntimeException e) {
				// already destroyed
			}
		}
		started.clear();
	}

	protected <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		started.add(c);
		idle();
		return c.get();
	}

	/** Starts the activity that the given one asked for, waiting until it asks. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T next(final Activity from, Class<T> type) {
		final Intent[] intent = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				intent[0] = shadowOf(from).getNextStartedActivity();
				return intent[0] != null;
			}
		});
		assertTrue("started " + intent[0].getComponent(), intent[0].getComponent().getClassName().equals(type.getName()));
		return start(type, intent[0]);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the main looper run the stand-in's replies until the condition holds (10 s at most). */
	protected static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
				if (condition.call())
					return;
				if (System.currentTimeMillis() > end)
					throw new AssertionError("timed out");
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Lets replies still under way arrive (a third of a second). */
	protected static void settle() {
		final long end = System.currentTimeMillis() + 300;
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return System.currentTimeMillis() > end;
			}
		});
	}

	protected static void waitForToast(final String text) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains(text);
			}
		});
	}

	/** Waits until the list shows that many rows and still does once replies under way are in. */
	protected static void waitForRows(final ListView list, final int rows) {
		for (int tries = 0; tries < 5; tries++) {
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return list.getAdapter() != null && rows(list) == rows;
				}
			});
			settle();
			if (rows(list) == rows)
				return;
		}
		throw new AssertionError("rows " + rows(list) + ", not " + rows);
	}

	/** The list's own rows, without header and footer. */
	protected static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static void click(View root, int id) {
		View v = root.findViewById(id);
		assertNotNull(v);
		v.performClick();
		idle();
	}

	/** Opens the app from its launcher screen and logs in: the screen that the login leads to. */
	protected LoginActivity login(String phone, String password) {
		LoginActivity login = start(LoginActivity.class, new Intent());
		type(login, R.id.et_phone, phone);
		type(login, R.id.et_password, password);
		click(login.getWindow().getDecorView(), R.id.btn_login);
		return login;
	}

	protected PopupWindow popup() {
		return shadowOf(app).getLatestPopupWindow();
	}

	/** Taps the view that opens a single-choice popup, then the popup's row with that text. */
	protected void pick(Activity a, int id, String text) {
		click(a.getWindow().getDecorView(), id);
		clickRow((ListView) popup().getContentView().findViewById(R.id.listView), text);
	}

	/** Taps the list's row whose text (or title) contains the given text. */
	protected static void clickRow(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView t = row instanceof TextView ? (TextView) row : (TextView) row.findViewById(R.id.tv_title);
			if (list.getAdapter().isEnabled(i) && t != null && t.getText().toString().contains(text)) {
				list.performItemClick(row, i, list.getAdapter().getItemId(i));
				idle();
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** The titles (or texts) of the list's own rows. */
	protected static List<String> titles(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (!list.getAdapter().isEnabled(i))
				continue;
			View row = list.getAdapter().getView(i, null, list);
			out.add(row instanceof TextView ? ((TextView) row).getText().toString() : text(row, R.id.tv_title));
		}
		return out;
	}

	/** Takes a photo for a picture slot: the camera app writes a small PNG to the file it is given. */
	protected void takePhoto(Activity a, int slot) throws java.io.IOException {
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		click(a.getWindow().getDecorView(), slot);
		click(popup().getContentView(), R.id.tv_photograph);
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).getNextStartedActivity();
		android.net.Uri out = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
		java.io.FileOutputStream f = new java.io.FileOutputStream(out.getPath());
		android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
				.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, f);
		f.close();
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent());
		idle();
	}

	/** Waits until a detail screen shows its title, and returns it. */
	protected static <T extends Activity> T shown(final T d) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(d.getWindow().getDecorView(), R.id.tv_title).length() > 0;
			}
		});
		return d;
	}

	/** Opens a house's detail (action manage or lobby) and waits until it shows. */
	protected DetailHouseActivity house(String hid, String action) {
		Intent i = new Intent().putExtra("hid", hid).putExtra("action", action);
		return shown(start(DetailHouseActivity.class, i));
	}

	/** Opens a request's detail and waits until it shows. */
	protected DetailReqActivity req(String rid, String action, String srcType) {
		Intent i = new Intent().putExtra("rid", rid).putExtra("action", action).putExtra("src_type", srcType);
		return shown(start(DetailReqActivity.class, i));
	}

	/** Logs in from the device that the seeded account is bound to (IMSI 4600012345678 + its last two digits). */
	protected MainActivity loginToMain(String phone) {
		setImsi("4600012345678" + phone.substring(phone.length() - 2));
		return next(login(phone, "123456"), MainActivity.class);
	}
}
