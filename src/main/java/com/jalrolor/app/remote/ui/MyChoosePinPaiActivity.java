/*
 * Lists remote-control brands from the brand table, groups them by the first letter of their
 * PinYin, and shows them in a list with pinned section headers and a letter side bar. onCreate
 * loads the rows into items before starting GroupByLetterTask, because the task reads items in the
 * background and fills the shared section fields. Its onPostExecute then builds
 * PinyinSectionAdapter from those fields. Tapping a row takes its RegionRecord from the row's
 * ViewHolder and passes it to selectItem. selectItem checks login and network, builds a
 * RemoteDeviceInfo, and opens one of two prebuilt dialogs.
 */
package com.jalrolor.app.remote.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.database.AccountTable;
import com.jalrolor.app.bx.model.AccountInfo;
import com.jalrolor.app.bx.model.AccountManager;
import com.jalrolor.app.bx.model.ContactQuery;
import com.jalrolor.app.browser.ui.BaseActionbarActivity;
import com.jalrolor.app.browser.ui.LoginActivity;
import com.jalrolor.app.common.view.LetterSideBar;
import com.jalrolor.app.common.view.PinnedHeaderListView;
import com.jalrolor.app.remote.RegionRecord;
import com.jalrolor.app.remote.RemoteDeviceInfo;
import com.jalrolor.app.remote.RemoteDeviceManager;
import com.alnorix.jalrolor.util.BaseAsyncTask;
import com.alnorix.jalrolor.util.Logger;
import com.alnorix.jalrolor.util.NetworkMonitor;
import com.alnorix.jalrolor.util.TaskUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 远程控制-选择品牌
 */
public class MyChoosePinPaiActivity extends BaseActionbarActivity implements AdapterView.OnItemClickListener {

    private static final String TAG = MyChoosePinPaiActivity.class.getSimpleName();
    private String key = "";

    private Bundle extras;

    /**
     * Brand rows in the order the query returned them; the adapter indexes this list directly by
     * list position.
     */
    private List<RegionRecord> items;

    PinnedHeaderListView listView;
    private PinyinSectionAdapter adapter;
    /**
     * Section titles after sorting: single upper-case letters, plus "#" for the rest. The index in
     * this list is the section number the adapter uses.
     */
    private List<String> sectionTitles;

    private Map<String, List<RegionRecord>> sectionItems;

    /**
     * Start position of each section in items, in the same order as sectionTitles, so the values
     * ascend.
     */
    private List<Integer> sectionPositions;

    private LetterSideBar letterSideBar;


    /**
     * The same section start positions, keyed by section title rather than by index.
     */
    Map<String, Integer> sectionPositionMap;
    private GroupByLetterTask loadTask;

    private AlertDialog.Builder remoteDialogBuilder;
    AlertDialog remoteDialog;
    
    private AlertDialog.Builder confirmDialogBuilder;
	AlertDialog confirmDialog;
    
