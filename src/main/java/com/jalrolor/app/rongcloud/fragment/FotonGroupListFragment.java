/*
 * Lists the IM groups held in DemoContext's group map and rebuilds the list on each
 * GroupChangeEvent while the fragment is attached. Row buttons can exit or dismiss a group after
 * confirmation, or open member management; a menu item opens group creation. Exit and dismiss go
 * through updateGroupAsync, which keeps at most one UpdateGroupAsyncTask in flight and cancels it
 * on a new request or in onDestroy. listView is set in onCreateView before updateAdapter runs, and
 * its click listener is attached in onViewCreated.
 */
package com.jalrolor.app.rongcloud.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.AccountManager;
import com.jalrolor.app.browser.ui.RongCloudBaseFragment;
import com.jalrolor.app.common.helper.DialogHelper;
import com.jalrolor.app.rongcloud.DemoContext;
import com.jalrolor.app.rongcloud.UpdateGroupAsyncTask;
import com.jalrolor.app.rongcloud.activity.FotonGroupCreateActivity;
import com.jalrolor.app.rongcloud.activity.FotonGroupMemberManagerActivity;
import com.jalrolor.app.rongcloud.adapter.FotonGroupListAdapter;
import com.jalrolor.app.rongcloud.event.GroupChangeEvent;
import com.jalrolor.app.rongcloud.object.RongGroupObject;
import com.alnorix.jalrolor.util.TaskUtils;

public class FotonGroupListFragment extends RongCloudBaseFragment implements AdapterView.OnItemClickListener {

	FotonGroupListAdapter adapter;
	private ListView listView;
	private Handler handler;

	private static final String TAG = FotonGroupListFragment.class.getSimpleName();

	/**
	 * The first call creates the adapter and wires the row button handler. Later calls only pass
	 * the current group map to changeData, so the handler is attached once.
	 */
	private void updateAdapter() {
		Log.e("", "------updateAdapter------");
		if (adapter == null) {
			adapter = new FotonGroupListAdapter(getActivity(), DemoContext.getInstance().getGroupMap());
			listView.setAdapter(adapter);
			adapter.setOnItemButtonClick(new FotonGroupListAdapter.OnItemButtonClick() {
				@Override
				public boolean onButtonClick(int position, View view) {
					// Captured as final so the dialog callbacks below act on the group that was
					// tapped.
					final RongGroupObject item = adapter.getItem(position);
					final int id = view.getId();
					if (id == R.id.button_exit) {
						DialogHelper.showConfirmDialog(getActivity(), getString(R.string.msg_confirm_exit_group), getString(android.R.string.ok), getString(android.R.string.cancel), new DialogHelper.SimpleDialogListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Only the positive button triggers an update. Cancel or
								// dismissing the dialog does nothing.
								switch (which) {
									case DialogInterface.BUTTON_POSITIVE:
										// A confirmed exit runs the update.
										updateGroupAsync(item, UpdateGroupAsyncTask.EXIT_OP);
										break;
								}
							}
						});
					} else if (id == R.id.button_dismiss) {
						DialogHelper.showConfirmDialog(getActivity(), getString(R.string.msg_confirm_dismiss_group), getString(android.R.string.ok), getString(android.R.string.cancel), new DialogHelper.SimpleDialogListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
									case DialogInterface.BUTTON_POSITIVE:
										// A confirmed dismiss runs the update.
										updateGroupAsync(item, UpdateGroupAsyncTask.DISMISS_OP);
										break;
								}
							}
						});
					} else if (id == R.id.button_manage) {
						FotonGroupMemberManagerActivity.startActivity(getActivity(), item);
					}
					// Reports the click as handled for every button id, including ones not matched
					// above.
					return true;
				}
			});
		} else {
			adapter.changeData(DemoContext.getInstance().getGroupMap());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed for onCreateOptionsMenu to be called at all.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		if (AccountManager.getInstance().isRegistered()) {
			// Item id 1001 is matched in onOptionsItemSelected; 2 is SHOW_AS_ACTION_ALWAYS. The
			// item is added only while an account is logged in.
			MenuItemCompat.setShowAsAction(menu.add(0, 1001, 1, R.string.new_group), 2);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(com.jalrolor.app.rongimuikit.R.layout.de_fr_group_list, container, false);
		listView = (ListView) view.findViewById(com.jalrolor.app.rongimuikit.R.id.de_group_list);
		listView.setItemsCanFocus(false);
		updateAdapter();
		return view;
	}

	@Override
	public void onDestroy() {
		// Dropping the adapter means a later updateAdapter builds a fresh one instead of calling
		// changeData.
		if (adapter != null) {
			adapter = null;
		}
		super.onDestroy();
		// Stops any exit or dismiss still running for this fragment.
		TaskUtils.cancelTask(updateTask);
	}
	public void onEventMainThread(GroupChangeEvent event) {
		// Events that arrive while the fragment is detached are ignored, because updateAdapter
		// needs getActivity and listView.
		if (isAdded()) {
			updateAdapter();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row taps are passed to the adapter along with the tapped view.
		adapter.onItemClick(view, position);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean b = false;
		int itemId = item.getItemId();
		// Only the create item is handled. Returning false for other items lets other handlers
		// process them.
		if (itemId == 1001) {
			FotonGroupCreateActivity.startActivity(getActivity());
			b = true;
		}
		return b;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		listView.setOnItemClickListener(this);
		handler = new Handler();
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * The single exit or dismiss task currently allowed to run.
	 */
	private UpdateGroupAsyncTask updateTask;
	public void updateGroupAsync(RongGroupObject groupObject, int requestCode) {
		// A previous task is cancelled first, so only the latest request runs.
		TaskUtils.cancelTask(updateTask);
		ProgressDialog progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getString(R.string.msg_progressdialog_wait));
		// The dialog cannot be cancelled by the user. It is passed to the task along with the
		// group and the operation code.
		progressDialog.setCancelable(false);
		progressDialog.show();
		updateTask = new UpdateGroupAsyncTask(groupObject, requestCode, progressDialog);
		updateTask.execute();
	}

}
