package com.jalrolor.app.remote.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.jalrolor.app.AppRun;
import com.jalrolor.app.backend.AppBackend;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.browser.ui.DevicesPickerActivity;
import com.jalrolor.app.browser.ui.LoginActivity;
import com.jalrolor.app.bx.database.AccountTable;
import com.jalrolor.app.bx.model.AccountManager;
import com.jalrolor.app.remote.RemoteCodec;
import com.jalrolor.app.remote.RemoteDeviceInfo;
import com.jalrolor.app.remote.RemoteDeviceManager;
import com.jalrolor.app.remote.control.emitter.ShadowConsumerIrManager;
import com.jalrolor.app.remote.db.RemoteDeviceDao;
import com.jalrolor.app.remote.infrared.encode.IrCodeEncoder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** The remote's screens: the work page opened from the home page, its panels and its device drawer. */
@RunWith(RobolectricTestRunner.class)
public class RemoteScreensTest {
	/** A TV's NEC codes as the code library sends them: address, address', key, key'. */
	private static final String TV_LDT = "{\"power\":\"00 FF 0C F3\",\"vol+\":\"00 FF 10 EF\",\"1\":\"00 FF 01 FE\"}";
	/** A set-top box's key-by-key code: protocol byte, two bytes per key, four tail bytes. */
	static final String STB_CODE = "3e,10,ef,31,ce,32,cd,33,cc,34,cb,35,ca,36,c9,37,c8,38,c7,39,c6,22,dd,30,cf,15,ea,23,dc,25,da,27,d8,26,d9,24,db,17,e8,16,e9,1A,e5,19,e6,ff,00,16,00,00,00";

	private AppBackend backend;

	@Before
	public void setUp() throws Exception {
		backend = AppBackend.start();
		AppRun.deviceSettings();
		ShadowConsumerIrManager.reset();
	}

	@After
	public void tearDown() throws Exception {
		AppRun.drain();
		backend.stop();
		AppRun.clearDeviceSettings();
	}

	/** Logs the user in on the login screen. */
	private static void logIn() throws Exception {
		Activity login = Robolectric.buildActivity(LoginActivity.class,
				new Intent().putExtra("extra_tel", "13900000001")).setup().get();
		((EditText) login.findViewById(R.id.password)).setText("pw");
		login.findViewById(R.id.button_login).performClick();
		AppRun.runUntil(login::isFinishing);
		assertTrue(AccountManager.getInstance().isRegistered());
	}

	/** A matched TV of the logged-in user, stored as the matching screens store it. */
	private static RemoteDeviceInfo storeTv(String name) throws Exception {
		RemoteDeviceInfo tv = new RemoteDeviceInfo();
		tv.setType(5);
		tv.setAddress(name);
		tv.setMac("海信");
		tv.setIp(RemoteCodec.buildCommandString("uPD6121G", TV_LDT, 5));
		tv.setPort(2);
		tv.setVersion("00:00:00:00:00:00");
		tv.setState(1);
		tv.setRoom("201AAAAA");
		tv.setLocation("77");
		tv.setRemark(AccountManager.getInstance().getUidString());
		RemoteDeviceDao.insert(RuntimeEnvironment.getApplication().getContentResolver(), tv);
		return tv;
	}

