/*
 * Shows another user's public profile, chosen by the id given to newInstance, and lets the viewer
 * follow or unfollow that user. onCreateView reads the id and builds the views. It then creates a
 * GuestPresenter lazily through getPresenter, starts it and asks it to load the profile and the
 * favorites. The presenter answers through the View2 callbacks such as showUserInfo, showItems and
 * showFollowState. The follow button's click handler, showUserInfo and showFollowState all work
 * with followState and guestId. Between onCreateView and onDestroy the fragment also listens to
 * UserManager, so if the viewer logs in as this same user, the page is swapped for their own user
 * center.
 */
package com.zaltatro.iplay.wz.mine.ui.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zaltatro.game.framework.util.FrescoHelper;
import com.zaltatro.game.framework.util.ToastUtils;
import com.zaltatro.game.framework.widget.PressRelativeLayout;
import com.zaltatro.game.framework.widget.dialog.MessageDialog;
import com.zaltatro.game.framework.widget.irecyclerview.IRecyclerView;
import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.account.LoginErrorHandler;
import com.zaltatro.iplay.wz.base.BaseFragment;
import com.zaltatro.iplay.wz.mine.contract.MineSettingsContract;
import com.zaltatro.iplay.wz.mine.entity.FavoriteInfo;
import com.zaltatro.iplay.wz.mine.entity.UserProfile;
import com.zaltatro.iplay.wz.mine.model.PostListModel;
import com.zaltatro.iplay.wz.mine.model.UserModel;
import com.zaltatro.iplay.wz.mine.presenter.GuestPresenter;
import com.zaltatro.iplay.wz.mine.presenter.UserPostsPresenter;
import com.zaltatro.iplay.wz.mine.ui.FocusActivity;
import com.zaltatro.iplay.wz.mine.ui.FollowActivity;
import com.zaltatro.iplay.wz.mine.ui.UserCenterActivity;
import com.zaltatro.iplay.wz.mine.ui.adapter.FavoriteAdapter;
import com.zaltatro.iplay.wz.observer.ObserverManager;
import com.zaltatro.iplay.wz.util.UserManager;

import java.util.List;

public class GuestFragment extends BaseFragment implements MineSettingsContract.View2, UserManager.UserStateListener {

    private LinearLayout gameInfoLayout;
    private LinearLayout strategyLayout;
    private LinearLayout noDataLayout;
    private IRecyclerView hotRecyclerView;

    private FavoriteAdapter adapter;

    private SimpleDraweeView headIcon;
    private TextView nicknameView;
    private TextView followNumView;
    private TextView focusNumView;

    private TextView addFocusText;
    private ImageView genderIcon;
    private ImageView addFocusIcon;
    /**
     * Filled either by setPresenter or by getPresenter's lazy creation. The click listeners read
     * this field directly, so they depend on onCreateView having called getPresenter before any
     * click can arrive.
     */
    private MineSettingsContract.Presenter presenter;

    private PressRelativeLayout addFocusLayout;
    /**
     * Id of the profile being viewed. It is read from the arguments in onCreateView and passed to
     * the presenter's load and follow calls and to the focus and fans screens.
     */
    private int guestId;
    private int followState = 0;//0 没有关注，1、2 已关注

    /**
     * Stores userId under the key that onCreateView reads back. A GuestFragment made without this
     * factory has no arguments, and getArguments().getInt in onCreateView would then throw.
     */
    public static GuestFragment newInstance(int userId) {
        GuestFragment guestFragment = new GuestFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("key_guest_id", userId);
        guestFragment.setArguments(bundle);
        return guestFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        guestId = getArguments().getInt("key_guest_id");
        View root = inflater.inflate(R.layout.fragment_guest, container, false);

        initViews(root);

        // Order matters: start runs before the two loads. This first getPresenter call is also
        // what fills the presenter field when setPresenter was never called.
        getPresenter().start();

        getPresenter().loadUserInfo(guestId);

        getPresenter().loadFavorites(guestId);

        // Registered here and removed in onDestroy. While registered, login changes reach
        // onUserChanged and onLogout.
        UserManager.getInstance().addObserver(this);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UserManager.getInstance().removeObserver(this);
    }

