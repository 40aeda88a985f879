/*
 * Shows one coupon as a card. The view looks up its child views once inflation finishes, then
 * fills them from a CouponObject when setCouponObject is called. bindCoupon picks the status text
 * and header colour from the coupon's state and starts a logo load tagged "CouponCardView". The
 * static cancel and resume methods pass that same tag to PhotoManager's token calls, so they act
 * on the logo loads of all cards at once. setCouponObject needs onFinishInflate to have run first,
 * because bindCoupon uses the child view fields without null checks.
 */
package com.jalrolor.app.coupon.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.service.PhotoManager;
import com.jalrolor.app.coupon.model.CouponObject;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CouponCardView extends CardView {
	/**
	 * Shared by all cards and used to render the coupon's end date as year.month.day inside the
	 * date-available text.
	 */
	public static DateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
	private Context context;
	public CouponObject coupon;
	
	private View topLayout;
	private ImageView avatarView;
	private TextView coinValueView;
	private TextView couponIdView;
	private TextView statusView;
	private TextView dateView;

	public CouponCardView(Context context) {
		super(context);
		this.context = context;
		loadFormatStrings();
	}
	
	public CouponCardView(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
        loadFormatStrings();
	}
	
	/**
	 * Inflates without attaching and then adds the view by hand, so parent must be non-null when
	 * attachToParent is true.
	 */
	public static View inflateCard(Context context, ViewGroup parent, boolean attachToParent) {
		final LayoutInflater inflater = LayoutInflater.from(context);
		final View card = inflater.inflate(R.layout.coupon_card_view, parent, false);
		if (attachToParent) {
			parent.addView(card);
        }
		return card;
	}
	
	/**
	 * The token string matches the tag passed to displayPhoto in bindCoupon.
	 */
	public static void cancelImageLoads() {
		PhotoManager.getInstance().createTaskToken("CouponCardView");
	}
	
	public static void resumeImageLoads() {
		PhotoManager.getInstance().removeToken("CouponCardView");
	}
	
	private String couponIdFormat;
	private String dateAvailableFormat;
	/**
	 * Reads the format strings once per construction; bindCoupon fills them with String.format.
	 */
	private void loadFormatStrings() {
		couponIdFormat = context.getString(R.string.format_coupon_id);
		dateAvailableFormat = context.getString(R.string.format_date_available);
	}	

	/**
	 * If coupon is null, the views keep whatever they showed before.
	 */
	private void bindCoupon() {
		if (coupon != null) {
			// Resets visibility first because the status-1 branch hides the view and a reused card
			// could still be hidden.
			statusView.setVisibility(View.VISIBLE);
			coinValueView.setText(coupon.coinValue);
			couponIdView.setText(String.format(couponIdFormat, coupon.number));
			dateView.setText(String.format(dateAvailableFormat, dateFormat.format(new Date(coupon.dateEnd))));
			topLayout.setBackgroundColor(coupon.color());
			boolean expired = coupon.isExpired();
			// status: 0 unavailable, 1 unused, 2 used, 3 out of date
			if (coupon.isNotStarted() || coupon.status == 0) {
				statusView.setText(R.string.coupon_status_unavailable);
			} else if (expired || coupon.status == 3) {
				statusView.setText(R.string.coupon_status_out_of_date);
				// Overrides the coupon colour set just above, so out-of-date cards always get a
				// gray header.
				topLayout.setBackgroundColor(grayColor);
			} else if (coupon.status == 2) {
				statusView.setText(R.string.coupon_status_used);
			} else if (coupon.status == 1) {
				statusView.setVisibility(View.GONE);
			}
			
			if (!TextUtils.isEmpty(coupon.sellerLogo)) {
				// The cache file is named from the photo id plus ".logo" in the "coupon"
				// directory. joinCacheKey pairs the logo URL with that path. When sellerLogo is
				// empty, the avatar keeps its previous image.
				final String cookie = PhotoManager.getPhotoId(coupon.sellerLogo, null);
				File cacheFile = MyApplication.getInstance().getFileInDirectory("coupon", cookie+".logo");
	            PhotoManager.getInstance().displayPhoto("CouponCardView", 
	            		avatarView, PhotoManager.joinCacheKey(coupon.sellerLogo, cacheFile.getAbsolutePath()), null, PhotoManager.PhotoType.IMAGE);
			} 
		}
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
        // Skipped in layout preview, so the view fields stay null there.
        if (!isInEditMode()) {
        	topLayout = findViewById(R.id.coupon_card_top_layout);
            avatarView = (ImageView) findViewById(R.id.coupon_avator);
            coinValueView = (TextView) findViewById(R.id.coupon_coin_value);
            couponIdView = (TextView) findViewById(R.id.coupon_id);
            dateView = (TextView) findViewById(R.id.coupon_date);
            statusView = (TextView) findViewById(R.id.coupon_status);
            
            // Clears the placeholder texts from the layout until a coupon is bound.
            coinValueView.setText("");
            couponIdView.setText("");
            statusView.setText("");
            dateView.setText("");
        }
	}
	
	public void setCouponObject(CouponObject object) {
		this.coupon = object;
		bindCoupon();
	}

	/**
	 * Header colour for out-of-date coupons.
	 */
	private static final int grayColor = Color.parseColor("#ffc9caca");
}
