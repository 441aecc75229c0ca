/*
 * The side-menu screen, acting as the view half of the menu's view–presenter pair and also as a
 * UserManager observer for login changes. newInstance builds the fragment together with its
 * MenuPresenter, whose constructor hands itself back through setPresenter. onCreateView wires four
 * click targets to presenter methods and registers the observer. onResume calls presenter.start(),
 * which pushes the current user into showUser, and onDestroy unregisters the observer. The open*
 * methods launch whichever screen the presenter chooses.
 */
package com.zaltatro.iplay.wz.menu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.game.framework.util.FrescoHelper;
import com.zaltatro.game.framework.widget.ArcDraweeView;
import com.zaltatro.game.framework.widget.PressRelativeLayout;
import com.zaltatro.iplay.greendao.GameInfo;
import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.feedback.FeedbackActivity;
import com.zaltatro.iplay.wz.feedback.FeedbackGameActivity;
import com.zaltatro.iplay.wz.mine.entity.UserProfile;
import com.zaltatro.iplay.wz.mine.ui.UserCenterActivity;
import com.zaltatro.iplay.wz.setting.SettingActivity;
import com.zaltatro.iplay.wz.util.StatusBarUtils;
import com.zaltatro.iplay.wz.util.UserManager;

import java.util.List;

/**
 * 2 components, one is view, the other is user info.
 */

public class MenuFragment extends Fragment implements MenuContract.View2, UserManager.UserStateListener {
    /**
     * Set by MenuPresenter's constructor during newInstance; the click handlers and onResume need
     * it to be non-null.
     */
    private MenuContract.Presenter presenter;
    /**
     * Bound in bindViews and then updated by showUser, onUserChanged and onLogout.
     */
    private TextView userName;
    private ArcDraweeView userHead;

    /**
     * init the fragment, set its presenter {@link MenuPresenter}
     */
    public static MenuFragment newInstance() {
        MenuFragment fragment = new MenuFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        // The presenter is not kept here; its constructor calls setPresenter, and that is how the
        // fragment gets it.
        new MenuPresenter(fragment, MenuModelImpl.getInstance());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_menu, container, false);
        bindViews(v);
        // add an observer after binding the views.
        UserManager.getInstance().addObserver(this);
        StatusBarUtils.applyStatusBarPadding(v.findViewById(R.id.v_status_bar), getActivity());
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from login or the user center shows the current user
        // again and reloads the games.
        presenter.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the addObserver in onCreateView, so the fragment stays registered until it
        // is destroyed.
        UserManager.getInstance().removeObserver(this);
    }

    /**
     * binding all views.
     */
    private void bindViews(View v) {
        TextView setting = (TextView) v.findViewById(R.id.menu_setting);
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onSettingClick();
            }
        });

        TextView feedback = (TextView) v.findViewById(R.id.menu_feedback);
        feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onFeedbackClick();
            }
        });

        userHead = (ArcDraweeView) v.findViewById(R.id.menu_user_head);
        userName = (TextView) v.findViewById(R.id.menu_user_name);
        PressRelativeLayout topLayout = (PressRelativeLayout) v.findViewById(R.id.menu_top_layout);
        topLayout.setPressedAlpha(0.7f);
        topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onUserClick();
            }
        });

        TextView gameFeedBack = (TextView) v.findViewById(R.id.menu_game_feedback);
        gameFeedBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onGameFeedbackClick();
            }
        });
    }

    @Override
    public void showUser(String url, String name) {
        // An empty URL keeps the picture already shown; the name is always set, so a null name
        // shows empty text.
        if (!TextUtils.isEmpty(url)) {
            FrescoHelper.load(url, userHead);
        }
        userName.setText(name);
    }

    @Override
    public void showGames(List<GameInfo> games) {
        // The menu does not show the game list.
    }

    @Override
    public void openSetting() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), SettingActivity.class);
        startActivity(intent);
    }

    @Override
    public void openFeedback() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), FeedbackActivity.class);
        startActivity(intent);
    }

    @Override
    public void openUserCenter() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), UserCenterActivity.class);
        // Every user-center launch from this menu carries the sourceid extra 10023.
        intent.putExtra("sourceid", 10023);
        startActivity(intent);
    }

    @Override
    public void openLogin() {
        UserManager.getInstance().loginWithFragment(this);
    }

    @Override
    public void openGameFeedback() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), FeedbackGameActivity.class);
        startActivity(intent);
    }

    @Override
    public void setPresenter(MenuContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onUserChanged(final UserProfile user) {
        // Updates are posted with runOnUiThread, so this callback may come from any thread. When
        // getActivity() returns null the update is dropped.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Login state is read when the Runnable runs, not when the callback arrived;
                    // the user argument is read only on the logged-in branch.
                    if (UserManager.getInstance().isLoggedIn()) {
                        showUser(user.getHeadUrl(), user.getNickName());
                    } else {
                        userName.setText(R.string.login_now);
                        FrescoHelper.loadResource(R.drawable.img_user_head_default, userHead);
                    }
                }
            });
        }
    }

    @Override
    public void onLogout() {
        // Resets the header to the same prompt and default picture as the logged-out branch of
        // onUserChanged, touching the views on the calling thread.
        userName.setText(R.string.login_now);
        FrescoHelper.loadResource(R.drawable.img_user_head_default, userHead);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands every activity result to UserManager, whatever its requestCode.
        UserManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
