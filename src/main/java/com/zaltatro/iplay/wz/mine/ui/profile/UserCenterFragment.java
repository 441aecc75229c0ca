/*
 * Shows the signed-in user's summary (avatar, nickname, gender, follow and fan counts, balance)
 * and turns taps on its rows into navigation. onCreateView finds the views and attaches the click
 * listeners. It also registers the fragment with ObserverManager and UserManager, and onDestroy
 * removes both registrations. Profile data arrives through showUserInfo, which the presenter calls
 * after loadUser and which onUserChanged calls on the UI thread. Most taps call the presenter, and
 * the open, confirm and show methods here do the actual work; each of them acts only while
 * isActivityValid holds.
 */
package com.zaltatro.iplay.wz.mine.ui.profile;

import android.content.Intent;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zaltatro.game.framework.util.FrescoHelper;
import com.zaltatro.game.framework.widget.PressRelativeLayout;
import com.zaltatro.game.framework.widget.dialog.MessageDialog;
import com.zaltatro.game.framework.widget.irecyclerview.IRecyclerView;
import com.zaltatro.game.stat.StatPackageFactory;
import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.account.LoginErrorHandler;
import com.zaltatro.iplay.wz.base.BaseFragment;
import com.zaltatro.iplay.wz.common.PageJumper;
import com.zaltatro.iplay.wz.game.activity.CommonWebActivity;
import com.zaltatro.iplay.wz.mine.contract.MineHomeContract;
import com.zaltatro.iplay.wz.mine.entity.UserProfile;
import com.zaltatro.iplay.wz.mine.ui.FavoriteActivity;
import com.zaltatro.iplay.wz.mine.ui.FocusActivity;
import com.zaltatro.iplay.wz.mine.ui.FullScreenActivity;
import com.zaltatro.iplay.wz.mine.ui.UserInfoActivity;
import com.zaltatro.iplay.wz.mine.ui.adapter.FavoriteAdapter;
import com.zaltatro.iplay.wz.observer.ObserverCallbacks;
import com.zaltatro.iplay.wz.observer.ObserverManager;
import com.zaltatro.iplay.wz.pay.RechargeActivity;
import com.zaltatro.iplay.wz.util.UserManager;

