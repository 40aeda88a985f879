/*
 * Shows service centres as a grid fed by a catalog cursor and as an alphabetical list with pinned
 * section headers and a letter side bar, with a search box in the action bar whose suggestions
 * come from a keyword query. onCreate builds the search view and the other views, then starts
 * LoadContactsTask. On a background thread that task fills the static contact list and section
 * tables only while contacts is null, and it re-queries the catalog on every run. When it
 * finishes, the grid gets the catalog cursor and a SectionAdapter is built over the static lists,
 * while SearchTask swaps each keyword's result cursor into the suggestion adapter. Tapping a grid
 * cell, list row or suggestion opens a confirm dialog with the centre's name and phone, handed to
 * a listener object.
 */
package com.jalrolor.app.browser.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.ServiceCenter;
import com.jalrolor.app.common.helper.DialogHelper;
import com.jalrolor.app.common.view.LetterSideBar;
import com.jalrolor.app.common.view.PinnedHeaderListView;
import com.alnorix.jalrolor.util.BaseAsyncTask;
import com.alnorix.jalrolor.util.TaskUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance listens for suggestion clicks and for item clicks on both the grid and the section
 * list; onItemClick can serve both views because each row's tag carries a ViewHolder.
 */
public class CallMaintenanceActivity extends BaseActionbarActivity implements SearchView.OnSuggestionListener, AdapterView.OnItemClickListener {
    private GridView gridView;
    private GridAdapter gridAdapter;
    /**
     * Kept so a new load can cancel the previous one before starting.
     */
    private LoadContactsTask loadTask;
    private SearchTask searchTask;
    PinnedHeaderListView listView;
    private LetterSideBar sideBar;

    /**
     * Static cache shared by every instance and built by LoadContactsTask only while contacts is
     * null; contacts holds rows in query order, and the section fields below describe how it
     * splits.
     */
    public static List<ServiceCenter> contacts = null;
    /**
     * Sorted section keys; index i here matches index i in sectionOffsets.
     */
    private static List<String> sectionKeys = null;
    private static Map<String, List<ServiceCenter>> sectionContacts = null;
    /**
     * Start position in contacts of each sorted section, e.g. section sizes 3, 4 and 2 give
     * offsets 0, 3 and 7.
     */
    private static List<Integer> sectionOffsets = null;
    /**
     * The same offsets keyed by section key, for lookup by letter.
     */
    static Map<String, Integer> sectionIndex = null;
    
    private SectionAdapter listAdapter;
    CursorAdapter suggestionAdapter = null;
    
    /**
     * Clears the cache so the next LoadContactsTask rebuilds it from the database; an existing
     * SectionAdapter keeps its references to the old lists until a new one is built.
     */
    public static void clearCache() {
        CallMaintenanceActivity.contacts = null;
        sectionKeys = null;
        sectionContacts = null;
        sectionOffsets = null;
        sectionIndex = null;
    }
    public static void start(Context context) {
        Intent intent = new Intent(context, CallMaintenanceActivity.class);
        context.startActivity(intent);
    }

    /**
     * Cancels any running load first, so two tasks do not both dismiss the progress dialog or
     * replace the adapters.
     */
    private void loadContacts() {
        TaskUtils.cancelTask(loadTask);
        loadTask = new LoadContactsTask();
        loadTask.execute();
        // progress dialog, removed again when LoadContactsTask ends
        showDialog(DIALOG_PROGRESS);
    }

    /**
     * A new keyword cancels the previous SearchTask, so that only the latest query fills the
     * suggestions.
     */
    protected void search(String keyword) {
        TaskUtils.cancelTask(searchTask);
        searchTask = new SearchTask();
        searchTask.execute(keyword);
    }

    class SearchTask  extends BaseAsyncTask<String, Void, Cursor> {

        @Override
        protected Cursor runInBackground(String... args) {
            // Runs off the UI thread; args[0] is the keyword passed to execute in search.
            return ServiceCenter.queryByKeyword(args[0]);
        }
        @Override
        protected void onTaskCancelled() {
            super.onTaskCancelled();
        }
        @Override
        protected void onTaskFinished(Cursor cursor) {
            // changeCursor closes the cursor it replaces, so each search result is released when
            // the next one arrives.
            suggestionAdapter.changeCursor(cursor);
        }
    }

    @Override
    public boolean onSuggestionSelect(int position) {
        return false;
    }