    RemoteDeviceInfo remoteDevice;

    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, MyChoosePinPaiActivity.class);
        if(bundle != null){
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    @Override
    protected boolean checkIntent(Intent intent) {
       extras = intent.getExtras();
        if (extras == null) {
            Logger.logDebug(TAG, "checkIntent failed, due to mBundles is null");
        } else {
            Logger.logInfo(TAG, "checkIntent true, find mBundles=" + extras);
        }
        key = extras != null ? extras.getString("ky") : null;
        if(TextUtils.isEmpty(key)){
        	 Logger.logDebug(TAG, "checkIntent failed, due to mKy3 is null");
        }else{
        	return extras != null;
        }
        return false;
    }

    private void loadBrandSections(){
        // Any grouping task still running is cancelled before a new one starts, so only one task
        // writes the shared section fields at a time. The progress dialog is dismissed again in
        // onPostExecute or onCancelled.
        TaskUtils.cancelTask(loadTask);
        loadTask = new GroupByLetterTask();
        loadTask.execute();
        showDialog(DIALOG_PROGRESS);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.r_remote_stb_choose_pinpai);
        listView = (PinnedHeaderListView) findViewById(R.id.friends_display);
        listView.setOnItemClickListener(this);
        letterSideBar = (LetterSideBar) findViewById(R.id.friends_myletterlistview);
        letterSideBar.setOnTouchingLetterChangedListener(new PinPaiLetterListener(this));

        // Only rows whose ContactQuery.PROJECTION[2] column equals 308 are listed, ordered by PinYin.
        // The grouping task relies on that order.
        String where = ContactQuery.PROJECTION[2] + "= 308";
        Cursor cursor = RegionRecord.queryRegions(AccountTable.BrandTable.CONTENT_URI, getContentResolver(), where, null, "PinYin asc");
        // items must be filled here, before loadBrandSections, because the background task
        // iterates over it.
        items = new ArrayList<RegionRecord>(RegionRecord.parseRegions(cursor));
        cursor.close();

        loadBrandSections();
        
        confirmDialogBuilder = new AlertDialog.Builder(MyChoosePinPaiActivity.this);
    	confirmDialogBuilder.setIcon(R.drawable.icon_launcher);
    	confirmDialogBuilder.setTitle(getResources().getString(R.string.com_dialog2_title));
    	confirmDialogBuilder.setMessage(getResources().getString(R.string.com_dialog2_content));
    	confirmDialogBuilder.setPositiveButton(getResources().getString(R.string.com_dialog2_selsect1), new PinPaiBrowserListener(this));
    	confirmDialogBuilder.setNegativeButton("取消", new PinPaiDialogCancelListener(this));
    	confirmDialog = confirmDialogBuilder.create();
    	
    	buildRemoteDialog();
    }

    private void selectItem(RegionRecord item){
    	
    	if(!AccountManager.getInstance().isRegistered() || AccountManager.getInstance().getUid() == AccountInfo.ANONYMOUS) {
            MyApplication.getInstance().showLoginRequired(mContext);
            LoginActivity.start(this, extras);
            return;
        }
    	if(NetworkMonitor.getInstance().isConnected()){
    		// Looks up the brand's contact row by its xid; the cursor is closed before the device
    		// is built.
    		Cursor c = ContactQuery.queryById(getContentResolver(), item.getXid());
    		c.moveToFirst();
    		c.getString(c.getColumnIndex(ContactQuery.PROJECTION[1]));
    		c.close();
    		
    		// The device is kept in the remoteDevice field rather than a local, and the dialog
    		// listeners receive this activity rather than the device.
    		remoteDevice = RemoteDeviceManager.buildDevice(item.getPName(),
					item.getCode(), AccountManager.getInstance()
							.getUidString(), 1);
    		// A device with a non-zero port and a version gets the pairing question in
    		// remoteDialog; any other device gets the generic confirmDialog.
    		if(remoteDevice.getPort() != 0 && remoteDevice.getVersion() != null){
    			remoteDialog.show();
    		}else{
    			confirmDialog.show();
    		}
    		

    	}else{
    		// With no connection, neither dialog is shown, only the not-connected dialog.
    		showDialog(DIALOG_DATA_NOT_CONNECTED);
    	}
    }
    
    /**
     * Built once in onCreate and reused on each tap; the positive and negative buttons have
     * separate listeners, each given this activity.
     */
    private void buildRemoteDialog(){
    	remoteDialogBuilder = new AlertDialog.Builder(MyChoosePinPaiActivity.this);
    	remoteDialogBuilder.setIcon(R.drawable.icon_launcher);
    	remoteDialogBuilder.setTitle(getResources().getString(R.string.remote_duima_tishi));
    	remoteDialogBuilder.setMessage(getResources().getString(R.string.remote_duima_content));
    	remoteDialogBuilder.setPositiveButton(getResources().getString(R.string.remote_duima_yes), new PinPaiDisableListener(this));
    	remoteDialogBuilder.setNegativeButton(getResources().getString(R.string.remote_duima_no), new PinPaiEnableListener(this));
    	remoteDialog = remoteDialogBuilder.create();
    }
    
    /**
     * Sent to MatchRemoteActivity as "isPriorityPower"; it starts as false.
     */
    boolean priorityPowerEnabled = false;
    
    /**
     * Packs the flag and the serializable device into a Bundle for MatchRemoteActivity.
     */
    public void openMatchRemote(RemoteDeviceInfo device){
    	Bundle b = new Bundle();
    	b.putBoolean("isPriorityPower", priorityPowerEnabled);
    	b.putSerializable("device", device);
    	MatchRemoteActivity.start(this, b);
    }

    /**
     * Splits items into letter sections off the main thread, writing the activity's section
     * fields, and then attaches the adapter on the main thread.
     */
    private class GroupByLetterTask extends BaseAsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // All four section fields are replaced with fresh instances, so a rerun does not
                // add to earlier results.
                sectionTitles = new ArrayList<String>();
                sectionItems = new HashMap<String, List<RegionRecord>>();
                sectionPositions = new ArrayList<Integer>();
                sectionPositionMap = new HashMap<String, Integer>();
                for (RegionRecord item : items) {
                    // The first PinYin character is upper-cased. An empty PinYin makes substring
                    // throw, and the catch below turns that into a false result.
                    String letter = item.getPinYin().substring(0,1).toUpperCase();
                    // A first character that matches the pattern gets a section of its own; any
                    // other character goes into the shared "#" section. Within a section, items
                    // keep their query order.
                    if (letter.matches("^[a-z,A-Z].*$")) {
                        if (sectionTitles.contains(letter)) {
                            sectionItems.get(letter).add(item);
                        } else {
                            sectionTitles.add(letter);
                            List<RegionRecord> newList = new ArrayList<RegionRecord>();
                            newList.add(item);
                            sectionItems.put(letter, newList);
                        }
                    } else {
                        if (sectionTitles.contains("#")) {
                            sectionItems.get("#").add(item);
                        } else {
                            sectionTitles.add("#");
                            List<RegionRecord> newList = new ArrayList<RegionRecord>();
                            newList.add(item);
                            sectionItems.put("#", newList);
                        }
                    }
                }
                // Natural String order puts "#" (character 35) before the upper-case letters.
                Collections.sort(sectionTitles);
                int position = 0;
                // Each section starts where the previous ones end. For example, sections A with 3
                // items and B with 2 give positions [0, 3].
                for (int i = 0; i < sectionTitles.size(); i++) {
                    sectionPositionMap.put(sectionTitles.get(i) , position);
                    sectionPositions.add( position);
                    position += sectionItems.get(sectionTitles.get(i)).size();
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            dismissDialog(DIALOG_PROGRESS);
        }

        @Override
        protected void onPostExecute(Boolean b) {
            super.onPostExecute(b);
            dismissDialog(DIALOG_PROGRESS);
            // The adapter receives the shared lists themselves, together with the items list
            // loaded in onCreate.
            adapter = new PinyinSectionAdapter(mContext, items, sectionTitles, sectionPositions);
            listView.setAdapter(adapter);
            // The adapter is also the scroll listener, so each scroll passes the first visible row
            // to updatePinnedHeader.
            listView.setOnScrollListener(adapter);
            listView.setPinnedHeaderView(LayoutInflater.from(mContext).inflate(R.layout.listview_head, listView, false));
        }
    }

    /**
     * A flat list adapter over items in which section boundaries come from sectionPositions. It
     * serves as the SectionIndexer and header source for PinnedHeaderListView and as its scroll
     * listener.
     */
    public class PinyinSectionAdapter extends BaseAdapter implements AbsListView.OnScrollListener, SectionIndexer, PinnedHeaderListView.PinnedHeaderAdapter {
        private LayoutInflater inflater;
        private List<RegionRecord> items;
        private List<String> sectionTitles;
        private List<Integer> sectionPositions;
        /**
         * Starts as -1; while it is -1, the early return of 0 below happens only for negative
         * positions.
         */
        private int pinnedPosition = -1;

        public PinyinSectionAdapter(Context context, List<RegionRecord> items, List<String> sectionTitles, List<Integer> sectionPositions) {
            this.inflater = LayoutInflater.from(context);
            this.items = items;
            this.sectionTitles = sectionTitles;
            this.sectionPositions = sectionPositions;
        }

        // 0: header gone, 1: header visible, 2: header pushed up by the next section
        @Override
        public int getPinnedHeaderState(int position) {
            int realPosition = position;
            // State 0 hides the header, as for a negative position such as one from an empty list.
            if (realPosition < 0
                    || (pinnedPosition != -1 && pinnedPosition == realPosition)) {
                return 0;
            }

            pinnedPosition = -1;

            // State 2 is returned on the last row of a section. With starts [0, 5, 9], position 4
            // is in section 0, the next section starts at 5, and 4 == 5 - 1.
            int section = getSectionForPosition(realPosition);
            int nextSectionPosition = getPositionForSection(section + 1);
            if (nextSectionPosition != -1
                    && realPosition == nextSectionPosition - 1) {
                return 2;
            }

            return 1;
        }

        @Override
        public void configurePinnedHeader(View header, int position, int alpha) {
            int realPosition = position;
            int section = getSectionForPosition(realPosition);
            // The header text is the title of the section that contains the first visible row.
            String title = (String) getSections()[section];
            ((TextView) header.findViewById(R.id.friends_list_header_text)).setText(title);
        }

        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            int realPosition = position;
            return items.get(realPosition);
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getPositionForSection(int section) {
            // An out-of-range section gives -1; getPinnedHeaderState relies on this for the
            // section after the last one.
            if (section < 0 || section >= sectionTitles.size()) {
                return -1;
            }
            return sectionPositions.get(section);
        }

        @Override
        public int getSectionForPosition(int position) {
            int realPosition = position;
            if (realPosition < 0 || realPosition >= getCount()) {
                return -1;
            }
            // On an exact match, the row is a section start. Otherwise binarySearch returns
            // -(insertion point) - 1, and -index - 2 gives the section before that point. For
            // starts [0, 5, 9], position 7 returns -3, which maps to section 1.
            int index = Arrays.binarySearch(sectionPositions.toArray(), realPosition);
            return index >= 0 ? index : -index - 2;
        }

        @Override
        public Object[] getSections() {
            return sectionTitles.toArray();
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            int realPosition = position;
            int section = getSectionForPosition(position);

            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listview_item, parent, false);
                holder = new ViewHolder();
                holder.headerLayout = (RelativeLayout) convertView.findViewById(R.id.friends_list_header_parant);
                holder.headerText = (TextView) convertView.findViewById(R.id.friends_list_header_text);
                holder.itemText = (TextView) convertView.findViewById(R.id.friends_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Each row contains its own header view, shown only on the first row of its section,
            // so every section title appears once inside the list.
            if (getPositionForSection(section) == position) {
                holder.headerLayout.setVisibility(View.VISIBLE);
                holder.headerText.setText(sectionTitles.get(section));
            } else {
                holder.headerLayout.setVisibility(View.GONE);
            }

            // The record is stored on the holder, which is the view's tag, so onItemClick can read
            // it from the clicked view.
            holder.item = items.get(realPosition);
            holder.itemText.setText(holder.item.getPName());
            return convertView;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (view instanceof PinnedHeaderListView) {
                ((PinnedHeaderListView) view).updatePinnedHeader(firstVisibleItem);
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }
    }

    /**
     * Caches a row's views and the record it shows; the adapter reuses it for recycled views
     * through the view tag.
     */
    public static class ViewHolder {
        private RelativeLayout headerLayout;
        private TextView headerText;
        private TextView itemText;
        private RegionRecord item;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The record is read from the clicked view's tag, set in getView, not looked up by
        // position in the adapter.
        ViewHolder holder = (ViewHolder) view.getTag();
        RegionRecord item = holder.item;
        selectItem(item);
    }
}
