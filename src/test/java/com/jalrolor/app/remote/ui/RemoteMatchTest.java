package com.jalrolor.app.remote.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrolor.app.AppRun;
import com.jalrolor.app.backend.AppBackend;
import com.jalrolor.app.backend.BackendServer;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.browser.ui.DevicesPickerActivity;
import com.jalrolor.app.browser.ui.LoginActivity;
import com.jalrolor.app.bx.model.AccountManager;
import com.jalrolor.app.remote.RemoteDeviceInfo;
import com.jalrolor.app.remote.RemoteDeviceManager;
import com.jalrolor.app.remote.control.emitter.EmitterManager;
import com.jalrolor.app.remote.control.emitter.ShadowConsumerIrManager;
import com.jalrolor.app.remote.db.RemoteDeviceDao;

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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Matching a remote's codes: by photo, key by key and by brute force, and saving the matched device. */
@RunWith(RobolectricTestRunner.class)
public class RemoteMatchTest {
	/** An air-con protocol entry's default code and its commands: power off/on, mode 2 (bits 48..51). */
	private static final String AIR_CODE = "A5 81 20 00 0C 00 00 00 52";
	private static final String AIR_COMMANDS = "[{\"id\":0,\"fid\":\"1\",\"pressKey\":\"10\",\"start\":12,\"dcount\":4,\"data\":\"0000\"},"
			+ "{\"id\":0,\"fid\":\"1\",\"pressKey\":\"11\",\"start\":12,\"dcount\":4,\"data\":\"0001\"},"
			+ "{\"id\":0,\"fid\":\"1\",\"pressKey\":\"22\",\"start\":48,\"dcount\":4,\"data\":\"0100\"}]";

	private AppBackend backend;

	@Before
	public void setUp() throws Exception {
		backend = AppBackend.start();
		AppRun.deviceSettings();
		ShadowConsumerIrManager.reset();
		backend.accounts.add("13900000001", "赵六", "pw");
		Activity login = Robolectric.buildActivity(LoginActivity.class,
				new Intent().putExtra("extra_tel", "13900000001")).setup().get();
		((EditText) login.findViewById(R.id.password)).setText("pw");
		login.findViewById(R.id.button_login).performClick();
		assertTrue(AppRun.runUntil(() -> AccountManager.getInstance().isRegistered()));
	}

	@After
	public void tearDown() throws Exception {
		AppRun.drain();
		backend.stop();
		AppRun.clearDeviceSettings();
	}

	private static String uid() {
		return AccountManager.getInstance().getUidString();
	}

	/** The photo-match screen for a new device of the brand code. */
	private static ActivityController<MatchRemoteNewActivity> photoMatch(String ky) {
		RemoteDeviceInfo built = RemoteDeviceManager.buildDevice("格力", ky, uid(), 1);
		return Robolectric.buildActivity(MatchRemoteNewActivity.class, new Intent().putExtra("device", built));
	}

	/** Taps Next on the photo pager until its one code's try-out panel shows. */
	private static Fragment tryOut(Activity match, Class<?> panel) throws Exception {
		Fragment[] shown = new Fragment[1];
		assertTrue(AppRun.runUntil(() -> {
			View next = match.findViewById(R.id.match_ceshi);
			if (next != null) {
				next.performClick();
			}
			shown[0] = ((FragmentActivity) match).getSupportFragmentManager().findFragmentById(R.id.new_frame);
			return panel.isInstance(shown[0]);
		}));
		return shown[0];
	}

