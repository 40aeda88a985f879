/*
 * Backs a list of chat groups: changeData copies a map's values into an internal list, and getView
 * binds each entry to a recycled row with a portrait, name, member count and three buttons. Each
 * row shows one button: manage if the signed-in user's uid equals the group's owner uid, exit
 * otherwise. Every button click goes, with the row position, to the single listener set through
 * setOnItemButtonClick. onItemClick reads the group from a row's tag and opens its group chat.
 */
package com.jalrolor.app.rongcloud.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.AccountManager;
import com.jalrolor.app.rongcloud.object.RongGroupObject;
import com.d.f.i;

import io.rong.imkit.RongIM;
import io.rong.imkit.widget.AsyncImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 群组列表适配器
 */
public class FotonGroupListAdapter extends BaseAdapter {
    private static final String logTag = FotonGroupListAdapter.class.getSimpleName();
    private LayoutInflater inflater;
    /**
     * Rebuilt in place by changeData; positions used by getItem, getView and the button listener
     * index into it.
     */
    private List<RongGroupObject> groups = new ArrayList<RongGroupObject>();
    private Context context;
    /**
     * Shared by all rows and may stay null, in which case button clicks do nothing.
     */
    OnItemButtonClick buttonClickListener;
    public FotonGroupListAdapter(Context context,HashMap<String,RongGroupObject>items) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        // Filling the list here means getCount is correct before the adapter is attached.
        changeData(items);
    }
    /**
     * Keeps the same list object and replaces its contents, then notifies the view; a null map
     * leaves the list empty, so getCount returns 0.
     */
    public void changeData(HashMap<String,RongGroupObject>items){
        groups.clear();
        if (items != null) {
        	groups.addAll(items.values());
        }
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public RongGroupObject getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever changeData yields a different order.
        return position;
    }

    public OnItemButtonClick getOnItemButtonClick(){
        return buttonClickListener;
    }
    /**
     * Caches the views of a list item.
     */
    public static class ViewHolder {
        public TextView mGroupName;
        public TextView mGroupCurrentNum;
        public TextView mGroupCurrentSum;
        public TextView mGroupLastmessge;
        public AsyncImageView mImageView;
        public Button mExitButton, mDismissButton, mManageButton;
        public RongGroupObject mRongGroupObject;
    }


    /**
     * Inflates a view, if necessary, and reuses the view holder stored in its tag.
     *
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled view without a tag is inflated afresh, because its ViewHolder lookups would
        // be missing.
        if (convertView == null || convertView.getTag() == null) {
            convertView = inflater.inflate(R.layout.rong_group_list_item, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.mGroupName = (TextView) convertView.findViewById(R.id.group_adaper_name);
            viewHolder.mGroupCurrentNum = (TextView) convertView.findViewById(R.id.group_current_num);
            viewHolder.mGroupCurrentSum = (TextView) convertView.findViewById(R.id.group_current_sum);
            viewHolder.mGroupLastmessge = (TextView) convertView.findViewById(R.id.group_last_mess);
            viewHolder.mImageView = (AsyncImageView) convertView.findViewById(R.id.group_adapter_img);
            viewHolder.mExitButton = (Button) convertView.findViewById(R.id.button_exit);
            viewHolder.mDismissButton = (Button) convertView.findViewById(R.id.button_dismiss);
            viewHolder.mManageButton = (Button) convertView.findViewById(R.id.button_manage);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Hides all buttons first so a recycled row does not keep the visibility from its previous
        // group.
        viewHolder.mDismissButton.setVisibility(View.GONE);
        viewHolder.mExitButton.setVisibility(View.GONE);
        viewHolder.mManageButton.setVisibility(View.GONE);

        viewHolder.mRongGroupObject = getItem(position);
        if (viewHolder != null) {

            // A non-empty avatar string is parsed as a Uri and passed to the image view; an empty
            // or null one falls back to the default group portrait.
            if (!TextUtils.isEmpty(viewHolder.mRongGroupObject.mGroupAvator)) {
                viewHolder.mImageView.setResource(new i(Uri.parse(viewHolder.mRongGroupObject.mGroupAvator)));
            } else {
                viewHolder.mImageView.setImageResource(com.jalrolor.app.rongimuikit.R.drawable.de_group_default_portrait);
            }
            // New listeners are set on each bind, replacing those of a recycled row, so clicks
            // report this call's position; the listener receives the clicked view to tell the
            // buttons apart.
            viewHolder.mDismissButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(buttonClickListener!=null){
                        buttonClickListener.onButtonClick(position, view);
                    }
                }
            });
            viewHolder.mExitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                	if(buttonClickListener!=null){
                        buttonClickListener.onButtonClick(position, view);
                    }
                }
            });
            viewHolder.mManageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                	if(buttonClickListener!=null){
                        buttonClickListener.onButtonClick(position, view);
                    }
                }
            });
            viewHolder.mGroupName.setText(viewHolder.mRongGroupObject.mGroupName);
            // The count spans two views: current 3 and max 50 render "3/" and "50".
            viewHolder.mGroupCurrentNum.setText(viewHolder.mRongGroupObject.mCurrentMemberCount + "/");
            viewHolder.mGroupCurrentSum.setText(String.valueOf(viewHolder.mRongGroupObject.mMaxMemberCount));
            viewHolder.mGroupLastmessge.setText("");
            // Owners get the manage button and everyone else the exit button; the dismiss button
            // stays hidden in both branches.
            if(viewHolder.mRongGroupObject.mGroupOwnerUid.equals(AccountManager.getInstance().getUidString())) {
               //群主
                viewHolder.mDismissButton.setVisibility(View.GONE);
                viewHolder.mExitButton.setVisibility(View.GONE);
                viewHolder.mManageButton.setVisibility(View.VISIBLE);
            }else {
                /**
                 * 非群主，只有退出的功能
                 */
                viewHolder.mDismissButton.setVisibility(View.GONE);
                viewHolder.mExitButton.setVisibility(View.VISIBLE);
                viewHolder.mManageButton.setVisibility(View.GONE);
            }
        }



        return convertView;
    }


    /**
     * The view must come from getView, since its ViewHolder tag supplies the group; position is
     * unused. The chat opens with the group's UUID as target and its name as title.
     */
    public void onItemClick(View view, int position) {
        ViewHolder mViewHolder = (ViewHolder) view.getTag();
        RongIM.getInstance().startGroupChat(context, mViewHolder.mRongGroupObject.mGroupUUID, mViewHolder.mRongGroupObject.mGroupName);

    }


    /**
     * Replaces any earlier listener; passing null makes button clicks do nothing.
     */
    public void setOnItemButtonClick(OnItemButtonClick onItemButtonClick){
        buttonClickListener = onItemButtonClick;
    }

    /**
     * The adapter ignores the boolean that onButtonClick returns.
     */
    public interface OnItemButtonClick{
        public boolean onButtonClick(int position, View view);
    }
}
