/*
 * Hosts the two bottom tabs and an unread-message badge. onCreate restores the tab stored in
 * MyApplication.mainFlag, and every tab change writes mainFlag back and swaps the fragment, so the
 * choice survives recreating this screen. The badge is recounted from EMChatManager on create and
 * on every resume.
 */
package elnovex.newapp.home;

import elnovex.newapp.R;
import elnovex.newapp.personal.PersonalFragment;
import elnovex.newapp.utils.MyApplication;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;

/**
 * The main screen: the home and personal tabs. The chosen tab is kept in MyApplication.mainFlag.
 */
public class MainActivity extends FragmentActivity {

	/** The unread-message badge; set in onCreate, before PersonalFragment reads it. */
	public static TextView unreadLabel;
	/** The unread message count of the IM service. */
	public static int count;
	/** Set when the IM account is logged in elsewhere; the IM stand-in has no such conflict. */
	public static boolean isConflict = false;

	private MyApplication mApp;
	private RadioGroup rg_bottom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mApp = (MyApplication) getApplication();
		unreadLabel = (TextView) findViewById(R.id.unread_msg_number);
		updateUnreadLabel();
		rg_bottom = (RadioGroup) findViewById(R.id.rg_bottom);
		// check runs before the listener is attached, so it fires no callback; that is why showTab
		// is called directly for the first tab.
		rg_bottom.check(mApp.mainFlag);
		showTab(mApp.mainFlag);
		rg_bottom.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				mApp.mainFlag = checkedId;
				showTab(checkedId);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateUnreadLabel();
	}

	private void showTab(int id) {
		// Any id other than the personal button, including an unknown stored one, shows
		// MainFragment.
		Fragment fragment = id == R.id.rb_bottom_personal ? PersonalFragment.getInstance()
				: MainFragment.getInstance();
		// replace removes whatever fragment was in the container, so only one tab is attached at a
		// time.
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment)
				.commit();
	}

	private void updateUnreadLabel() {
		count = EMChatManager.getInstance().getUnreadMsgsCount();
		unreadLabel.setText(String.valueOf(count));
		// A count of zero hides the badge with GONE, which frees its space.
		unreadLabel.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}
}
