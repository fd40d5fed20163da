/*
 * Three on/off switches, each a boolean in the notice_setting preferences, drawn as a pair of open
 * and close icons. A tap flips the stored value, commits it, and redraws all three pairs from
 * storage.
 */
package elnovex.newapp.onlineservice;

import elnovex.newapp.R;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

/**
 * Switches for new-message notification, its sound and vibration, kept in SharedPreferences.
 */
public class NoticeSettingActivity extends Activity implements View.OnClickListener {

	/**
	 * The names are public, so other classes can reach the same file and keys.
	 */
	public static final String PREFS = "notice_setting";
	public static final String NOTIFICATION = "notification";
	public static final String SOUND = "sound";
	public static final String VIBRATE = "vibrate";

	private SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_setting);
		prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.rl_switch_notification).setOnClickListener(this);
		findViewById(R.id.rl_switch_sound).setOnClickListener(this);
		findViewById(R.id.rl_switch_vibrate).setOnClickListener(this);
		show();
	}

	private void show() {
		show(NOTIFICATION, R.id.iv_switch_open_notification, R.id.iv_switch_close_notification);
		show(SOUND, R.id.iv_switch_open_sound, R.id.iv_switch_close_sound);
		show(VIBRATE, R.id.iv_switch_open_vibrate, R.id.iv_switch_close_vibrate);
	}

	private void show(String key, int openId, int closeId) {
		// An unset key counts as on, so a fresh install shows all three switches open.
		boolean on = prefs.getBoolean(key, true);
		findViewById(openId).setVisibility(on ? View.VISIBLE : View.INVISIBLE);
		// INVISIBLE rather than GONE keeps both icons' space, so the row layout does not shift.
		findViewById(closeId).setVisibility(on ? View.INVISIBLE : View.VISIBLE);
	}

	private void toggle(String key) {
		// Reads with the same true default: an unset sound key becomes false after the first tap,
		// then true after the next.
		prefs.edit().putBoolean(key, !prefs.getBoolean(key, true)).commit();
		show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.rl_switch_notification:
			toggle(NOTIFICATION);
			break;
		case R.id.rl_switch_sound:
			toggle(SOUND);
			break;
		case R.id.rl_switch_vibrate:
			toggle(VIBRATE);
			break;
		default:
			break;
		}
	}
}