public class UserCenterFragment extends BaseFragment implements View.OnClickListener, ObserverCallbacks.RefreshListener,
        MineHomeContract.View2, UserManager.UserStateListener {
    private MineHomeContract.Presenter presenter;
    private TextView nicknameText, focusNumText, followNumText, balanceNumText, rechargeText;
    private RelativeLayout focusLayout, followLayout, receivedInfoLayout, favoriteLayout, noFavLayout;
    private PressRelativeLayout userInfoLayout;
    private LinearLayout noDataLayout;
    private SimpleDraweeView headIcon;
    private Button loginOutButton;
    private ImageView favoriteIcon, addressIcon, genderIcon;
    private IRecyclerView hotRecyclerView;
    private FavoriteAdapter hotAdapter;
    private MessageDialog loginOutDialog;
    /**
     * Id of the user found in onActivityCreated. It stays 0 when no user was signed in at that
     * point, and showUserInfo never updates it. openFocusList and openFansList pass this value on.
     */
    private long userId;
    /**
     * Only getReceiveUrl is kept current on this copy (see showUserInfo); openReceivedInfo reads its
     * URL from here.
     */
    private UserProfile user;
    /**
     * Built once in initViews from accentColor and applied by tintIcons to the favorite and
     * address icon drawables.
     */
    private ColorFilter colorFilter;
    private int accentColor;

    public UserCenterFragment() {

    }

    public static UserCenterFragment newInstance() {
        return new UserCenterFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void setPresenter(MineHomeContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_center, container, false);
        initViews(view);
        // Both registrations are undone in onDestroy, not in onDestroyView; the listener passed in
        // each case is this fragment.
        ObserverManager.getInstance().register(this);
        UserManager.getInstance().addObserver(this);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // tintIcons needs colorFilter and the icon views, which initViews sets up during
        // onCreateView, so it can run here.
        tintIcons();
        user = UserManager.getInstance().getCurrentUser();
        if (user != null) {
            userId = user.getUserId();
        }
        // onResume calls loadUser again right after this, and again on every return to the
        // foreground.
        presenter.loadUser();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.loadUser();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ObserverManager.getInstance().unregister(this);
        UserManager.getInstance().removeObserver(this);
    }

    private void initViews(View view) {
        loginOutButton = (Button) view.findViewById(R.id.btn_login_out);

        headIcon = (SimpleDraweeView) view.findViewById(R.id.iv_head_icon);
        nicknameText = (TextView) view.findViewById(R.id.tv_nickname);
        focusNumText = (TextView) view.findViewById(R.id.tv_focus_num);
        followNumText = (TextView) view.findViewById(R.id.tv_follow_num);
        balanceNumText = (TextView) view.findViewById(R.id.tv_balance_num);
        rechargeText = (TextView) view.findViewById(R.id.btn_recharge);
        genderIcon = (ImageView) view.findViewById(R.id.iv_gender);

        favoriteIcon = (ImageView) view.findViewById(R.id.iv_favorite_icon);
        addressIcon = (ImageView) view.findViewById(R.id.iv_address_icon);

        favoriteLayout = (RelativeLayout) view.findViewById(R.id.rl_favorite);
        userInfoLayout = (PressRelativeLayout) view.findViewById(R.id.rl_user_info);
        userInfoLayout.setPressedAlpha(0.7f);
        focusLayout = (RelativeLayout) view.findViewById(R.id.rl_focus);
        followLayout = (RelativeLayout) view.findViewById(R.id.rl_follow);
        receivedInfoLayout = (RelativeLayout) view.findViewById(R.id.rl_received_info);
        noFavLayout = (RelativeLayout) view.findViewById(R.id.layout_no_fav);
        noDataLayout = (LinearLayout) view.findViewById(R.id.user_center_no_data_layout);
        hotRecyclerView = (IRecyclerView) view.findViewById(R.id.guest_hot_rv);

        hotRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        hotAdapter = new FavoriteAdapter(getContext());
        hotRecyclerView.setIAdapter(hotAdapter);

        headIcon.setOnClickListener(this);
        loginOutButton.setOnClickListener(this);
        userInfoLayout.setOnClickListener(this);
        focusLayout.setOnClickListener(this);
        followLayout.setOnClickListener(this);
        receivedInfoLayout.setOnClickListener(this);
        favoriteLayout.setOnClickListener(this);
        rechargeText.setOnClickListener(this);

        accentColor = getResources().getColor(R.color.color_26c89c);
        // The filter is made once per view creation and reused for both tinted icons.
        colorFilter = buildColorFilter(accentColor);
    }

    /**
     * Makes a filter that paints every pixel one solid color and keeps the pixel's own alpha. The
     * first three matrix rows have zero weights and the channel value as their offset, and the
     * fourth row copies alpha; the input color's own alpha is ignored. For example, 0xFF336699
     * gives red 0x330000 / 0xffff = 51, green 0x6600 / 0xff = 102 and blue 0x99 = 153, so a
     * half-transparent pixel becomes that color at half opacity.
     */
    public ColorFilter buildColorFilter(int color) {
        int red = (color & 0xff0000) / 0xffff;
        int green = (color & 0xff00) / 0xff;
        int blue = color & 0xff;
        float[] matrix = new float[]{0, 0, 0, 0, red
                , 0, 0, 0, 0, green
                , 0, 0, 0, 0, blue
                , 0, 0, 0, 1, 0};
        return new ColorMatrixColorFilter(matrix);
    }

    @Override
    public void onClick(View v) {
        // Every tap except recharge goes through the presenter; ids with no case are ignored.
        switch (v.getId()) {
            case R.id.iv_head_icon:
                presenter.openAvatarFullScreen();
                break;
            case R.id.rl_focus:
                presenter.openFocusList();
                break;
            case R.id.rl_follow:
                presenter.openFansList();
                break;
            case R.id.btn_recharge:
                openRecharge();
                break;
            case R.id.rl_user_info:
                presenter.openUserInfo();
                break;
            case R.id.rl_favorite:
                presenter.openFavorites();
                break;
            case R.id.rl_received_info:
                presenter.openReceivedInfo();
                break;
            case R.id.btn_login_out:
                presenter.confirmLogout();
                break;
        }
    }

    @Override
    public void openUserInfo() {
        if (isActivityValid()) {
            Intent intent = new Intent(getActivity(), UserInfoActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void openFocusList() {
        if (isActivityValid()) {
            startActivity(FocusActivity.buildIntent(getContext(), userId));
        }
    }

    @Override
    public void openFansList() {
        if (isActivityValid()) {
            // The fans list opens through PageJumper with a JSON payload built from userId, not
            // through an explicit Intent.
            PageJumper.jump(getContext(), PageJumper.buildUserJson(userId), 10016);
        }
    }

    @Override
    public void openFavorites() {
        if (isActivityValid()) {
            Intent intent = new Intent(getActivity(), FavoriteActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void openReceivedInfo() {
        // The URL comes from the held profile, whose receive URL showUserInfo keeps current; while
        // no profile is held, the tap does nothing.
        if(isActivityValid() && user != null) {
            CommonWebActivity.start(getContext(), user.getReceiveUrl(), getString(R.string.received_info));
        }
    }

    public void openRecharge() {
        if (isActivityValid()) {
            RechargeActivity.start(getActivity());
            // A stat event with fixed module and point ids is sent after the recharge screen is
            // started.
            StatPackageFactory.create()
                    .setModuleType(10037)
                    .setPointId(10004)
                    .send();
        }
    }

    @Override
    public void confirmLogout() {
        if (isActivityValid()) {
            // The dialog is built once and then reused. Its listeners read the field, so they
            // always act on this same instance.
            if (loginOutDialog == null) {
                loginOutDialog = new MessageDialog(getActivity());
                loginOutDialog.setTitleText(getString(R.string.prompt));
                loginOutDialog.setMessage(getString(R.string.user_center_login_out_tips));
                loginOutDialog.setMessageGravity(Gravity.CENTER);
                loginOutDialog.setCanceledOnTouchOutside(true);
                loginOutDialog.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loginOutDialog.dismiss();
                    }
                });
                loginOutDialog.setOkListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserManager.getInstance().logout(getActivity());
                        loginOutDialog.dismiss();
                    }
                });
            }
            // The isShowing check stops repeated taps from showing the dialog twice, and
            // isFinishing keeps it off an activity that is closing.
            if(!getActivity().isFinishing() && !loginOutDialog.isShowing()) {
                loginOutDialog.show();
            }
        }
    }

    @Override
    public void openAvatarFullScreen(String url) {
        if (isActivityValid()) {
            Intent intent = new Intent(getActivity(), FullScreenActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }

    @Override
    public void tintIcons() {
        // Both icons must already have drawables; the filter is set on the drawables, not on the
        // ImageViews.
        favoriteIcon.getDrawable().setColorFilter(colorFilter);
        addressIcon.getDrawable().setColorFilter(colorFilter);
    }

    @Override
    public void showUserInfo(UserProfile user) {
        if (user != null && isActivityValid()) {
            String url = user.getHeadUrl();
            String nickName = user.getNickName();
            int gender = user.getSex();
            int focusNum = user.getFollowNum();
            int followNum = user.getFansNum();
            int wandouNum = user.getWandouNum();
            FrescoHelper.load(url, headIcon);
            nicknameText.setText(nickName);
            // A sex value of 1 selects the male icon; any other value, including 0, selects the
            // female one.
            genderIcon.setImageResource(
                    gender == 1 ? R.drawable.img_gender_icon_male : R.drawable.img_gender_icon_female);
            // The counts are concatenated into Strings because TextView.setText(int) would treat
            // the number as a string resource id.
            focusNumText.setText("" + focusNum);
            followNumText.setText("" + followNum);
            if(getActivity() != null) {
                // The balance reads prefix string, then the wandouNum count, then suffix string; a
                // count of 25 gives prefix + "25" + suffix.
                balanceNumText.setText(getString(R.string.pay_balance) + wandouNum + getString(R.string.wan_dou));
            }
            // Only the receive URL is copied into the held profile, which takes this profile when
            // none is held yet; the other fields go to the views only.
            if (this.user == null) {
                this.user = user;
            } else {
                this.user.setReceiveUrl(user.getReceiveUrl());
            }
        }
    }

    @Override
    public void showError(int code, String msg) {
        if (isActivityValid()) {
            // Every error is passed, with the hosting activity, to
            // LoginErrorHandler.handleNotLoggedIn.
            LoginErrorHandler.handleNotLoggedIn(getActivity(), code, msg);
        }
    }

    @Override
    public void onRefresh() {
        // A refresh notification from ObserverManager and a logout from UserManager both close the
        // screen through BaseFragment's finishActivity.
        finishActivity();
    }

    @Override
    public void onUserChanged(final UserProfile user) {
        if(isActivityValid() && getActivity() != null) {
            // The profile may be delivered on any thread, so the view update is posted to the UI
            // thread. Nothing happens while the activity isn't valid.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showUserInfo(user);
                }
            });
        }
    }

    @Override
    public void onLogout() {
        finishActivity();
    }

}
