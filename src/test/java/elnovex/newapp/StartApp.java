/*
 * Boots the app's launcher activity under Robolectric against a configurable server and prints the
 * visible text of every screen it reaches, optionally after logging in. run() prepares the host
 * from system properties, builds the launcher with setup(), and advances the main looper so that
 * network replies are delivered before printing. The login path fills in the form, polls for the
 * next started activity and builds that activity the same way. run(long) only advances the looper,
 * and print walks the view tree recursively.
 */
package elnovex.newapp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;


import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app in its host here, Robolectric, the way its users start it: the host's part only
 * (the phone-state permission, a subscriber id as the IMSI, the server setting), then the
 * launcher screen, whose texts it prints. Given -Dphone and -Dpassword it logs in and prints the
 * screen that the login reaches. Not one of the tests: run it with the README's command while the
 * API stand-in runs.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void run() throws Exception {
		// The default is set only when the property is absent, so a -Dhouseapp.server given on the
		// command line wins.
		if (System.getProperty("houseapp.server") == null)
			System.setProperty("houseapp.server", "http://127.0.0.1:8009");
		Application app = RuntimeEnvironment.getApplication();
		// The permission and the subscriber id are set before the launcher is built, so they are
		// already in place when its setup runs.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
				.setSubscriberId(System.getProperty("imsi", "460001234567801"));
		// The launcher class is looked up through the package manager, so whichever activity the
		// manifest marks as the launcher is the one started.
		String launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
				.getComponent().getClassName();
		Activity screen = Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class))
				.setup().get();
		// setup() returns before any replies arrive, and three seconds of looper time let them
		// show before printing.
		run(3000);
		print(screen);
		String phone = System.getProperty("phone");
		if (phone == null)
			return;
		((EditText) screen.findViewById(R.id.et_phone)).setText(phone);
		((EditText) screen.findViewById(R.id.et_password)).setText(System.getProperty("password", ""));
		screen.findViewById(R.id.btn_login).performClick();
		Intent next = null;
		// Polls every 100 ms, up to 100 times (about 10 s), for the intent that login starts.
		// getNextStartedActivity removes what it returns, so it is read only once per pass.
		for (int i = 0; i < 100 && next == null; i++) {
			run(100);
			next = shadowOf(screen).getNextStartedActivity();
		}
		// The latest toast is printed whether or not a screen started, so a refused login is still
		// visible.
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		if (next == null)
			return;
		// The started intent is passed to buildActivity, so the next screen receives the extras
		// that login put into it.
		screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
				.asSubclass(Activity.class), next).setup().get();
		run(3000);
		print(screen);
	}

	/** Lets the main looper run for about the given time, so that the server's replies arrive. */
	private static void run(long millis) throws InterruptedException {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end;) {
			// idleFor moves the paused main looper's clock 50 ms forward and runs whatever is due,
			// and the real sleep gives background threads time to post their replies.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
	}

	private static void print(Activity screen) {
		System.out.println("== " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView());
	}

	private static void print(View v) {
		// Hidden views are skipped together with their whole subtree, because isShown is false for
		// any child of a hidden parent.
		if (!v.isShown())
			return;
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			// Empty text falls back to the hint in parentheses so that empty fields still show,
			// and a view with neither prints nothing.
			String text = t.getText().length() > 0 ? t.getText().toString()
					: t.getHint() != null ? "(" + t.getHint() + ")" : "";
			if (text.length() > 0)
				System.out.println("  " + text);
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i));
	}
}
