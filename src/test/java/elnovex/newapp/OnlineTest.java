/*
 * Drives the chat features end to end under Robolectric: each test logs in, then moves between
 * screens by clicking view ids and picking up the activity that each click starts. chatWithBroker
 * reaches a chat from a house's detail screen through the call popup, and send types a message and
 * submits it. The notices test relies on that message arriving in the conversation list, and the
 * settings test restarts every activity to show that a switch outlives the screen. The IM login is
 * also checked directly in the local im.db through SQLite.
 */
package elnovex.newapp;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;

import elnovex.newapp.home.DetailHouseActivity;
import elnovex.newapp.home.MainActivity;
import elnovex.newapp.onlineservice.ChatActivity;
import elnovex.newapp.onlineservice.NoticeActivity;
import elnovex.newapp.onlineservice.NoticeSettingActivity;
import elnovex.newapp.utils.MyApplication;


import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The online service through the IM stand-in. */
public class OnlineTest extends AppTest {

	/**
	 * The popup is read only after the iv_tocall click has opened it, so these two clicks must
	 * stay in this order.
	 */
	private ChatActivity chatWithBroker(String hid) {
		DetailHouseActivity d = house(hid, "lobby");
		click(d.getWindow().getDecorView(), R.id.iv_tocall);
		click(popup().getContentView(), R.id.iv_hx);
		return next(d, ChatActivity.class);
	}

	/**
	 * The text is typed before send is tapped, so the message sent is whatever ends up in
	 * et_sendmessage.
	 */
	private static void send(ChatActivity chat, String text) {
		type(chat, R.id.et_sendmessage, text);
		click(chat.getWindow().getDecorView(), R.id.btn_send);
	}

	@Test
	public void imLoginKeepsTheAccountAndDefaultContacts() {
		MainActivity main = loginToMain("13800000001");
		assertEquals("13800000001", MyApplication.getInstance().getUserName());
		assertEquals("<im-password>", MyApplication.getInstance().getPassword());
		// Flags 0 opens the database read-write by its path in the app's database folder.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(main.getDatabasePath("im.db").getPath(), null, 0);
		Cursor c = db.rawQuery("SELECT username FROM users ORDER BY username", null);
		// Three contact rows are expected for this account, and ordering by username fixes which
		// row is read first.
		assertEquals(3, c.getCount());
		c.moveToFirst();
		assertEquals("item_groups", c.getString(0));
		c.close();
		db.close();
	}

	@Test
	public void chatWithALobbyBroker() {
		loginToMain("13800000001");
		ChatActivity chat = chatWithBroker("103");
		// The broker of house 103 becomes the chat partner and is passed to ChatActivity in the
		// userId extra.
		assertEquals("13900000005", chat.getIntent().getStringExtra("userId"));
		send(chat, "您好，房子还在吗？");
		ListView list = (ListView) chat.findViewById(R.id.list);
		// One row shows that the message was added exactly once to a list that started empty.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("您好，房子还在吗？", text(list.getAdapter().getView(0, null, list), R.id.tv_chatcontent));

		// House 121 belongs to the logged-in user here, so the same two clicks end in a refusal
		// toast instead of a chat.
		DetailHouseActivity own = house("121", "lobby");
		click(own.getWindow().getDecorView(), R.id.iv_tocall);
		click(popup().getContentView(), R.id.iv_hx);
		assertEquals("不可以和自己聊天哦", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noticesListConversationsAndOpenThem() {
		MainActivity main = loginToMain("13800000001");
		send(chatWithBroker("105"), "周六看房");
		click(main.getWindow().getDecorView(), R.id.rb_bottom_personal);
		// With the personal tab open, the static counter is zero and both unread badges are
		// hidden, the static one and the one in the fragment container.
		assertEquals(0, MainActivity.count);
		assertEquals(View.GONE, MainActivity.unreadLabel.getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.fragment_container).findViewById(R.id.unread_msg_number).getVisibility());
		click(main.getWindow().getDecorView(), R.id.iv_hx);
		NoticeActivity notices = next(main, NoticeActivity.class);
		ListView list = (ListView) notices.findViewById(R.id.list);
		// Row 0 is the conversation created by send above, so its name and last message come from
		// that chat.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("13900000005", text(row, R.id.name));
		assertEquals("周六看房", text(row, R.id.message));
		list.performItemClick(row, 0, 0);
		assertEquals("13900000005", next(notices, ChatActivity.class).getIntent().getStringExtra("userId"));
	}

	@Test
	public void noticeSwitchesPersist() {
		loginToMain("13800000001");
		NoticeSettingActivity set = start(NoticeSettingActivity.class, new Intent());
		click(set.getWindow().getDecorView(), R.id.rl_switch_sound);
		// Every activity is destroyed before the restart, so the switch state has to come back
		// from storage rather than from memory.
		destroyAll();
		set = start(NoticeSettingActivity.class, new Intent());
		assertEquals(View.VISIBLE, set.findViewById(R.id.iv_switch_close_sound).getVisibility());
		// Only the sound switch was clicked, so the notification switch must still show as open.
		assertEquals(View.VISIBLE, set.findViewById(R.id.iv_switch_open_notification).getVisibility());
	}
}
