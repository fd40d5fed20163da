/*
 * Drives the home-area screens end to end under Robolectric: every test logs in with a numbered
 * account, moves from screen to screen by clicking views and taking the activity or intent started
 * next, and asserts on the text, list rows, toasts, popups and intents that result. Much of what
 * the screens show arrives after they open, so the tests poll with waitFor, waitForRows or
 * waitForToast before they read a view. Several tests change data (release, edit, picture upload,
 * delete, follow-up, follow) and then open the screen again from a fresh Intent to see that the
 * change was kept.
 */
package elnovex.newapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import elnovex.newapp.home.ADActivity;
import elnovex.newapp.home.DetailFeedBackActivity;
import elnovex.newapp.home.DetailHouseActivity;
import elnovex.newapp.home.DetailReqActivity;
import elnovex.newapp.home.EditHouseActivity;
import elnovex.newapp.home.EditHouseCompleteActivity;
import elnovex.newapp.home.EditHousePicActivity;
import elnovex.newapp.home.EditReqActivity;
import elnovex.newapp.home.EditReqCompleteActivity;
import elnovex.newapp.home.FeedBackActivity;
import elnovex.newapp.home.LobbyActivity;
import elnovex.newapp.home.MainActivity;
import elnovex.newapp.home.ManageHouseActivity;
import elnovex.newapp.home.ManageReqActivity;
import elnovex.newapp.home.ReleaseActivity;
import elnovex.newapp.home.ReleaseHouseActivity;
import elnovex.newapp.home.ReleaseHouseCompleteActivity;
import elnovex.newapp.home.ReleaseHousePicActivity;
import elnovex.newapp.home.ReleaseReqActivity;
import elnovex.newapp.home.ReleaseReqCompleteActivity;
import elnovex.newapp.personal.FavoritesActivity;
import elnovex.newapp.personal.UserDetailActivity;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTest {

	/**
	 * The manage, lobby and favourites screens all hold their list under the same R.id.listView,
	 * so this one lookup serves all of them.
	 */
	private static ListView list(android.app.Activity a) {
		return (ListView) a.findViewById(R.id.listView);
	}

	/**
	 * The detail screens keep edit, delete and follow-up in a popup behind R.id.iv_more, so the
	 * item id is looked up in the popup's content view rather than in the activity's window.
	 */
	private void menu(android.app.Activity detail, int item) {
		click(detail.getWindow().getDecorView(), R.id.iv_more);
		click(popup().getContentView(), item);
	}

	@Test
	public void homeBannerOpensItsAdWithTheUser() {
		MainActivity main = loginToMain("13800000001");
		final ViewPager banners = (ViewPager) main.findViewById(R.id.viewPager);
		// The adapter is set only once the ads arrive, and the pager has no children until it lays
		// out, so both must hold before the click loop can find a page.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return banners.getAdapter() != null && banners.getChildCount() > 0;
			}
		});
		assertEquals(2, banners.getAdapter().getCount());
		// A ViewPager also keeps the pages beside the shown one as children, so only the child
		// whose left edge is 0, the page on screen, is clicked.
		for (int i = 0; i < banners.getChildCount(); i++)
			if (banners.getChildAt(i).getLeft() == 0)
				banners.getChildAt(i).performClick();
		ADActivity ad = next(main, ADActivity.class);
		String url = shadowOf((android.webkit.WebView) ad.findViewById(R.id.webview)).getLastLoadedUrl();
		// The ad page must load the ad's image path with user_id appended, here 1 for the account
		// logged in above.
		assertTrue(url, url.endsWith("/img/ad1.png?user_id=1"));
	}

	@Test
	public void myHousesListSearchAndOpen() {
		MainActivity main = loginToMain("13800000001");
		click(main.getWindow().getDecorView(), R.id.iv_house);
		ManageHouseActivity manage = next(main, ManageHouseActivity.class);
		waitForRows(list(manage), 1);
		assertEquals("阳光小区三室自售", titles(list(manage)).get(0));
		// A name that matches nothing empties the list, and the partial name typed next brings the
		// one house back.
		type(manage, R.id.ac_search, "没有这个小区");
		click(manage.getWindow().getDecorView(), R.id.iv_search);
		waitForRows(list(manage), 0);
		type(manage, R.id.ac_search, "阳光");
		click(manage.getWindow().getDecorView(), R.id.iv_search);
		waitForRows(list(manage), 1);
		// This account's house is for sale, so the rent tab shows no rows and the sale tab shows
		// it again.
		click(manage.getWindow().getDecorView(), R.id.rb_type_rent);
		waitForRows(list(manage), 0);
		click(manage.getWindow().getDecorView(), R.id.rb_type_sale);
		waitForRows(list(manage), 1);
		clickRow(list(manage), "自售");
		// The row click is checked through the intent it starts: the house id goes as the string
		// extra hid and action is "manage".
		Intent open = shadowOf(manage).getNextStartedActivity();
		assertEquals("121", open.getStringExtra("hid"));
		assertEquals("manage", open.getStringExtra("action"));
	}

	@Test
	public void myHouseDetailShowsFieldsAndCallsTheOwner() {
		loginToMain("13800000001");
		DetailHouseActivity d = house("121", "manage");
		assertEquals("阳光小区三室自售", text(d.getWindow().getDecorView(), R.id.tv_title));
		// Floor is shown as floor over total floors, here floor 6 of 18.
		assertEquals("6/18", text(d.getWindow().getDecorView(), R.id.tv_floor));
		assertEquals(1, ((ViewPager) d.findViewById(R.id.viewPager)).getAdapter().getCount());
		click(d.getWindow().getDecorView(), R.id.iv_tocall);
		assertEquals("电话：13711110000", text(popup().getContentView(), R.id.tv_mobile));
		click(popup().getContentView(), R.id.iv_call);
		// ACTION_DIAL with a tel: URI opens the dialer with the number filled in; it does not
		// place the call.
		Intent dial = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13711110000", dial.getDataString());
	}

	@Test
	public void releaseHouseWithPictureShowsInMyHousesAndTheLobby() throws Exception {
		MainActivity main = loginToMain("13800000002");
		click(main.getWindow().getDecorView(), R.id.iv_release);
		ReleaseActivity release = next(main, ReleaseActivity.class);
		click(release.getWindow().getDecorView(), R.id.iv_house);
		ReleaseHouseActivity step1 = next(release, ReleaseHouseActivity.class);
		click(step1.getWindow().getDecorView(), R.id.tv_next);
		// With the form empty the title is checked first, so its toast is the one that shows.
		assertEquals("请输入房源标题", ShadowToast.getTextOfLatestToast());
		// Rent is chosen so that the house appears under the rent tab of My Houses later.
		click(step1.getWindow().getDecorView(), R.id.rb_type_rent);
		type(step1, R.id.et_title, "锦里新房出租");
		type(step1, R.id.ac_district, "锦里花园");
		type(step1, R.id.et_price, "2600");
		type(step1, R.id.et_area, "75");
		pick(step1, R.id.tv_house_type_s, "二室");
		pick(step1, R.id.tv_house_type_t, "一厅");
		pick(step1, R.id.tv_house_type_w, "一卫");
		type(step1, R.id.et_floor, "8");
		type(step1, R.id.et_total_floor, "20");
		click(step1.getWindow().getDecorView(), R.id.tv_next);
		ReleaseHouseCompleteActivity step2 = next(step1, ReleaseHouseCompleteActivity.class);
		click(step2.getWindow().getDecorView(), R.id.tv_submit);
		// The second step checks the description before address, owner and contact.
		assertEquals("请输入房源描述", ShadowToast.getTextOfLatestToast());
		type(step2, R.id.et_memo, "拎包入住");
		type(step2, R.id.et_address, "青羊区草堂路8号");
		type(step2, R.id.et_house_owner, "何先生");
		type(step2, R.id.et_contact, "13755556666");
		click(step2.getWindow().getDecorView(), R.id.tv_submit);
		ReleaseHousePicActivity pics = next(step2, ReleaseHousePicActivity.class);
		takePhoto(pics, R.id.release_iv_pic1);
		click(pics.getWindow().getDecorView(), R.id.tv_upload);
		// The upload goes back to ReleaseActivity; its toast is read only after that activity has
		// started.
		next(pics, ReleaseActivity.class);
		assertEquals("图片上传成功。。。", ShadowToast.getTextOfLatestToast());

		// Started with an empty Intent instead of through the menus, so the list is fetched anew
		// and must already hold the released house.
		ManageHouseActivity mine = start(ManageHouseActivity.class, new Intent());
		click(mine.getWindow().getDecorView(), R.id.rb_type_rent);
		waitForRows(list(mine), 1);
		assertEquals("锦里新房出租", titles(list(mine)).get(0));
		LobbyActivity lobby = start(LobbyActivity.class, new Intent());
		waitForRows(list(lobby), 2);
		assertTrue(titles(list(lobby)).contains("锦里新房出租"));
		clickRow(list(lobby), "锦里新房出租");
		DetailHouseActivity d = next(lobby, DetailHouseActivity.class);
		final ViewPager pager = (ViewPager) d.findViewById(R.id.viewPager);
		// The uploaded photo must show as the detail's only pager page; pictures arrive after the
		// detail itself, so the test polls for them.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return pager.getAdapter() != null && pager.getAdapter().getCount() == 1;
			}
		});
	}

	@Test
	public void editHouseKeepsLivingRoomsAndBathrooms() {
		loginToMain("13800000001");
		DetailHouseActivity d = house("121", "manage");
		menu(d, R.id.tv_edit);
		final EditHouseActivity edit = next(d, EditHouseActivity.class);
		// The form fills in after it opens; typing before the living-room field has text could be
		// overwritten by the data arriving.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(edit.getWindow().getDecorView(), R.id.tv_house_type_t).length() > 0;
			}
		});
		// Blanking the title shows that editing applies the same title check as releasing.
		type(edit, R.id.et_title, "");
		click(edit.getWindow().getDecorView(), R.id.tv_next);
		assertEquals("请输入房源标题", ShadowToast.getTextOfLatestToast());
		type(edit, R.id.et_title, "阳光小区三室自售");
		pick(edit, R.id.tv_house_type_t, "三厅");
		pick(edit, R.id.tv_house_type_w, "二卫");
		type(edit, R.id.et_price, "155");
		click(edit.getWindow().getDecorView(), R.id.tv_next);
		EditHouseCompleteActivity complete = next(edit, EditHouseCompleteActivity.class);
		// The stored description is kept and typed back after the blank-description check, so the
		// saved house keeps its description.
		String memo = text(complete.getWindow().getDecorView(), R.id.et_memo);
		type(complete, R.id.et_memo, "");
		click(complete.getWindow().getDecorView(), R.id.tv_submit);
		assertEquals("请输入房源描述", ShadowToast.getTextOfLatestToast());
		type(complete, R.id.et_memo, memo);
		click(complete.getWindow().getDecorView(), R.id.tv_submit);
		waitForToast("房源修改成功");
		// Opened again so the values come from what was saved, not from the edit form: three
		// bedrooms kept, three living rooms and two bathrooms as picked, and price 155 shown with
		// the 万 unit.
		DetailHouseActivity again = house("121", "manage");
		assertEquals("三室三厅二卫", text(again.getWindow().getDecorView(), R.id.tv_htype));
		assertEquals("155万", text(again.getWindow().getDecorView(), R.id.tv_price));
	}

	@Test
	public void editHousePicturesShowsTheServersAndUploadsNew() throws Exception {
		loginToMain("13800000001");
		final EditHousePicActivity pics = start(EditHousePicActivity.class, new Intent().putExtra("hid", "121"));
		click(pics.getWindow().getDecorView(), R.id.tv_upload);
		// Upload with no new photo only shows this toast and stays on the screen.
		assertEquals("未选择新的照片。。。", ShadowToast.getTextOfLatestToast());
		// The new photo goes in the second slot; after the upload the house is expected to have
		// two pictures.
		takePhoto(pics, R.id.release_iv_pic2);
		click(pics.getWindow().getDecorView(), R.id.tv_upload);
		// A finished upload opens the house's detail with the same hid.
		DetailHouseActivity d = next(pics, DetailHouseActivity.class);
		assertEquals("121", d.getIntent().getStringExtra("hid"));
		d = house("121", "manage");
		assertEquals(2, ((ViewPager) d.findViewById(R.id.viewPager)).getAdapter().getCount());
	}

	@Test
	public void deleteHouseRemovesItFromMyHouses() {
		// This account owns one house, 122, which the test deletes.
		loginToMain("13800000009");
		ManageHouseActivity mine = start(ManageHouseActivity.class, new Intent());
		waitForRows(list(mine), 1);
		final DetailHouseActivity d = house("122", "manage");
		menu(d, R.id.tv_del);
		// Delete asks first; only the positive button goes on to the delete.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The detail closes itself once the delete succeeds, before the toast is checked.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return d.isFinishing();
			}
		});
		waitForToast("删除成功");
		ManageHouseActivity after = start(ManageHouseActivity.class, new Intent());
		waitForRows(list(after), 0);
	}

	@Test
	public void followUpShowsUnderItsHouse() {
		loginToMain("13800000001");
		DetailHouseActivity d = house("121", "manage");
		menu(d, R.id.tv_follow);
		FeedBackActivity fb = next(d, FeedBackActivity.class);
		click(fb.getWindow().getDecorView(), R.id.btn_complete);
		// An empty follow-up is refused with this toast before anything is sent.
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		type(fb, R.id.et_content, "客户周末复看");
		click(fb.getWindow().getDecorView(), R.id.btn_complete);
		waitForToast("反馈成功");
		final DetailHouseActivity again = house("121", "manage");
		// Follow-ups are listed as TextView rows in ll_feedback, filled after the detail arrives,
		// hence the wait for a first child.
		final android.widget.LinearLayout rows = (android.widget.LinearLayout) again.findViewById(R.id.ll_feedback);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows.getChildCount() > 0;
			}
		});
		android.widget.TextView row = (android.widget.TextView) rows.getChildAt(0);
		assertTrue(row.getText().toString(), row.getText().toString().contains("客户周末复看"));
		// Tapping a follow-up row opens it on its own screen with its full text.
		row.performClick();
		DetailFeedBackActivity one = next(again, DetailFeedBackActivity.class);
		assertEquals("客户周末复看", text(one.getWindow().getDecorView(), R.id.tv_content));
	}

	@Test
	public void myRequestsReleaseEditAndDelete() {
		loginToMain("13800000001");
		// The release screen is started directly here rather than from the main menu.
		ReleaseActivity release = start(ReleaseActivity.class, new Intent());
		click(release.getWindow().getDecorView(), R.id.iv_req);
		ReleaseReqActivity step1 = next(release, ReleaseReqActivity.class);
		click(step1.getWindow().getDecorView(), R.id.tv_next);
		assertEquals("请输入房源标题", ShadowToast.getTextOfLatestToast());
		type(step1, R.id.et_title, "求购友谊新城二室");
		type(step1, R.id.ac_district, "友谊新城");
		type(step1, R.id.et_price, "90");
		type(step1, R.id.et_area, "70");
		pick(step1, R.id.tv_house_type_s, "二室");
		pick(step1, R.id.tv_house_type_t, "一厅");
		pick(step1, R.id.tv_house_type_w, "一卫");
		click(step1.getWindow().getDecorView(), R.id.tv_next);
		ReleaseReqCompleteActivity step2 = next(step1, ReleaseReqCompleteActivity.class);
		click(step2.getWindow().getDecorView(), R.id.tv_submit);
		// The request's second step checks floor first, where the house's second step checks the
		// description.
		assertEquals("请输入所在楼层", ShadowToast.getTextOfLatestToast());
		type(step2, R.id.et_floor, "中层");
		type(step2, R.id.et_memo, "学区");
		type(step2, R.id.et_req_name, "林女士");
		type(step2, R.id.et_contact, "13633334444");
		click(step2.getWindow().getDecorView(), R.id.tv_submit);
		next(step2, ReleaseActivity.class);

		ManageReqActivity mine = start(ManageReqActivity.class, new Intent());
		waitForRows(list(mine), 2);
		// The request just made must come first in My Requests, ahead of the older one.
		assertEquals("求购友谊新城二室", titles(list(mine)).get(0));
		clickRow(list(mine), "求购阳光小区三室");
		DetailReqActivity d = shown(next(mine, DetailReqActivity.class));
		click(d.getWindow().getDecorView(), R.id.iv_tocall);
		assertEquals("电话：13622220000", text(popup().getContentView(), R.id.tv_mobile));
		menu(d, R.id.tv_edit);
		final EditReqActivity edit = next(d, EditReqActivity.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(edit.getWindow().getDecorView(), R.id.tv_house_type_s).length() > 0;
			}
		});
		// Blanking the price shows that editing a request applies the price check.
		type(edit, R.id.et_price, "");
		click(edit.getWindow().getDecorView(), R.id.tv_next);
		assertEquals("请输入房屋价格", ShadowToast.getTextOfLatestToast());
		type(edit, R.id.et_price, "110");
		click(edit.getWindow().getDecorView(), R.id.tv_next);
		EditReqCompleteActivity complete = next(edit, EditReqCompleteActivity.class);
		type(complete, R.id.et_floor, "");
		click(complete.getWindow().getDecorView(), R.id.tv_submit);
		assertEquals("请输入所在楼层", ShadowToast.getTextOfLatestToast());
		type(complete, R.id.et_floor, "高层");
		click(complete.getWindow().getDecorView(), R.id.tv_submit);
		// The edit is checked by opening request 211 again, whose price must now read 110万.
		waitForToast("修改成功");
		assertEquals("110万", text(req("211", "manage", null).getWindow().getDecorView(), R.id.tv_price));

		// A second account that owns request 212 does the delete, and its request list must then
		// be empty.
		loginToMain("13800000009");
		DetailReqActivity gone = req("212", "manage", null);
		menu(gone, R.id.tv_del);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("删除成功");
		ManageReqActivity after = start(ManageReqActivity.class, new Intent());
		waitForRows(list(after), 0);
	}

	@Test
	public void lobbyPagesAndOpensAHouse() {
		loginToMain("13800000001");
		final LobbyActivity lobby = start(LobbyActivity.class, new Intent());
		final ListView list = list(lobby);
		waitForRows(list, 10);
		// the last row shows, and with it the footer
		list.setSelection(list.getAdapter().getCount() - 2);
		waitForRows(list, 12);
		click(lobby.getWindow().getDecorView(), R.id.rb_type_req_sale);
		// The tab change reloads the list, so the test waits until the new list has rows before
		// clicking one.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && rows(list) > 0;
			}
		});
		clickRow(list, "求购阳光小区一室");
		DetailReqActivity d = next(lobby, DetailReqActivity.class);
		// A request to buy is opened with src_type "1".
		assertEquals("1", d.getIntent().getStringExtra("src_type"));
	}

	/**
	 * Opens the filter under the given header, picks the option by its row text, waits for three
	 * rows and returns their titles.
	 */
	private List<String> filtered(LobbyActivity lobby, int header, int listId, String choice) {
		click(lobby.getWindow().getDecorView(), header);
		clickRow((ListView) lobby.findViewById(listId), choice);
		waitForRows(list(lobby), 3);
		return titles(list(lobby));
	}

	@Test
	public void lobbyFiltersNarrowTheList() {
		loginToMain("13800000001");
		LobbyActivity lobby = start(LobbyActivity.class, new Intent());
		waitForRows(list(lobby), 10);
		// A section can only be picked after a district, so the district is chosen first and the
		// section filter goes through the helper.
		click(lobby.getWindow().getDecorView(), R.id.tv_district);
		clickRow((ListView) lobby.findViewById(R.id.lv_district), "河西区");
		for (String t : filtered(lobby, R.id.tv_district, R.id.lv_section, "友谊路街"))
			assertTrue(t, t.startsWith("友谊新城"));
		// Each case is header id, option list id, option text and expected title prefix; the ids
		// are kept as text in this String table and parsed back for use.
		String[][] cases = {{"" + R.id.tv_price, "" + R.id.lv_price, "501-1000", "阳光小区一室"},
				{"" + R.id.tv_type, "" + R.id.lv_type, "三室", "长虹家园三室"},
				{"" + R.id.tv_area, "" + R.id.lv_area, "101-150平米", "大王庄小区四室"}};
		for (String[] c : cases) {
			// A fresh lobby for each case, so filters from the case before do not narrow this one.
			lobby = start(LobbyActivity.class, new Intent());
			waitForRows(list(lobby), 10);
			for (String t : filtered(lobby, Integer.parseInt(c[0]), Integer.parseInt(c[1]), c[2]))
				assertTrue(t, t.startsWith(c[3]));
		}
	}

	@Test
	public void lobbyHouseFollowBrokerAndClientContact() {
		loginToMain("13800000010");
		DetailHouseActivity d = house("101", "lobby");
		// Following the house is checked here and again through the favourites list at the end.
		click(d.getWindow().getDecorView(), R.id.iv_favorites);
		waitForToast("关注成功");
		click(d.getWindow().getDecorView(), R.id.iv_tocall);
		// The broker popup gives the agent's name and number; the client popup then gives the
		// client's number.
		assertEquals("经纪人：陈经纪", text(popup().getContentView(), R.id.tv_name));
		assertEquals("电话：13900000006", text(popup().getContentView(), R.id.tv_mobile));
		click(d.getWindow().getDecorView(), R.id.iv_client);
		assertEquals("电话：13700000101", text(popup().getContentView(), R.id.tv_mobile));
		// Tapping the name in the client popup must start nothing.
		click(popup().getContentView(), R.id.tv_name);
		assertEquals(null, shadowOf(d).getNextStartedActivity());
		FavoritesActivity fav = start(FavoritesActivity.class, new Intent());
		waitForRows(list(fav), 1);
		assertTrue(titles(list(fav)).get(0).startsWith("阳光小区一室"));

		// This account is not activated, so the client contact is refused with a toast instead of
		// a popup.
		loginToMain("13800000003");
		DetailHouseActivity inactive = house("101", "lobby");
		click(inactive.getWindow().getDecorView(), R.id.iv_client);
		assertEquals("账户未激活！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void lobbyRequestFollowAndBroker() {
		loginToMain("13800000010");
		DetailReqActivity d = req("202", "lobby", "1");
		// The type shows 求买 for a src_type of "1".
		assertEquals("求买", text(d.getWindow().getDecorView(), R.id.tv_type));
		click(d.getWindow().getDecorView(), R.id.iv_favorites);
		waitForToast("关注成功");
		click(d.getWindow().getDecorView(), R.id.iv_tocall);
		assertEquals("经纪人：刘经纪", text(popup().getContentView(), R.id.tv_name));
		click(d.getWindow().getDecorView(), R.id.tv_rname);
		// Tapping the requester's name opens that user's detail, here user 5.
		assertEquals("5", next(d, UserDetailActivity.class).getIntent().getStringExtra("userid"));
	}

	@Test
	public void contactTapsBeforeTheDetailArrivesDoNothing() {
		loginToMain("13800000010");
		// only created: the detail has not arrived, as when its dialog is cancelled with back
		DetailHouseActivity house = Robolectric.buildActivity(DetailHouseActivity.class,
				new Intent().putExtra("hid", "101").putExtra("action", "lobby")).create().get();
		// For the house only that these taps raise nothing is checked; for the request no activity
		// may start either.
		click(house.getWindow().getDecorView(), R.id.iv_client);
		click(house.getWindow().getDecorView(), R.id.iv_tocall);
		DetailReqActivity req = Robolectric.buildActivity(DetailReqActivity.class, new Intent()
				.putExtra("rid", "202").putExtra("action", "lobby").putExtra("src_type", "1")).create().get();
		click(req.getWindow().getDecorView(), R.id.iv_tocall);
		click(req.getWindow().getDecorView(), R.id.tv_rname);
		assertEquals(null, shadowOf(req).getNextStartedActivity());
	}

	@Test
	public void anEditWhoseDetailCannotBeHadCloses() {
		loginToMain("13800000001");
		// There is no item 999, so each edit screen shows its load-failure toast and finishes
		// itself.
		EditHouseActivity house = start(EditHouseActivity.class, new Intent().putExtra("hid", "999"));
		waitForToast("获取房源信息失败");
		assertTrue(house.isFinishing());
		EditReqActivity req = start(EditReqActivity.class, new Intent().putExtra("rid", "999"));
		waitForToast("获取需求信息失败");
		assertTrue(req.isFinishing());
	}
}
