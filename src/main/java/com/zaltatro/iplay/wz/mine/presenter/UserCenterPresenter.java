/*
 * Presenter for the user's own home screen. Most methods forward straight to the view, and start
 * tints the icons. loadUser fetches the current user's info with the stored token and shows it. It
 * then stores the profile as UserManager's current user with the token copied in.
 */
package com.zaltatro.iplay.wz.mine.presenter;

import com.zaltatro.game.framework.network.ResponseHandler;
import com.zaltatro.game.framework.network.response.BaseResponse;
import com.zaltatro.iplay.wz.mine.contract.MineHomeContract;
import com.zaltatro.iplay.wz.mine.entity.UserProfile;
import com.zaltatro.iplay.wz.mine.model.MineApi;
import com.zaltatro.iplay.wz.network.response.UserInfoResponse;
import com.zaltatro.iplay.wz.util.UserManager;

/**
 * 我的界面presenter
 *
 */
public class UserCenterPresenter implements MineHomeContract.Presenter {

	MineApi model;
	MineHomeContract.View2 view;

	public UserCenterPresenter(MineApi model, MineHomeContract.View2 userCenterView){
		this.model = model;
		this.view = userCenterView;
		view.setPresenter(this);
	}

	@Override
	public void start() {

		tintIcons();
	}


	@Override
	public void openUserInfo() {

		view.openUserInfo();
	}

	@Override
	public void openFocusList() {
		view.openFocusList();
	}

	@Override
	public void openFansList() {
		view.openFansList();
	}

	@Override
	public void openFavorites() {
		view.openFavorites();
	}

	@Override
	public void openReceivedInfo() {
		view.openReceivedInfo();
	}

	@Override
	public void openAvatarFullScreen() {

		// Requires a current user in UserManager. Its head URL is what gets passed to
		// openAvatarFullScreen.
		view.openAvatarFullScreen(UserManager.getInstance().getCurrentUser().getHeadUrl());
	}

	@Override
	public void confirmLogout() {
		view.confirmLogout();
	}


	public void tintIcons() {
		view.tintIcons();
	}

	@Override
	public void loadUser(){

		String token = UserManager.getInstance().getToken();

		// With no token, no request is sent and the view gets no update.
		if (token != null) {
			model.loadUser(token, new ResponseHandler(true) {
				@Override
				protected void onSuccessData(BaseResponse data) {
					onSuccess((UserInfoResponse) data);
				}

				@Override
				protected void onError(int code,String msg) {
					// Only code 30001 reaches the view; other failures are silent.
					if (code == 30001) {
						view.showError(code,msg);
					}
				}

				protected void onSuccess(UserInfoResponse response) {
					UserProfile user = response.getUserInfo();
					// The view is shown the profile before the token is set on it.
					view.showUserInfo(user);

					// The fetched profile replaces the current user in UserManager. The token is
					// copied onto it first so the stored user keeps its token.
					user.setToken(UserManager.getInstance().getToken());
					UserManager.getInstance().setCurrentUser(user);
				}
			});
		}
	}
}
