/*
 * Text-only feedback form: the user types content and optional contact details, the fragment hands
 * them to the presenter and then reports the outcome. The presenter is started as soon as the view
 * is built, and showGames leaves the screen as it is, since this form shows no game list.
 */
package com.zaltatro.iplay.wz.feedback;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.zaltatro.game.framework.util.ToastUtils;
import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.account.LoginErrorHandler;
import com.zaltatro.iplay.wz.base.BaseFragment;
import com.zaltatro.iplay.wz.feedback.game.Game;
import com.zaltatro.iplay.wz.feedback.game.GameModel;
import com.zaltatro.iplay.wz.util.UiHandler;

import java.util.List;

public class FeedbackFragment extends BaseFragment implements FeedbackContracts.FeedbackView {

    private FeedbackContracts.FeedbackPresenter presenter;
    private EditText contentInput;
    private EditText contactInput;


    public static FeedbackFragment newInstance() {
        return new FeedbackFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback, container, false);
        bindViews(view);
        // Views are bound before start() so any callback it triggers finds the inputs already set.
        getPresenter().start();
        return view;
    }

    private void bindViews(View view) {
        contentInput = (EditText) view.findViewById(R.id.feedback_content);
        contactInput = (EditText) view.findViewById(R.id.feedback_contact);
        Button submit = (Button) view.findViewById(R.id.feedback_btn_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = contentInput.getText().toString().trim();
                String contact = contactInput.getText().toString().trim();
                // Only the trimmed content is required; a blank contact goes through as an empty
                // string, and games are passed as null because this form has none to pick.
                if (!TextUtils.isEmpty(content)) {
                    getPresenter().submitFeedback(null, content, contact);
                } else {
                    ToastUtils.show(getString(R.string.feedback_no_content));
                }
            }
        });
    }

    @Override
    public void showGames(List<Game> games, boolean hasMore) {

    }

    @Override
    public void onFeedbackSuccess() {
        ToastUtils.show(R.string.feedback_success);
        // Closes the host activity 200 ms after the success toast is shown.
        UiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                FeedbackFragment.this.finishActivity();
            }
        }, 200L);

    }

    @Override
    public void onFeedbackError(int code, String reason) {
        // The result can arrive after the activity is gone, and then nothing is shown.
        if (!isActivityValid()) {
            return;
        }
        // A not-logged-in error is left to LoginErrorHandler; any other error shows its reason as
        // a toast.
        if (!LoginErrorHandler.handleNotLoggedIn(getActivity(), code, reason)) {
            ToastUtils.show(reason);
        }
    }

    @Override
    public void setPresenter(FeedbackContracts.FeedbackPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Creates a presenter on first use when none came through setPresenter, so the submit button
     * and onCreateView always get one.
     */
    private FeedbackContracts.FeedbackPresenter getPresenter() {
        if (presenter == null) {
            presenter = new FeedbackPresenter(this, GameModel.getInstance());
        }
        return presenter;
    }
}
