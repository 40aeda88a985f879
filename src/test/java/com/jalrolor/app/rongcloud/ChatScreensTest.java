/*
 * Robolectric tests drive the app's chat screens end to end against an in-process backend that is
 * started fresh for each test and inspected directly through its account, group, customer, card
 * and programme-message stores. Each test usually logs in through the real login screen, connects
 * the IM client, walks through activities by taking each next started intent from AppRun, and
 * clicks views, menu items and dialogs. Results are checked both on screen and in the backend's
 * JSON objects, which the app mutates in place, so most assertions poll with AppRun.runUntil
 * instead of checking once. Singletons that outlive a test are reset in tearDown so the tests can
 * run in any order.
 */
package com.jalrolor.app.rongcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.database.Cursor;
import android.preference.PreferenceActivity;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;

import com.jalrolor.app.AppRun;
import com.jalrolor.app.backend.AppBackend;
import com.jalrolor.app.backend.BackendServer;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.browser.ui.LoginActivity;
import com.jalrolor.app.browser.ui.ViewRemoteConversationListActivity;
import com.jalrolor.app.browser.ui.AccountSettingsPreferenceActivity;
import com.jalrolor.app.browser.ui.SettingsPreferenceActivity;
import com.jalrolor.app.bx.model.AccountManager;
import com.jalrolor.app.common.im.ImMessageUtils;
import com.jalrolor.app.rongcloud.activity.FotonGroupMemberAddActivity;
import com.jalrolor.app.rongcloud.activity.RongCloudIMMainActivity;
import com.jalrolor.app.rongcloud.object.RongGroupObject;
import com.jalrolor.app.rongcloud.service.RongCloudService;

import com.iflytek.cloud.SpeechRecognizer;

