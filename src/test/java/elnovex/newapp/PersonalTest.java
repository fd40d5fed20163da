/*
 * Drives the personal tab and the screens reachable from it under Robolectric, checking what each
 * screen shows for a given phone number's data. personalTab closes everything and logs in again,
 * which lets a test switch users or reload the tab after a change has been saved. Most data
 * arrives asynchronously, so steps poll with waitFor, waitForRows and waitForToast instead of
 * asserting at once. In history and favourites, adapter positions run one ahead of the title
 * order, and unfollowBoth deliberately overlaps two requests to check that both rows still leave
 * the list.
 */
package elnovex.newapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import elnovex.newapp.home.DetailHouseActivity;
import elnovex.newapp.home.LobbyActivity;
import elnovex.newapp.home.MainActivity;
import elnovex.newapp.onlineservice.NoticeSettingActivity;
import elnovex.newapp.personal.AboutActivity;
import elnovex.newapp.personal.CityActivity;
import elnovex.newapp.personal.FavoritesActivity;
import elnovex.newapp.personal.FeeActivity;
import elnovex.newapp.personal.HistoryActivity;
import elnovex.newapp.personal.ModifyPasswordActivity;
import elnovex.newapp.personal.PersonalDetailActivity;
import elnovex.newapp.personal.PersonalDetailPicActivity;
import elnovex.newapp.personal.SetActivity;
import elnovex.newapp.personal.TransferProcessActivity;
import elnovex.newapp.personal.TransferProcessDetailActivity;
import elnovex.newapp.personal.UserDetailActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The personal tab and the screens it opens. */
public class PersonalTest extends AppTest {

	/** Logs in afresh and opens the personal tab; the screens of an earlier login are closed. */
	private MainActivity personalTab(String phone) {
		// Closing first keeps a second login in the same test from starting alongside the screens
		// of the first.
		destroyAll();
		MainActivity main = loginToMain(phone);
		click(main.getWindow().getDecorView(), R.id.rb_bottom_personal);
		return main;
	}

	private static int avatar(View root) {
		// Drawables are compared by the resource id that Robolectric's shadow recorded when the
		// drawable was created, so the test checks which avatar was chosen, not its pixels.
		return shadowOf(((ImageView) root.findViewById(R.id.iv_head)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void personalTabShowsTheUserAndHidesChengduEntries() {
		MainActivity main = personalTab("13800000001");
		View tab = main.getWindow().getDecorView();
		assertEquals("张伟", text(tab, R.id.tv_name));
		assertEquals("13800000001", text(tab, R.id.tv_phone));
		assertEquals(R.drawable.personal_head1, avatar(tab));
		assertEquals(View.VISIBLE, tab.findViewById(R.id.iv_transfer).getVisibility());
		// Logging in as another account rebuilds the tab, and for this account the transfer and
		// fee entries are hidden.
		tab = personalTab("13800000002").getWindow().getDecorView();
		assertEquals(View.GONE, tab.findViewById(R.id.iv_transfer).getVisibility());
		assertEquals(View.GONE, tab.findViewById(R.id.iv_fee).getVisibility());
	}

	@Test
	public void newAvatarShowsOnThePersonalTab() {
		MainActivity main = personalTab("13800000016");
		View tab = main.getWindow().getDecorView();
		click(tab, R.id.ll_user);
		PersonalDetailActivity detail = next(main, PersonalDetailActivity.class);
		assertEquals("沈洁", text(detail.getWindow().getDecorView(), R.id.tv_name));
		click(detail.getWindow().getDecorView(), R.id.rl_pic);
		PersonalDetailPicActivity pic = next(detail, PersonalDetailPicActivity.class);
		click(pic.getWindow().getDecorView(), R.id.iv_head5);
		// The toast is awaited before the tab is reloaded, because reloading earlier could still
		// show the old avatar.
		waitForToast("修改成功！");
		// A fresh login rebuilds the tab, so the new avatar must come from what was saved.
		tab = personalTab("13800000016").getWindow().getDecorView();
		assertEquals(R.drawable.personal_head5, avatar(tab));
	}

	@Test
	public void lobbyBrokerNameOpensTheBrokersDetails() {
		loginToMain("13800000001");
		LobbyActivity lobby = start(LobbyActivity.class, new Intent());
		ListView houses = (ListView) lobby.findViewById(R.id.listView);
		// The rows load asynchronously, so the test waits for 10 of them before clicking one by
		// its title.
		waitForRows(houses, 10);
		clickRow(houses, "阳光小区一室出租");
		DetailHouseActivity d = shown(next(lobby, DetailHouseActivity.class));
		click(d.getWindow().getDecorView(), R.id.iv_tocall);
		// In this popup the name leads to the broker's details, where the chat icon would lead to
		// a chat.
		click(popup().getContentView(), R.id.tv_name);
		final UserDetailActivity u = next(d, UserDetailActivity.class);
		// The details load asynchronously, so the name is polled until it matches, and only then
		// is the phone checked once.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(u.getWindow().getDecorView(), R.id.tv_name).equals("姓名：刘经纪");
			}
		});
		assertEquals("电话：13900000005", text(u.getWindow().getDecorView(), R.id.tv_phone));
	}