    @Override
    public boolean onSuggestionClick(int position) {
        //如果用户选中了下拉列表中的项
        Cursor c = (Cursor) suggestionAdapter.getItem(position);
        // The adapter's item is its cursor moved to that position, so fromCursor reads the chosen
        // row.
        final ServiceCenter maintenanceCenter = ServiceCenter.fromCursor(c);
        // The listener receives the centre; what confirming does is decided in
        // CallMaintenanceDialRecordListener.
        DialogHelper.showConfirmDialog(mContext, maintenanceCenter.name + "" +maintenanceCenter.tel, mContext.getString(android.R.string.ok), mContext.getString(android.R.string.cancel), new CallMaintenanceDialRecordListener(this, maintenanceCenter));
        return true;
    }
    
    /**
     * Suggestion rows show one line, "name - tel", per cursor row; autoRequery is off and the
     * adapter has no cursor until SearchTask supplies one.
     */
    public static class SuggestionAdapter extends CursorAdapter {
        
        public SuggestionAdapter(Context context, Cursor c) {
            super(context, c, false);
        }
        
        @Override
        public View newView(Context context, Cursor cursor,
                ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View v = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
            ViewHolder holder = new ViewHolder();
            // The root of simple_list_item_1 is itself a TextView, so the inflated view is cast
            // directly.
            holder.nameView = (TextView)v;
            holder.nameView.setTextColor(Color.parseColor(""));

            v.setTag(holder);
            return v;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            // The holder's contact is reset on every bind, so a recycled row never keeps the
            // previous row's centre.
            viewHolder.contact = ServiceCenter.fromCursor(cursor);
            viewHolder.nameView.setText(viewHolder.contact.name +" - "+viewHolder.contact.tel);
        }
        
    }
    
    /**
     * Shared by all three adapters: grid and suggestion rows fill only contact and nameView, while
     * list rows also fill the header fields; onItemClick reads contact.
     */
    public static class ViewHolder {
        ServiceCenter contact;
        private TextView nameView;
        private RelativeLayout headerContainer;
        private TextView headerText;

    }


    @Override
    protected boolean checkIntent(Intent intent) {
        return true;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Custom view display is turned on so the SearchView built below appears in the bar next
        // to the title and up button.
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        
        // Built with the bar's themed context so its text and popup match the action bar.
        SearchView searchView = new SearchView(getSupportActionBar().getThemedContext());
        searchView.setIconifiedByDefault(false);
        searchView.setInputType(InputType.TYPE_TEXT_VARIATION_FILTER);
        searchView.setQueryHint(getString(R.string.hint_search_for_pinpai));
        // Reflection reads a private SearchView field as its autocomplete text view and lowers the
        // threshold so suggestions start after one character; the three caught exceptions are
        // printed and setup continues with the default threshold.
        try {
            Field auto = SearchView.class.getDeclaredField("");
            auto.setAccessible(true);
            SearchView.SearchAutoComplete autoCompleteTextView = (SearchView.SearchAutoComplete) auto.get(searchView);
            autoCompleteTextView.setThreshold(1);  //这里设置输入一个字母即提示
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        suggestionAdapter = new SuggestionAdapter(getSupportActionBar().getThemedContext(), null);
        
        searchView.setSuggestionsAdapter(suggestionAdapter);
        searchView.setOnSuggestionListener(this);
        // Expanded but unfocused, so the box is visible without raising the keyboard when the
        // screen opens.
        searchView.setIconified(false);
        searchView.clearFocus();
        searchView.setOnQueryTextListener(new CallMaintenanceSearchListener(this));
        getSupportActionBar().setCustomView(searchView, new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));

        setContentView(R.layout.activity_call_maintenance);

        gridView = (GridView) findViewById(R.id.gridview);
        // No cursor yet; LoadContactsTask supplies the catalog cursor, and autoRequery is on.
        gridAdapter = new GridAdapter(this, null, true);
        gridView.setAdapter(gridAdapter);

        gridView.setOnItemClickListener(this);
        
        // The list's adapter is attached only in LoadContactsTask.onTaskFinished, once the
        // sections exist.
        listView = (PinnedHeaderListView) findViewById(R.id.friends_display);
        sideBar = (LetterSideBar) this.findViewById(R.id.friends_myletterlistview);
        sideBar.setOnTouchingLetterChangedListener(new CallMaintenanceLetterListener(this));
        sideBar.setTextView((TextView) findViewById(R.id.index));
        listView.setOnItemClickListener(this);

        // Called last because the task's completion uses gridAdapter and listView, which must
        // already be assigned.
        loadContacts();
    }

    @Override
    public void onDestroy() {
        
        super.onDestroy();
    }
    
