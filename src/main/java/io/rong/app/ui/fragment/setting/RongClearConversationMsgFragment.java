/*
 * Offers a settings item that clears the stored messages of one conversation after the user
 * confirms. A click builds a Conversation from the fragment's type and target id and opens a
 * confirm dialog with this fragment as its listener. The OK handler asks the RongIM client to
 * clear that conversation's messages. On success it also deletes matching draft rows and shows a
 * toast. The switch is hidden and disabled.
 */
package io.rong.app.ui.fragment.setting;

import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.jalrolor.app.rongimuikit.R;

import io.rong.app.utils.ComRongCloudUtils;
import io.rong.database.ConversationDatabase;
import io.rong.database.DraftDao;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.BaseSettingFragment;
import io.rong.imkit.widget.AlterDialogFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.ipc.RLog;
import io.rong.imlib.model.Conversation;

/**
 * 清除历史会话
 *@see RongClearConversationMsgFragment
 */

public class RongClearConversationMsgFragment extends BaseSettingFragment implements AlterDialogFragment.AlterDialogBtnListener {
	/**
	 * Set only by onSettingItemClick, so it stays null until the item is clicked.
	 */
	Conversation conversation;

	@Override
	protected String setTitle() {
		return getString(R.string.de_setting_clear_msg_name);
	}

	@Override
	protected int setSwitchBtnVisibility() {
		// GONE hides the switch because this item is an action, not a toggle.
		return View.GONE;
	}

	@Override
	protected void toggleSwitch(boolean isOn) {

	}

	@Override
	protected boolean setSwitchButtonEnabled() {
		return false;
	}

	/**
	 * 设置数据填充（初始化执行）
	 */
	@Override
	protected void initData() {

	}

	/**
	 * settingItem的点击事件（点击后执行）
	 *
	 * @param v
	 */
	@Override
	protected void onSettingItemClick(View v) {
		// A new Conversation is built on every click, so the OK handler always uses the type and
		// id current at the last click.
		conversation = new Conversation();
		conversation.setConversationType(getConversationType());
		conversation.setTargetId(getTargetId());
		AlterDialogFragment fragment = AlterDialogFragment.newInstance(getString(R.string.rc_setting_name), getString(R.string.rc_setting_clear_msg_prompt), getString(R.string.rc_dialog_cancel), getString(R.string.rc_dialog_ok));
		fragment.setOnAlterDialogBtnListener(this);
		fragment.show(getFragmentManager());
	}

	/**
	 * Handles some messages.
	 *
	 * @param msg The msg.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	/**
	 * AlertDialog的OK/确认按钮的执行事件。
	 *
	 * @param dialog AlterDialogFragment实例。
	 * @see AlterDialogFragment
	 */
	@Override
	public void onDialogPositiveClick(AlterDialogFragment dialog) {
		// Nothing happens when no item was clicked yet, or when the RongIM instance or its client
		// is null.
		if (conversation != null && RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null)
			RongIM.getInstance().getRongIMClient().clearMessages(conversation.getConversationType(), conversation.getTargetId(), new RongIMClient.ResultCallback<Boolean>() {

				@Override
				public void onError(RongIMClient.ErrorCode e) {
					// getActivity and getString run when the callback fires, so this toast needs
					// the fragment to still be attached.
					Toast.makeText(getActivity(), getString(R.string.rc_setting_clear_msg_fail), Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(Boolean aBoolean) {
					// 同时删除该会话的草稿
					ConversationDatabase.getDraftDao().queryBuilder()
							.a(DraftDao.Properties.Type.a(Integer.valueOf(conversation.getConversationType().getValue()))
									, DraftDao.Properties.Id.a(conversation.getTargetId()))
							.b().b();
					// The draft query just above is keyed by the conversation type's integer value
					// and the target id, so only drafts of this one conversation match.
					RLog.d(this, "clearMessages", "-----onSuccess-------");
					Toast.makeText(getActivity(), getString(R.string.rc_setting_clear_msg_success), Toast.LENGTH_SHORT).show();
				}
			});
	}

	/**
	 * AlertDialog的Cancel/取消按钮的执行事件。
	 *
	 * @param dialog AlterDialogFragment实例。
	 * @see AlterDialogFragment
	 */
	@Override
	public void onDialogNegativeClick(AlterDialogFragment dialog) {
		dialog.dismiss();
	}


	@Override
	public void onPause() {
		super.onPause();
		ComRongCloudUtils.getInstance().onPageEnd(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		ComRongCloudUtils.getInstance().onPageStart(this);
	}

}
