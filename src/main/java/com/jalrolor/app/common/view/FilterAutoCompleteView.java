/*
 * An auto-complete text field whose drop-down suggestions come from contact name queries. Typing
 * runs the cursor adapter's background query, whose conditions depend on the mode set through
 * setFilter. Each row is bound into a simple list item whose tag holds a ViewHolder with the row's
 * ContactInfo, and picking a row puts column 1 into the field. Mode and extra condition are read
 * at query and bind time, so setFilter should be called before the user types.
 */
package com.jalrolor.app.common.view;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.jalrolor.app.bx.model.ContactInfo;
import com.jalrolor.app.bx.model.ContactQuery;
import com.jalrolor.app.bx.model.HiddenModelRegistry;
import com.alnorix.jalrolor.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 实现自动填充AutoCompleteTextView
 */
public class FilterAutoCompleteView extends AutoCompleteTextView{
	private Context context;
	public FilterAutoCompleteView(final Context context) {
		super(context);
		init(context);
	}

	public FilterAutoCompleteView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public FilterAutoCompleteView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(final Context context) {
		this.context = context;
		setAdapter(new FilterCursorAdapter(context, null));
	}

	// 1: 按名称查询; 2: 按名称查询并可附加过滤条件
	private int mode = 0;
	/**
	 * Extra condition joined with " and display=1" in mode 2; it is only set when setFilter gets
	 * exactly one filter, otherwise the previous value stays.
	 */
	String extraWhere;
	public void setFilter(int filterMode, String...filters) {
		mode = filterMode;
		if (filters != null) {
			if (filters.length == 1) {
				extraWhere = filters[0];
			}
		}
	}
	
	private static List<String> entries = new ArrayList<String>();

	public class FilterCursorAdapter extends CursorAdapter {

		public FilterCursorAdapter(final Context context, final Cursor cursor) {
			super(context, cursor, true);
		}

		@Override
		public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
			if (TextUtils.isEmpty(constraint)) {
				return null;
			}
			Cursor c = null;
			// Single quotes are stripped from the typed text before it reaches the query, e.g.
			// O'Brien becomes OBrien.
			String keyword = constraint.toString().replaceAll("'", "");
			// Any mode other than 1 or 2, including the default 0, leaves c null, so no
			// suggestions appear.
			switch (mode) {
			case 1:
				c = ContactQuery.queryByName(mContext.getContentResolver(), new String[]{keyword, "display=1"});
				break;
			case 2:
				if (!TextUtils.isEmpty(extraWhere)) {
					 c = ContactQuery.queryByName(mContext.getContentResolver(), new String[]{keyword, extraWhere + " and display=1"});
				} else {
					c = ContactQuery.queryByName(mContext.getContentResolver(), new String[]{keyword, "display=1"});
				}
				break;
			}
			
			return c;
		}

		@Override
		public View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
			final LayoutInflater factory = LayoutInflater.from(context);
		    final TextView view = (TextView) factory.inflate(android.R.layout.simple_list_item_1, parent, false);
			final ViewHolder holder = new ViewHolder();
			holder.label = view;
			view.setTag(holder);
			return view;
		}

		@Override
		public void bindView(final View view, Context context, final Cursor cursor) {
			final ViewHolder holder = (ViewHolder) view.getTag();
			String displayText = "";
			ContactInfo builder = new ContactInfo.Builder();
			switch (mode) {
			case 1:
				// Mode 1 shows the name column (index 1) as it is.
				displayText = cursor.getString(1);
				builder.displayName = displayText;
				break;
			case 2:
				builder.name = cursor.getString(1);
				builder.code = cursor.getString(cursor.getColumnIndex("Code"));
				builder.region = cursor.getString(cursor.getColumnIndex("wy"));
				builder.phone = cursor.getString(cursor.getColumnIndex("TEL"));
				// Mode 2 looks up an extra name from the XID column; when one is found the label
				// reads "thatName--name", otherwise just the name.
				String displayName = HiddenModelRegistry.getInstance().getNameByPinyin(cursor.getString(cursor.getColumnIndex("XID")));
				StringBuilder htmlString = new StringBuilder();
				if (!TextUtils.isEmpty(displayName)) {
					htmlString.append(displayName).append("--");
					builder.displayName = displayName;
				}
				htmlString.append(builder.name);
				displayText = htmlString.toString();
				break;
			}
			// The filled ContactInfo is kept in the holder so it can be read back from the row
			// view's tag.
			holder.info = builder;
			holder.label.setText(displayText);
		
		}

		@Override
		public CharSequence convertToString(final Cursor cursor) {
			return toDisplayText(cursor);
		}

		/**
		 * Every mode returns column 1, so the text put into the field is the plain name even when
		 * the mode-2 label carries a prefix.
		 */
		public String toDisplayText(final Cursor cursor) {
			Logger.logDebug("info", " convertToString ");
			String text = "";
			switch (mode) {
			case 1:
				text = cursor.getString(1);
				break;
			case 2:
				text = cursor.getString(1);
				break;
			default:
				text = cursor.getString(1);
				break;
			}
	
			return text;
		}

	}

	/**
	 * Row holder stored as the view tag by newView and filled in bindView.
	 */
	public static class ViewHolder {
		private TextView label;
		public ContactInfo info;
	}

	/**
	 * 设置显示的文本，不引发AutoCompleteTextView的自动查找策略
	 */
	public void setDisplayText(CharSequence text){
		// A threshold of 10000 characters keeps the new text from starting a filter; setting it
		// back to 1 lets any single typed character filter again.
		setThreshold(10000);
		super.setText(text);
		setThreshold(1);
	}
}