	@Test
	public void changedCityMovesTheLobbyAndAds() {
		MainActivity main = personalTab("13800000015");
		View tab = main.getWindow().getDecorView();
		click(tab, R.id.iv_set);
		SetActivity set = next(main, SetActivity.class);
		click(set.getWindow().getDecorView(), R.id.iv_city);
		final CityActivity city = next(set, CityActivity.class);
		// Picking the current city is refused with a toast and the screen stays open, which the
		// second pick relies on.
		pick(city, R.id.tv_city, "天津");
		click(city.getWindow().getDecorView(), R.id.btn_complete);
		assertEquals("选择城市与当前城市相同！请重新选择！", ShadowToast.getTextOfLatestToast());
		pick(city, R.id.tv_city, "成都");
		click(city.getWindow().getDecorView(), R.id.btn_complete);
		// The city screen finishes only after the new city is accepted, so its finishing is the
		// signal to go on.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return city.isFinishing();
			}
		});
		// All activities are reopened from scratch so that the lobby and the home banners load for
		// the new city.
		destroyAll();
		LobbyActivity lobby = start(LobbyActivity.class, new Intent());
		final ListView rent = (ListView) lobby.findViewById(R.id.listView);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return titles(rent).contains("草堂人家二室出租");
			}
		});
		// No title may start with a community name that belongs to the previous city's data.
		for (String t : titles(rent))
			assertTrue(t, !t.startsWith("阳光小区") && !t.startsWith("友谊新城"));
		main = start(MainActivity.class, new Intent());
		click(main.getWindow().getDecorView(), R.id.rb_bottom_home);
		final ViewPager banners = (ViewPager) main.findViewById(R.id.viewPager);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The adapter can be set late, so null is tolerated while polling, and the count
				// is expected to settle at one banner.
				return banners.getAdapter() != null && banners.getAdapter().getCount() == 1;
			}
		});
		click(main.getWindow().getDecorView(), R.id.rb_bottom_personal);
		assertEquals(View.GONE, main.findViewById(R.id.iv_transfer).getVisibility());
	}

	@Test
	public void settingsEntriesAndAbout() {
		loginToMain("13800000001");
		SetActivity set = start(SetActivity.class, new Intent());
		click(set.getWindow().getDecorView(), R.id.iv_modify);
		// Each entry is clicked on the same settings screen, which stays underneath the screens it
		// starts.
		next(set, ModifyPasswordActivity.class);
		click(set.getWindow().getDecorView(), R.id.iv_hx);
		next(set, NoticeSettingActivity.class);
		click(set.getWindow().getDecorView(), R.id.iv_about);
		AboutActivity about = next(set, AboutActivity.class);
		assertEquals("版本：1.0", text(about.getWindow().getDecorView(), R.id.tv_version));
	}

	@Test
	public void historyListsOpenedHousesNewestFirstAndRemovesOne() {
		MainActivity main = personalTab("13800000009");
		View tab = main.getWindow().getDecorView();
		// House 103 is opened first and 105 last, so the newest-first history must list 105 at the
		// top.
		house("103", "lobby");
		house("105", "lobby");
		click(tab, R.id.iv_history);
		HistoryActivity history = next(main, HistoryActivity.class);
		ListView list = (ListView) history.findViewById(R.id.listView);
		waitForRows(list, 2);
		assertTrue(titles(list).get(0).startsWith("阳光小区一室"));
		assertTrue(titles(list).get(1).startsWith("长虹家园三室"));
		// Adapter position 1 holds the first title, the newest house, so this deletes that house
		// and leaves the older one first.
		list.getAdapter().getView(1, null, list).findViewById(R.id.iv_del).performClick();
		waitForRows(list, 1);
		assertTrue(titles(list).get(0).startsWith("长虹家园三室"));
	}

	@Test
	public void unfollowedHousesAndRequestsLeaveFavourites() throws Exception {
		MainActivity main = personalTab("13800000013");
		View tab = main.getWindow().getDecorView();
		// Houses 104 and 105 and requests 201 and 203 are followed from their detail screens, then
		// settle runs once before the list is opened.
		for (String hid : new String[] { "104", "105" })
			click(house(hid, "lobby").getWindow().getDecorView(), R.id.iv_favorites);
		for (String rid : new String[] { "201", "203" })
			click(req(rid, "lobby", "-1").getWindow().getDecorView(), R.id.iv_favorites);
		settle();
		click(tab, R.id.iv_favorites);
		FavoritesActivity fav = next(main, FavoritesActivity.class);
		ListView list = (ListView) fav.findViewById(R.id.listView);
		unfollowBoth(list);
		// The request tab reuses the same ListView, so unfollowBoth runs on it a second time, now
		// for requests.
		click(fav.getWindow().getDecorView(), R.id.rb_type_req);
		unfollowBoth(list);
	}

	/** Taps the star of both rows, the second while the first one's reply still waits to be handled. */
	private void unfollowBoth(ListView list) throws Exception {
		waitForRows(list, 2);
		// Positions 1 and 2 hold the two rows, as in the history list, with position 0 taken by
		// something else.
		list.getAdapter().getView(1, null, list).findViewById(R.id.iv_star).performClick();
		// For up to 10 s, the test sleeps while the main looper is idle and stops once work is
		// queued, meaning the first reply is pending. The second star is then tapped before that
		// reply is handled, and the loop also ends at the deadline.
		long end = System.currentTimeMillis() + 10000;
		while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end)
			Thread.sleep(10);
		list.getAdapter().getView(2, null, list).findViewById(R.id.iv_star).performClick();
		// One toast is awaited for two unfollows, and the zero-row wait then shows that both rows
		// really left.
		waitForToast("取消关注成功");
		waitForRows(list, 0);
	}

	@Test
	public void contractStepsShow() {
		MainActivity main = personalTab("13800000001");
		View tab = main.getWindow().getDecorView();
		click(tab, R.id.iv_transfer);
		TransferProcessActivity contracts = next(main, TransferProcessActivity.class);
		ListView list = (ListView) contracts.findViewById(R.id.listView);
		waitForRows(list, 2);
		// Clicking position 0 opens the first contract, whose code must then appear in the detail
		// screen.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		TransferProcessDetailActivity steps = next(contracts, TransferProcessDetailActivity.class);
		assertTrue(text(steps.getWindow().getDecorView(), R.id.tv_code).contains("HT2015001"));
		ListView flow = (ListView) steps.findViewById(R.id.listView);
		waitForRows(flow, 3);
		View first = flow.getAdapter().getView(0, null, flow);
		assertEquals("1.签约", text(first, R.id.tv_name));
		// A finished step shows a tick and a pending one shows an empty status: with three steps,
		// the first is done and the third is not.
		assertEquals("√", text(first, R.id.tv_status));
		assertEquals("", text(flow.getAdapter().getView(2, null, flow), R.id.tv_status));
	}

	@Test
	public void feesShowTheirSum() {
		MainActivity main = personalTab("13800000001");
		View tab = main.getWindow().getDecorView();
		click(tab, R.id.iv_fee);
		final FeeActivity fees = next(main, FeeActivity.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The first filter lists two fees that sum to 7500.5, and switching to rb_weijie
				// reloads the list with a single fee of 800.
				return text(fees.getWindow().getDecorView(), R.id.tv_price).equals("总金额：7500.5元");
			}
		});
		assertEquals(2, rows((ListView) fees.findViewById(R.id.listView)));
		click(fees.getWindow().getDecorView(), R.id.rb_weijie);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(fees.getWindow().getDecorView(), R.id.tv_price).equals("总金额：800元");
			}
		});
		assertEquals(1, rows((ListView) fees.findViewById(R.id.listView)));
	}
}
