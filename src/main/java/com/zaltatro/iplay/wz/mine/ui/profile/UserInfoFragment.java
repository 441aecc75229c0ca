/*
 * Lets the user view and edit their profile: avatar, nickname, zone, phone binding and password.
 * onActivityCreated reads the current profile from UserManager and binds it to the rows. Edits go
 * through dialogs that check input and network, show the loading dialog and call the presenter
 * with the profile's token. Results come back through showAvatar and showUserInfo, which store the
 * profile back in UserManager. A new avatar comes from the camera (request 1) or the gallery
 * (request 2), is cropped, and is uploaded as Base64 from onActivityResult. onDestroy undoes both
 * observer registrations made in onCreateView.
 */
package com.zaltatro.iplay.wz.mine.ui.profile;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zaltatro.game.framework.util.FrescoHelper;
import com.zaltatro.game.framework.util.LogUtils;
import com.zaltatro.game.framework.util.ToastUtils;
import com.zaltatro.game.framework.widget.dialog.LoadingDialog;
import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.account.LoginErrorHandler;
import com.zaltatro.iplay.wz.mine.contract.MineProfileContract;
import com.zaltatro.iplay.wz.mine.entity.UserProfile;
import com.zaltatro.iplay.wz.mine.ui.BindPhoneActivity;
import com.zaltatro.iplay.wz.mine.ui.UpdatePasswordActivity;
import com.zaltatro.iplay.wz.mine.ui.dialog.ModifyZoneDialog;
import com.zaltatro.iplay.wz.mine.ui.dialog.NicknameDialog;
import com.zaltatro.iplay.wz.mine.ui.dialog.PhotoDialog;
import com.zaltatro.iplay.wz.observer.ObserverCallbacks;
import com.zaltatro.iplay.wz.observer.ObserverManager;
import com.zaltatro.iplay.wz.util.AppDirs;
import com.zaltatro.iplay.wz.util.FileUtils;
import com.zaltatro.iplay.wz.util.ImageUtils;
import com.zaltatro.iplay.wz.util.NetworkUtils;
import com.zaltatro.iplay.wz.util.UiHandler;
import com.zaltatro.iplay.wz.util.UserManager;

import java.io.File;

