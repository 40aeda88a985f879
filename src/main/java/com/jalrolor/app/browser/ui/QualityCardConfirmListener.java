/*
 * Handles the delete confirmation for one quality card row. The positive button runs the base
 * handling, then asks the list that owns the adapter to delete the card row captured when the
 * dialog was built.
 */
package com.jalrolor.app.browser.ui;

import android.content.DialogInterface;

import com.jalrolor.app.common.helper.DialogHelper;

class QualityCardConfirmListener extends DialogHelper.SimpleDialogListener {
	final QualityCardList.CardListAdapter owner;
	final QualityCardList.CardViewHolder item;
	
	QualityCardConfirmListener(QualityCardList.CardListAdapter owner, QualityCardList.CardViewHolder item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public void onPositiveButtonClick(DialogInterface dialog) {
		super.onPositiveButtonClick(dialog);
		owner.list.deleteCard(item);
	}
}
