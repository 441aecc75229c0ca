/*
 * Presenter for editing the current user's profile: avatar, nickname and region. The dialog
 * methods forward to the view. The update methods send changes through MineApi. When a nickname or
 * region edit succeeds, it is written into UserManager's current user before showUserInfo and
 * bindCurrentUser refresh the view. Failures dismiss the loading dialog and show the message, and
 * code 30001 also calls showError.
 */
package com.zaltatro.iplay.wz.mine.presenter;

import com.zaltatro.game.framework.network.ResponseHandler;
import com.zaltatro.game.framework.network.response.BaseResponse;
import com.zaltatro.iplay.wz.mine.contract.MineProfileContract;
import com.zaltatro.iplay.wz.mine.model.MineApi;
import com.zaltatro.iplay.wz.network.response.UserResponse;
import com.zaltatro.iplay.wz.util.UiHandler;
import com.zaltatro.iplay.wz.util.UserManager;

import java.util.HashMap;

/**
 * 我的资料presenter
 */
public class UserInfoPresenter implements MineProfileContract.Presenter {

	MineApi model;
	MineProfileContract.View2 view;

	public UserInfoPresenter(MineApi model, MineProfileContract.View2 userInfoView) {
		this.model = model;
		this.view = userInfoView;
		view.setPresenter(this);
	}

	@Override
	public void start() {
	    // start binds the view to the current user held by UserManager.
	    view.bindCurrentUser();
	}

	@Override
	public void pickAvatar() {
		
		view.showPhotoDialog();
	}

	@Override
	public void editNickname() {

		view.showNicknameDialog();
	}

	@Override
	public void editZone() {
		
		view.showZoneDialog();
	}

	/**
	 * Uploads the image at filePath. Both outcomes run through UiHandler and call dismissLoadingDialog
	 * before showing the server message.
	 */
	@Override
	public void uploadAvatar(String token, String filePath) {

		model.uploadAvatar(token, filePath, new MineApi.UploadCallback() {

			@Override
			public void onSuccess(final String msg, final String url) {
				UiHandler.post(new Runnable() {
					@Override
					public void run() {
						view.dismissLoadingDialog();
						// The returned URL is shown as the new avatar. Unlike nickname and zone
						// edits, the current user in UserManager is not changed here.
						view.showAvatar(url);
						view.showMessage(msg);
					}
				});
			}

            @Override
            public void onError(final int code,final String msg) {
                UiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.dismissLoadingDialog();
                        view.showMessage(msg);
                        if(code == 30001){
	                        view.showError(code,msg);
                        }
                    }
                });
            }
        });
	}

	@Override
	public void updateNickname(String token, final String nickName) {

		// Only the nickname key is sent, so the request carries just the changed field.
		HashMap<String, String> hashmap = new HashMap<>();
		hashmap.put("nickname", nickName);
		model.postExtraFields(token, hashmap, new ResponseHandler(true) {
            @Override
            protected void onSuccessData(BaseResponse data) {
                onSuccess((UserResponse) data);

            }

            @Override
            protected void onError(int code,String msg) {
                view.dismissLoadingDialog();
                view.showMessage(msg);
                if (code == 30001) {
                    view.showError(code,msg);
                }
            }

            protected void onSuccess(UserResponse response) {
                view.dismissLoadingDialog();
                // The local current user is changed only after the server accepts the edit, so a
                // failure leaves it as it was. A current user must exist in UserManager here.
                UserManager.getInstance().getCurrentUser().setNickName(nickName);
                view.showUserInfo(UserManager.getInstance().getCurrentUser());
                // showUserInfo and bindCurrentUser both refresh the view from the updated current
                // user.
                view.bindCurrentUser();
                view.showMessage(response.getMessage());
            }
        });
	}

	@Override
	public void updateZone(String token, final String province, final String city) {

		HashMap<String, String> hashmap = new HashMap<>();
		// Province and city go in one request, so both change locally together or neither does.
		hashmap.put("province", province);
		hashmap.put("city", city);
		model.postExtraFields(token, hashmap, new ResponseHandler(true) {
			@Override
			protected void onSuccessData(BaseResponse data) {
				onSuccess((UserResponse) data);

			}

			@Override
			protected void onError(int code,String msg) {
				view.dismissLoadingDialog();
				view.showMessage(msg);
				if (code == 30001) {
					view.showError(code,msg);
				}
			}

			protected void onSuccess(UserResponse response) {
				view.dismissLoadingDialog();
				UserManager.getInstance().getCurrentUser().setProvince(province);
				UserManager.getInstance().getCurrentUser().setCity(city);
				view.showUserInfo(UserManager.getInstance().getCurrentUser());
				view.bindCurrentUser();
				view.showMessage(response.getMessage());
			}
		});


	}
 }
