/*
 * Shows a list of the user's cards, loaded from a content provider, in one of three modes: card
 * list, remote list or appliance repair. onCreate reads the mode, filter and menu flag from the
 * arguments. onCreateView builds the list with a cursor adapter whose row layout and binding
 * depend on the mode. onActivityCreated starts a background query whose cursor is handed to the
 * adapter. Row clicks go to an optional CardSelectListener, while buttons and menu items open
 * other screens using the same arguments bundle.
 */
package com.jalrolor.app.browser.ui;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.AccountManager;
import com.jalrolor.app.bx.model.AppConstants;
import com.jalrolor.app.bx.model.ContactInfo;
import com.jalrolor.app.bx.service.PhotoManager;
import com.jalrolor.app.warranty.utils.BundleFactory;
import com.jalrolor.app.remote.ui.MyChooseDeviceBrandActivity;
import com.jalrolor.app.remote.ui.MyChoosePinPaiActivity;
import com.alnorix.jalrolor.util.BaseAsyncTask;
import com.alnorix.jalrolor.util.Logger;
import com.alnorix.jalrolor.util.TaskUtils;

/**
 * 显示购买产品列表
 */
public class HomeBaoxiuCardFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Used both as the log tag and as the PhotoManager task token, so photo loads started in
     * bindView are tied to this fragment's token.
     */
    private static final String TAG = HomeBaoxiuCardFragment.class.getName();

    private ListView listView;
    private CardListAdapter adapter;
    /**
     * At most one load runs at a time, because reloadCards cancels the previous task before
     * starting a new one.
     */
    private LoadCardsTask loadTask;

    /**
     * Taken from the "extra_type" argument and compared with R.id.model_my_card,
     * R.id.model_my_remote and R.id.model_repair_appliance to choose layouts, row binding and
     * empty-list behaviour.
     */
    private int mode;

    /**
     * 查看数据的过滤参数
     */
    private String filter = null;

    /**
     * While null, row clicks are ignored.
     */
    private CardSelectListener selectListener;
    private Bundle arguments;

    /**
     * Requires a non-null bundle holding all four keys: "bxkfilter", "uid", "aid" and
     * "extra_type". The arguments are attached before the check, but a missing key throws, so no
     * fragment is returned.
     */
    public static HomeBaoxiuCardFragment newInstance(Bundle args) {
        HomeBaoxiuCardFragment f = new HomeBaoxiuCardFragment();
        f.setArguments(args);
        if (!args.containsKey("bxkfilter") || !args.containsKey("uid") || !args.containsKey("aid") || !args.containsKey("extra_type")){
            throw new IllegalArgumentException("You must contain EXTRA_FILTER or uid or aid or Intents.EXTRA_TYPE");
        }
        return f;
    }

    /**
     * Which fields are filled depends on the mode: remoteIconView only for the remote layout, and
     * the two flag views only for the card/repair layout.
     */
    private static final class ViewHolder {
        private TextView tagView;
        private TextView brandView;
        private TextView modelView;
        private TextView baoxiuFlagView;
        private TextView guobaoFlagView;
        //遥控器
        private ImageView remoteIconView;

        private ImageView avatarView;

        /**
         * Holds the row's model so onItemClick can hand it to the listener without reading the
         * cursor again.
         */
        private AppConstants item;
    }

    private void reloadCards() {
        TaskUtils.cancelTask(loadTask);
        loadTask = new LoadCardsTask();
        loadTask.execute();
    }

    private class LoadCardsTask extends BaseAsyncTask<Void, Void, Cursor> {

        @Override
        protected Cursor doInBackground(Void... params) {
            // Runs off the main thread, using the filter read in onCreate as the query's filter
            // argument.
            return AppConstants.queryAll(getActivity().getContentResolver(), filter, null, null);
        }

        @Override
        protected void onPostExecute(Cursor result) {
            super.onPostExecute(result);
            // On a fresh cursor, moveToNext returns false only when there are no rows. An empty
            // remote list opens the device chooser and finishes the host activity, but the cursor
            // is still given to the adapter below.
            if (mode == R.id.model_my_remote && !result.moveToNext()) {
                // 跳转至设备选择界面
                openDeviceChooser();
                getActivity().finish();
            }
            // changeCursor also closes the cursor it replaces, so repeated reloads do not leak
            // cursors.
            adapter.changeCursor(result);
        }

    }

    /**
     * Picks the chooser from the first three characters of the trimmed "ky" argument, which must
     * therefore be present and at least three characters long. For example, "308A" opens
     * MyChoosePinPaiActivity, while "201" or any other prefix opens MyChooseDeviceBrandActivity.
     */
    private void openDeviceChooser() {
        Bundle b = getArguments();
        String ky = b.getString("ky");
        ky = ky.trim().substring(0, 3);
        if (ky.equals("201")) {
            MyChooseDeviceBrandActivity.start(getActivity(), b);
        } else if (ky.equals("308")) {
            MyChoosePinPaiActivity.start(getActivity(), b);
        } else {
            MyChooseDeviceBrandActivity.start(getActivity(), b);
        }
    }

    private class CardListAdapter extends CursorAdapter {

        public CardListAdapter(Context context, Cursor c, boolean autoRequery) {
            super(context, c, autoRequery);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // Builds the model from the row the adapter has already moved the cursor to.
            AppConstants app = AppConstants.fromCursor(cursor);
            ViewHolder vh = (ViewHolder) view.getTag();
            vh.tagView.setText(AppConstants.getTitle(app.category, app.subCategory));
            vh.brandView.setText(app.brandName);
            vh.modelView.setText(app.modelName);
            vh.item = app;

            // A photo is loaded only for a non-empty URL other than "000". Otherwise the default
            // drawable is set explicitly, because recycled rows would keep showing the previous
            // row's avatar.
            if (app.avatarUrl != null && !TextUtils.isEmpty(app.avatarUrl) &&
                    !app.avatarUrl.equals("000")) {
                PhotoManager.getInstance().displayPhoto(TAG, vh.avatarView, app.avatarUrl, null,
                        PhotoManager.PhotoType.HOME_DEVICE_AVATOR);
            } else {
                vh.avatarView.setImageResource(R.drawable.ky_default);
            }
            // In card mode, a positive validity period shows the warranty flag, and zero or a
            // negative value shows the expired flag instead. For example, 30 days shows the
            // formatted text with 30, and 12000 shows the "too much" text. Both visibilities are
            // set every time because rows are recycled.
            if (mode == R.id.model_my_card) {
                int vd = app.getValidityDays();
                if (vd > 0) {
                    vh.baoxiuFlagView.setVisibility(View.VISIBLE);
                    vh.guobaoFlagView.setVisibility(View.GONE);
                    if (vd > 9999) {
                        vh.baoxiuFlagView.setText(getString(R.string.baoxiucard_validity_toomuch));
                    } else {
                        vh.baoxiuFlagView.setText(getString(R.string.baoxiucard_validity, vd));
                    }
                } else {
                    vh.baoxiuFlagView.setVisibility(View.GONE);
                    vh.guobaoFlagView.setVisibility(View.VISIBLE);
                }
            } else if (mode == R.id.model_my_remote) {
                //遥控器
                if (app.isMatched()) {
                    vh.remoteIconView.setImageResource(R.drawable.remote_matched);
                } else if (app.isOnekey()) {
                    vh.remoteIconView.setImageResource(R.drawable.remote_onekey);
                } else {
                    vh.remoteIconView.setImageResource(R.drawable.remote_add);
                }
            }

        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            ViewHolder vh = new ViewHolder();
            View result = null;
            // Card and repair modes share one row layout; remote mode uses its own layout with
            // different view ids.
            if (mode == R.id.model_my_card || mode == R.id.model_repair_appliance) {
                result = LayoutInflater.from(context).inflate(R.layout.home_baoxiucard_list_item, parent, false);
                vh.tagView = (TextView) result.findViewById(R.id.tag);
                vh.brandView = (TextView) result.findViewById(R.id.pinpai);
                vh.modelView = (TextView) result.findViewById(R.id.xinghao);
                vh.baoxiuFlagView = (TextView) result.findViewById(R.id.flag_baoxiu);
                vh.guobaoFlagView = (TextView) result.findViewById(R.id.flag_guobao);
                vh.avatarView = (ImageView) result.findViewById(R.id.avator);
            } else if (mode == R.id.model_my_remote) {
                result = LayoutInflater.from(context).inflate(R.layout.remote_home_baoxiucard_list_item, parent, false);
                vh = new ViewHolder();
                vh.tagView = (TextView) result.findViewById(R.id.remote_tag);
                vh.brandView = (TextView) result.findViewById(R.id.remote_pinpai);
                vh.modelView = (TextView) result.findViewById(R.id.remote_xinghao);
                vh.avatarView = (ImageView) result.findViewById(R.id.remote_avator);
                vh.remoteIconView = (ImageView) result.findViewById(R.id.remote_icon);
            }
            // bindView and onItemClick both read the holder back through this tag.
            result.setTag(vh);
            return result;
        }

        @Override
        protected void onContentChanged() {
            // Only adds a debug log before the default handling, which requeries when autoRequery
            // is set.
            Logger.logDebug(TAG, "jdoe onContentChanged()");
            super.onContentChanged();
        }

    }

    @Override
    public void onClick(View v) {
    	// The empty view and the new button both start NewCardActivity with the fragment's own
    	// arguments.
    	final Bundle b = getArguments();
        switch (v.getId()) {
            case android.R.id.empty:
            case R.id.button_new:
            	NewCardActivity.start(getActivity(), b);
                break;
            case R.id.not_found_device_card:
                openDeviceChooser();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in a field because onCreateOptionsMenu and onOptionsItemSelected reuse the same
        // bundle.
        arguments = getArguments();
        mode = BundleFactory.getExtraType(arguments);
        filter = arguments.getString("bxkfilter");
        // Registers the token that bindView's photo requests use; onDestroy removes it.
        PhotoManager.getInstance().createTaskToken(TAG);
        // The options menu is shown only when "extra_hasOptionsMenu" is true and defaults to off.
        setHasOptionsMenu(arguments.getBoolean("extra_hasOptionsMenu", false));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        BundleFactory.addMenuItems(menu, arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = null;
        // Remote and repair modes use the layout that contains the not_found_device_card view,
        // which is wired further down.
        if (mode == R.id.model_my_remote || mode == R.id.model_repair_appliance) {
            v = inflater.inflate(R.layout.home_baoxiucard_fragment_remote, container, false);
        } else {
            v = inflater.inflate(R.layout.home_baoxiucard_fragment, container, false);
        }
        listView = (ListView) v.findViewById(R.id.listview);

        // Starts with no cursor; rows appear once LoadCardsTask delivers its result.
        adapter = new CardListAdapter(getActivity(), null, true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // The empty view is optional, but when present it must contain button_new.
        View empty = v.findViewById(android.R.id.empty);
        if (empty != null) {
            empty.findViewById(R.id.button_new).setOnClickListener(this);
            listView.setEmptyView(empty);
        }
        // The title is changed only when the host is a DevicesPickerActivity.
        if (mode == R.id.model_my_remote && getActivity() instanceof DevicesPickerActivity) {
            getActivity().setTitle(getResources().getString(R.string.remote_title_device_list));
        }

        if (mode == R.id.model_my_remote || mode == R.id.model_repair_appliance) {
            v.findViewById(R.id.not_found_device_card).setOnClickListener(this);
            // Repair mode replaces the view's text and also its id with
            // R.id.model_repair_appliance.
            if (mode == R.id.model_repair_appliance) {
                TextView notFoundTextView = (TextView) v.findViewById(R.id.not_found_device_card);
                notFoundTextView.setText(R.string.no_notfound_device_card_for_repair);
                notFoundTextView.setId(R.id.model_repair_appliance);
            }
        }
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The load starts here because the background query needs getActivity() to get a content
        // resolver.
        reloadCards();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with createTaskToken in onDestroy's counterpart, onCreate.
        PhotoManager.getInstance().removeToken(TAG);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops a pending load and closes the current cursor when the view goes away;
        // onActivityCreated reloads when the view is created again.
        TaskUtils.cancelTask(loadTask);
        adapter.changeCursor(null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        if (selectListener != null) {
            ViewHolder vh = (ViewHolder) v.getTag();
            // Passes the row's model together with the current mode, so the listener can tell the
            // card, remote and repair lists apart.
            selectListener.onCardSelected(vh.item, mode);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case android.R.id.home: {
                result = super.onOptionsItemSelected(item);
                break;
            }

            default: {
                // Every item other than Up requires a registered account. Unregistered users get
                // the login prompt, and the event is reported as handled.
                if (!AccountManager.getInstance().isRegistered()) {
                    MyApplication.getInstance().showLoginRequired(getActivity());
                    return true;
                }
                // The result tells the framework whether BundleFactory consumed the item.
                result = BundleFactory.handleMenuItem(item, getActivity(), arguments);
                break;
            }
        }
        return result;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing extra is saved, since the state is rebuilt from the arguments in onCreate.
        super.onSaveInstanceState(outState);
    }

    /**
     * Can be set at any time; clicks made before it is set are dropped.
     */
    public void setSelectListener(CardSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Callback for a chosen row, receiving the row's model and the mode the list was opened in.
     */
    public interface CardSelectListener {
        public void onCardSelected(ContactInfo card, int mode);
    }

}
