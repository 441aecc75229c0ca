/*
 * Fills list rows with the user's favorite entries from the base adapter's data list and opens the
 * matching strategy detail page when a row is tapped. The RecyclerView callbacks
 * onCreateViewHolder and onBindViewHolder only forward to createHolder and bindHolder, so changes
 * to row setup belong in those two methods. Each bind sets the title, the introduction, an image
 * loaded through FrescoHelper and the formatted add time, and shows the play icon for one content
 * type.
 */
package com.zaltatro.iplay.wz.mine.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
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
import com.zaltatro.iplay.wz.game.activity.StrategyDetailActivity;
import com.zaltatro.iplay.wz.mine.entity.FavoriteInfo;

import java.text.SimpleDateFormat;

/**
 * Adapter for the favorite list.
 */

public class FavoriteAdapter extends BaseRecyclerAdapter<FavoriteInfo, FavoriteAdapter.FavoriteHolder> {

    /**
     * The base adapter keeps this context for inflation, and a tap later casts it to Activity, so
     * it must be an Activity.
     */
    public FavoriteAdapter(Context mContext) {
        super(mContext);
    }

    public FavoriteHolder createHolder(ViewGroup parent, int viewType) {
        // The row is inflated from item_favorite_list without attaching it to the parent, and the
        // holder looks up its child views once.
        View convert_view = LayoutInflater.from(context).inflate(R.layout.item_favorite_list, null);
        return new FavoriteHolder(convert_view);
    }

    @Override
    public void onBindViewHolder(FavoriteHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public FavoriteHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void bindHolder(FavoriteHolder holder, int position) {
        // The entry is final so the click listener created below captures the item bound now; a
        // recycled holder gets a new listener on every bind, which replaces the old one.
        final FavoriteInfo info = data.get(position);
        holder.titleText.setText(info.getTitle());
        holder.introText.setText(info.getIntroduction());
        // entries of type 2 show the play icon
        if (info.getContentType() == 2) {
            holder.playIcon.setVisibility(View.VISIBLE);
        } else {
            holder.playIcon.setVisibility(View.GONE);
        }
        FrescoHelper.load(Uri.parse(info.getImgUrl()), holder.iconView);
        // A new formatter is built on every bind; DateFormat.format accepts only a Date or a
        // millisecond Number, so getAddTime must return one of these or format throws
        // IllegalArgumentException.
        SimpleDateFormat formater = new SimpleDateFormat("yyyy年MM月dd HH:mm");
        holder.timeText.setText(formater.format(info.getAddTime()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openStrategyDetail(info);
            }
        });
    }

    /**
     * Casting the stored context throws ClassCastException if the adapter was built with a context
     * that is not an Activity.
     */
    private void openStrategyDetail(FavoriteInfo info) {
        // 10022: request code of the strategy detail page
        StrategyDetailActivity.start((Activity) context, info.getLink(), info.getStrategyId(), 10022);
    }

    /**
     * Caches the row's child views by id in the constructor so bindHolder can set data without
     * repeated lookups.
     */
    class FavoriteHolder extends BaseViewHolder {

        TextView titleText;
        TextView introText;
        TextView timeText;
        TextView gameText;
        SimpleDraweeView iconView;
        ImageView playIcon;

        public FavoriteHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.favorite_title);
            introText = (TextView) itemView.findViewById(R.id.favorite_intro);
            timeText = (TextView) itemView.findViewById(R.id.favorite_unixtime);
            gameText = (TextView) itemView.findViewById(R.id.favorite_game);
            iconView = (SimpleDraweeView) itemView.findViewById(R.id.favroite_icon);
            playIcon = (ImageView) itemView.findViewById(R.id.favorite_video_play_img);
        }
    }
}
