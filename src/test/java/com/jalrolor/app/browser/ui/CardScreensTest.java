/*
 * Exercises the warranty-card, home and quality-card screens end to end. setUp registers an
 * account on the backend replacement, logs in through LoginActivity and opens the main screen. The
 * helpers then walk from its tiles through the screens a user would see, building each intent from
 * AppRun.nextStarted with AppRun.start. The backend's card, order, repair, IM and model tables are
 * seeded or read directly to set up and check each case. tearDown stops the backend and clears the
 * static state that the IM client and the event bus keep between tests.
 */
package com.jalrolor.app.browser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.jalrolor.app.AppRun;
import com.jalrolor.app.backend.AppBackend;
import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.AccountManager;
import com.jalrolor.app.common.qrcode.CaptureActivity;
import com.jalrolor.app.rongcloud.RongCloudUtils;
import com.jalrolor.app.rongcloud.service.RongCloudService;
import com.jalrolor.app.warranty.utils.BundleFactory;

import de.greenrobot.event.EventBus;
import io.rong.imlib.RongIMClient;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Warranty cards on the app's own screens against the backend replacement: add, list, detail. */
@RunWith(RobolectricTestRunner.class)
public class CardScreensTest {
	private AppBackend backend;
	private Activity main;

	@Before
	public void setUp() throws Exception {
		backend = AppBackend.start();
		AppRun.deviceSettings();
		backend.accounts.add("13800000010", "赵六", "pw");
		Activity login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("extra_tel", "13800000010")).setup().get();
		((EditText) login.findViewById(R.id.password)).setText("pw");
		login.findViewById(R.id.button_login).performClick();
		// Login replies asynchronously, so the main screen is created only once the account counts
		// as registered.
		AppRun.runUntil(() -> AccountManager.getInstance().isRegistered());
		main = Robolectric.buildActivity(MainActivity20150104.class).setup().get();
	}

	@After
	public void tearDown() throws Exception {
		backend.stop();
		AppRun.clearDeviceSettings();
		// The IM client, the connected flag and the bus (with the services registered) outlive the test.
		RongIMClient.getInstance().logout();
		RongCloudUtils.getInstance().setConnected(false);
		java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
		bus.setAccessible(true);
		bus.set(null, null);
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Fills and saves the new home's address. */
	private static void addHome(Activity newHome) {
		// All four address fields are filled, and the save is expected to finish the screen at
		// once, with no wait.
		type(newHome, R.id.home_province, "北京市");
		type(newHome, R.id.home_city, "北京市");
		type(newHome, R.id.home_district, "东城区");
		type(newHome, R.id.home_detail, "东长安街1号");
		newHome.findViewById(R.id.button_save).performClick();
		assertTrue(newHome.isFinishing());
	}

	/** The card tile of the main screen: without a home it asks for one first, then lists the cards. */
	private Activity openCardList() throws Exception {
		main.findViewById(R.id.model_my_card).performClick();
		Activity next = AppRun.start(AppRun.nextStarted(main));
		// The first tap opens NewHomeActivity when the account has no home; after one is added, a
		// second tap reaches the list.
		if (next instanceof NewHomeActivity) {
			addHome(next);
			main.findViewById(R.id.model_my_card).performClick();
			next = AppRun.start(AppRun.nextStarted(main));
		}
		return next;
	}

	/** The new-card form, from the list's new-card button, with type, brand, model and 3 warranty years. */
	private Activity cardForm(String brand, String model) throws Exception {
		Activity list = openCardList();
		assertTrue(list instanceof DevicesPickerActivity);
		list.findViewById(R.id.button_new).performClick();
		FragmentActivity form = (FragmentActivity) AppRun.start(AppRun.nextStarted(list));
		// The purchase date keeps the form's default unless addCard sets it.
		type(form, R.id.card_category_input, "冰箱");
		type(form, R.id.card_brand_input, brand);
		type(form, R.id.card_model_input, model);
		type(form, R.id.card_warranty_years, "3");
		return form;
	}

	/** Adds a card bought yearsAgo with the form; back on a fresh list of the card tile. */
	private ListView addCard(String brand, String model, int yearsAgo) throws Exception {
		Activity form = cardForm(brand, model);
		// Zero keeps the default purchase date. Any other value moves the date picker back
		// yearsAgo years, on the same month and day, and confirms it.
		if (yearsAgo > 0) {
			form.findViewById(R.id.card_purchase_date).performClick();
			DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
			Calendar bought = Calendar.getInstance();
			date.updateDate(bought.get(Calendar.YEAR) - yearsAgo, bought.get(Calendar.MONTH), bought.get(Calendar.DAY_OF_MONTH));
			date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// The dismissal after the positive click is posted, so the loop waits for the dialog
			// to close before saving.
			AppRun.runUntil(() -> !date.isShowing());
		}
		form.findViewById(R.id.button_save).performClick();
		assertTrue(AppRun.runUntil(form::isFinishing));
		// A fresh list is opened from the tile and waited on until its rows are laid out, because
		// the rows are read as child views.
		ListView cards = (ListView) openCardList().findViewById(R.id.listview);
		AppRun.runUntil(() -> cards.getChildCount() > 0);
		return cards;
	}

	@Test
	public void addCardThenFindItInTheList() throws Exception {
		ListView cards = addCard("海尔", "BCD-216", 0);

		assertEquals(1, backend.cards.cards.size());
		assertEquals("海尔", backend.cards.cards.get(0).getString("brandname"));
		assertEquals(1, cards.getChildCount());
		String row = AppRun.visibleTexts(cards.getChildAt(0));
		// Three warranty years from today show as 1095 days left, which is 3 × 365.
		assertTrue(row, row.contains("海尔") && row.contains("BCD-216") && row.contains("保修剩余1095天"));
	}

	/** The detail of the list's first card, opened with a click on it. */
	private static Activity openDetail(ListView cards) throws Exception {
		// The item id comes from the adapter, as a real tap would pass it, and the detail is
		// started from the list's own activity.
		cards.performItemClick(cards.getChildAt(0), 0, cards.getItemIdAtPosition(0));
		Activity detail = AppRun.start(AppRun.nextStarted((Activity) cards.getContext()));
		assertTrue(detail instanceof CardViewActivity);
		return detail;
	}

	@Test
	public void theNewCardFormSwipesPastTheOtherFormsAndBack() throws Exception {
		NewCardActivity form = (NewCardActivity) cardForm("海尔", "BCD-216");
		// The form moves through pages 1 to 4 and back to 0, idling after each switch, and the
		// first page must still hold the typed brand.
		for (int page : new int[] {1, 2, 3, 4, 0}) {
			form.pager.setCurrentItem(page);
			org.robolectric.shadows.ShadowLooper.idleMainLooper();
		}
		assertEquals("海尔", ((TextView) form.findViewById(R.id.card_brand_input)).getText().toString());
	}

	@Test
	public void openCardDetailAndItsPolicy() throws Exception {
		ListView cards = addCard("美的", "KFR-35", 0);
		// The policy address is stored under the card's cardkey, the key the detail screen sends
		// to the repair handler.
		backend.repair.policies.put(backend.cards.cards.get(0).getString("cardkey"), "http://www.warranty.example/policy/midea.html");
		Activity detail = openDetail(cards);
		assertEquals("美的 KFR-35", ((TextView) detail.findViewById(R.id.card_title)).getText().toString());
		// The card info the backend holds for the card's key enables its policy.
		View policy = detail.findViewById(R.id.button_baoxiu_policy);
		// The button is enabled only after the card info arrives, so the test waits on its state.
		assertTrue(AppRun.runUntil(policy::isEnabled));
		policy.performClick();
		Intent page = AppRun.nextStarted(detail);
		assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://www.warranty.example/policy/midea.html", page.getStringExtra("extra_address"));
		// No brand table (no first start): no service phone to call.
		detail.findViewById(R.id.button_call).performClick();
		assertTrue(AppRun.runUntil(() -> "没有保修电话".equals(ShadowToast.getTextOfLatestToast())));
		// The programme chat of the card takes the card's own key.
		detail.findViewById(R.id.button_same_hobby).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
		assertEquals(backend.cards.cards.get(0).getString("key"), AppRun.nextStarted(detail).getStringExtra("key"));
	}

	/** A card made with the form books its repair with its type, brand and model, and calls its brand's service phone. */
	@Test
	public void repairFromANewCardStartsWithItsTypeBrandAndModel() throws Exception {
		// The brand table (code and phone of each brand) comes with the app's first start.
		main = AppRun.firstStart();
		// With the brand table loaded, the saved card gets the brand's code in ky, and the call
		// button dials that brand's service phone.
		Activity detail = openDetail(addCard("海尔", "BCD-216", 0));
		assertEquals("20101", backend.cards.cards.get(0).getString("ky"));
		detail.findViewById(R.id.button_call).performClick();
		assertEquals("tel:400-000-0101", AppRun.nextStarted(detail).getDataString());
		detail.findViewById(R.id.model_repair).performClick();
		Activity tabs = AppRun.start(AppRun.nextStarted(detail));
		// The repair screen builds its tabs asynchronously, so the test waits for the self-booking
		// button before clicking it.
		assertTrue(AppRun.runUntil(() -> tabs.findViewById(R.id.button_customer_service_self_yue) != null));
		tabs.findViewById(R.id.button_customer_service_self_yue).performClick();
		Activity form = AppRun.start(AppRun.nextStarted(tabs));
		// The booking form opens already filled with the card's type, brand and model.
		assertEquals("冰箱 | 海尔 | BCD-216", ((TextView) form.findViewById(R.id.product_type_input)).getText() + " | "
				+ ((TextView) form.findViewById(R.id.product_brand_input)).getText() + " | " + ((TextView) form.findViewById(R.id.product_xinghao_input)).getText());
	}

	/** The salesman of a card: his business card's code is scanned, downloaded and shown on the card. */
	@Test
	public void theSalesmanShowsHisScannedBusinessCard() throws Exception {
		// The vCard the backend serves for the salesman's phone number.
		backend.cards.vcards.put("13900000031", "BEGIN:VCARD\nVERSION:3.0\nFN:钱七\nTEL:13900000031\nEND:VCARD\n");
		FragmentActivity detail = (FragmentActivity) openDetail(addCard("海尔", "BCD-216", 0));
		// The salesman view belongs to the fragment held in card_fapiao_container.
		View salesman = ((CardViewFragment) detail.getSupportFragmentManager().findFragmentById(R.id.card_fapiao_container)).salesmanView;
		salesman.performClick();
		AppRun.clickPositive();
		Intent scan = AppRun.nextStarted(detail);
		CaptureActivity capture = (CaptureActivity) AppRun.start(scan);
		// The capture screen is fed a result as if it had decoded a QR code, and its result is
		// passed back to the detail by hand, through the intent that started the scan.
		capture.handleDecode(new Result("http://vcard.cards.example/d/13900000031", null, null, BarcodeFormat.QR_CODE));
		Shadows.shadowOf(detail).receiveResult(scan, Shadows.shadowOf(capture).getResultCode(), Shadows.shadowOf(capture).getResultIntent());
		// The assertion expects the name and phone from the vCard, joined the way visibleTexts
		// joins texts.
		assertTrue(AppRun.runUntil(() -> AppRun.visibleTexts(salesman).equals("钱七 | 13900000031")));
	}

	@Test
	public void editAndSaveAnAddress() throws Exception {
		Shadows.shadowOf(main).clickMenuItem(R.string.menu_manage_home);
		// The manager is built through a controller so it can be paused and resumed later.
		ActivityController<HomeManagerActivity> homes = Robolectric.buildActivity(HomeManagerActivity.class, AppRun.nextStarted(main)).setup();
		Activity manager = homes.get();
		Shadows.shadowOf(manager).clickMenuItem(R.string.menu_add_home);
		addHome(AppRun.start(AppRun.nextStarted(manager)));
		// Pausing and resuming makes the manager's list show the home just added.
		homes.pause().resume();
		ListView list = (ListView) ((ViewGroup) manager.findViewById(android.R.id.content)).getChildAt(0);
		list.performItemClick(null, 0, 0);
		Activity property = AppRun.start(AppRun.nextStarted(manager));
		assertTrue(AppRun.visibleTexts(property.getWindow().getDecorView()).contains("东长安街1号"));

		Button edit = (Button) ((ViewGroup) ((ViewGroup) property.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2);
		edit.performClick();
		Intent pick = AppRun.nextStarted(property);
		Activity picker = AppRun.start(pick);
		type(picker, R.id.home_detail, "西长安街2号");
		picker.findViewById(R.id.button_save).performClick();
		assertTrue(picker.isFinishing());
		// The picker's result goes back to the property page by hand, through the intent that
		// started the picker.
		Shadows.shadowOf(property).receiveResult(pick, Shadows.shadowOf(picker).getResultCode(), Shadows.shadowOf(picker).getResultIntent());

		// The page joins province, city, district and detail with no separator. The account still
		// has only one home, with the new detail, so the edit replaced the home rather than adding
		// another.
		assertTrue(AppRun.visibleTexts(property.getWindow().getDecorView()).contains("北京市北京市东城区西长安街2号"));
		assertEquals("西长安街2号", AccountManager.getInstance().getAccount().homes.get(0).detail);
		assertEquals(1, AccountManager.getInstance().getAccount().homes.size());
	}

	/** Logged out, the home tile opens the home manager, whose add button asks to log in; the login is made. */
	private ActivityController<HomeManagerActivity> logInFromTheHomeManager() throws Exception {
		// Deleting the default account logs the user out while the main screen stays open.
		AccountManager.getInstance().deleteDefaultAccount();
		main.findViewById(R.id.ic_module_home).performClick();
		ActivityController<HomeManagerActivity> homes = Robolectric.buildActivity(HomeManagerActivity.class, AppRun.nextStarted(main)).setup();
		Shadows.shadowOf(homes.get()).clickMenuItem(R.string.menu_add_home);
		// Confirms the login prompt that the add button shows when no user is logged in.
		AppRun.clickPositive();
		Activity login = AppRun.start(AppRun.nextStarted(homes.get()));
		type(login, R.id.password, "pw");
		login.findViewById(R.id.button_login).performClick();
		assertTrue(AppRun.runUntil(() -> AccountManager.getInstance().isRegistered()));
		return homes;
	}

	/** Logged in from the home manager's prompt, the tile asks for a home, then opens it. */
	@Test
	public void homeTileAsksForAHomeThenOpensItsPropertyPage() throws Exception {
		logInFromTheHomeManager();
		main.findViewById(R.id.ic_module_home).performClick();
		Activity newHome = AppRun.start(AppRun.nextStarted(main));
		assertTrue(newHome instanceof NewHomeActivity);
		addHome(newHome);
		main.findViewById(R.id.ic_module_home).performClick();
		Activity property = AppRun.start(AppRun.nextStarted(main));
		assertTrue(property instanceof com.jalrolor.app.bx.propertymanagement.PropertyManagementActivity);
		assertTrue(AppRun.visibleTexts(property.getWindow().getDecorView()).contains("东长安街1号"));
	}

	/** Logged in from the home manager's prompt, the manager's add button adds the home to the new account. */
	@Test
	public void theHomeManagerAddsAHomeAfterItsLoginPrompt() throws Exception {
		ActivityController<HomeManagerActivity> homes = logInFromTheHomeManager();
		// Pausing and resuming after the login brings the manager up to date before its add button
		// is used.
		Activity manager = homes.pause().resume().get();
		Shadows.shadowOf(manager).clickMenuItem(R.string.menu_add_home);
		addHome(AppRun.start(AppRun.nextStarted(manager)));
		homes.pause().resume();
		ListView list = (ListView) ((ViewGroup) manager.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(list.getAdapter().getItem(0).toString().contains("东长安街1号"));
	}

	@Test
	public void cardDetailListsItsOrdersNewestFirst() throws Exception {
		ListView cards = addCard("海信", "LED55", 0);
		long bid = backend.cards.cards.get(0).getLong("bid");
		// Of three orders, R200 belongs to another card (bid + 1) and is left out. The other two
		// are listed by createtime, newest first: R300 at 2000000 before R100 at 1000000.
		backend.orders.orders.add(new JSONObject().put("bid", bid).put("orderno", "R100").put("typename", "维修").put("createtime", 1000000L));
		backend.orders.orders.add(new JSONObject().put("bid", bid + 1).put("orderno", "R200").put("typename", "维修").put("createtime", 3000000L));
		backend.orders.orders.add(new JSONObject().put("bid", bid).put("orderno", "R300").put("typename", "安装").put("createtime", 2000000L));
		Activity detail = openDetail(cards);
		detail.findViewById(R.id.button_view_order).performClick();
		assertTrue(AppRun.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()));

		ListView orders = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		assertEquals(2, orders.getAdapter().getCount());
		assertTrue(orders.getAdapter().getItem(0).toString().startsWith("R300 安装"));
		assertTrue(orders.getAdapter().getItem(1).toString().startsWith("R100 维修"));
	}

	@Test
	public void cardPastItsWarrantyShowsTheExpiredFlag() throws Exception {
		// Bought four years ago with three warranty years, the card shows the expired flag and
		// hides the in-warranty one.
		ListView cards = addCard("格力", "KFR-26", 4);
		assertEquals(View.VISIBLE, cards.getChildAt(0).findViewById(R.id.flag_guobao).getVisibility());
		assertEquals(View.GONE, cards.getChildAt(0).findViewById(R.id.flag_baoxiu).getVisibility());
	}

	@Test
	public void cardWithoutAModelIsNotSaved() throws Exception {
		// An empty model keeps the form open with a toast and sends nothing to the backend.
		Activity form = cardForm("海尔", "");
		form.findViewById(R.id.button_save).performClick();
		AppRun.runUntil(() -> ShadowToast.getTextOfLatestToast() != null);

		assertEquals("请填写类型、品牌和型号", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
		assertTrue(backend.cards.cards.isEmpty());
	}

	/** The quality-card tile of the home page, the server holding one card of the user; its list shows the card. */
	private ListView openQualityCards() throws Exception {
		// One quality card owned by the logged-in uid, with an empty DETAIL array and empty dealer
		// fields.
		backend.cards.qualityCards.add(new JSONObject().put("uid", AccountManager.getInstance().getUid()).put("KEY", "Q1").put("SID", 71)
				.put("SCAN_DATE", 1400000000000L).put("PINPAI_NAME", "九阳").put("PINPAI_DEALER", "九阳专卖店").put("PINPAI_PRICE", "399")
				.put("DEALER_BUY", "").put("DEALER_CELL", "").put("PINPAI_IMAGE", "").put("DETAIL", new JSONArray()));
		main.findViewById(R.id.ic_module_quality_card).performClick();
		ListView cards = (ListView) AppRun.start(AppRun.nextStarted(main)).findViewById(android.R.id.list);
		assertTrue(AppRun.runUntil(() -> cards.getChildCount() == 1));
		return cards;
	}

	@Test
	public void listAndDeleteAQualityCardFromTheHomePage() throws Exception {
		ListView cards = openQualityCards();
		String row = AppRun.visibleTexts(cards.getChildAt(0));
		assertTrue(row, row.contains("九阳") && row.contains("九阳专卖店") && row.contains("399"));

		cards.getChildAt(0).findViewById(R.id.button_delete).performClick();
		AppRun.clickPositive();
		// The delete is confirmed, and the row disappears once the backend has removed the card.
		assertTrue(AppRun.runUntil(() -> cards.getChildCount() == 0));
		assertTrue(backend.cards.qualityCards.isEmpty());
	}

	@Test
	public void qualityCardTheServerCannotDeleteStaysListed() throws Exception {
		ListView cards = openQualityCards();
		// Emptying the backend's list after the screen has loaded makes the delete fail, so the
		// error toast shows and the row stays.
		backend.cards.qualityCards.clear();
		cards.getChildAt(0).findViewById(R.id.button_delete).performClick();
		AppRun.clickPositive();
		assertTrue(AppRun.runUntil(() -> "保修卡不存在".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(1, cards.getChildCount());
	}

	/**
	 * Searches depth-first for the first view of the given type, the root included, and returns
	 * null when there is none.
	 */
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void pickAModelBySearchFromTheRepairForm() throws Exception {
		// Two models for brand code 20501, and the query "72" matches only the second.
		backend.cards.models.put("20501", new JSONArray().put(new JSONObject().put("KY", "2050107").put("MN", "KFR-35GW").put("WY", "6").put("price", "2999"))
				.put(new JSONObject().put("KY", "2050108").put("MN", "KFR-72LW").put("WY", "3").put("price", "5999")));
		// The brand table comes with the app's first start.
		main = AppRun.firstStart();
		// The repair form is opened from its bundle factory instead of from a tile.
		RepairActivity.start(main, BundleFactory.createRepairApplianceBundle(main));
		Activity form = AppRun.start(AppRun.nextStarted(main));
		type(form, R.id.product_type_input, "空调");
		type(form, R.id.product_brand_input, "格力");
		form.findViewById(R.id.button_xinghao_search).performClick();
		Intent pick = AppRun.nextStarted(form);
		XingHaoPickerActivity picker = (XingHaoPickerActivity) AppRun.start(pick);
		assertTrue(AppRun.runUntil(picker::hasData));

		SearchView search = find(picker.getWindow().getDecorView(), SearchView.class);
		search.setQuery("72", false);
		assertTrue(AppRun.runUntil(() -> picker.suggestionAdapter.getCount() == 1));
		SearchView.SearchAutoComplete input = find(search, SearchView.SearchAutoComplete.class);
		// The suggestion at position 0 is picked through the input's item listener, then confirmed
		// in the dialog that follows.
		input.getOnItemClickListener().onItemClick(null, null, 0, 0);
		AppRun.clickPositive();
		assertTrue(AppRun.runUntil(picker::isFinishing));
		Intent result = Shadows.shadowOf(picker).getResultIntent();
		assertEquals("KFR-72LW", result.getStringExtra("MN"));
		assertEquals("2050108", result.getStringExtra("KY"));
		assertEquals("3", result.getStringExtra("WY"));
		// The picker returns the model name, key and warranty years; once handed to the form, the
		// model name fills its field.
		Shadows.shadowOf(form).receiveResult(pick, Activity.RESULT_OK, result);
		assertEquals("KFR-72LW", ((TextView) form.findViewById(R.id.product_xinghao_input)).getText().toString());
	}

	@Test
	public void aModelListCacheThatCannotBeReadLeavesThePickerOpen() throws Exception {
		main = AppRun.firstStart();
		File cached = MyApplication.getInstance().getXinghaoFile("20501");
		// The cache file for code 20501 holds a single opening brace, so parsing it fails.
		Files.write(cached.toPath(), "{".getBytes());
		RepairActivity.start(main, BundleFactory.createRepairApplianceBundle(main));
		Activity form = AppRun.start(AppRun.nextStarted(main));
		type(form, R.id.product_type_input, "空调");
		type(form, R.id.product_brand_input, "格力");
		form.findViewById(R.id.button_xinghao_search).performClick();
		XingHaoPickerActivity picker = (XingHaoPickerActivity) AppRun.start(AppRun.nextStarted(form));
		// The unreadable file is deleted, and the screen stays open without rows.
		assertTrue(AppRun.runUntil(() -> !cached.exists() && !ShadowDialog.getLatestDialog().isShowing()));
		assertFalse(picker.isFinishing() || picker.hasData());
	}

	/** Opens the detail of a new Haier card, once its load has ended, with the chat connected. */
	private Activity openHaierCardConnectedToTheChat() throws Exception {
		Activity detail = openDetail(addCard("海尔", "BCD-216", 0));
		// Waits for the detail's loading dialog to close, if one was shown.
		AppRun.runUntil(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
		// Drains every intent started so far, so the next nextStarted returns the customer-service
		// intent.
		while (Shadows.shadowOf(detail).getNextStartedActivity() != null) {
		}
		// Connects the chat and waits for the connected flag, which tearDown resets later.
		RongCloudService.connect(detail);
		assertTrue(AppRun.runUntil(() -> RongCloudUtils.getInstance().isConnected()));
		return detail;
	}

	/** Customer service asks the backend for the contact of the card's brand; connected to the chat, it opens a chat with it. */
	@Test
	public void cardCustomerServiceFindsTheBrandsContact() throws Exception {
		// Two contacts with different orgs; the card must pick the one whose org is its own brand,
		// 20002.
		backend.im.addCustomer("20001", "王师傅", "13900000022").put("org", "格力");
		backend.im.addCustomer("20002", "李师傅", "13900000023").put("org", "海尔");
		Activity detail = openHaierCardConnectedToTheChat();
		detail.findViewById(R.id.button_kefu).performClick();
		assertEquals("20002", AppRun.nextStarted(detail).getData().getQueryParameter("targetId"));
	}

	/** A brand without a contact is reported; a retry once the brand has one asks again and opens a chat with it. */
	@Test
	public void cardCustomerServiceRetryFindsTheBrandsNewContact() throws Exception {
		Activity detail = openHaierCardConnectedToTheChat();
		detail.findViewById(R.id.button_kefu).performClick();
		// With no contact for the brand an AlertDialog reports it, and the contact is added before
		// the dialog's positive button retries the request.
		assertTrue(AppRun.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()));
		backend.im.addCustomer("20002", "李师傅", "13900000023").put("org", "海尔");
		AppRun.clickPositive();
		assertEquals("20002", AppRun.nextStarted(detail).getData().getQueryParameter("targetId"));
	}
}
