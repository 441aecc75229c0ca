/*
 * Fills list rows with followed users and sends a tap either to the user center or to a guest
 * page. As in the favorite list adapter, onCreateViewHolder and onBindViewHolder delegate to
 * createHolder and bindHolder. Each bind sets the nickname, the gender icon, the avatar and the
 * follow marker. The tap target is decided from UserManager's login state at click time, not at
 * bind time.
 */
package com.zaltatro.iplay.wz.mine.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zaltatro.game.framework.util.FrescoHelper;
import com.zaltatro.game.framework.widget.irecyclerview.BaseViewHolder;
import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.base.BaseRecyclerAdapter;
import com.zaltatro.iplay.wz.mine.entity.FollowUserInfo;
import com.zaltatro.iplay.wz.mine.ui.GuestActivity;
import com.zaltatro.iplay.wz.mine.ui.UserCenterActivity;
import com.zaltatro.iplay.wz.util.UserManager;

/**
 * Adapter for the list of followed users.
 */

public class FocusAdapter extends BaseRecyclerAdapter<FollowUserInfo, FocusAdapter.FocusHolder> {

    /**
     * The base adapter keeps this context and uses it both for inflation and to start activities.
     */
    public FocusAdapter(Context mContext) {
        super(mContext);
    }

    public FocusHolder createHolder(ViewGroup parent, int viewType) {
        // The row is inflated from item_focus_list without attaching it to the parent.
        View convert_view = LayoutInflater.from(context).inflate(R.layout.item_focus_list, null);
        return new FocusHolder(convert_view);
    }

    @Override
    public void onBindViewHolder(FocusHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public FocusHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void bindHolder(FocusHolder holder, int position) {
        final FollowUserInfo info = data.get(position);
        holder.nicknameText.setText(info.getNickName());
        // A gender of 1 selects the male icon; every other value, including 0 or an unknown code,
        // falls back to the female icon.
        holder.genderIcon.setImageResource(info.getGender() == 1 ? R.drawable.img_gender_icon_male : R.drawable.img_gender_icon_female);
        FrescoHelper.load(info.getHeadUrl(), holder.headIcon);
        // Only an isFollow value of 2 shows the marker; every other value hides it, so a recycled
        // row never keeps a marker from an earlier user.
        if (info.getIsFollow() == 2) {
            holder.followIcon.setVisibility(View.VISIBLE);
        } else {
            holder.followIcon.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // the logged-in user's own entry opens the user center instead of the guest page
                if (UserManager.getInstance().isLoggedIn()) {
                    // getCurrentUser is read only after isLoggedIn returns true, so guests never
                    // reach it.
                    if (info.getUserId() == UserManager.getInstance().getCurrentUser().getUserId()) {
                        openUserCenter();
                    } else {
                        openGuestPage(info);
                    }
                } else {
                    openGuestPage(info);
                }
            }
        });
    }

    /**
     * The guest page is given a different id getter from the one the self check compares.
     */
    private void openGuestPage(FollowUserInfo info) {
        // 10021: request code of the guest page
        context.startActivity(GuestActivity.buildIntent(context, info.getKugouId(), 10021));
    }

    private void openUserCenter() {
        context.startActivity(UserCenterActivity.buildIntent(context));
    }

    /**
     * Caches the four child views of a row by id so bindHolder does no repeated lookups.
     */
    class FocusHolder extends BaseViewHolder {

        TextView nicknameText;
        SimpleDraweeView headIcon;
        ImageView genderIcon;
        ImageView followIcon;

        public FocusHolder(View itemView) {
            super(itemView);
            nicknameText = (TextView) itemView.findViewById(R.id.tv_nickname);
            headIcon = (SimpleDraweeView) itemView.findViewById(R.id.head_icon);
            genderIcon = (ImageView) itemView.findViewById(R.id.iv_gender);
            followIcon = (ImageView) itemView.findViewById(R.id.is_follow);
        }
    }
}