import io.rong.database.ConversationDatabase;
import io.rong.database.Draft;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The chat: connecting from the home page, groups, a customer chat and log out, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class ChatScreensTest {
	/**
	 * Created in setUp and stopped in tearDown, so every test sees empty stores plus only what it
	 * adds itself.
	 */
	private AppBackend backend;

	@Before
	public void setUp() throws Exception {
		// The backend starts before the device settings are applied, and both happen before any
		// activity is built.
		backend = AppBackend.start();
		AppRun.deviceSettings();
	}

	@After
	public void tearDown() throws Exception {
		// Undoes setUp in the same order: the backend first, then the device settings.
		backend.stop();
		AppRun.clearDeviceSettings();
		// The IM client, the connected flag, the groups and the bus outlive the test.
		RongIMClient.getInstance().logout();
		RongCloudUtils.getInstance().setConnected(false);
		DemoContext.getInstance().getGroupMap().clear();
		// The bus outlives the test with the services of this one's application registered on it.
		Field bus = EventBus.class.getDeclaredField("defaultInstance");
		bus.setAccessible(true);
		bus.set(null, null);
	}

	/** Logs in on the login screen with an account the backend knows; its uid. */
	private String logIn(String tel, String name) throws Exception {
		// The account gets the password "pw", which is what is typed on the login screen below;
		// the backend's JSON is kept only to read back its uid.
		JSONObject account = backend.accounts.add(tel, name, "pw");
		// The phone number goes in through the intent extra, so only the password field is filled
		// in by hand.
		Activity login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("extra_tel", tel)).setup().get();
		((EditText) login.findViewById(R.id.password)).setText("pw");
		login.findViewById(R.id.button_login).performClick();
		// The login screen finishing is the sign that the login succeeded; if it never finishes,
		// the assertion fails before any uid is returned.
		assertTrue(AppRun.runUntil(login::isFinishing));
		return String.valueOf(account.getLong("uid"));
	}

	/** A group the user created, with the user as its only member. */
	private void putGroup(String id, String uid) throws Exception {
		// The members array holds only the creator's uid and "muted" starts empty, so later tests
		// can count members from 1. The groupuuid "u-" + id is the key that DemoContext's group
		// lookups use.
		backend.im.groups.put(id, new JSONObject().put("groupId", id).put("groupName", "车友群").put("groupAddr", "")
				.put("creatorid", uid).put("groupdesc", "").put("groupuuid", "u-" + id).put("maxNum", 500)
				.put("members", new JSONArray().put(uid)).put("muted", new JSONArray()));
	}

	@Test
	public void customerServiceEntryConnectsAndLoadsTheGroups() throws Exception {
		String uid = logIn("13900000001", "张三");
		putGroup("7", uid);
		// The customer-service button opens a dialog of options, and item 1 is clicked both as the
		// view and as its id.
		Activity main = AppRun.firstStart();
		main.findViewById(R.id.button_kefu).performClick();
		ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		options.performItemClick(options.getAdapter().getView(1, null, options), 1, 1);

		// The IM client is already connected before the IM activity is started, so connecting
		// happens when the option is chosen, not when the screen opens.
		Intent next = AppRun.nextStarted(main);
		assertEquals(RongCloudIMMainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(RongCloudUtils.getInstance().isConnected());
		Activity im = AppRun.start(next);
		((RadioGroup) im.findViewById(R.id.im_tabs)).check(R.id.im_tab_group);
		// Switching to the group tab has to load the group named "车友群" from the backend, which can
		// take several loop passes, so the check polls.
		assertTrue(AppRun.runUntil(() -> AppRun.visibleTexts(im.getWindow().getDecorView()).contains("车友群")));
	}

	/** The main view's list ready with at least that many rows. */
	private static ListView list(Activity activity, int id, int rows) throws Exception {
		// Polls until the adapter is set and has at least the given number of rows, so callers can
		// index rows below that count right away.
		ListView list = (ListView) activity.findViewById(id);
		assertTrue(AppRun.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= rows));
		return list;
	}

	private static void clickItem(ListView list, int position) {
		// Builds a fresh row view for the position and passes the position as both position and
		// id, which is enough for listeners that read either one.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void createAGroupAddAMemberByPhoneRemoveThemAndDismissIt() throws Exception {
		String owner = logIn("13900000011", "张三");
		String member = String.valueOf(backend.accounts.add("13900000012", "李四", "pw").getLong("uid"));
		Activity im = Robolectric.buildActivity(RongCloudIMMainActivity.class).setup().get();
		((RadioGroup) im.findViewById(R.id.im_tabs)).check(R.id.im_tab_group);
		// The condition is already true, so this call only lets queued work run once; its result
		// is not checked.
		AppRun.runUntil(() -> true);
		// Menu item 1001 on the group tab is the one that starts the create-group screen.
		Shadows.shadowOf(im).clickMenuItem(1001);

		Activity create = AppRun.start(AppRun.nextStarted(im));
		((EditText) create.findViewById(R.id.name_input)).setText("车友群");
		((EditText) create.findViewById(R.id.summary_input)).setText("周末自驾");
		create.findViewById(R.id.button_commit).performClick();
		assertTrue(AppRun.runUntil(create::isFinishing));
		// The test adds no group with putGroup, so the only group in the backend is the one the
		// create screen just made.
		JSONObject group = backend.im.groups.values().iterator().next();
		assertEquals(owner, group.getString("creatorid"));
		// The new group is also cached locally under its groupuuid, not under the backend's
		// groupId.
		assertEquals("车友群", DemoContext.getInstance().getGroupById(group.getString("groupuuid")).mGroupName);

		ListView groups = list(im, com.jalrolor.app.rongimuikit.R.id.de_group_list, 1);
		// The manage button sits inside the row view, so it is clicked on a freshly built row, not
		// through an item click.
		groups.getAdapter().getView(0, null, groups).findViewById(R.id.button_manage).performClick();
		Activity manage = AppRun.start(AppRun.nextStarted(im));
		Shadows.shadowOf(manage).clickMenuItem(R.id.menu_add);
		Activity add = AppRun.start(AppRun.nextStarted(manage));
		SearchView search = (SearchView) MenuItemCompat.getActionView(Shadows.shadowOf(add).getOptionsMenu().findItem(R.id.menu_search));
		// Submitting the phone number searches for it, and a confirmation AlertDialog appears once
		// the account is found.
		search.setQuery("13900000012", true);
		assertTrue(AppRun.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
		AppRun.clickPositive();
		// group is the same JSONObject the backend changes, so polling its members array sees the
		// add. The creator stays at index 0 and the new member goes to 1.
		assertTrue(AppRun.runUntil(() -> group.optJSONArray("members").length() == 2));
		assertEquals(member, group.getJSONArray("members").getString(1));

		// Restarting the manage screen from its own intent reloads the member list, which now has
		// two rows.
		manage = AppRun.start(new Intent(manage.getIntent()));
		ListView members = list(manage, R.id.list, 2);
		// The member rows of the manage screen offer no add button (the add screen shows it).
		assertEquals("李四", AppRun.visibleTexts(members.getAdapter().getView(1, null, members)));
		clickItem(members, 1);
		ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		// Option 3 of the member's dialog removes them, and the positive button confirms it; the
		// count then drops back to 1.
		clickItem(options, 3);
		AppRun.clickPositive();
		assertTrue(AppRun.runUntil(() -> group.optJSONArray("members").length() == 1));

		// groups and its adapter still belong to the first IM screen, so the dismiss button is
		// taken from a fresh row 0 there.
		groups.getAdapter().getView(0, null, groups).findViewById(R.id.button_dismiss).performClick();
		AppRun.clickPositive();
		// The group must be gone from both the backend and the local DemoContext cache.
		assertTrue(AppRun.runUntil(() -> backend.im.groups.isEmpty() && DemoContext.getInstance().getGroupMap().isEmpty()));
	}

	@Test
	public void aMemberFoundByPhoneIsAddedWhenTheCustomerListFailedToLoad() throws Exception {
		String owner = logIn("13900000071", "张三");
		backend.accounts.add("13900000072", "李四", "pw");
		putGroup("9", owner);
		// The customer list endpoint now answers 500, so the add screen's customer list fails to
		// load and only the phone search can supply a member.
		backend.server.handle(null, "/V3/Customers.ashx", request -> BackendServer.Response.text(500, "down"));
		RongGroupObject group = new RongGroupObject();
		group.mGroupId = "9";
		group.mGroupOwnerUid = owner;
		Bundle extras = new Bundle();
		// The add screen gets the group id and owner from these extras, just as the manage screen
		// hands them over.
		group.addToBundle(extras);
		Activity add = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), FotonGroupMemberAddActivity.class).putExtras(extras));
		AppRun.runUntil(() -> true);
		SearchView search = (SearchView) MenuItemCompat.getActionView(Shadows.shadowOf(add).getOptionsMenu().findItem(R.id.menu_search));
		search.setQuery("13900000072", true);
		assertTrue(AppRun.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
		AppRun.clickPositive();
		ListView members = list(add, R.id.list, 1);
		// The found member must appear as row 0 of the add screen's list even though the customer
		// list never loaded.
		assertEquals("李四", ((TextView) members.getAdapter().getView(0, null, members).findViewById(com.jalrolor.app.rongimuikit.R.id.name)).getText().toString());
	}

	@Test
	public void theMyCustomersTabListsTheUsersCustomers() throws Exception {
		String uid = logIn("13900000051", "张三");
		// The user's only card names the brand "海尔". Of the two customers, only the one whose org
		// is "海尔" is expected on the tab, and the one with "美的" is not.
		backend.cards.cards.add(new JSONObject().put("uid", uid).put("brandname", "海尔"));
		backend.im.addCustomer("20051", "王师傅", "13900000052").put("org", "海尔");
		backend.im.addCustomer("20052", "李师傅", "13900000053").put("org", "美的");
		Activity im = Robolectric.buildActivity(RongCloudIMMainActivity.class).setup().get();
		((RadioGroup) im.findViewById(R.id.im_tabs)).check(R.id.im_tab_my_customer);
		View screen = im.getWindow().getDecorView();
		assertTrue(AppRun.runUntil(() -> AppRun.visibleTexts(screen).contains("王师傅")));
		// Checked once after the wait above has seen the matching customer, so the other one had
		// the same chance to appear.
		assertFalse(AppRun.visibleTexts(screen).contains("李师傅"));
	}

	@Test
	public void aGroupChatsSettingsOpenTheGroupsSettingsAndDismissIt() throws Exception {
		String uid = logIn("13900000061", "张三");
		putGroup("8", uid);
		connect();
		Activity im = Robolectric.buildActivity(RongCloudIMMainActivity.class).setup().get();
		((RadioGroup) im.findViewById(R.id.im_tabs)).check(R.id.im_tab_group);
		AppRun.runUntil(() -> true);
		clickItem(list(im, com.jalrolor.app.rongimuikit.R.id.de_group_list, 1), 0);
		Activity chat = AppRun.start(AppRun.nextStarted(im));
		// Menu.FIRST on a group chat opens that group's settings screen.
		Shadows.shadowOf(chat).clickMenuItem(android.view.Menu.FIRST);

		Activity settings = AppRun.start(AppRun.nextStarted(chat));
		assertTrue(AppRun.visibleTexts(settings.getWindow().getDecorView()).contains("车友群"));
		settings.findViewById(R.id.button_dismiss).performClick();
		AppRun.clickPositive();
		// Dismissing from settings removes the group from the backend and also closes the settings
		// screen.
		assertTrue(AppRun.runUntil(() -> backend.im.groups.isEmpty() && settings.isFinishing()));
	}

	/** Connects the way the app does at boot, and waits for the connection. */
	private static void connect() throws Exception {
		// Polling is needed because the connection is reported through RongCloudUtils' connected
		// flag, not by this call returning.
		RongCloudService.connect(RuntimeEnvironment.getApplication());
		assertTrue(AppRun.runUntil(() -> RongCloudUtils.getInstance().isConnected()));
	}

	@Test
	public void aCustomersChatSendsAMessageThatReachesTheListener() throws Exception {
		logIn("13900000021", "张三");
		backend.im.addCustomer("20001", "王师傅", "13900000022");
		connect();
		Activity im = Robolectric.buildActivity(RongCloudIMMainActivity.class).setup().get();
		// With no tab chosen, the customer list under android.R.id.list is shown and must hold the
		// one customer added above.
		ListView customers = list(im, android.R.id.list, 1);
		customers.getAdapter().getView(0, null, customers).findViewById(R.id.button_message).performClick();

		Activity chat = AppRun.start(AppRun.nextStarted(im));
		((EditText) chat.findViewById(R.id.rc_edit_text)).setText("空调不制冷");
		chat.findViewById(R.id.rc_send).performClick();
		// The cursor is opened before the send finishes, so each poll calls requery to refresh it
		// until the one sent message is stored.
		Cursor stored = ImMessageUtils.queryConversation(chat.getContentResolver(), "20001");
		assertTrue(AppRun.runUntil(() -> stored.requery() && stored.getCount() == 1));
		stored.close();
		assertTrue(AppRun.visibleTexts(chat.getWindow().getDecorView()).contains("空调不制冷"));
	}

	@Test
	public void logOutDisconnects() throws Exception {
		logIn("13900000031", "张三");
		connect();
		PreferenceActivity settings = Robolectric.buildActivity(AccountSettingsPreferenceActivity.class).setup().get();
		// The preference click is sent straight to the activity, as a tap on the
		// "preference_key_exit" row would be, and its confirmation dialog is then accepted.
		settings.onPreferenceTreeClick(settings.getPreferenceScreen(), settings.getPreferenceScreen().findPreference("preference_key_exit"));
		AppRun.clickPositive();
		assertTrue(AppRun.runUntil(settings::isFinishing));
		assertTrue(AppRun.runUntil(() -> !RongCloudUtils.getInstance().isConnected()));

		// A one-element array lets the callback set a flag the lambda can read, since captured
		// locals must be effectively final.
		boolean[] refused = new boolean[1];
		assertTrue(AppRun.runUntil(() -> {
			// Each poll sends a new message, and the loop ends only once a send has failed with
			// RC_NOT_CONNECTED; other errors or a success leave the flag false.
			RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.PRIVATE, "20001", TextMessage.obtain("在吗"),
					new RongIMClient.ResultCallback<Message>() {
						public void onSuccess(Message message) {
						}

						public void onError(RongIMClient.ErrorCode code) {
							refused[0] = code == RongIMClient.ErrorCode.RC_NOT_CONNECTED;
						}
					});
			return refused[0];
		}));
	}

	/** Logged out from the settings screen, the next user's online service connects as that user. */
	@Test
	public void afterLogOutFromSettingsTheOnlineServiceIsTheNextUsers() throws Exception {
		// logIn returns the uid, which becomes the creator and only member of group 8.
		putGroup("8", logIn("13900000051", "张三"));
		connect();
		PreferenceActivity settings = Robolectric.buildActivity(SettingsPreferenceActivity.class).setup().get();
		settings.onPreferenceTreeClick(settings.getPreferenceScreen(), settings.getPreferenceScreen().findPreference("preference_key_exit"));
		AppRun.clickPositive();
		// The wait ends once AccountManager reports no registered account, so the second login
		// below starts from a logged-out state.
		assertTrue(AppRun.runUntil(() -> !AccountManager.getInstance().isRegistered()));
		putGroup("9", logIn("13900000052", "李四"));
		// The second user's group gets a different name, so the screen can show which user's
		// groups were loaded.
		backend.im.groups.get("9").put("groupName", "李四的群");

		Activity main = AppRun.firstStart();
		main.findViewById(R.id.button_kefu).performClick();
		ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		options.performItemClick(options.getAdapter().getView(1, null, options), 1, 1);
		Activity im = AppRun.start(AppRun.nextStarted(main));
		((RadioGroup) im.findViewById(R.id.im_tabs)).check(R.id.im_tab_group);
		assertTrue(AppRun.runUntil(() -> AppRun.visibleTexts(im.getWindow().getDecorView()).contains("李四的群")));
		// The first user's group, still in the backend under "车友群", must not be shown to the
		// second user.
		assertFalse(AppRun.visibleTexts(im.getWindow().getDecorView()).contains("车友群"));
	}

	@Test
	public void clearingAConversationDropsItsMessagesAndDraft() throws Exception {
		logIn("13900000041", "张三");
		connect();
		RongIMClient client = RongIM.getInstance().getRongIMClient();
		// The callback ignores the result; only the stored message matters, since the clear must
		// remove it.
		client.sendMessage(Conversation.ConversationType.PRIVATE, "20001", TextMessage.obtain("你好"), new RongIMClient.ResultCallback<Message>() {
			public void onSuccess(Message message) {
			}

			public void onError(RongIMClient.ErrorCode code) {
			}
		});
		// The draft is keyed by target id and the numeric value of the conversation type, the same
		// pair used to load it back below.
		ConversationDatabase.getDraftDao().insertOrReplace(new Draft("20001", Conversation.ConversationType.PRIVATE.getValue(), "还没写完"));
		Activity home = Robolectric.buildActivity(RongCloudIMMainActivity.class).setup().get();
		RongIM.getInstance().startPrivateChat(home, "20001", "王师傅");
		Activity chat = AppRun.start(AppRun.nextStarted(home));
		Shadows.shadowOf(chat).clickMenuItem(android.view.Menu.FIRST);

		Activity settings = AppRun.start(AppRun.nextStarted(chat));
		String clear = settings.getString(R.string.de_setting_clear_msg_name);
		((View) findText(settings.getWindow().getDecorView(), clear).getParent()).performClick();
		AppRun.runUntil(() -> true);
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Up to 10 of the latest messages are asked for; an empty result means the sent message
		// was removed.
		assertTrue(AppRun.runUntil(() -> client.getLatestMessages(Conversation.ConversationType.PRIVATE, "20001", 10).isEmpty()));
		assertTrue(ConversationDatabase.getDraftDao().load(Conversation.ConversationType.PRIVATE.getValue(), "20001") == null);
	}

	private static Activity programmeChat() throws Exception {
		// Opens the remote-conversation screen for programme "8" with a title and subtitle, and
		// all three programme tests share it.
		return AppRun.start(new Intent(RuntimeEnvironment.getApplication(), ViewRemoteConversationListActivity.class)
				.putExtra("extra_type", R.id.model_my_remote).putExtra("extra_KY", "8")
				.putExtra("channel_title", "新闻联播").putExtra("channel_sub_title", "CCTV-1"));
	}

	@Test
	public void theProgrammeChatShowsOthersMessagesAndSendsText() throws Exception {
		// The seeded message is one second old, so it is already in the past when the screen
		// loads.
		backend.im.addProgrammeMessage("8", "今天的节目不错", System.currentTimeMillis() - 1000);
		Activity chat = programmeChat();
		View screen = chat.getWindow().getDecorView();
		assertTrue(AppRun.runUntil(() -> AppRun.visibleTexts(screen).contains("今天的节目不错")));

		EditText input = (EditText) chat.findViewById(R.id.input);
		input.setText("同意");
		chat.findViewById(R.id.button_send).performClick();
		// Sent, the input is cleared and the message shows in the list.
		assertTrue(AppRun.runUntil(() -> input.length() == 0 && AppRun.visibleTexts(screen).contains("同意")));
		// Index 0 holds the seeded message, so the sent text is at index 1; "cotent" is the
		// backend's key as it stands.
		assertEquals("同意", backend.im.programmeMessages.get("8").get(1).getString("cotent"));
	}

	@Test
	public void theProgrammeChatSendsWhatTheVoiceInputHeard() throws Exception {
		// SpeechRecognizer reads this system property as the text it heard, and the finally block
		// clears it so other tests do not pick it up.
		System.setProperty(SpeechRecognizer.SPOKEN_TEXT_PROPERTY, "这集真好看");
		try {
			Activity chat = programmeChat();
			// The voice icon switches the input to the hold-to-talk button.
			chat.findViewById(R.id.button_voice_icon).performClick();
			View talk = chat.findViewById(R.id.button_voice);
			// Press and release at the same point (10, 10), 100 ms apart, act as a short hold on
			// the talk button, with a loop pass between them.
			talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
			AppRun.runUntil(() -> true);
			talk.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, 10, 0));
			// The recognised text is offered in a framework AlertDialog, and accepting it sends
			// the message.
			assertTrue(AppRun.runUntil(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog));
			((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			assertTrue(AppRun.runUntil(() -> backend.im.programmeMessages.containsKey("8")));
			// No message was seeded here, so the voice message is the first one for programme 8.
			assertEquals("这集真好看", backend.im.programmeMessages.get("8").get(0).getString("cotent"));
		} finally {
			System.clearProperty(SpeechRecognizer.SPOKEN_TEXT_PROPERTY);
		}
	}

	@Test
	public void aProgrammeChatMessageOver512CharactersIsRefused() throws Exception {
		Activity chat = programmeChat();
		EditText input = (EditText) chat.findViewById(R.id.input);
		// 513 copies of the character plus a space at each end make 515 characters. Even with the
		// spaces removed, 513 is over the 512 limit.
		input.setText(" " + new String(new char[513]).replace('\0', '长') + " ");
		chat.findViewById(R.id.button_send).performClick();
		AppRun.runUntil(() -> true);

		assertTrue(ShadowToast.showedToast("内容太长"));
		// All 515 characters are still in the input after the refusal, because the input is
		// cleared only after a send succeeds.
		assertEquals(515, input.getText().length());
	}

	/**
	 * Searches depth-first in child order and returns the first TextView whose text matches
	 * exactly, or null if none does. contentEquals lets styled CharSequence text match a plain
	 * string.
	 */
	private static TextView findText(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
