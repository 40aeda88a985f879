/*
 * Robolectric tests that drive MyLifeMainActivity through its buttons, list rows and dialogs, with
 * an AppBackend started for each test. Each test opens the screen with AppRun and waits for
 * background work with runUntil instead of fixed sleeps. The camera test writes the photo file
 * itself, at the path the capture intent asks for, and then returns RESULT_OK. The share tests
 * read the markers the backend recorded to check the shared text.
 */
package com.alnorix.jalrolor.bjnote.mylife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.jalrolor.app.AppRun;
import com.jalrolor.app.backend.AppBackend;
import com.jalrolor.app.bjwarrantycard.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The "my life" screen: a bill photo from the camera listed and deleted; the place's location shared. */
@RunWith(RobolectricTestRunner.class)
public class MyLifeScreenTest {
	private AppBackend backend;

	@Before
	public void setUp() throws Exception {
		// Each test gets its own backend; tearDown stops it and clears the settings again.
		backend = AppBackend.start();
		AppRun.deviceSettings();
	}

	@After
	public void tearDown() {
		backend.stop();
		AppRun.clearDeviceSettings();
	}

	private static Activity open() throws Exception {
		// AppRun.start builds the activity from the intent's component and runs it up to resumed
		// and visible, so its views exist when this returns.
		return AppRun.start(new Intent(RuntimeEnvironment.getApplication(), MyLifeMainActivity.class));
	}

	/** Picks the item of the list dialog shown last. */
	private static void pickItem(int position) {
		ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		// The position is passed as both the position and the row id; getChildAt indexes laid-out
		// rows, so only items shown without scrolling can be picked.
		items.performItemClick(items.getChildAt(position), position, position);
	}

	@Test
	public void billPhotoFromCameraListedThenDeleted() throws Exception {
		Activity activity = open();
		activity.findViewById(R.id.button_mylife_fapiao_photo).performClick();
		ShadowActivity.IntentForResult camera = Shadows.shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// Writes three bytes to the file URI the screen put in EXTRA_OUTPUT, as the camera app
		// would save its picture there before returning.
		File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		try (FileOutputStream out = new FileOutputStream(photo)) {
			out.write(new byte[] { 1, 2, 3 });
		}
		// The capture intent comes back with RESULT_OK and no data intent, because the picture
		// already sits at the path the screen chose.
		Shadows.shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
		ListView list = (ListView) activity.findViewById(R.id.mylife_fapiao_list);
		// The list fills only after background work, so the count is polled instead of checked at
		// once.
		assertTrue(AppRun.runUntil(() -> list.getAdapter().getCount() == 1));

		// Tapping the row opens an item dialog; its first item opens the photo, and the started
		// intent must carry the file's URI.
		list.performItemClick(list.getChildAt(0), 0, 0);
		pickItem(0);
		assertEquals(Uri.fromFile(photo), AppRun.nextStarted(activity).getData());
		// Item 1 of the same dialog asks for confirmation, and its positive button deletes the
		// photo.
		list.performItemClick(list.getChildAt(0), 0, 0);
		pickItem(1);
		AppRun.clickPositive();
		// Both the list row and the file on disk must be gone.
		assertTrue(AppRun.runUntil(() -> list.getAdapter().getCount() == 0));
		assertFalse(photo.exists());
	}

	@Test
	public void contactPhoneEnteredThenCalled() throws Exception {
		Activity activity = open();
		activity.findViewById(R.id.mylife_action_call).performClick();
		AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) input.findViewById(android.R.id.edit)).setText(" 010-1234, 13800000002 ");
		// The entered text has outer spaces and two numbers separated by a comma; the dialog must
		// close after the positive button.
		AppRun.clickPositive();
		assertTrue(AppRun.runUntil(() -> !input.isShowing()));
		// A second press lists the saved numbers; item 1 is the second number, and the tel: URI
		// shows it without spaces.
		activity.findViewById(R.id.mylife_action_call).performClick();
		pickItem(1);

		Intent dial = AppRun.nextStarted(activity);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13800000002", dial.getDataString());
	}

	/** The map service out of reach: the wait ends with the error shown, and nothing is shared. */
	@Test
	public void shareWithoutMapServiceShowsError() throws Exception {
		Activity activity = open();
		View more = activity.findViewById(R.id.mylife_action_more);
		// The more button is not visible at first, so the test waits for it before clicking.
		assertTrue(AppRun.runUntil(() -> more.getVisibility() == View.VISIBLE));
		// The backend is stopped only after the screen has loaded, so only the share's request
		// finds no server.
		backend.stop();
		more.performClick();
		pickItem(0);

		// The toast marks the end of the failed wait; after it, the progress dialog must be closed
		// and no chooser started.
		assertTrue(AppRun.runUntil(() -> ShadowToast.getLatestToast() != null));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void placeLocationSharedWithShortLink() throws Exception {
		Activity activity = open();
		View more = activity.findViewById(R.id.mylife_action_more);
		assertTrue(AppRun.runUntil(() -> more.getVisibility() == View.VISIBLE));
		more.performClick();
		pickItem(0);
		// nextStarted polls, because the chooser opens only after the backend has answered.
		Intent chooser = AppRun.nextStarted(activity);

		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		// The backend keeps one marker per short link it handed out; the first key is the link the
		// screen received.
		String link = backend.places.markers.keySet().iterator().next();
		// The marker text joins the fix's latitude and longitude from deviceSettings with its
		// district.
		assertEquals("39.9087,116.3975 东城区", backend.places.markers.get(link));
		// The shared text is the district, a space, the four place names from the location setting
		// run together, and then the formatted share line with the link.
		assertEquals("东城区 北京市北京市东城区东长安街" + activity.getString(R.string.format_menu_share_location_content, link), text);
	}
}