	@Test
	public void matchAnAirConByPhotoAndSaveItFromTheTryOutPanel() throws Exception {
		backend.remote.addAirCode("20501", "7", "1", AIR_CODE, AIR_COMMANDS);
		Activity match = photoMatch("20501").setup().get();
		Fragment panel = tryOut(match, AIRRemoteFragmentNewTest.class);
		AppRun.drain(); // the panel's codes load in the background; power before that finds none
		// Power turns the air-con off: the default code with the power-off command's bits.
		match.findViewById(R.id.air_power).performClick();
		assertTrue(AppRun.runUntil(() -> ShadowConsumerIrManager.patterns.size() == 1));

		panel.onOptionsItemSelected(new RoboMenuItem(R.id.menu_remote_save));
		Intent work = AppRun.nextStarted(match);
		assertEquals(RemoteWorkPageActivity.class.getName(), work.getComponent().getClassName());
		RemoteDeviceInfo saved = RemoteDeviceDao.queryDevice(match.getContentResolver(), work.getLongExtra("Id", -1), uid());
		assertEquals(6, saved.getType());
		assertEquals("7", saved.getArea());
		assertEquals("a5 80 20 0 c 0 0 0 51 ", saved.getName());
		assertEquals("20501", backend.remote.uploaded.get(Long.valueOf(saved.getLocation())).getString("KY"));
	}

