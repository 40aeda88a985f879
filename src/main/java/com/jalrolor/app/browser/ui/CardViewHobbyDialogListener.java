package com.jalrolor.app.browser.ui;

import android.content.DialogInterface;

import com.jalrolor.app.bjwarrantycard.ApiUrls;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.AppConstants;

class CardViewHobbyDialogListener implements DialogInterface.OnClickListener {
    final CardViewActivity activity;
    final AppConstants card;

    CardViewHobbyDialogListener(CardViewActivity activity, AppConstants card) {
        this.activity = activity;
        this.card = card;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the list item index. 0 opens the evaluation page and 1 the tech spec page, both
        // for card.modelId. 2 opens the card's conversation. Any other index does nothing.
        switch (which) {
            case 0:
                SameHobbyBrowserActivity.open(activity.mContext, ApiUrls.getZolEvaluateUrl(card.modelId), activity.getString(R.string.button_zol_evaluate));
                break;
            case 1:
                SameHobbyBrowserActivity.open(activity.mContext, ApiUrls.getZolTechSpecUrl(card.modelId), activity.getString(R.string.button_zol_tech_spec));
                break;
            case 2:
                // cardId holds the card with the keys the conversation screen requires
                // (extra_KY, channel_title, channel_sub_title).
                ViewRemoteConversationListActivity.start(activity.mContext, activity.cardId);
                break;
        }
    }
}
