/*
 * Sends one group-management request (dismiss, quit, remove a member, mute or unmute a member, add
 * a member) to the server on a background thread, then updates local state and reports back. The
 * caller sets the group and operation in the constructor, supplies the target user through
 * setMember for the member-based operations, and may attach a Callback and a progress dialog, all
 * before execute. doInBackground builds a JSON query holding the account token and group id, picks
 * the endpoint for the operation, and parses the reply into an ApiResult. On success it removes or
 * updates the group in the RongIM conversation list and DemoContext. onPostExecute and onCancelled
 * both close the dialog and hand the result and group to the callback.
 */
package com.jalrolor.app.rongcloud;

import android.app.Dialog;

import com.jalrolor.app.bjwarrantycard.ApiUrls;
import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bx.model.AccountManager;
import com.jalrolor.app.rongcloud.object.RongGroupObject;
import com.alnorix.jalrolor.util.ApiResult;
import com.alnorix.jalrolor.util.BaseAsyncTask;
import com.alnorix.jalrolor.util.Logger;
import com.alnorix.jalrolor.util.StreamUtils;

import io.rong.app.model.UserInfoV2;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class UpdateGroupAsyncTask extends BaseAsyncTask<Void, Void, ApiResult> {
    private RongGroupObject group;
    private int operation;
    private Callback callback;
    public static final int EXIT_OP = 1;
    public static final int JOIN_OP = 2;
    public static final int ADD_MEMBER_OP = 3;
    public static final int DISMISS_OP = 4;
    public static final int CREATE_OP = 5;
    public static final int ENABLE_SPEEK_OP = 6;
    public static final int DISABLE_SPEEK_OP = 7;
    public static final int REMOVE_MEMBER_OP = 8;
    private Dialog progressDialog;
    public static final String TAG = "UpdateGroupAsyncTask";
    /**
     * Starts as an empty list. The remove, mute, unmute and add operations read members.get(0), so
     * setMember must supply at least one user first. Otherwise get(0) throws, and the catch block
     * turns that into code -1.
     */
    private List<UserInfoV2> members = new LinkedList<UserInfoV2>();

    public UpdateGroupAsyncTask(RongGroupObject group, int operation) {
        super();
        this.group = group;
        this.operation = operation;
    }

    public UpdateGroupAsyncTask(RongGroupObject group, int operation, Dialog progressDialog) {
        super();
        this.group = group;
        this.operation = operation;
        this.progressDialog = progressDialog;
    }

    @Override
    protected ApiResult doInBackground(Void... params) {
        ApiResult result = new ApiResult();
        InputStream inputStream = null;
        String url = null;
        try {
            JSONObject queryObject = new JSONObject();
            queryObject.put("key", AccountManager.getInstance().getToken());
            queryObject.put("groupId", group.mGroupId);
            UserInfoV2 member = null;

            // All three send the caller's uid. Quit and remove both hit quitGroup and differ only
            // in quitId: the caller's own uid for quit, the first listed member for remove.
            if (operation == DISMISS_OP || operation == EXIT_OP || operation==REMOVE_MEMBER_OP) {
                queryObject.put("uid", AccountManager.getInstance().getUidString());

                if (operation == DISMISS_OP) {
                    url = ApiUrls.dismissGroup("para", queryObject.toString());
                } else if (operation == EXIT_OP) {
                    queryObject.put("quitId", AccountManager.getInstance().getUidString());
                    url = ApiUrls.quitGroup("para", queryObject.toString());
                } else if (operation == REMOVE_MEMBER_OP) {
                    queryObject.put("quitId", members.get(0).getUserId());
                    url = ApiUrls.quitGroup("para", queryObject.toString());
                }
            } else if (operation == ENABLE_SPEEK_OP || operation == DISABLE_SPEEK_OP) {
                // Mute and unmute send the caller as uid and the target member as userid, so the
                // server can tell who performs the action and who receives it.
                member = members.get(0);
                queryObject.put("uid", AccountManager.getInstance().getUidString());
                queryObject.put("userid", member.getUserId());

                if (operation == DISABLE_SPEEK_OP) {
                    queryObject.put("minute", "");//禁言时间为空
                    url = ApiUrls.disableSpeak("para", queryObject.toString());
                } else if (operation == ENABLE_SPEEK_OP) {
                    url = ApiUrls.enableSpeak("para", queryObject.toString());
                }
            } else if (operation == ADD_MEMBER_OP) {
                member = members.get(0);
                queryObject.put("uid", AccountManager.getInstance().getUidString());
                queryObject.put("listuid", member.getUserId());
                url = ApiUrls.addMember("para", queryObject.toString());
            }

            // the account key is left out of the log
            JSONObject logObject = new JSONObject(queryObject.toString());
            logObject.remove("key");
            Logger.logDebug(TAG, "CreateGroupTask queryObject "+logObject.toString());
            // A null stream skips parsing, so the method returns the freshly built ApiResult
            // untouched.
            inputStream = StreamUtils.openStream(url,  MyApplication.getInstance().getRequestParams());
            if (inputStream!=null) {
                String response = StreamUtils.readString(inputStream);
                result = ApiResult.parse(response);
                if (result.isSuccess()) {
                    // Dismissing or leaving drops the group entirely: it leaves the Rong GROUP
                    // conversation list and the DemoContext cache. Removing another member keeps
                    // the group and only adjusts its count.
                    if (operation == DISMISS_OP || operation == EXIT_OP) {
                        RongIM.getInstance().getRongIMClient().removeConversation(Conversation.ConversationType.GROUP, group.getRongGroupId());
                        if (DemoContext.getInstance()!=null) {
                            DemoContext.getInstance().removeGroup(group.mGroupUUID, true);
                        }

                    } else if (operation==REMOVE_MEMBER_OP){
                        //只更新群成员数量
                        if (DemoContext.getInstance()!=null) {
                            // The count is decremented only when DemoContext exists, so otherwise
                            // the group object the callback receives keeps its old count.
                            group.mCurrentMemberCount--;
                            DemoContext.getInstance().updateGroup(group, true);
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including JSON errors, network errors or an empty members list, comes
            // back as code -1 with the application's error text.
            result.code = -1;
            result.message =  MyApplication.getInstance().getErrorMessage(e);
        } finally {
            // Runs on both the success path and the exception path, so the stream opened above is
            // always released.
            StreamUtils.closeQuietly(inputStream);
        }

        return result;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Cancellation still notifies the callback, with code -1 and a cancel message, so callers
        // can rely on one callback per task.
        if (callback != null) {
            ApiResult result = new ApiResult();
            result.code = -1;
            result.message = "操作取消";
            callback.callback(result, group);
        }
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        super.onPostExecute(result);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (callback != null) {
            // The same group instance is passed back, including any member-count change made in
            // doInBackground.
            callback.callback(result, group);
        }
    }

    public static interface Callback {
        public void callback(ApiResult apiResult, RongGroupObject group);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Replaces the list reference and does not copy it; call before execute.
     */
    public void setMember(List<UserInfoV2> members) {
        this.members = members;
    }

    public void setProgressDialog(Dialog progressDialog) {
        this.progressDialog = progressDialog;
    }
}
