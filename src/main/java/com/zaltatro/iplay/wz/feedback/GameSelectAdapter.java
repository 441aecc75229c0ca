/*
 * Backs the game grid: each cell shows a game name and a tick, and tapping a cell flips that
 * Game's selected flag in the adapter data. The selection lives on the Game objects themselves,
 * which getSelectedGames later collects for submission.
 */
package com.zaltatro.iplay.wz.feedback;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.base.BaseRecyclerAdapter;
import com.zaltatro.iplay.wz.feedback.game.Game;

import java.util.ArrayList;

public class GameSelectAdapter extends BaseRecyclerAdapter<Game, RecyclerView.ViewHolder> {

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns a GameViewHolder.
        bindHolder((GameViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public GameSelectAdapter(Context context) {
        super(context);
    }

    /**
     * Returns the selected games in data order, or an empty list when none are selected.
     */
    public ArrayList<Game> getSelectedGames() {
        ArrayList<Game> games = new ArrayList<>();
        for (Game game : getData()) {
            if (game.isSelected()) {
                games.add(game);
            }
        }
        return games;
    }

    public GameViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the item layout's root layout params are not resolved
        // against the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_feedback_game, null);
        return new GameViewHolder(view);
    }

    public void bindHolder(GameViewHolder holder, final int position) {
        holder.nameText.setText(getData().get(position).getName());
        // Selected games show the tick and the 26c89c text color; the rest hide the tick and use
        // 888888.
        if (getData().get(position).isSelected()) {
            holder.selectedIcon.setVisibility(View.VISIBLE);
            holder.nameText.setTextColor(getContext().getResources().getColor(R.color.color_26c89c));
        } else {
            holder.selectedIcon.setVisibility(View.GONE);
            holder.nameText.setTextColor(getContext().getResources().getColor(R.color.color_888888));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured at bind time; notifyDataSetChanged rebinds
                // every row, so each listener is replaced with a current position after the flip.
                GameSelectAdapter.this.getData().get(position).setSelected(!GameSelectAdapter.this.getData().get(position).isSelected());
                GameSelectAdapter.this.notifyDataSetChanged();
            }
        });
    }

    /**
     * Holds the name label and the tick image of one grid cell.
     */
    class GameViewHolder extends RecyclerView.ViewHolder {

        private ImageView selectedIcon;
        private TextView nameText;

        public GameViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.game_name);
            selectedIcon = (ImageView) itemView.findViewById(R.id.selected_flag);
        }
    }
}