    /**
     * Grid cells show only the centre name from the catalog cursor; the item layout's root must be
     * a TextView because it is cast directly.
     */
    private class GridAdapter extends CursorAdapter {
        private LayoutInflater inflater;
        public GridAdapter(Context context, Cursor c, boolean autoRequery) {
            super(context, c, autoRequery);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View newView(Context context, Cursor cursor,
                ViewGroup parent) {
            View view = inflater.inflate(R.layout.maintenance_gridview_item, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.nameView = (TextView) view;
            view.setTag(holder);
            return view;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            ViewHolder holder = (ViewHolder) view.getTag();
            holder.contact = ServiceCenter.fromCursor(cursor);
            holder.nameView.setText(holder.contact.name);
        }
        
    }
    /**
     * Presents contacts as one flat list cut into sections by sectionPositions, which must hold
     * ascending start offsets into contacts, one for each entry of sections; it also drives the
     * pinned header and section indexing.
     */
    public class SectionAdapter extends BaseAdapter implements AbsListView.OnScrollListener, SectionIndexer, PinnedHeaderListView.PinnedHeaderAdapter {

        private LayoutInflater inflater;

        private List<ServiceCenter> contacts;
        private List<String> sections;
        private List<Integer> sectionPositions;
        private int lastSection = -1;

        public SectionAdapter(Context context, List<ServiceCenter> contacts,
                List<String> sections, List<Integer> sectionPositions) {
            this.inflater = LayoutInflater.from(context);
            this.contacts = contacts;
            this.sections = sections;
            this.sectionPositions = sectionPositions;
        }

        @Override
        public int getPinnedHeaderState(int position) {
            // Negative positions return 0.
            if (position < 0) {
                return 0;
            }
            // With offsets 0, 3 and 7, position 6 is in section 1 and the next section starts at
            // 7, so 6 == 7 - 1 returns 2; position 8 is in the last section, the lookup gives -1,
            // and it returns 1.
            if (lastSection == -1 || lastSection != position) {
                lastSection = -1;
                int section = getSectionForPosition(position);
                int nextSectionPosition = getPositionForSection(section + 1);
                // 2 for the last item before the next section's header, else 1
                if (nextSectionPosition != -1) {
                    if (position == nextSectionPosition - 1) {
                        return 2;
                    }
                }
                return 1;
            } else {
                return 0;
            }
        }

        @Override
        public void configurePinnedHeader(View headerView, int position, int alpha) {
            // alpha is ignored; only the title text of the current section is set.
            int section = getSectionForPosition(position);
            String title = (String) getSections()[section];
            TextView titleView = (TextView) headerView.findViewById(R.id.friends_list_header_text);
            titleView.setText(title);
        }

        @Override
        public int getCount() {
            return contacts.size();
        }

        @Override
        public Object getItem(int position) {
            return contacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable key, so the position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Found before the view is recycled so the header below can be shown or hidden for
            // this row.
            int section = getSectionForPosition(position);

            ViewHolder holder = null;
            if (view == null) {
                view = inflater.inflate(R.layout.listview_item, parent, false);
                holder = new ViewHolder();
                holder.headerContainer = (RelativeLayout) view.findViewById(R.id.friends_list_header_parant);
                holder.headerText = (TextView)view.findViewById(R.id.friends_list_header_text);
                holder.nameView = (TextView) view.findViewById(R.id.friends_item);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // The header shows only on the first row of a section: with offsets 0, 3 and 7,
            // position 3 maps to section 1 whose start is 3, so it shows sections.get(1).
            if (getPositionForSection(section) == position) {
                holder.headerContainer.setVisibility(View.VISIBLE);
                holder.headerText.setText(sections.get(section));
            } else {
                holder.headerContainer.setVisibility(View.GONE);
            }

            holder.contact = contacts.get(position);
            holder.nameView.setText(holder.contact.name);

            return view;
        }

        @Override
        public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {
            // Forwards each scroll so the pinned header follows the first visible row.
            if (listView instanceof PinnedHeaderListView) {
                ((PinnedHeaderListView) listView).updatePinnedHeader(firstVisibleItem);
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public int getPositionForSection(int sectionIndex) {
            // An out-of-range index, including one past the last section, gives -1, which
            // getPinnedHeaderState uses to detect the last section.
            if (sectionIndex >= 0 && sectionIndex < sections.size()) {
                return sectionPositions.get(sectionIndex);
            }
            return -1;
        }

        @Override
        public int getSectionForPosition(int position) {
            int section = -1;
            if (position >= 0 && position < getCount()) {
                // On a miss binarySearch returns -(insertion point) - 1, and -section - 2 turns
                // that into the section before the insertion point: with offsets 0, 3 and 7,
                // position 5 gives -3, then 1; an exact hit such as 3 gives 1 directly.
                section = Arrays.binarySearch(sectionPositions.toArray(), Integer.valueOf(position));
                if (section < 0) {
                    section = -section - 2;
                }
            }

            return section;
        }

        @Override
        public Object[] getSections() {
            // Returns a new array on each call.
            return sections.toArray();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Grid and list rows both carry a ViewHolder whose contact was set when the row was bound;
        // a view with no tag is skipped.
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder != null) {
            DialogHelper.showConfirmDialog(mContext, holder.contact.name + ""+holder.contact.tel, mContext.getString(android.R.string.ok), mContext.getString(android.R.string.cancel), new CallMaintenanceDialListener(this, holder));
        }
    }
    
    /**
     * Builds the section cache from all centres when it is empty and returns the catalog cursor
     * for the grid.
     */
    private class LoadContactsTask extends BaseAsyncTask<Void, Void, Cursor> {
        @Override
        protected Cursor runInBackground(Void... params) {
            if (contacts == null) {
                Cursor cursor = ServiceCenter.queryAll();
                if (cursor != null) {
                    // Sized to the row count so the list does not grow while it is filled.
                    contacts = new ArrayList<ServiceCenter>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        contacts.add(ServiceCenter.fromCursor(cursor));
                    }
                    // The rows are copied into ServiceCenter objects, so the cursor can be closed
                    // here.
                    cursor.close();
                }
                sectionKeys = new ArrayList<String>();
                sectionContacts = new HashMap<String, List<ServiceCenter>>();
                sectionOffsets = new ArrayList<Integer>();
                sectionIndex = new HashMap<String, Integer>();
                int offset = 0;
                for (ServiceCenter c : contacts) {
                    // The key is the first character of code in upper case; substring(0, 1)
                    // requires code to be non-empty.
                    String key = c.code.substring(0, 1).toUpperCase();
                    // A key that matches the pattern gets its own section; any other key is
                    // collected under "#".
                    if (key.matches("")) {
                        // contains is a linear scan of sectionKeys; keys stay in first-seen order
                        // until the sort below.
                        if (sectionKeys.contains(key)) {
                            sectionContacts.get(key).add(c);
                        } else {
                            sectionKeys.add(key);
                            List<ServiceCenter> rows = new ArrayList<ServiceCenter>();
                            rows.add(c);
                            sectionContacts.put(key, rows);
                        }
                    } else {
                        if (sectionKeys.contains("#")) {
                            sectionContacts.get("#").add(c);
                        } else {
                            sectionKeys.add("#");
                            List<ServiceCenter> rows = new ArrayList<ServiceCenter>();
                            rows.add(c);
                            sectionContacts.put("#", rows);
                        }
                    }
                }
                // Keys are sorted but contacts is not reordered, so the offsets line up with the
                // rows only if queryAll returns rows already grouped in sorted key order.
                Collections.sort(sectionKeys);
                for (int i = 0; i < sectionKeys.size(); i++) {
                    sectionIndex.put(sectionKeys.get(i), offset);
                    sectionOffsets.add(offset);
                    // Running sum of section sizes: sizes 3, 4 and 2 store offsets 0, 3 and 7 in
                    // both sectionIndex and sectionOffsets.
                    offset += sectionContacts.get(sectionKeys.get(i)).size();
                }
            }
            // Reached on every run, cache or not, so the grid always gets a fresh catalog cursor.
            return ServiceCenter.queryCatalog();
        }
        
        @Override
        protected void onTaskCancelled() {
            super.onTaskCancelled();
            // The dialog is also removed on cancel, so it never stays up after a cancelled load.
            removeDialog(DIALOG_PROGRESS);
        }
        @Override
        protected void onTaskFinished(Cursor cursor) {
            super.onTaskFinished(cursor);
            removeDialog(DIALOG_PROGRESS);
            // changeCursor closes the previous catalog cursor.
            gridAdapter.changeCursor(cursor);
            
            // A new adapter is built over the static lists on each load.
            listAdapter = new SectionAdapter(mContext, contacts, sectionKeys, sectionOffsets);
            listView.setAdapter(listAdapter);
            // The adapter doubles as scroll listener so the pinned header updates while scrolling.
            listView.setOnScrollListener(listAdapter);
            // Inflated with the list as parent for layout parameters but not attached; the list
            // draws it as its pinned header.
            listView.setPinnedHeaderView(LayoutInflater.from(mContext).inflate(R.layout.listview_head, listView, false));
        }

    }

}