    private void initViews(View view) {
        gameInfoLayout = (LinearLayout) view.findViewById(R.id.guest_game_info_layout);
        strategyLayout = (LinearLayout) view.findViewById(R.id.guest_strategy_layout);
        noDataLayout = (LinearLayout) view.findViewById(R.id.guest_no_data_layout);

        headIcon = (SimpleDraweeView) view.findViewById(R.id.iv_head_icon);
        nicknameView = (TextView) view.findViewById(R.id.tv_nickname);
        genderIcon = (ImageView) view.findViewById(R.id.iv_gender);

        hotRecyclerView = (IRecyclerView) view.findViewById(R.id.guest_hot_rv);
        hotRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new FavoriteAdapter(getContext());
        hotRecyclerView.setIAdapter(adapter);

        RelativeLayout focusLayout = (RelativeLayout) view.findViewById(R.id.rl_focus);
        focusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openFocusList();
            }
        });
        focusNumView = (TextView) view.findViewById(R.id.tv_focus_num);
        followNumView = (TextView) view.findViewById(R.id.tv_follow_num);

        addFocusText = (TextView) view.findViewById(R.id.tv_add_focus);
        addFocusIcon = (ImageView) view.findViewById(R.id.iv_add_focus);
        addFocusLayout = (PressRelativeLayout) view.findViewById(R.id.rl_add_focus);
        addFocusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserManager.getInstance().isLoggedIn()) {
                    // Only state 0 sends a follow request (follow with 0). States 1 and 2 both
                    // count as followed and must confirm before follow with 1.
                    if (followState == 0) {
                        presenter.follow(guestId, 0);

                    } else {
                        showCancelFocusDialog();
                    }
                } else {
                    UserManager.getInstance().loginWithFragment(GuestFragment.this);
                }
            }
        });
        RelativeLayout fansLayout = (RelativeLayout) view.findViewById(R.id.rl_follow);
        fansLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openFansList();
            }
        });

        // The collected-guides list is a child fragment for the same guest id. Its
        // UserPostsPresenter is built with it and not stored here. replace swaps out whatever
        // fragment the container already holds.
        CollectedGuideFragment collectedStrategyFragment = CollectedGuideFragment.newInstance(guestId);
        new UserPostsPresenter(PostListModel.getInstance(), collectedStrategyFragment);
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.guest_fragment_layout, collectedStrategyFragment)
                .commit();
    }

    /**
     * Unfollowing has to pass this confirmation. Only the OK button sends follow with 1, and
     * followState is not touched here.
     */
    private void showCancelFocusDialog() {
        final MessageDialog dialog = new MessageDialog(getActivity());
        dialog.setTitle(R.string.prompt);
        dialog.setMessageRes(R.string.guest_cancel_focus);
        dialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.follow(guestId, 1);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void showUserInfo(UserProfile userProfile) {
        if (!isActivityValid()) {
            return;
        }
        FrescoHelper.load(userProfile.getHeadUrl(), headIcon);
        nicknameView.setText(userProfile.getNickName());
        // Sex 1 gets the male icon. Every other value, unknown ones included, gets the female
        // icon.
        if (userProfile.getSex() == 1) {
            genderIcon.setImageResource(R.drawable.img_gender_icon_male);
        } else {
            genderIcon.setImageResource(R.drawable.img_gender_icon_female);
        }

        // The counts are turned into text by string concatenation, because an int passed straight
        // to setText would be taken as a string resource id.
        followNumView.setText("" + userProfile.getFansNum());
        focusNumView.setText("" + userProfile.getFollowNum());
        // States 1 and 2 each show their own followed label and hide the add icon. State 0 leaves
        // the button as it already is.
        if (userProfile.getFollowState() == 1) {
            addFocusText.setText(R.string.guest_focus_status1);

            addFocusIcon.setVisibility(View.GONE);
        } else if (userProfile.getFollowState() == 2) {
            addFocusText.setText(R.string.guest_focus_status2);

            addFocusIcon.setVisibility(View.GONE);
        }
        // Stored after the UI update, so the next button click picks between following and the
        // unfollow dialog using the latest loaded value.
        followState = userProfile.getFollowState();
    }

    @Override
    public void showItems(List<FavoriteInfo> items) {
        if (!isActivityValid()) {
            return;
        }
        // Only reveals the strategy section; the list passed in is not read.
        strategyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError(int errorcode, String errormsg) {
        if (!isActivityValid()) {
            return;
        }
        // When LoginErrorHandler takes the code as a not-logged-in error, no toast is shown. Any
        // other error shows the server's message.
        if (!LoginErrorHandler.handleNotLoggedIn(getActivity(), errorcode, errormsg)) {
            ToastUtils.show(errormsg);
        }
    }

    @Override
    public void showMoreItems(List<FavoriteInfo> items) {
        if (!isActivityValid()) {
            return;
        }
        // Makes the no-data layout visible and hands the list to the adapter, whatever its size.
        noDataLayout.setVisibility(View.VISIBLE);
        adapter.setData(items);
    }

    @Override
    public void openFocusList() {
        if (!isActivityValid()) {
            return;
        }
        Intent intent = FocusActivity.buildIntent(getContext(), guestId);
        startActivity(intent);
    }

    @Override
    public void openFansList() {
        if (!isActivityValid()) {
            return;
        }
        Intent intent = FollowActivity.buildIntent(getContext(), guestId);
        startActivity(intent);

    }

    @Override
    public void showFollowState(int followState) {
        if (!isActivityValid()) {
            return;
        }
        // Other screens are told about the new state before this view changes. A value other than
        // 0, 1 or 2 changes nothing on screen but still notifies and reloads. The followState
        // field is not set here; it is only refreshed when the reload at the end reaches
        // showUserInfo.
        ObserverManager.getInstance().notifyFollowChanged(guestId, followState);
        if (followState == 1) {
            ToastUtils.show(getString(R.string.guest_focus_success));
            addFocusText.setText(R.string.guest_focus_status1);
            addFocusIcon.setVisibility(View.GONE);

        } else if (followState == 2) {
            ToastUtils.show(getString(R.string.guest_focus_success));
            addFocusText.setText(getString(R.string.guest_focus_status2));
            addFocusIcon.setVisibility(View.GONE);
        } else if (followState == 0) {
            ToastUtils.show(R.string.guest_unfocus_success);
            addFocusText.setText(R.string.guest_add_focus);
            addFocusIcon.setVisibility(View.VISIBLE);
        }

        getPresenter().loadUserInfo(guestId);

    }

    @Override
    public void showFollowError(int errcode, String errmsg) {
        if (!isActivityValid()) {
            return;
        }
        if (!LoginErrorHandler.handleNotLoggedIn(getActivity(), errcode, errmsg)) {
            ToastUtils.show(errmsg);
        }
    }

    @Override
    public void setPresenter(MineSettingsContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every activity result to UserManager without checking the request code.
        UserManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onUserChanged(UserProfile userProfile) {
        // Runs when the user now logged in has the same id as the guest being viewed. The host
        // activity is then replaced by the user center, rather than showing follow controls for
        // one's own account.
        if (userProfile != null && guestId == userProfile.getUserId()){
            // Stops if the fragment has no activity or the activity is closing, so nothing is
            // started from a screen that is going away.
            if (getActivity() == null || getActivity().isFinishing()){
                return;
            }

            Intent intent = UserCenterActivity.buildIntent(getActivity());

            getActivity().startActivity(intent);
            getActivity().finish();
        }

    }

    /**
     * A logout needs no change on this page.
     */
    @Override
    public void onLogout() {

    }

    /**
     * Builds a GuestPresenter on UserModel only the first time it is needed. A presenter given
     * earlier through setPresenter is kept.
     */
    private MineSettingsContract.Presenter getPresenter() {
        if (presenter == null) {
            presenter = new GuestPresenter(this, UserModel.getInstance());
        }
        return presenter;
    }
}
