/*
 * Keeps a list of bill photos in step with the image files on disk. A worker thread scans the
 * mylife folder, parses each id from its file name and hands the sorted result to the main thread,
 * which refills both fapiaoList and the adapter. Taking or deleting a photo goes through
 * pendingAction and performPendingAction, and every change ends in another rescan. A
 * LocationResult event fills contactMenu.place, and the saved phone text feeds the call and input
 * dialogs built in onCreateDialog.
 */
package com.alnorix.jalrolor.bjnote.mylife;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alnorix.jalrolor.util.Logger;
import com.alnorix.jalrolor.util.PhoneUtils;
import com.jalrolor.app.browser.ui.BaseActionbarActivity;
import com.jalrolor.app.bx.service.ComLocationService;
import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.event.LocationResult;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import de.greenrobot.event.EventBus;

/**
 * The "my life" screen: the user's bill (fapiao) photos taken with the camera, listed newest first,
 * viewed and deleted; and the place the user is at with a contact phone, to call, show on the map
 * or share (a short map link through the share chooser).
 */
public class MyLifeMainActivity extends BaseActionbarActivity implements View.OnClickListener {
	/** The short link in the map's marker page. */
	static final Pattern SHORT_LINK_PATTERN = Pattern.compile("(http://j\\.map\\.baidu\\.com/\\w+)");

	/**
	 * Ids handed to showDialog; onCreateDialog builds each one, and the activity keeps the built
	 * dialog for reuse until removeDialog drops it.
	 */
	private static final int DIALOG_IMAGE_OPTIONS = 1;
	private static final int DIALOG_DELETE_CONFIRM = 2;
	private static final int DIALOG_CONTACT_MENU = 3;
	private static final int DIALOG_CALL = 4;
	private static final int DIALOG_INPUT = 5;
	/**
	 * Passed to pickFromCamera and handed back in onPickFromCameraFinish, which forwards it to the
	 * handler as the message code.
	 */
	private static final int REQUEST_FAPIAO_CAMERA = 1;
	/** pendingAction: take a new bill photo; delete the current one. */
	private static final int ACTION_TAKE_FAPIAO = 1;
	private static final int ACTION_DELETE_FAPIAO = 2;
	/**
	 * Serves as both the shared preferences file name and the key of the stored phone text.
	 */
	private static final String PREF_PHONE = "mylife_phone";

	static class ContactMenu {
		final Place place = new Place();
		View firstActionView;
		View secondActionView;
		View thirdActionView;
	}

	static class Place {
		double latitude;
		double longitude;
		String title;
		String address;
	}

	Context context;
	/**
	 * Set by a list click; the image options and delete confirm dialogs act on it.
	 */
	Fapiao currentFapiao;
	int pendingAction;
	private final FapiaoHandler handler = new FapiaoHandler(this);
	/**
	 * Kept parallel to the adapter: the adapter row at position i is the date of
	 * fapiaoList.get(i), which the click listener relies on.
	 */
	private final List<Fapiao> fapiaoList = new ArrayList<Fapiao>();
	private ArrayAdapter<String> adapter;
	private ContactMenu contactMenu;
	private TextView phoneView;