public class UserInfoFragment extends Fragment implements View.OnClickListener, ObserverCallbacks.RefreshListener,
        MineProfileContract.View2, UserManager.UserStateListener {
    private RelativeLayout headLayout, nicknameLayout, zoneLayout, idLayout,
            accountLayout, phoneLayout, passwordLayout;
    private TextView nicknameText, zoneText, userIdText, accountText, phoneText;
    private SimpleDraweeView headImage;
    /**
     * Profile shown and edited here; its token goes with every presenter update. onActivityCreated
     * and onUserChanged replace it, but showUserInfo does not.
     */
    private UserProfile user;
    private PhotoDialog photoDialog;
    private ModifyZoneDialog regionDialog;
    private LoadingDialog loadingDialog;
    private NicknameDialog nicknameDialog;
    /**
     * Set through setPresenter. Click and dialog handlers call it directly, so it must be set
     * before the views can receive taps.
     */
    MineProfileContract.Presenter presenter;
    public UserInfoFragment() {
        super();
    }

    public static UserInfoFragment newInstance() {
        return new UserInfoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_user_info, container, false);
        headLayout = (RelativeLayout)view.findViewById(R.id.rl_user_head);
        nicknameLayout = (RelativeLayout)view.findViewById(R.id.rl_user_nickname);
        zoneLayout = (RelativeLayout)view.findViewById(R.id.rl_user_zone);
        idLayout = (RelativeLayout)view.findViewById(R.id.rl_user_id);
        accountLayout = (RelativeLayout)view.findViewById(R.id.rl_user_account);
        phoneLayout = (RelativeLayout)view.findViewById(R.id.rl_user_phone);
        passwordLayout = (RelativeLayout)view.findViewById(R.id.rl_modify_password);

        nicknameText = (TextView)view.findViewById(R.id.tv_nickname);
        zoneText = (TextView)view.findViewById(R.id.tv_zone);
        userIdText = (TextView)view.findViewById(R.id.tv_user_id);
        accountText = (TextView)view.findViewById(R.id.tv_account);
        phoneText = (TextView)view.findViewById(R.id.tv_phone);
        headImage = (SimpleDraweeView) view.findViewById(R.id.iv_head_icon);

        // phoneLayout is not listed here; onActivityCreated gives it a listener, and only when no
        // phone is bound.
        headLayout.setOnClickListener(this);
        nicknameLayout.setOnClickListener(this);
        zoneLayout.setOnClickListener(this);
        idLayout.setOnClickListener(this);
        accountLayout.setOnClickListener(this);
        passwordLayout.setOnClickListener(this);
        ObserverManager.getInstance().register(this);
        UserManager.getInstance().addObserver(this);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        user = UserManager.getInstance().getCurrentUser();
        if(user != null) {
            bindCurrentUser();
            // The bind-phone row is clickable only while no phone is bound (bindCurrentUser drops the
            // listener once one is).
            if (TextUtils.isEmpty(user.getPhone())) {
                phoneLayout.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ObserverManager.getInstance().unregister(this);
        UserManager.getInstance().removeObserver(this);
    }

    @Override
    public void onClick(View v) {
        // The id and account rows have listeners but no case here, so taps on them do nothing.
        switch (v.getId()) {
            case R.id.rl_user_head:
                presenter.pickAvatar();
                break;
            case R.id.rl_user_nickname:
                presenter.editNickname();
                break;
            case R.id.rl_user_zone:
                presenter.editZone();
                break;
            case R.id.rl_user_phone:
                openBindPhone();
                break;
            case R.id.rl_modify_password:
                // The password screen opens only when the profile allows setting a password.
                // Otherwise a toast says that third-party logins cannot change it.
                if(user.isCanSetPsw()) {
                    openUpdatePassword();
                }else {
                    showMessage("第三方登录暂不支持修改密码");
                }
                break;
        }
    }

    @Override
    public void showPhotoDialog() {
        // A new PhotoDialog is created on each call; the camera and album listeners are the fields
        // defined further down.
        photoDialog = new PhotoDialog(getActivity());
        photoDialog.setTakePhotoListener(takePhotoListener);
        photoDialog.setAlbumListener(pickPhotoListener);
        photoDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoDialog.dismiss();
            }
        });
        photoDialog.show();
    }

    @Override
    public void showNicknameDialog() {
        if(!getActivity().isFinishing()) {
            // The nickname dialog is created once and reused, but its texts and listeners are set
            // again on every call and replace the earlier ones.
            if(nicknameDialog == null) {
                nicknameDialog = new NicknameDialog(getActivity());
            }
            nicknameDialog.setTitle("修改昵称");
            nicknameDialog.setCancelText("取消");
            nicknameDialog.setOkText("确定");
            nicknameDialog.setCancelable(false);
            nicknameDialog.setCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    nicknameDialog.hideKeyboard();
                    nicknameDialog.dismiss();
                }
            });
            nicknameDialog.setOkClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    nicknameDialog.hideKeyboard();
                    final String nickName = nicknameDialog.getNickname();
                    // Empty input or no network each show a toast and leave the dialog open; only
                    // a valid name closes it.
                    if (TextUtils.isEmpty(nickName)) {
                        ToastUtils.show("昵称不能为空");
                    } else if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                        ToastUtils.show(getString(R.string.network_error));
                    } else {
                        nicknameDialog.dismiss();
                        // The update starts 500 ms after the dialog closes, through UiHandler. It
                        // reads the token from the held profile at that moment.
                        UiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showLoadingDialog();
                                (presenter).updateNickname(user.getToken(), nickName);
                            }
                        }, 500);
                    }
                }
            });
            nicknameDialog.show();
        }
    }

    @Override
    public void showZoneDialog() {
        regionDialog = new ModifyZoneDialog(getActivity());
        regionDialog.setOnZoneSelectedListener(
                new ModifyZoneDialog.OnZoneSelectedListener() {
                    @Override
                    public void onZoneSelected(String province, String city) {
                        // Without network, the toast appears and the zone dialog stays open. With
                        // network, the loading dialog shows before updateZone and the picker then
                        // closes.
                        if(!NetworkUtils.isNetworkAvailable(getActivity())) {
                            ToastUtils.show(getString(R.string.network_error));
                        } else {
                            showLoadingDialog();
                            (presenter).updateZone(user.getToken(), province, city);
                            regionDialog.dismiss();
                        }
                    }
                });
        regionDialog.show();
    }

    public void openBindPhone() {
        Intent intent = new Intent(getActivity(), BindPhoneActivity.class);
        startActivity(intent);
    }

    public void openUpdatePassword() {
        Intent intent = new Intent(getActivity(), UpdatePasswordActivity.class);
        startActivity(intent);
    }

    /**
     * 头像修改成功
     */
    @Override
    public void showAvatar(String headUrl){
        // A null URL leaves everything unchanged. Otherwise the new URL goes into the held
        // profile, the image reloads from it, and the whole profile is stored back in UserManager.
        if (headUrl != null) {
            user.setHeadUrl(headUrl);
            FrescoHelper.load(user.getHeadUrl(), headImage);
            UserManager.getInstance().setCurrentUser(user);
        }
    }
    /**
     * 显示当前用户信息
     */
    @Override
    public void bindCurrentUser(){
        nicknameText.setText(user.getNickName());
        // An empty province shows the placeholder; otherwise province and city are joined with no
        // separator.
        if(TextUtils.isEmpty(user.getProvince())) {
            zoneText.setText(getString(R.string.user_info_zone_none));
        } else {
            zoneText.setText(user.getProvince() + user.getCity());
        }
        // The id is concatenated with "" so that setText receives a String rather than an int
        // resource id.
        userIdText.setText(user.getUserId() + "");
        accountText.setText(user.getUserName());
        // Shows the bind prompt while no phone is bound, and the number once one is.
        phoneText.setText(TextUtils.isEmpty(user.getPhone()) ? getString(R.string.user_info_phone_bind) : user.getPhone());
        if(!TextUtils.isEmpty(user.getPhone())) {
            // Once a phone is bound, the text's compound drawables are removed and the row no
            // longer opens the bind screen.
            phoneText.setCompoundDrawables(null, null, null, null);
            phoneLayout.setOnClickListener(null);
        }
        FrescoHelper.load(user.getHeadUrl(), headImage);
    }

    /**
     * 更新UI中
     */
    @Override
    public void showUserInfo(UserProfile user) {
        if (user != null) {
            nicknameText.setText(user.getNickName());
            // Unlike bindCurrentUser, there is no placeholder here, so an empty province shows only the
            // city.
            zoneText.setText(user.getProvince() + user.getCity());
            // The passed profile becomes UserManager's current user; this method does not assign
            // this.user.
            UserManager.getInstance().setCurrentUser(user);
        }
    }

    @Override
    public void showMessage(String info) {
        ToastUtils.show(info);
    }

    public void showLoadingDialog() {
        // Created once, on first use, and cannot be dismissed by touching outside it.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setDescription(R.string.user_info_wait);
        }
        if(!getActivity().isFinishing() &&!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        // On every call, even when the dialog was already showing, all text in the dialog window
        // is forced to 16sp.
        View v = loadingDialog.getWindow().getDecorView();
        applyTextSize(v);
    }

    @Override
    public void dismissLoadingDialog() {
        // Does nothing when the dialog was never created or is already hidden, so it can follow
        // any presenter result.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showError(final int code, final String msg) {
        // Posted to the UI thread, so the error handler runs there whichever thread reports the
        // error.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoginErrorHandler.handleNotLoggedIn(getActivity(), code, msg);
            }
        });

    }

    /**
     * Walks the view tree depth-first. A ViewGroup only recurses into its children. A leaf
     * TextView, including Buttons and EditTexts since they extend TextView, gets 16sp. Other
     * leaves are left unchanged.
     */
    protected void applyTextSize(View v) {
        if (v instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) v;
            int count = parent.getChildCount();

            for (int i = 0; i < count; ++i) {
                View child = parent.getChildAt(i);
                applyTextSize(child);
            }
        } else if (v instanceof TextView) {
            ((TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }
    }

    private View.OnClickListener takePhotoListener = new View.OnClickListener() {
        public void onClick(View v) {
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            // "output" is the MediaStore extra for the capture destination. The camera therefore
            // writes temp.png at the external storage root, the same path onActivityResult reads
            // for request 1.
            intent.putExtra("output", Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "/temp.png")));
            try {
                // If no camera app can handle the intent, the exception is dropped and the dialog
                // still closes below.
                startActivityForResult(intent, 1);
            } catch (ActivityNotFoundException e) {
            }
            photoDialog.dismiss();
        }
    };
    private View.OnClickListener pickPhotoListener = new View.OnClickListener() {
        public void onClick(View v) {
            photoDialog.dismiss();

            // Picks any image from external media; the chosen URI comes back as the result
            // Intent's data under request 2.
            Intent intent = new Intent("android.intent.action.PICK", null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, 2);
        }
    };

    @Override
    public void setPresenter(MineProfileContract.Presenter presenter) {
        this.presenter = presenter;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled results of every request are ignored.
        if (resultCode != Activity.RESULT_CANCELED) {
            // The camera result is read back from the fixed temp path, not from the Intent. A
            // nonzero EXIF rotation such as 90 makes buildImageUri save an upright copy to
            // MediaStore, and the crop then gets that copy instead of the raw file.
            if (requestCode == 1) {
                String mediaUri = Environment.getExternalStorageDirectory() + "/temp.png";
                int exifDegrees = ImageUtils.readPictureDegree(mediaUri);
                Uri imageUri;
                if (exifDegrees != 0) {
                    imageUri = this.buildImageUri(mediaUri, exifDegrees);
                } else {
                    imageUri = Uri.fromFile(new File(mediaUri));
                }

                ImageUtils.startCrop(this, imageUri);
            }

            // Gallery and crop results need the returned Intent; when it is null, both are
            // skipped.
            if (intent != null) {
                if (requestCode == 2) {
                    Uri imageUri = intent.getData();
                    ImageUtils.startCrop(this, imageUri);
                }

                if (requestCode == ImageUtils.REQUEST_CROP) {
                    String data = "";

                    try {
                        // Sends the cropped avatar file's bytes as Base64; if reading fails, a
                        // toast shows the message and nothing is uploaded.
                        data = Base64.encodeToString(FileUtils.readFile(AppDirs.avatarFile), Base64.NO_WRAP);

                    } catch (Exception e) {
                        ToastUtils.show(e.getMessage());
                        return;
                    }
                    // The loading dialog is shown before the upload starts and stays up until
                    // dismissLoadingDialog is called.
                    showLoadingDialog();
                    (presenter).uploadAvatar(user.getToken(), data);
                }
            }
        }
    }
    /**
     * Decodes the file, rotates it by the EXIF angle, inserts the result into MediaStore's images,
     * and parses the URL string that insertImage returns.
     */
    private Uri buildImageUri(String path, int exifDegrees) {
        Bitmap rotated = ImageUtils.rotateBitmap(decodeBitmap(path), exifDegrees);
        String str = MediaStore.Images.Media
                .insertImage(getActivity().getContentResolver(), rotated, null, null);
        return Uri.parse(str);
    }
    @Override
    public void onRefresh() {
        // Closes the hosting activity on a refresh notification, if the fragment is still
        // attached.
        if(getActivity() != null)
        getActivity().finish();
    }

    /**
     * Returns null when decoding fails; BitmapFactory.decodeFile returns null for an unreadable
     * file, and any exception thrown is logged.
     */
    private Bitmap decodeBitmap(String path) {
        Bitmap bmp = null;

        try {
            bmp = BitmapFactory.decodeFile(path);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logDebug(e.getMessage());
        }
        return bmp;
    }

    @Override
    public void onUserChanged(final UserProfile user) {
        // Replaces the held profile and rebinds all rows on the calling thread, without posting to
        // the UI thread.
        this.user = user;
        bindCurrentUser();
    }

    @Override
    public void onLogout() {

    }
}
