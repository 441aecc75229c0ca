/*
 * The data source for the menu: games arrive through a LoadCallback that receives either onLoaded
 * or onEmpty, while the current user is returned directly.
 */
package com.zaltatro.iplay.wz.menu;

import com.zaltatro.iplay.greendao.GameInfo;
import com.zaltatro.iplay.wz.mine.entity.UserProfile;

import java.util.List;

public interface MenuModel {

    public interface LoadCallback {
        void onLoaded(List<GameInfo> games);

        void onEmpty();
    }

    void loadGames(LoadCallback callback);

    UserProfile getUser();
}