	@Override
	protected boolean checkIntent(Intent intent) {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_mylife);
		contactMenu = new ContactMenu();
		contactMenu.firstActionView = findViewById(R.id.mylife_action_call);
		contactMenu.secondActionView = findViewById(R.id.mylife_action_map);
		contactMenu.thirdActionView = findViewById(R.id.mylife_action_phone);
		contactMenu.firstActionView.setOnClickListener(this);
		contactMenu.secondActionView.setOnClickListener(this);
		contactMenu.thirdActionView.setOnClickListener(this);
		findViewById(R.id.mylife_action_more).setOnClickListener(this);
		findViewById(R.id.button_mylife_fapiao_photo).setOnClickListener(this);
		phoneView = (TextView) findViewById(R.id.mylife_phone);
		phoneView.setText(getPhone());
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		ListView list = (ListView) findViewById(R.id.mylife_fapiao_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				currentFapiao = fapiaoList.get(position);
				showDialog(DIALOG_IMAGE_OPTIONS);
			}
		});
		// Registered here and unregistered in onDestroy, so LocationResult events reach
		// onEventMainThread only while the activity exists.
		EventBus.getDefault().register(this);
		ComLocationService.requestLocation(this, 30);
		loadFapiaoFromCameraAsync();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/** The place is the user's location; sharing it waits for the fix. */
	public void onEventMainThread(LocationResult result) {
		// A failed or empty result changes nothing, so the screen keeps the last known place.
		if (result.isSuccess() && result.location != null) {
			contactMenu.place.latitude = result.location.getLatitude();
			contactMenu.place.longitude = result.location.getLongitude();
			contactMenu.place.title = result.location.getDistrict();
			contactMenu.place.address = result.location.getAddrStr();
			((TextView) findViewById(R.id.mylife_place)).setText(contactMenu.place.title + " " + contactMenu.place.address);
			findViewById(R.id.mylife_action_more).setVisibility(View.VISIBLE);
		}
	}

	private String getPhone() {
		return MyApplication.getInstance().getSharedPreferences(PREF_PHONE, MODE_PRIVATE).getString(PREF_PHONE, "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mylife_action_call:
			// Dropped first so the call list is rebuilt from the numbers saved now, not those of
			// an earlier build.
			removeDialog(DIALOG_CALL);
			// With no phone saved yet the user is asked to enter one instead of calling.
			showDialog(getPhone().isEmpty() ? DIALOG_INPUT : DIALOG_CALL);
			break;
		case R.id.mylife_action_map:
			// Builds geo:lat,lng?q=lat,lng; before any location fix both values are still 0.
			PhoneUtils.startIntent(context, new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + contactMenu.place.latitude + ","
					+ contactMenu.place.longitude + "?q=" + contactMenu.place.latitude + "," + contactMenu.place.longitude)));
			break;
		case R.id.mylife_action_phone:
			showDialog(DIALOG_INPUT);
			break;
		case R.id.mylife_action_more:
			showDialog(DIALOG_CONTACT_MENU);
			break;
		case R.id.button_mylife_fapiao_photo:
			pendingAction = ACTION_TAKE_FAPIAO;
			performPendingAction();
			break;
		}
	}

	@Override
	public Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_IMAGE_OPTIONS:
			return new AlertDialog.Builder(this).setItems(R.array.mylife_image_options, new ImageOptionsListener(this)).create();
		case DIALOG_DELETE_CONFIRM:
			// The confirm listener takes currentFapiao when the dialog is built, which is why
			// performPendingAction removes the dialog before showing it.
			return new AlertDialog.Builder(this).setMessage(R.string.msg_mylife_delete_fapiao)
					.setPositiveButton(android.R.string.ok, new DeleteConfirmListener(this, currentFapiao))
					.setNegativeButton(android.R.string.cancel, null).create();
		case DIALOG_CONTACT_MENU:
			return new AlertDialog.Builder(this).setItems(R.array.mylife_contact_menu, new ContactMenuListener(this, contactMenu)).create();
		case DIALOG_CALL:
			// Splits on ASCII commas, full-width commas and spaces: "123, 456" gives the two items
			// "123" and "456".
			String[] numbers = getPhone().split("[,， ]+");
			return new AlertDialog.Builder(this).setItems(numbers, new ContactActionListener(this, numbers)).create();
		case DIALOG_INPUT:
			EditText input = new EditText(this);
			input.setId(android.R.id.edit);
			input.setText(getPhone());
			return new AlertDialog.Builder(this).setTitle(R.string.button_mylife_phone).setView(input)
					.setPositiveButton(android.R.string.ok, new InputConfirmListener(this, input))
					.setNegativeButton(android.R.string.cancel, new CancelPendingListener(this)).create();
		default:
			return super.onCreateDialog(id);
		}
	}

	/** Saves the contact phone (several numbers apart by commas or spaces). */
	void onInputConfirmed(String phone) {
		MyApplication.getInstance().getSharedPreferences(PREF_PHONE, MODE_PRIVATE).edit().putString(PREF_PHONE, phone).commit();
		phoneView.setText(phone);
	}

	void performPendingAction() {
		int action = pendingAction;
		// Cleared before acting so each pending action runs only once, even if the same call comes
		// again.
		pendingAction = 0;
		switch (action) {
		case ACTION_TAKE_FAPIAO:
			Fapiao fapiao = new Fapiao();
			// The capture time in milliseconds becomes the id, so later photos get larger ids and
			// are listed first.
			fapiao.id = System.currentTimeMillis();
			pickFromCamera(Fapiao.getImageFile(Fapiao.getImageName(fapiao.id)), REQUEST_FAPIAO_CAMERA);
			break;
		case ACTION_DELETE_FAPIAO:
			removeDialog(DIALOG_DELETE_CONFIRM);
			showDialog(DIALOG_DELETE_CONFIRM);
			break;
		}
	}

	@Override
	protected void onPickFromCameraFinish(int requestCode) {
		handler.sendEmptyMessage(requestCode);
	}

	void DeleteFapiao(Fapiao fapiao) {
		// A failed delete is only logged; the rescan then shows whatever is still on disk.
		if (!Fapiao.getImageFile(Fapiao.getImageName(fapiao.id)).delete()) {
			Logger.logWarn("MyLifeMainActivity", "fapiao image not deleted " + fapiao.id);
		}
		loadFapiaoFromCameraAsync();
	}

	/** Lists the bill photos in the mylife folder, newest first, off the main thread. */
	void loadFapiaoFromCameraAsync() {
		new Thread() {
			@Override
			public void run() {
				final List<Fapiao> found = new ArrayList<Fapiao>();
				// The id-0 file is built only for its parent, the mylife folder, which
				// MyLifeUtils.getImageFile also creates.
				File[] files = Fapiao.getImageFile(Fapiao.getImageName(0)).getParentFile().listFiles();
				// listFiles gives null for an unreadable folder; an empty array is used then, so
				// the list ends up empty.
				for (File f : files == null ? new File[0] : files) {
					String name = f.getName();
					if (name.startsWith("fapiao_") && name.endsWith(".jpg")) {
						Fapiao fapiao = new Fapiao();
						// Strips the 7-character prefix and the ".jpg" suffix:
						// "fapiao_1500000000000.jpg" gives the id 1500000000000.
						fapiao.id = Long.parseLong(name.substring(7, name.length() - 4));
						found.add(fapiao);
					}
				}
				Collections.sort(found, (a, b) -> Long.compare(b.id, a.id));
				MyApplication.getInstance().post(new Runnable() {
					@Override
					public void run() {
						// Both lists are replaced together on the main thread, keeping them
						// parallel.
						fapiaoList.clear();
						fapiaoList.addAll(found);
						adapter.clear();
						SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
						for (Fapiao fapiao : found) {
							adapter.add(format.format(new Date(fapiao.id)));
						}
					}
				});
			}
		}.start();
	}
}
