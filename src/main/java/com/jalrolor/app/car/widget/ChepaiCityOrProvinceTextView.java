/*
 * A text field with a down arrow that opens a dialog holding a grid of choices when tapped.
 * DropdownClickListener builds and shows the dialog, and DropdownItemClickListener handles a pick.
 * They reach the adapter, listener, title, dialog and grid through package-visible fields of this
 * view. The caller sets the adapter, item listener and title before the first tap.
 */
package com.jalrolor.app.car.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.jalrolor.app.bjwarrantycard.R;

/**
 * 车牌城市或省份的选择控件，点击后弹出网格选择框
 */
public class ChepaiCityOrProvinceTextView extends TextView {

	BaseAdapter adapter;
	AdapterView.OnItemClickListener itemClickListener;
	String title;
	Context context;
	AlertDialog dialog;
	GridView gridView;
	public ChepaiCityOrProvinceTextView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public ChepaiCityOrProvinceTextView(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
	
	
	private void init() {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		gridView = new GridView(context);
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		gridView.setNumColumns(GridView.AUTO_FIT);
		// The dp values are converted to pixels, and adding 0.5 rounds to the nearest pixel. For
		// example, 80dp at density 2.0 gives 160.5, which becomes 160 px.
		gridView.setColumnWidth((int) (80*metrics.density+0.5f));
		gridView.setHorizontalSpacing((int) (5*metrics.density+0.5f));
		gridView.setVerticalSpacing((int) (5*metrics.density+0.5f));
		int v = (int) (10*metrics.density+0.5f);
		gridView.setPadding(v, v, v, v);
		
		Drawable p = context.getResources().getDrawable(R.drawable.spiner_down_arrow);
		// setCompoundDrawables draws with the drawable's own bounds, so the bounds must be set
		// first. 12.5 x 7.5 dp at density 1.5 truncates to 18 x 11 px.
		p.setBounds(0, 0, (int)(12.5*metrics.density), (int)(7.5*metrics.density));
		setCompoundDrawables(null, null, p, null);
	    setOnClickListener(new DropdownClickListener(this));
	    gridView.setOnItemClickListener(new DropdownItemClickListener(this));
	}

	/**
	 * 设置弹出选项的适配器
	 */
	public void setAdapter(BaseAdapter adaper) {
		// The grid only takes the adapter when the dialog is first built. An adapter set after the
		// first successful tap does not reach the grid.
		this.adapter = adaper;
	}
	/**
	 * 设置弹出选项的点击回调
	 */
	public void setOnItemClickLisnster(AdapterView.OnItemClickListener listener) {
		this.itemClickListener = listener;
	}
	
	public void setTitle(String title) {
		// Like the adapter, the title is read only when the dialog is first built.
		this.title = title;
	}
	
}