	/** Long-presses the drawer's second row (the default set-top box comes first) and returns the list. */
	private static ListView longPressSecondRow(Activity page) throws Exception {
		ListView list = (ListView) page.findViewById(R.id.left_divce_menu);
		// The list loads on the background queue after the page's own loads: wait for the queue first.
		AppRun.drain();
		assertTrue(AppRun.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
		View row = list.getAdapter().getView(1, null, list);
		list.getOnItemLongClickListener().onItemLongClick(list, row, 1, 0);
		return list;
	}

	/**
	 * Closes the screen and lets its photo loads end: a load left waiting on another load of the
	 * same photo would hold the background queue the next test's tasks wait on.
	 */
	private static void close(ActivityController<?> screen) throws Exception {
		screen.pause().stop().destroy();
		AppRun.drain();
	}

	private static Fragment content(Activity page) {
		return ((FragmentActivity) page).getSupportFragmentManager().findFragmentById(R.id.content);
	}

	/** NEC pulses in microseconds: each byte LSB first, then the fixed repeat tail. */
	private static int[] nec(int... bytes) {
		List<Integer> l = new ArrayList<>();
		l.add(9000);
		l.add(4500);
		for (int b : bytes) {
			for (int bit = 0; bit < 8; bit++) {
				l.add(560);
				l.add(((b >> bit) & 1) == 1 ? 1680 : 560);
			}
		}
		for (int t : new int[]{560, 40180, 9000, 2250, 560, 96190}) {
			l.add(t);
		}
		return l.stream().mapToInt(Integer::intValue).toArray();
	}

	/** The pulses the engine builds for the key from a stored code of the map type, at send number seq. */
	static int[] frame(String code, int type, int key, int seq) {
		byte[] ir = IrCodeEncoder.buildKeyCodes(code, type).get(key);
		return IrCodeEncoder.buildTimings(IrCodeEncoder.toBinaryPayload(ir, seq), ir[2]);
	}

	/** A TV + set-top box combination as the combination screen stores it: the TV's code, then "type,code" of the box. */
	private static RemoteDeviceInfo storeCombination(String box) throws Exception {
		RemoteDeviceInfo combination = new RemoteDeviceInfo();
		combination.setType(8);
		combination.setAddress("客厅");
		combination.setIp(RemoteCodec.buildCommandString("uPD6121G", TV_LDT, 5) + "&" + box);
		combination.setRoom("30801,201AAAAA");
		combination.setPort(2);
		combination.setVersion("00:00:00:00:00:00");
		combination.setState(1);
		combination.setRemark(AccountManager.getInstance().getUidString());
		RemoteDeviceDao.insert(RuntimeEnvironment.getApplication().getContentResolver(), combination);
		return combination;
	}

	/** The location's district in the admin regions, which gives the page its admin code. */
	private static void storeRegion() {
		ContentValues region = new ContentValues();
		region.put("province", "北京");
		region.put("city", "北京");
		region.put("district", "东城区");
		region.put("admin_code", "110101");
		RuntimeEnvironment.getApplication().getContentResolver().insert(AccountTable.AdminRegion.CONTENT_URI, region);
	}

	@Test
	public void remoteFromTheHomePageOpensTheTvPanelAndPowerSendsItsCode() throws Exception {
		backend.accounts.add("13900000001", "赵六", "pw");
		logIn();
		RemoteDeviceInfo tv = storeTv("客厅电视");

		// The home page's remote key, from the screen that shows it.
		Activity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		RemoteEntryLauncher.launch(home);
		Intent next = Shadows.shadowOf(home).getNextStartedActivity();
		assertEquals(tv.getId().longValue(), next.getExtras().getLong("Id"));
		Activity page = AppRun.start(next);
		AppRun.runUntil(() -> content(page) instanceof TVRemoteFragment);
		assertTrue(content(page) instanceof TVRemoteFragment);

		page.findViewById(R.id.tv_power).performClick();
		AppRun.runUntil(() -> !ShadowConsumerIrManager.patterns.isEmpty());
		assertEquals(1, ShadowConsumerIrManager.patterns.size());
		assertArrayEquals(nec(0x00, 0xFF, 0x0C, 0xF3), ShadowConsumerIrManager.patterns.get(0));
	}

	@Test
	public void theHomePagesMiniRemoteSendsPowerForTheSharedDeviceAndOpensTheWorkPage() throws Exception {
		AppRun.firstStart();
		backend.accounts.add("13900000001", "赵六", "pw");
		logIn();
		RemoteDeviceInfo tv = storeTv("客厅电视");
		RemoteDeviceManager.getInstance().saveDeviceShareId(tv.getId());
		// The next start's home page.
		Activity main = AppRun.start(AppRun.nextStarted(AppRun.launch()));
		assertTrue(AppRun.runUntil(() -> ((FragmentActivity) main).getSupportFragmentManager()
				.findFragmentById(R.id.remote_nav_fragment) instanceof TVRemoteFragmentSimple));
		ImageView light = (ImageView) main.findViewById(R.id.send_single);

		main.findViewById(R.id.power).performClick();
		assertTrue(AppRun.runUntil(() -> !ShadowConsumerIrManager.patterns.isEmpty()));
		assertArrayEquals(nec(0x00, 0xFF, 0x0C, 0xF3), ShadowConsumerIrManager.patterns.get(0));
		// The send light blinks on, then goes off.
		assertEquals(R.drawable.n_send_single_1, Shadows.shadowOf(((BitmapDrawable) light.getDrawable()).getBitmap()).getCreatedFromResId());
		assertTrue(AppRun.runUntil(() -> Shadows.shadowOf(((BitmapDrawable) light.getDrawable()).getBitmap()).getCreatedFromResId() == R.drawable.n_send_single));

		main.findViewById(R.id.remote).performClick();
		Intent work = AppRun.nextStarted(main);
		assertEquals(RemoteWorkPageActivity.class.getName(), work.getComponent().getClassName());
		assertEquals(tv.getId().longValue(), work.getLongExtra("Id", -1));
	}

	/** Without an account the mini remote is the location's default set-top box. */
	@Test
	public void theMiniRemoteOfAnUnregisteredUserIsTheDefaultSetTopBox() throws Exception {
		AppRun.firstStart();
		Activity main = AppRun.start(AppRun.nextStarted(AppRun.launch()));
		assertTrue(AppRun.runUntil(() -> ((FragmentActivity) main).getSupportFragmentManager()
				.findFragmentById(R.id.remote_nav_fragment) instanceof STBRemoteFragmentSimple));
		main.findViewById(R.id.power).performClick();
		assertTrue(AppRun.runUntil(() -> !ShadowConsumerIrManager.patterns.isEmpty()));
		assertEquals(1, ShadowConsumerIrManager.patterns.size());
	}

	/** The mini remote of a TV + network box (map type 7) sends the box's volume key. */
	@Test
	public void theMiniRemoteOfATvAndNetworkBoxSendsTheBoxsKeys() throws Exception {
		AppRun.firstStart();
		backend.accounts.add("13900000001", "赵六", "pw");
		logIn();
		RemoteDeviceManager.getInstance().saveDeviceShareId(storeCombination("7," + STB_CODE).getId());
		Activity main = AppRun.start(AppRun.nextStarted(AppRun.launch()));
		assertTrue(AppRun.runUntil(() -> ((FragmentActivity) main).getSupportFragmentManager()
				.findFragmentById(R.id.remote_nav_fragment) instanceof STBANDTVRemoteFragmentSimple));
		main.findViewById(R.id.vol_add).performClick();
		assertTrue(AppRun.runUntil(() -> !ShadowConsumerIrManager.patterns.isEmpty()));
		assertArrayEquals(frame(STB_CODE, 7, 76421, 0), ShadowConsumerIrManager.patterns.get(0));
	}

	/** A device matched and uploaded (a set-top box with one code) is unbound by the drawer's delete. */
	@Test
	public void deleteFromTheDrawerUnbindsAnUploadedDeviceAndRemovesTheRow() throws Exception {
		backend.accounts.add("13900000001", "赵六", "pw");
		logIn();
		backend.remote.addKeyCode("30801", 1, 7, STB_CODE);
		Activity match = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), MatchRemoteActivity.class)
				.putExtra("device", RemoteDeviceManager.buildDevice("歌华", "30801", AccountManager.getInstance().getUidString(), 1)));
		Intent work = AppRun.nextStarted(match);
		assertEquals(1, backend.remote.bound.get(AccountManager.getInstance().getUidString()).size());
		Activity page = AppRun.start(work);
		ListView list = longPressSecondRow(page);
		ShadowDialog.getLatestDialog().findViewById(R.id.device_delete).performClick();

		assertTrue(AppRun.runUntil(() -> list.getAdapter().getCount() == 1));
		assertNull(RemoteDeviceDao.queryDevice(page.getContentResolver(), work.getLongExtra("Id", -1), AccountManager.getInstance().getUidString()));
		assertTrue(backend.remote.bound.get(AccountManager.getInstance().getUidString()).isEmpty());
		assertTrue(content(page) instanceof NoContentRemoteFragment);
	}

	/** A row of the local brand table, as the brand sync writes it. */
	private static void storeBrand(String xid, String name, String code) {
		ContentValues brand = new ContentValues();
		brand.put("XID", xid);
		brand.put("PName", name);
		brand.put("PinYin", code);
		brand.put("Code", code);
		brand.put("PID", code);
		brand.put("TEL", "");
		brand.put("wy", 0);
		brand.put("display", 1);
		RuntimeEnvironment.getApplication().getContentResolver().insert(AccountTable.BrandTable.CONTENT_URI, brand);
	}

	@Test
	public void addATvThroughTheTypeAndBrandGridsOpensItsMatchingScreen() throws Exception {
		backend.accounts.add("13900000001", "赵六", "pw");
		logIn();
		storeBrand("201", "海信", "20101");
		storeBrand("201", "长虹", "20102");
		backend.remote.brandCodes.add("20101");
		// The type grid's TV cell opens the device picker for the type, which hands on to the brands.
		Activity types = Robolectric.buildActivity(MyChooseDeviceTypeActivity.class).setup().get();
		GridView typeGrid = (GridView) types.findViewById(R.id.gridview);
		assertEquals(9, typeGrid.getAdapter().getCount());
		typeGrid.getOnItemClickListener().onItemClick(typeGrid, typeGrid.getAdapter().getView(0, null, typeGrid), 0, 0);
		Intent picker = Shadows.shadowOf(types).getNextStartedActivity();
		assertEquals(DevicesPickerActivity.class.getName(), picker.getComponent().getClassName());
		ActivityController<MyChooseDeviceBrandActivity> screen = Robolectric.buildActivity(MyChooseDeviceBrandActivity.class,
				new Intent().putExtras(picker.getExtras())).setup();
		Activity brands = screen.get();
		GridView grid = (GridView) brands.findViewById(R.id.gridview);
		// Only the brand the code library serves.
		assertTrue(AppRun.runUntil(() -> grid.getAdapter().getCount() == 1));

		View cell = grid.getAdapter().getView(0, null, grid);
		grid.getOnItemClickListener().onItemClick(grid, cell, 0, 0);
		Intent match = Shadows.shadowOf(brands).getNextStartedActivity();
		assertEquals(MatchRemoteNewActivity.class.getName(), match.getComponent().getClassName());
		RemoteDeviceInfo device = (RemoteDeviceInfo) match.getSerializableExtra("device");
		assertEquals(5, device.getType());
		assertEquals("20101", device.getRoom());
		assertEquals(AccountManager.getInstance().getUidString(), device.getRemark());
		close(screen);
	}

	@Test
	public void addASetTopBoxThroughTheBrandListOpensItsKeyByKeyMatching() throws Exception {
		backend.accounts.add("13900000001", "赵六", "pw");
		logIn();
		storeBrand("308", "歌华", "30801");
		Activity types = Robolectric.buildActivity(MyChooseDeviceTypeActivity.class).setup().get();
		GridView typeGrid = (GridView) types.findViewById(R.id.gridview);
		typeGrid.getOnItemClickListener().onItemClick(typeGrid, typeGrid.getAdapter().getView(1, null, typeGrid), 1, 0);
		// The device picker holds no set-top box yet and hands on to the brand list.
		Activity picker = AppRun.start(Shadows.shadowOf(types).getNextStartedActivity());
		Intent pinPai = AppRun.nextStarted(picker);
		assertEquals(MyChoosePinPaiActivity.class.getName(), pinPai.getComponent().getClassName());
		Activity brands = AppRun.start(pinPai);
		ListView list = (ListView) brands.findViewById(R.id.friends_display);
		assertTrue(AppRun.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));

		list.getOnItemClickListener().onItemClick(list, list.getAdapter().getView(0, null, list), 0, 0);
		// Pairing prompt: the box reacts to its power key, so no priority power.
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent match = AppRun.nextStarted(brands);
		assertEquals(MatchRemoteActivity.class.getName(), match.getComponent().getClassName());
		assertFalse(match.getBooleanExtra("isPriorityPower", true));
		RemoteDeviceInfo device = (RemoteDeviceInfo) match.getSerializableExtra("device");
		assertEquals(1, device.getType());
		assertEquals("30801", device.getRoom());
	}

	/** The all-brands entry, which photo matching doesn't serve, asks whether the TV reacts and matches with priority power when it doesn't. */
	@Test
	public void theAllBrandsTvAsksForTheTvsAnswerAndMatchesWithPriorityPower() throws Exception {
		backend.accounts.add("13900000001", "赵六", "pw");
		logIn();
		storeBrand("201", "全部品牌", "201Z0");
		backend.remote.brandCodes.add("201Z0");
		ActivityController<MyChooseDeviceBrandActivity> screen = Robolectric.buildActivity(MyChooseDeviceBrandActivity.class,
				new Intent().putExtra("ky", "201")).setup();
		Activity brands = screen.get();
		GridView grid = (GridView) brands.findViewById(R.id.gridview);
		assertTrue(AppRun.runUntil(() -> grid.getAdapter().getCount() == 1));
		grid.getOnItemClickListener().onItemClick(grid, grid.getAdapter().getView(0, null, grid), 0, 0);
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Intent match = AppRun.nextStarted(brands);
		assertEquals(MatchRemoteWANNENGActivity.class.getName(), match.getComponent().getClassName());
		assertTrue(match.getBooleanExtra("isPriorityPower", false));
		assertEquals("全部品牌", ((RemoteDeviceInfo) match.getSerializableExtra("device")).getMac());
		close(screen);
	}

	@Test
	public void matchATvByPhotoAndSaveItFromTheTryOutPanel() throws Exception {
		backend.accounts.add("13900000001", "赵六", "pw");
		logIn();
		backend.remote.addPhotoCode("20101", "5501", "uPD6121G", TV_LDT);
		RemoteDeviceInfo built = RemoteDeviceManager.buildDevice("海信", "20101", AccountManager.getInstance().getUidString(), 1);
		ActivityController<MatchRemoteNewActivity> screen = Robolectric.buildActivity(MatchRemoteNewActivity.class,
				new Intent().putExtra("device", built)).setup();
		Activity match = screen.get();
		Fragment[] tryOut = new Fragment[1];
		// The one code of the brand is chosen at once; Next opens its try-out panel.
		assertTrue(AppRun.runUntil(() -> {
			View next = match.findViewById(R.id.match_ceshi);
			if (next != null) {
				next.performClick();
			}
			tryOut[0] = ((FragmentActivity) match).getSupportFragmentManager().findFragmentById(R.id.new_frame);
			return tryOut[0] instanceof TVRemoteFragmentTest;
		}));
		match.findViewById(R.id.tv_power).performClick();
		assertTrue(AppRun.runUntil(() -> !ShadowConsumerIrManager.patterns.isEmpty()));
		assertArrayEquals(nec(0x00, 0xFF, 0x0C, 0xF3), ShadowConsumerIrManager.patterns.get(0));

		tryOut[0].onOptionsItemSelected(new RoboMenuItem(R.id.menu_remote_save));
		Intent work = AppRun.nextStarted(match);
		assertEquals(RemoteWorkPageActivity.class.getName(), work.getComponent().getClassName());
		RemoteDeviceInfo saved = RemoteDeviceDao.queryDevice(match.getContentResolver(), work.getLongExtra("Id", -1),
				AccountManager.getInstance().getUidString());
		assertEquals(5, saved.getType());
		assertEquals("5501", saved.getArea());
		assertEquals("20101", backend.remote.uploaded.get(Long.valueOf(saved.getLocation())).getString("KY"));
		close(screen);
	}

	/** Opens the page's "more" menu, taps the button and returns the screen it starts, if any. */
	private static Intent choose(Activity page, int button) {
		page.onOptionsItemSelected(new RoboMenuItem(R.string.menu_set_more));
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		return Shadows.shadowOf(page).getNextStartedActivity();
	}

	@Test
	public void theWorkPagesMenuOpensItsScreensAndTurnsThePage() throws Exception {
		backend.accounts.add("13900000001", "赵六", "pw");
		logIn();
		RemoteDeviceInfo tv = storeTv("客厅电视");
		Activity page = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), RemoteWorkPageActivity.class)
				.putExtra("Id", tv.getId().longValue()));
		assertEquals(MyChooseDeviceTypeActivity.class.getName(), choose(page, R.id.btn_dialog_1).getComponent().getClassName());
		assertEquals(CombinationRemoteActivity.class.getName(), choose(page, R.id.btn_dialog_2).getComponent().getClassName());
		Intent settings = choose(page, R.id.btn_dialog_5);
		assertEquals(TestSetingRemoteActivity.class.getName(), settings.getComponent().getClassName());
		assertEquals(tv.getId().longValue(), settings.getLongExtra("Id", -1));
		// The orientation choice turns the page upside down and keeps that for the next time.
		assertNull(choose(page, R.id.btn_dialog_6));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT, page.getRequestedOrientation());
		Activity again = AppRun.start(new Intent(page.getIntent()));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT, again.getRequestedOrientation());

		page.onOptionsItemSelected(new RoboMenuItem(R.string.baidu_serach));
		assertEquals("http://www.baidu.com/", Shadows.shadowOf(page).getNextStartedActivity().getStringExtra("extra_address"));
	}

	/** The test settings' themed choice is kept, and the work page it reopens shows the themed panel, whose keys send. */
	@Test
	public void testSettingsSwitchToTheThemedPanelWhoseKeysSend() throws Exception {
		backend.accounts.add("13900000001", "赵六", "pw");
		logIn();
		RemoteDeviceInfo tv = storeTv("客厅电视");
		Activity page = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), RemoteWorkPageActivity.class)
				.putExtra("Id", tv.getId().longValue()));
		Activity settings = AppRun.start(choose(page, R.id.btn_dialog_5));
		settings.findViewById(R.id.radioButton2).performClick();
		settings.findViewById(R.id.test_seting_save).performClick();
		assertTrue(settings.isFinishing());
		assertTrue(settings.getSharedPreferences("locationDevicezhuti", Context.MODE_PRIVATE).getBoolean("zhuti", false));

		Activity themed = AppRun.start(AppRun.nextStarted(settings));
		assertTrue(AppRun.runUntil(() -> content(themed) instanceof TVRemoteFragment1));
		themed.findViewById(R.id.power).performClick();
		assertTrue(AppRun.runUntil(() -> !ShadowConsumerIrManager.patterns.isEmpty()));
		assertArrayEquals(nec(0x00, 0xFF, 0x0C, 0xF3), ShadowConsumerIrManager.patterns.get(0));

		// The location's default set-top box comes in the themed panel too, and its power sends the box's code.
		storeRegion();
		Activity box = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), RemoteWorkPageActivity.class).putExtra("Id", -2L));
		assertTrue(AppRun.runUntil(() -> content(box) instanceof STBRemoteFragment1));
		ShadowConsumerIrManager.reset();
		box.findViewById(R.id.power).performClick();
		assertTrue(AppRun.runUntil(() -> !ShadowConsumerIrManager.patterns.isEmpty()));
		String code = ((RemoteDeviceInfo) content(box).getArguments().getSerializable("device")).getIp();
		assertArrayEquals(frame(code, 1, 16385, 0), ShadowConsumerIrManager.patterns.get(0));
	}

	/** The themed air-con panel opens on a stored air-con (its wind pictures take their levels) and power sends. */
	@Test
	public void theThemedAirConPanelOpensAndPowerSends() throws Exception {
		backend.accounts.add("13900000001", "赵六", "pw");
		logIn();
		RemoteDeviceInfo air = new RemoteDeviceInfo();
		air.setType(6);
		air.setAddress("空调");
		air.setIp("[{\"id\":0,\"fid\":\"1\",\"pressKey\":\"10\",\"start\":12,\"dcount\":4,\"data\":\"0000\"},"
				+ "{\"id\":0,\"fid\":\"1\",\"pressKey\":\"11\",\"start\":12,\"dcount\":4,\"data\":\"0001\"}]");
		air.setName("A5 81 20 00 0C 00 00 00 52");
		air.setPictureUrl("1");
		air.setPort(2);
		air.setVersion("00:00:00:00:00:00");
		air.setRoom("20501");
		air.setRemark(AccountManager.getInstance().getUidString());
		RemoteDeviceDao.insert(RuntimeEnvironment.getApplication().getContentResolver(), air);
		RuntimeEnvironment.getApplication().getSharedPreferences("locationDevicezhuti", Context.MODE_PRIVATE).edit()
				.putBoolean("zhuti", true).commit();
		Activity page = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), RemoteWorkPageActivity.class)
				.putExtra("Id", air.getId().longValue()));
		assertTrue(AppRun.runUntil(() -> content(page) instanceof AIRRemoteFragmentNew1));
		page.findViewById(R.id.power).performClick();
		assertTrue(AppRun.runUntil(() -> ShadowConsumerIrManager.patterns.size() == 1));
	}

	/** A light matched by photo keeps its extra keys once each in the classic and themed "more" grid, however often the page comes back. */
	@Test
	public void aLightsExtraKeysAreListedOnceAfterThePageComesBackAndSend() throws Exception {
		RemoteDeviceInfo light = new RemoteDeviceInfo();
		light.setType(10);
		light.setAddress("客厅灯");
		light.setName("{\"ON\":\"00 FF 0C F3\",\"夜灯\":\"00 FF 10 EF\"}");
		assertOneExtraKeyListedOnceAndSent(light, R.id.li_more);
	}

	/** A set-top box whose codes are also held by name lists its extra keys once each in the classic and themed "more" grid, and they send. */
	@Test
	public void aSetTopBoxsNamedExtraKeysAreListedOnceInTheMoreGridAndSend() throws Exception {
		RemoteDeviceInfo stb = new RemoteDeviceInfo();
		stb.setType(1);
		stb.setAddress("机顶盒");
		stb.setIp(STB_CODE);
		stb.setName("{\"待机\":\"00 FF 0C F3\",\"互动\":\"00 FF 10 EF\"}");
		assertOneExtraKeyListedOnceAndSent(stb, R.id.other);
	}

	/**
	 * Stores the user's device, whose named codes (NEC, uPD6121G) hold one extra key 00 FF 10 EF,
	 * and opens its classic and themed page: after the page comes back, the "more" grid that
	 * moreId opens lists that key once, and it sends.
	 */
	private void assertOneExtraKeyListedOnceAndSent(RemoteDeviceInfo device, int moreId) throws Exception {
		backend.accounts.add("13900000001", "赵六", "pw");
		logIn();
		device.setPictureUrl("uPD6121G");
		device.setState(1);
		device.setPort(2);
		device.setVersion("00:00:00:00:00:00");
		device.setRemark(AccountManager.getInstance().getUidString());
		RemoteDeviceDao.insert(RuntimeEnvironment.getApplication().getContentResolver(), device);
		for (boolean themed : new boolean[]{false, true}) {
			RuntimeEnvironment.getApplication().getSharedPreferences("locationDevicezhuti", Context.MODE_PRIVATE).edit()
					.putBoolean("zhuti", themed).commit();
			ActivityController<RemoteWorkPageActivity> screen = Robolectric.buildActivity(RemoteWorkPageActivity.class,
					new Intent().putExtra("Id", device.getId().longValue())).setup();
			assertTrue(AppRun.runUntil(() -> content(screen.get()) != null));
			screen.pause().stop().restart().start().resume();
			screen.get().findViewById(moreId).performClick();
			GridView more = (GridView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
					.getContentView().findViewById(R.id.gridview);
			assertEquals(1, more.getAdapter().getCount());
			ShadowConsumerIrManager.reset();
			more.getOnItemClickListener().onItemClick(more, more.getAdapter().getView(0, null, more), 0, 0);
			assertTrue(AppRun.runUntil(() -> !ShadowConsumerIrManager.patterns.isEmpty()));
			assertArrayEquals(nec(0x00, 0xFF, 0x10, 0xEF), ShadowConsumerIrManager.patterns.get(0));
			close(screen);
		}
	}

	/** A TV whose codes are held by name keeps its extra keys once each in the themed "more" grid when the page comes back. */
	@Test
	public void aTvsNamedExtraKeysAreListedOnceInTheThemedPanelAfterThePageComesBack() throws Exception {
		backend.accounts.add("13900000001", "赵六", "pw");
		logIn();
		RemoteDeviceInfo tv = storeTv("客厅电视");
		tv.setIp("");
		tv.setName("{\"power\":\"00 FF 0C F3\",\"画中画\":\"00 FF 10 EF\"}");
		tv.setPictureUrl("uPD6121G");
		RemoteDeviceDao.update(RuntimeEnvironment.getApplication().getContentResolver(), tv, tv.getRemark());
		RuntimeEnvironment.getApplication().getSharedPreferences("locationDevicezhuti", Context.MODE_PRIVATE).edit()
				.putBoolean("zhuti", true).commit();
		ActivityController<RemoteWorkPageActivity> screen = Robolectric.buildActivity(RemoteWorkPageActivity.class,
				new Intent().putExtra("Id", tv.getId().longValue())).setup();
		assertTrue(AppRun.runUntil(() -> content(screen.get()) instanceof TVRemoteFragment1));
		screen.pause().stop().restart().start().resume();
		screen.get().findViewById(R.id.other).performClick();
		GridView more = (GridView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.gridview);
		assertEquals(1, more.getAdapter().getCount());
		close(screen);
	}

	/**
	 * Keys without a code are greyed out and send nothing, for codes held as frames and for codes
	 * held by key name (the key table names each key).
	 */
	@Test
	public void panelGreysKeysWithoutCodeWhetherItsCodesAreFramesOrNamed() throws Exception {
		backend.accounts.add("13900000001", "赵六", "pw");
		logIn();
		RemoteDeviceInfo tv = storeTv("客厅电视");
		Intent open = new Intent(RuntimeEnvironment.getApplication(), RemoteWorkPageActivity.class).putExtra("Id", tv.getId().longValue());
		Activity page = AppRun.start(open);
		AppRun.runUntil(() -> content(page) instanceof TVRemoteFragment);
		ImageView power = (ImageView) page.findViewById(R.id.tv_power);
		ImageView volDown = (ImageView) page.findViewById(R.id.tv_vol_delete);
		assertEquals(R.drawable.power, Shadows.shadowOf(power.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.delete_btn_01, Shadows.shadowOf(volDown.getDrawable()).getCreatedFromResId());
		volDown.performClick();
		AppRun.runUntil(() -> true);
		assertTrue(ShadowConsumerIrManager.patterns.isEmpty());
		// Digit 1's key byte is 0x01, which is no missing-key mark.
		ImageView one = (ImageView) page.findViewById(R.id.tv_one);
		assertEquals(R.drawable.one, Shadows.shadowOf(one.getDrawable()).getCreatedFromResId());
		one.performClick();
		assertTrue(AppRun.runUntil(() -> !ShadowConsumerIrManager.patterns.isEmpty()));
		assertArrayEquals(frame(tv.getIp(), 5, 8207, 0), ShadowConsumerIrManager.patterns.get(0));
		ShadowConsumerIrManager.reset();


		tv.setIp("");
		tv.setName("{\"vol+\":\"00 FF 10 EF\"}");
		tv.setPictureUrl("uPD6121G");
		RemoteDeviceDao.update(page.getContentResolver(), tv, tv.getRemark());
		Activity named = AppRun.start(open);
		AppRun.runUntil(() -> content(named) instanceof TVRemoteFragment);
		ImageView namedPower = (ImageView) named.findViewById(R.id.tv_power);
		assertEquals(R.drawable.power_01, Shadows.shadowOf(namedPower.getDrawable()).getCreatedFromResId());
		namedPower.performClick();
		named.findViewById(R.id.tv_vol_add).performClick();
		assertTrue(AppRun.runUntil(() -> !ShadowConsumerIrManager.patterns.isEmpty()));
		assertEquals(1, ShadowConsumerIrManager.patterns.size());
		assertArrayEquals(nec(0x00, 0xFF, 0x10, 0xEF), ShadowConsumerIrManager.patterns.get(0));
	}

	@Test
	public void renameFromTheDrawerStoresTheNameAndRetitlesThePage() throws Exception {
		backend.accounts.add("13900000001", "赵六", "pw");
		logIn();
		RemoteDeviceInfo tv = storeTv("客厅电视");
		Activity page = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), RemoteWorkPageActivity.class)
				.putExtra("Id", tv.getId().longValue()));
		longPressSecondRow(page);
		ShadowDialog.getLatestDialog().findViewById(R.id.reset_name).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.device_name_edit)).setText("书房电视");
		ShadowDialog.getLatestDialog().findViewById(R.id.device_name_sumit).performClick();

		assertEquals("书房电视", RemoteDeviceDao.queryDevice(page.getContentResolver(), tv.getId(),
				AccountManager.getInstance().getUidString()).getAddress());
		assertTrue(page.getTitle().toString().startsWith("书房电视"));
	}

	@Test
	public void aChannelTapInTheTvGuideSendsItsThreeDigitsToTheSetTopBox() throws Exception {
		backend.accounts.add("13900000001", "赵六", "pw");
		logIn();
		RemoteDeviceInfo stb = new RemoteDeviceInfo();
		stb.setType(1);
		stb.setAddress("机顶盒");
		stb.setIp(STB_CODE);
		stb.setPort(2);
		stb.setVersion("00:00:00:00:00:00");
		stb.setState(1);
		stb.setRoom("30801");
		stb.setRemark(AccountManager.getInstance().getUidString());
		RemoteDeviceDao.insert(RuntimeEnvironment.getApplication().getContentResolver(), stb);
		String now = String.format("%02d:00", Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
		backend.remote.addChannel("30801", 9, "北京卫视", 123, now, "新闻");
		storeRegion();
		Activity page = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), RemoteWorkPageActivity.class)
				.putExtra("Id", stb.getId().longValue()));
		// The guide comes with the location's admin code.
		assertTrue(AppRun.runUntil(() -> page.findViewById(R.id.quick_remote_list) != null
				&& ((ListView) page.findViewById(R.id.quick_remote_list)).getAdapter().getCount() == 1));
		ListView guide = (ListView) page.findViewById(R.id.quick_remote_list);

		View row = guide.getAdapter().getView(0, null, guide);
		row.findViewById(com.jalrolor.app.rongimuikit.R.id.title).performClick();
		assertTrue(AppRun.runUntil(() -> ShadowConsumerIrManager.patterns.size() == 3));
		assertEquals("北京卫视", RemoteWorkPageActivity.programGroup.getName());
	}

	/** The TV guide of a combination reads the box's stored "type,code": a channel tap sends its digits' frames. */
	@Test
	public void aChannelTapInTheCombinationsTvGuideSendsTheBoxsDigits() throws Exception {
		backend.accounts.add("13900000001", "赵六", "pw");
		logIn();
		RemoteDeviceInfo combination = storeCombination("1," + STB_CODE);
		backend.remote.addChannel("30801", 9, "北京卫视", 123, String.format("%02d:00", Calendar.getInstance().get(Calendar.HOUR_OF_DAY)), "新闻");
		storeRegion();
		Activity page = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), RemoteWorkPageActivity.class)
				.putExtra("Id", combination.getId().longValue()));
		assertTrue(AppRun.runUntil(() -> page.findViewById(R.id.quick_remote_list) != null
				&& ((ListView) page.findViewById(R.id.quick_remote_list)).getAdapter().getCount() == 1));
		ListView guide = (ListView) page.findViewById(R.id.quick_remote_list);
		guide.getAdapter().getView(0, null, guide).findViewById(com.jalrolor.app.rongimuikit.R.id.title).performClick();
		assertTrue(AppRun.runUntil(() -> ShadowConsumerIrManager.patterns.size() == 3));
		for (int i = 0; i < 3; i++) {
			// Digits 1, 2, 3 are the box's keys 16387, 16389, 16391.
			assertArrayEquals(frame(STB_CODE, 1, 16387 + 2 * i, i), ShadowConsumerIrManager.patterns.get(i));
		}
	}

	/** Picks the stored device of the chooser's list the button opens. */
	private static void pick(Activity combine, int button) throws Exception {
		combine.findViewById(button).performClick();
		// The list shows once its query ends; until then the latest popup is the previous chooser's.
		AppRun.drain();
		ListView[] list = new ListView[1];
		assertTrue(AppRun.runUntil(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
				&& (list[0] = (ListView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
						.getContentView().findViewById(R.id.combinat_device_list)).getAdapter().getCount() == 1));
		list[0].getOnItemClickListener().onItemClick(list[0], list[0].getAdapter().getView(0, null, list[0]), 0, 0);
	}

	@Test
	public void aCombinationOfTvAndSetTopBoxIsSubmittedStoredAndOpened() throws Exception {
		backend.accounts.add("13900000001", "赵六", "pw");
		logIn();
		RemoteDeviceInfo tv = storeTv("客厅电视");
		RemoteDeviceInfo stb = new RemoteDeviceInfo();
		stb.setType(1);
		stb.setIp(STB_CODE);
		stb.setRoom("30801");
		stb.setMac("歌华");
		stb.setState(1);
		stb.setRemark(AccountManager.getInstance().getUidString());
		RemoteDeviceDao.insert(RuntimeEnvironment.getApplication().getContentResolver(), stb);
		Activity combine = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), CombinationRemoteActivity.class));
		pick(combine, R.id.combinat_thetv);
		pick(combine, R.id.combinat_thestb);
		((EditText) combine.findViewById(R.id.combinat_remote_name_ed)).setText("客厅");
		combine.findViewById(R.id.combinat_remote_next).performClick();
		AppRun.drain();

		Intent work = AppRun.nextStarted(combine);
		RemoteDeviceInfo combination = RemoteDeviceDao.queryDevice(combine.getContentResolver(), work.getLongExtra("Id", -1),
				AccountManager.getInstance().getUidString());
		assertEquals(8, combination.getType());
		assertEquals("30801,201AAAAA", combination.getRoom());
		assertEquals(tv.getIp() + "&1," + stb.getIp(), combination.getIp());
		assertEquals(2, backend.remote.combinations.get(Long.valueOf(combination.getOwner())).getJSONArray("zhs").length());
	}

	@Test
	public void aSetTopBoxWithOneCodeIsMatchedKeyByKeyStoredAndOpened() throws Exception {
		backend.accounts.add("13900000001", "赵六", "pw");
		logIn();
		backend.remote.addKeyCode("30801", 1, 7, STB_CODE);
		RemoteDeviceInfo built = RemoteDeviceManager.buildDevice("歌华", "30801", AccountManager.getInstance().getUidString(), 1);
		Activity match = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), MatchRemoteActivity.class)
				.putExtra("device", built));

		Intent work = AppRun.nextStarted(match);
		assertEquals(RemoteWorkPageActivity.class.getName(), work.getComponent().getClassName());
		RemoteDeviceInfo saved = RemoteDeviceDao.queryDevice(match.getContentResolver(), work.getLongExtra("Id", -1),
				AccountManager.getInstance().getUidString());
		assertEquals(1, saved.getType());
		assertEquals(STB_CODE, saved.getIp());
		assertEquals("30801", backend.remote.uploaded.get(Long.valueOf(saved.getLocation())).getString("KY"));
		// The work page shows the box under its brand, and its panel sends the matched code.
		Activity page = AppRun.start(work);
		assertTrue(page.getTitle().toString().startsWith("歌华"));
		assertTrue(AppRun.runUntil(() -> content(page) instanceof STBRemoteFragment));
		page.findViewById(R.id.stb_power).performClick();
		assertTrue(AppRun.runUntil(() -> ShadowConsumerIrManager.patterns.size() == 1));
		assertArrayEquals(frame(STB_CODE, 1, 0x4001, 0), ShadowConsumerIrManager.patterns.get(0));
	}
}