	/** Back on the air-con try-out panel of a headset-driven remote after a save, plugging the headset in is still heard. */
	@Test
	public void theAirConTryOutPanelStillHearsTheHeadsetAfterASave() throws Exception {
		backend.remote.addAirCode("20501", "7", "1", AIR_CODE, AIR_COMMANDS);
		RemoteDeviceInfo built = RemoteDeviceManager.buildDevice("格力", "20501", uid(), 1);
		built.setPort(3);
		built.setVersion("GG:GG:GG:GG:GG:GG");
		Activity match = Robolectric.buildActivity(MatchRemoteNewActivity.class, new Intent().putExtra("device", built)).setup().get();
		Fragment panel = tryOut(match, AIRRemoteFragmentNewTest.class);
		panel.onOptionsItemSelected(new RoboMenuItem(R.id.menu_remote_save));
		assertEquals(RemoteWorkPageActivity.class.getName(), AppRun.nextStarted(match).getComponent().getClassName());

		match.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
		String safe = match.getString(R.string.audio_safe_title);
		assertTrue(AppRun.runUntil(() -> safe.equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void matchAnAirConByBruteForceAndFindItStored() throws Exception {
		backend.remote.addAirCode("20501", "7", "1", AIR_CODE, AIR_COMMANDS);
		backend.remote.addAirCode("20501", "8", "1", AIR_CODE, AIR_COMMANDS);
		Activity photos = photoMatch("20501").setup().get();
		photos.findViewById(R.id.air_duima_button).performClick();
		Intent next = AppRun.nextStarted(photos);
		assertEquals(MatchRemoteAirActivity.class.getName(), next.getComponent().getClassName());
		Activity match = AppRun.start(next);
		TextView position = (TextView) match.findViewById(R.id.match_pos);
		assertTrue(AppRun.runUntil(() -> position.getText().toString().startsWith("0/2")));

		// Each arrow press sends the next protocol entry's code.
		match.findViewById(R.id.match_regit).performClick();
		assertTrue(AppRun.runUntil(() -> ShadowConsumerIrManager.patterns.size() == 1));
		match.findViewById(R.id.match_regit).performClick();
		assertTrue(AppRun.runUntil(() -> ShadowConsumerIrManager.patterns.size() == 2));
		assertTrue(position.getText().toString().startsWith("2/2"));
		// Next shows the tests: the mode test sends the entry's code in the next mode, the
		// temperature test one degree up.
		match.findViewById(R.id.next_match_button_sumit).performClick();
		assertEquals(View.VISIBLE, match.findViewById(R.id.test_layout).getVisibility());
		match.findViewById(R.id.test_button_01).performClick();
		assertTrue(AppRun.runUntil(() -> ShadowConsumerIrManager.patterns.size() == 3));
		match.findViewById(R.id.test_button_02).performClick();
		assertTrue(AppRun.runUntil(() -> ShadowConsumerIrManager.patterns.size() == 4));

		match.findViewById(R.id.next_match_button_sumit).performClick();
		Intent work = AppRun.nextStarted(match);
		assertEquals(RemoteWorkPageActivity.class.getName(), work.getComponent().getClassName());
		RemoteDeviceInfo saved = RemoteDeviceDao.queryDevice(match.getContentResolver(), work.getLongExtra("Id", -1), uid());
		assertEquals("8", saved.getArea());
		assertEquals("1200025", saved.getModel());
		assertEquals("a5 81 20 0 c 0 40 0 92 ", saved.getName());
		assertEquals("8", backend.remote.uploaded.get(Long.valueOf(saved.getLocation())).getString("recordid"));
	}

	@Test
	public void aPhotoMatchAnswerWithoutCodesShowsItsMessageEvenWhenItEndsBeforeThePagerIsBuilt() throws Exception {
		ActivityController<MatchRemoteNewActivity> screen = photoMatch("20199").create();
		// The answer comes (and is handled) before the pager's view is built.
		Intent picker = AppRun.nextStarted(screen.get());
		assertEquals(DevicesPickerActivity.class.getName(), picker.getComponent().getClassName());
		assertEquals("20199", picker.getStringExtra("ky"));
		screen.start().resume();
		assertTrue(AppRun.runUntil(() -> "没有找到码".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(screen.get().isFinishing());
	}

	@Test
	public void aLightSavedAgainWhenTheServerLostItShowsTheFailureOnceAndStopsUploading() throws Exception {
		backend.remote.addPhotoCode("E0101", "9001", "uPD6121G", "{\"ON\":\"00 FF 0C F3\"}");
		Activity match = photoMatch("E0101").setup().get();
		Fragment panel = tryOut(match, LightRemoteFragmentTest.class);
		match.findViewById(R.id.li_on).performClick();
		assertTrue(AppRun.runUntil(() -> ShadowConsumerIrManager.patterns.size() == 1));
		panel.onOptionsItemSelected(new RoboMenuItem(R.id.menu_remote_save));
		RemoteDeviceInfo saved = RemoteDeviceDao.queryDevice(match.getContentResolver(), AppRun.nextStarted(match).getLongExtra("Id", -1), uid());
		assertEquals("9001", saved.getArea());

		backend.remote.uploaded.clear();
		panel.onOptionsItemSelected(new RoboMenuItem(R.id.menu_remote_save));
		assertEquals(saved.getId().longValue(), AppRun.nextStarted(match).getLongExtra("Id", -1));
		assertTrue(AppRun.runUntil(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast())));
		AppRun.drain();
		assertNull(Shadows.shadowOf(match).getNextStartedActivity());
		assertEquals(2, backend.server.requests.stream().filter(r -> r.path.startsWith("/V3/RequestUrl.ashx")).count());
	}

	/** A set-top box has no try-out panel: Next on its photo pager leaves the pager shown. */
	@Test
	public void nextOnASetTopBoxsPhotoPagerKeepsThePager() throws Exception {
		backend.remote.addPhotoCode("30801", "3301", "uPD6121G", "{\"待机\":\"00 FF 0C F3\"}");
		Activity match = photoMatch("30801").setup().get();
		AppRun.drain();
		assertTrue(AppRun.runUntil(() -> ((ViewPager) match.findViewById(R.id.view_pager)).getAdapter().getCount() == 1));
		match.findViewById(R.id.match_ceshi).performClick();
		AppRun.runUntil(() -> true);
		assertTrue(((FragmentActivity) match).getSupportFragmentManager().findFragmentById(R.id.new_frame) instanceof NewMutchViewPagerFragment);
	}

	@Test
	public void matchAToiletByPhotoAndSaveItFromTheTryOutPanel() throws Exception {
		backend.remote.addPhotoCode("60D01", "6001", "自定义/s7", "{\"STOP\":\"A1 B2 C3\"}");
		Activity match = photoMatch("60D01").setup().get();
		Fragment panel = tryOut(match, MATONGRemoteFragmentTest.class);
		match.findViewById(R.id.stop).performClick();
		assertTrue(AppRun.runUntil(() -> !ShadowConsumerIrManager.patterns.isEmpty()));
		panel.onOptionsItemSelected(new RoboMenuItem(R.id.menu_remote_save));
		RemoteDeviceInfo saved = RemoteDeviceDao.queryDevice(match.getContentResolver(), AppRun.nextStarted(match).getLongExtra("Id", -1), uid());
		assertEquals("6001", saved.getArea());
		assertEquals("60D01", backend.remote.uploaded.get(Long.valueOf(saved.getLocation())).getString("KY"));
	}

	/** Waits for the key-by-key step and checks the picture and name of the key it tries. */
	private static void assertStepKey(Activity match, int picture, String name) throws Exception {
		assertTrue(AppRun.runUntil(() -> match.findViewById(R.id.match_pos) != null));
		assertEquals(picture, Shadows.shadowOf(((ImageView) match.findViewById(R.id.button)).getDrawable()).getCreatedFromResId());
		assertEquals(name, ((TextView) match.findViewById(R.id.match_tishi)).getText().toString());
	}

	/** Tries the step's first code, takes it and returns the device stored (the code sent is the one stored). */
	private RemoteDeviceInfo takeFirstCode(Activity match, int type, int key) throws Exception {
		match.findViewById(R.id.match_regit).performClick();
		assertTrue(AppRun.runUntil(() -> ShadowConsumerIrManager.patterns.size() == 1));
		match.findViewById(R.id.next_match_button_2).performClick();
		Intent work = AppRun.nextStarted(match);
		assertEquals(RemoteWorkPageActivity.class.getName(), work.getComponent().getClassName());
		RemoteDeviceInfo saved = RemoteDeviceDao.queryDevice(match.getContentResolver(), work.getLongExtra("Id", -1), uid());
		assertArrayEquals(RemoteScreensTest.frame(saved.getIp(), type, key, 0), ShadowConsumerIrManager.patterns.get(0));
		return saved;
	}

	@Test
	public void aSetTopBoxBrandWithTwoCodesIsMatchedKeyByKey() throws Exception {
		String code = RemoteScreensTest.STB_CODE;
		backend.remote.addKeyCode("30801", 1, 7, code);
		backend.remote.addKeyCode("30801", 1, 8, code.replace("16,e9", "18,e7"));
		Activity match = AppRun.start(keyByKey("30801"));
		// The codes differ at volume down, key 19 (code 16423), the first of the box's match order.
		assertStepKey(match, R.drawable.delete_btn, "音量-");
		RemoteDeviceInfo saved = takeFirstCode(match, 1, 16423);
		assertEquals("30801", backend.remote.uploaded.get(Long.valueOf(saved.getLocation())).getString("KY"));
	}

	/** The all-brands TV entry matches among the codes of every TV brand, power first. */
	@Test
	public void anAllBrandsTvIsMatchedKeyByKeyAmongTheTvBrandsCodes() throws Exception {
		backend.remote.addPhotoCode("20101", "5501", "uPD6121G", "{\"power\":\"00 FF 0C F3\"}");
		backend.remote.addPhotoCode("20102", "5502", "uPD6121G", "{\"power\":\"00 FF 0D F2\"}");
		backend.remote.addPhotoCode("30801", "3301", "uPD6121G", "{\"power\":\"00 FF 0E F1\"}");
		Activity match = AppRun.start(allBrandsTv());
		assertStepKey(match, R.drawable.power, "电源");
		assertTrue(((TextView) match.findViewById(R.id.match_pos)).getText().toString().startsWith("1/2"));
		RemoteDeviceInfo saved = takeFirstCode(match, 5, 8203);
		assertEquals(saved.getArea(), backend.remote.uploaded.get(Long.valueOf(saved.getLocation())).getString("recordid"));
	}

	/**
	 * Holding the step's key on the first of two codes, in both key-by-key matches: the second is
	 * sent and shown as the one sent. A cancelled touch stops the turns; so does a release after
	 * the emitter has gone, once it is back.
	 */
	@Test
	public void holdingTheKeyTriesTheCodesInTurnUntilTheTouchEnds() throws Exception {
		addTwoCodesToBothMatches();
		for (Intent intent : new Intent[] {keyByKey("30801"), allBrandsTv()}) {
			ShadowConsumerIrManager.reset();
			Activity match = AppRun.start(intent);
			assertTrue(AppRun.runUntil(() -> match.findViewById(R.id.match_pos) != null));
			TextView position = (TextView) match.findViewById(R.id.match_pos);
			assertTrue(position.getText().toString().startsWith("1/2"));
			touchKey(match, MotionEvent.ACTION_DOWN);
			assertTrue(AppRun.runUntil(() -> ShadowConsumerIrManager.patterns.size() == 1));
			assertTrue(position.getText().toString(), position.getText().toString().startsWith("2/2"));
			touchKey(match, MotionEvent.ACTION_CANCEL);
			assertEquals(1, sentWithin(2000));

			touchKey(match, MotionEvent.ACTION_DOWN);
			assertTrue(AppRun.runUntil(() -> ShadowConsumerIrManager.patterns.size() == 2));
			ShadowConsumerIrManager.hasEmitter = false;
			EmitterManager.getInstance().init(match.getApplication());
			touchKey(match, MotionEvent.ACTION_UP);
			ShadowConsumerIrManager.hasEmitter = true;
			EmitterManager.getInstance().init(match.getApplication());
			assertEquals(2, sentWithin(2000));
		}
	}

	private static void touchKey(Activity match, int action) {
		match.findViewById(R.id.button).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
	}

	/** The codes sent once the main thread has run for millis of real time. */
	private static int sentWithin(int millis) throws Exception {
		for (int i = 0; i < millis / 50; i++) {
			ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
			Thread.sleep(50);
		}
		return ShadowConsumerIrManager.patterns.size();
	}

	/** Two codes for the set-top box brand 30801 and two for the all-brands TV, so each match has two. */
	private void addTwoCodesToBothMatches() throws Exception {
		backend.remote.addKeyCode("30801", 1, 7, RemoteScreensTest.STB_CODE);
		backend.remote.addKeyCode("30801", 1, 8, RemoteScreensTest.STB_CODE.replace("16,e9", "18,e7"));
		backend.remote.addPhotoCode("20101", "5501", "uPD6121G", "{\"power\":\"00 FF 0C F3\"}");
		backend.remote.addPhotoCode("20102", "5502", "uPD6121G", "{\"power\":\"00 FF 0D F2\"}");
	}

	/** The key-by-key match of a set-top box brand's codes. */
	private Intent keyByKey(String ky) {
		RemoteDeviceInfo built = RemoteDeviceManager.buildDevice("歌华", ky, uid(), 1);
		return new Intent(RuntimeEnvironment.getApplication(), MatchRemoteActivity.class).putExtra("device", built);
	}

	/** The key-by-key match of the all-brands TV entry, power first. */
	private Intent allBrandsTv() {
		RemoteDeviceInfo built = RemoteDeviceManager.buildDevice("全部品牌", "201Z0", uid(), 1);
		return new Intent(RuntimeEnvironment.getApplication(), MatchRemoteWANNENGActivity.class)
				.putExtra("device", built).putExtra("isPriorityPower", true);
	}

	/** The server answers every upload of a matched device (the main endpoint) with a failure. */
	private void refuseUploads() {
		backend.server.handle(null, "/V3/Api.ashx", request -> BackendServer.Response.error(0, "服务器忙"));
	}

	/** Sends the next code of the step shown last (each step's panel is added over the earlier ones). */
	private static void choose(Activity match) throws Exception {
		int sent = ShadowConsumerIrManager.patterns.size();
		android.support.v4.app.FragmentManager steps = ((FragmentActivity) match).getSupportFragmentManager();
		assertTrue(AppRun.runUntil(() -> steps.findFragmentById(R.id.match_button) != null));
		steps.findFragmentById(R.id.match_button).getView().findViewById(R.id.match_regit).performClick();
		assertTrue(AppRun.runUntil(() -> ShadowConsumerIrManager.patterns.size() == sent + 1));
	}

	/** A brand with a single code is saved at once; the upload refused, there is no row to open, and the user is told. */
	@Test
	public void aSingleCodeWhoseUploadIsRefusedOpensNoWorkPageAndSaysSo() throws Exception {
		backend.remote.addKeyCode("30801", 1, 7, RemoteScreensTest.STB_CODE);
		backend.remote.addPhotoCode("20101", "5501", "uPD6121G", "{\"power\":\"00 FF 0C F3\"}");
		refuseUploads();
		for (Intent intent : new Intent[] {keyByKey("30801"), allBrandsTv()}) {
			Activity match = AppRun.start(intent);
			AppRun.drain();
			assertNull(Shadows.shadowOf(match).getNextStartedActivity());
			assertTrue(AppRun.runUntil(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast())));
			ShadowToast.reset();
		}
	}

	/** A device matched key by key whose upload is refused says so and stays on the match. */
	@Test
	public void aMatchedDeviceWhoseUploadIsRefusedSaysSo() throws Exception {
		addTwoCodesToBothMatches();
		refuseUploads();
		for (Intent intent : new Intent[] {keyByKey("30801"), allBrandsTv()}) {
			Activity match = AppRun.start(intent);
			choose(match);
			match.findViewById(R.id.next_match_button_2).performClick();
			assertTrue(AppRun.runUntil(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast())));
			assertNull(Shadows.shadowOf(match).getNextStartedActivity());
			ShadowToast.reset();
		}
	}

	/**
	 * Codes chosen at the first two steps, Back and Next, or Back, the first step's other group
	 * chosen and Next: the second step, shown anew, asks for its choice again before Next goes on.
	 */
	@Test
	public void aStepShownAnewAfterAnotherGroupIsChosenAsksForItsChoice() throws Exception {
		// Two groups at the first step's key, each of two codes that differ at the second step's.
		String code = RemoteScreensTest.STB_CODE;
		backend.remote.addKeyCode("30801", 1, 7, code);
		backend.remote.addKeyCode("30801", 1, 8, code.replace("22,dd", "20,df"));
		backend.remote.addKeyCode("30801", 1, 9, code.replace("16,e9", "18,e7"));
		backend.remote.addKeyCode("30801", 1, 10, code.replace("16,e9", "18,e7").replace("22,dd", "20,df"));
		backend.remote.addPhotoCode("20101", "5501", "uPD6121G", "{\"power\":\"00 FF 0C F3\",\"vol+\":\"00 FF 10 EF\"}");
		backend.remote.addPhotoCode("20101", "5502", "uPD6121G", "{\"power\":\"00 FF 0C F3\",\"vol+\":\"00 FF 11 EE\"}");
		backend.remote.addPhotoCode("20101", "5503", "uPD6121G", "{\"power\":\"00 FF 0D F2\",\"vol+\":\"00 FF 10 EF\"}");
		backend.remote.addPhotoCode("20101", "5504", "uPD6121G", "{\"power\":\"00 FF 0D F2\",\"vol+\":\"00 FF 11 EE\"}");
		for (Intent intent : new Intent[] {keyByKey("30801"), allBrandsTv()}) {
			Activity match = AppRun.start(intent);
			choose(match);
			match.findViewById(R.id.next_match_button_2).performClick();
			choose(match);
			match.findViewById(R.id.next_match_button_1).performClick();
			// Next without a new choice goes on with the choice restored there.
			match.findViewById(R.id.next_match_button_2).performClick();
			match.findViewById(R.id.next_match_button_2).performClick();
			assertTrue(AppRun.runUntil(() -> "该键未对码".equals(ShadowToast.getTextOfLatestToast())));
			ShadowToast.reset();
			match.findViewById(R.id.next_match_button_1).performClick();
			choose(match);
			match.findViewById(R.id.next_match_button_2).performClick();
			match.findViewById(R.id.next_match_button_2).performClick();
			assertTrue(AppRun.runUntil(() -> "该键未对码".equals(ShadowToast.getTextOfLatestToast())));
			choose(match);
			match.findViewById(R.id.next_match_button_2).performClick();
			assertEquals(RemoteWorkPageActivity.class.getName(), AppRun.nextStarted(match).getComponent().getClassName());
			ShadowToast.reset();
		}
	}
}
