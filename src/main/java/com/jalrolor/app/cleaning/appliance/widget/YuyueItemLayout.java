package com.jalrolor.app.cleaning.appliance.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.CleaningItem;
import com.alnorix.jalrolor.util.Logger;

/**
 * One row for a cleaning item with plus, minus and delete buttons. The count text is what the
 * buttons read. Every change to it goes through CountTextWatcher to updateCount and then to the
 * listener. The child views exist only after onFinishInflate.
 */
public class YuyueItemLayout extends LinearLayout implements View.OnClickListener {
	private ImageView plusButton, minusButton;
	private ImageView avatarView, deleteButton;
	TextView countText;
	private TextView nameText, priceText;
	private CleaningItem yuyueObject;
	private String countLimitFormat;
	private OnCountChangedListener countChangedCallback;

	public YuyueItemLayout( Context context) {
        super(context);
        countLimitFormat = context.getString(R.string.format_msg_count_input_limit);
    }

    public YuyueItemLayout( Context context,  AttributeSet attrs) {
		super(context, attrs);
        countLimitFormat = context.getString(R.string.format_msg_count_input_limit);
	}

	public CleaningItem getYuyueObject() {
		return yuyueObject;
	}

	/**
	 * Setting countText fires CountTextWatcher. For a non-zero count, the price text is then
	 * replaced with the formatted total.
	 */
	public void setYuyueObject(CleaningItem item) {
		yuyueObject = item;
		nameText.setText(yuyueObject.category);
		priceText.setText(yuyueObject.priceString);
		countText.setText(String.valueOf(yuyueObject.yuyueCount));
	}
	
	@Override
	public void onClick( View view) {
        int id = view.getId();
        int currentCount = getCount();
        if (id == R.id.button_minus) {
            // Pressing minus at 1 removes the row instead of showing 0. Below 1, nothing happens.
            if (currentCount == 1) {
                deleteSelfFromParent();
            } else if (currentCount > 1) {
                countText.setText(String.valueOf(currentCount - 1));
            }
        } else if (id == R.id.button_plus) {
            // Plus stops at maxCount. At the cap, the limit message is shown instead.
            if (currentCount < yuyueObject.maxCount) {
                countText.setText(String.valueOf(currentCount + 1));
            } else {
                MyApplication.getInstance().showMessage(String.format(countLimitFormat, yuyueObject.maxCount));
            }
        } else if (id == R.id.button_delete) {
            deleteSelfFromParent();
        }
	}
	
	/**
	 * If the parent is not a ViewGroup, nothing happens and no callback fires.
	 */
	private void deleteSelfFromParent() {
		ViewParent p = getParent();
		if (p != null && p instanceof ViewGroup) {
			ViewGroup vp = (ViewGroup)p;
            Logger.logDebug("YuyueItemLayout", "deleteSelfFromParant() this=" + this);
			vp.removeView(this);
			// The listener learns of the removal through count 0. The item's own count keeps its
			// last value.
			updateCount(0);
		}
	}

	/**
	 * Count 0 means removed. The model and price text are left as they are, but the callback still
	 * fires.
	 */
	final void updateCount(int count) {
        if (count != 0) {
            if (yuyueObject != null) {
                yuyueObject.yuyueCount = count;
                priceText.setText(String.format("￥ %.2f", getTotalPrice()));
            }
        }
        if (countChangedCallback != null) {
			countChangedCallback.onCountChanged(this, count);
		}
	}
	
	public int getCount() {
		// Throws NumberFormatException if the text is not an integer. The watcher refills empty
		// text with 1.
		return Integer.valueOf(countText.getText().toString());
	}
	
	public double getTotalPrice() {
		if (yuyueObject != null) {
			// For example, count 3 at unitPrice 25.5 gives 76.5, shown as "￥ 76.50".
			return yuyueObject.yuyueCount * yuyueObject.price;
		}
		return 0;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		plusButton = (ImageView)findViewById(R.id.button_plus);
		minusButton = (ImageView)findViewById(R.id.button_minus);
		avatarView = (ImageView)findViewById(R.id.item_avator);
		deleteButton = (ImageView)findViewById(R.id.button_delete);
		plusButton.setOnClickListener(this);
		minusButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		countText = (TextView)findViewById(R.id.item_count);
		nameText = (TextView)findViewById(R.id.item_name);
		priceText = (TextView)findViewById(R.id.item_price);
		// The initial 1 is set before the watcher is added, so it does not trigger updateCount.
		countText.setText("1");

        countText.addTextChangedListener(new CountTextWatcher(this));
	}

    public void setIcon(Bitmap icon) {
		avatarView.setImageBitmap(icon);
	}
	
	public void setOnCountChangedCallback(OnCountChangedListener countChangedCallback) {
		this.countChangedCallback = countChangedCallback;
	}
		
	public interface OnCountChangedListener {
		void onCountChanged(YuyueItemLayout yuyueItemLayout, int count);
	}
}
