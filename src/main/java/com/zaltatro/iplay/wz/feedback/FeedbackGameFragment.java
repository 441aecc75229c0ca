/*
 * Game feedback form: shows games in a three-column selectable grid, lets the user tick games or
 * type a game name, and submits both through the presenter. The presenter fills the grid through
 * showGames after start(), and the load-more label asks for the full list and then hides itself.
 * On success the host activity closes at once.
 */
package com.zaltatro.iplay.wz.feedback;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltatro.game.framework.util.ToastUtils;
import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.account.LoginErrorHandler;
import com.zaltatro.iplay.wz.feedback.game.Game;
import com.zaltatro.iplay.wz.feedback.game.GameModel;

import java.util.ArrayList;
import java.util.List;

public class FeedbackGameFragment extends Fragment implements FeedbackContracts.FeedbackView {

    private FeedbackContracts.FeedbackPresenter presenter;
    private RecyclerView gameList;
    private TextView loadMoreView;
    private EditText gameInput;
    private GameSelectAdapter adapter;


    public static FeedbackGameFragment newInstance() {
        return new FeedbackGameFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback_game, container, false);
        bindViews(view);
        getPresenter().start();
        return view;
    }

    private void bindViews(View view) {
        gameList = (RecyclerView) view.findViewById(R.id.feedback_recyclerview_games);
        // This 3 has to match the count given to GridDividerDecoration, whose draw passes split
        // children into rows and columns by that number.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        gameList.setLayoutManager(gridLayoutManager);
        gameList.addItemDecoration(new GridDividerDecoration(getContext(), 3));
        adapter = new GameSelectAdapter(getActivity());
        gameList.setAdapter(adapter);
        loadMoreView = (TextView) view.findViewById(R.id.feedback_load_more);
        loadMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hidden right after the request; a later showGames call with hasMore true shows
                // it again.
                FeedbackGameFragment.this.getPresenter().loadAllGames();
                FeedbackGameFragment.this.loadMoreView.setVisibility(View.GONE);
            }
        });
        gameInput = (EditText) view.findViewById(R.id.feedback_et);
        Button submit = (Button) view.findViewById(R.id.feedback_btn_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Game> games = FeedbackGameFragment.this.adapter.getSelectedGames();
                String entergame = gameInput.getText().toString().trim();
                // Submission needs at least one of the two, a typed name or a ticked game; the
                // typed text goes in as content and contact is always empty.
                if (TextUtils.isEmpty(entergame) && games.size() <= 0) {
                    ToastUtils.show(getString(R.string.feedback_no_data));
                } else {
                    getPresenter().submitFeedback(games, entergame, "");
                }
            }
        });
    }

    @Override
    public void showGames(List<Game> games, boolean hasMore) {
        // Replaces the whole data set and redraws every cell, so the ticks follow isSelected on
        // the new list's Game objects.
        adapter.setData(games);
        adapter.notifyDataSetChanged();
        if (!hasMore) {
            loadMoreView.setVisibility(View.GONE);
        } else {
            loadMoreView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFeedbackSuccess() {
        // The result can arrive after the user has left; with no live activity there is no toast
        // and nothing to finish.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        ToastUtils.show(R.string.feedback_success);
        getActivity().finish();
    }

    @Override
    public void onFeedbackError(int code, String reason) {
        // Not-logged-in codes go to LoginErrorHandler; for anything else the reason is shown as a
        // toast.
        if (!LoginErrorHandler.handleNotLoggedIn(getActivity(), code, reason)) {
            ToastUtils.show(reason);
        }
    }

    @Override
    public void setPresenter(FeedbackContracts.FeedbackPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Builds a presenter lazily when none was injected through setPresenter.
     */
    private FeedbackContracts.FeedbackPresenter getPresenter() {
        if (presenter == null) {
            presenter = new FeedbackPresenter(this, GameModel.getInstance());
        }
        return presenter;
    }

}
