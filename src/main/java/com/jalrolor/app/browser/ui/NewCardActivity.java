/*
 * Opens one of five new-card or service forms in a ViewPager, with a card chooser as a sixth page.
 * checkIntent maps extra_type to the form's page index and falls back to the product-card bundle
 * when the intent has no extras. createPage builds only that form and the chooser. Picking a card
 * on the chooser pushes it into the form through the ModleBaseFragment hooks and swipes back.
 * Camera results that arrive at the activity are forwarded to the form.
 */
package com.jalrolor.app.browser.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.AccountManager;
import com.jalrolor.app.bx.model.AppConstants;
import com.jalrolor.app.bx.model.ContactInfo;
import com.jalrolor.app.car.ui.NewQuickRepairFragmentForCar;
import com.jalrolor.app.warranty.utils.BundleFactory;

/**
 * New card or service request, by extra_type: a pager of the forms (0 product card, 1 car card,
 * 2 installation, 3 repair, 4 car maintenance) and, at 5, the user's cards to fill the current
 * form from.
 */
public class NewCardActivity extends BaseActionbarActivity implements HomeBaoxiuCardFragment.CardSelectListener {
	/**
	 * A type's index here is its page position. The order must match the cases in createPage: 0
	 * and 1 warranty form, 4 car maintenance, 2 and 3 quick repair.
	 */
	private static final int[] PAGE_TYPES = { R.id.model_my_card, R.id.model_my_car_card, R.id.model_install, R.id.model_repair,
			R.id.model_maintenance };
	/**
	 * The chooser sits right after the five forms, so getCount returns 6.
	 */
	private static final int PAGE_CHOOSER = 5;

	public ViewPager pager;
	private Bundle extras;
	private int formPage;

	public static void start(Context context, Bundle bundle) {
		Intent intent = new Intent(context, NewCardActivity.class);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	@Override
	protected boolean checkIntent(Intent intent) {
		extras = intent.getExtras() != null ? intent.getExtras() : BundleFactory.createMyCardBundle(this);
		formPage = 0;
		// An extra_type not in the list leaves formPage at 0. For example, model_repair gives page
		// 3.
		for (int i = 0; i < PAGE_TYPES.length; i++) {
			if (PAGE_TYPES[i] == BundleFactory.getExtraType(extras)) {
				formPage = i;
			}
		}
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pager = new ViewPager(this);
		pager.setId(R.id.new_card_pager);
		setContentView(pager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return createPage(position);
			}

			@Override
			public int getCount() {
				return PAGE_CHOOSER + 1;
			}
		});
		pager.setCurrentItem(formPage);
	}

	private Fragment createPage(int position) {
		Bundle args = new Bundle(extras);
		if (position == PAGE_CHOOSER) {
			// The chooser lists the target user's cards. The uid and aid from the extras win,
			// otherwise the account's uid and AccountManager.getHomeId(0) are used. The filter
			// compares one column with that uid.
			long uid = extras.getLong("uid", AccountManager.getInstance().getUid());
			args.putLong("uid", uid);
			args.putLong("aid", extras.getLong("aid", AccountManager.getInstance().getHomeId(0)));
			args.putInt("extra_type", R.id.model_my_card);
			args.putString("bxkfilter", AppConstants.COLUMNS[1] + "='" + uid + "'");
			HomeBaoxiuCardFragment chooser = HomeBaoxiuCardFragment.newInstance(args);
			chooser.setSelectListener(this);
			return chooser;
		}
		if (position != formPage) {
			// Only the form the activity was opened for is built: the others need their own extras.
			return new Fragment();
		}
		args.putInt("extra_type", PAGE_TYPES[position]);
		switch (position) {
		case 0:
		case 1:
			return NewWarrantyCardFragment.newInstance(args);
		case 4:
			NewQuickRepairFragmentForCar carForm = new NewQuickRepairFragmentForCar();
			carForm.setArguments(args);
			return carForm;
		default:
			NewQuickRepairFragment form = new NewQuickRepairFragment();
			form.setArguments(args);
			return form;
		}
	}

	private Fragment getPage(int position) {
		// instantiateItem returns the fragment the adapter already holds for that position and
		// creates one only if none exists. That way callers reach the live form.
		return (Fragment) pager.getAdapter().instantiateItem(pager, position);
	}

	/** A card picked on the chooser page fills the form the user came from. */
	@Override
	public void onCardSelected(ContactInfo card, int mode) {
		Fragment form = getPage(formPage);
		// Only forms extending ModleBaseFragment accept a card. Any other form is left untouched,
		// but the pager still returns to it.
		if (form instanceof ModleBaseFragment) {
			((ModleBaseFragment) form).setScanObjectAfterScan(card);
			((ModleBaseFragment) form).onEntityLoaded(card);
		}
		pager.setCurrentItem(formPage);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The camera of the card form is started by this activity (AppConstants.takePicture).
		if (requestCode == AppConstants.REQUEST_TAKE_PICTURE) {
			getPage(formPage).onActivityResult(requestCode, resultCode, data);
		}
	}
}
