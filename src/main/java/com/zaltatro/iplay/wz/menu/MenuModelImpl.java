/*
 * A process-wide singleton serving the menu's data. Games come from the GameInfo table of the DAO
 * session held by DatabaseManager, which is seeded with two default rows when found empty. The
 * user comes from UserManager.
 */
package com.zaltatro.iplay.wz.menu;

import com.zaltatro.iplay.greendao.GameInfo;
import com.zaltatro.iplay.wz.a.DatabaseManager;
import com.zaltatro.iplay.wz.mine.entity.UserProfile;
import com.zaltatro.iplay.wz.util.UserManager;

import java.util.List;

public class MenuModelImpl implements MenuModel {
    private static MenuModelImpl instance;

    private MenuModelImpl() {

    }

    /**
     * use double check singleton mode.
     */
    public static MenuModelImpl getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (MenuModelImpl.class) {
                if (instance == null) {
                    instance = new MenuModelImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public void loadGames(LoadCallback callback) {
        // The query runs on the calling thread, and the callback fires before loadGames returns.
        List<GameInfo> games = DatabaseManager.getInstance().getDaoSession().getGameInfoDao().loadAll();
        if (games.size() == 0) {
            // The seed rows use fixed ids 1 and 2 and are written only when the table held nothing
            // at load time.
            DatabaseManager.getInstance().getDaoSession().getGameInfoDao().insert(new GameInfo(1l, "\u738b\u8005\u8363\u8000", "http://img.example/games/20151210/20151210192045654852.png", true));
            DatabaseManager.getInstance().getDaoSession().getGameInfoDao().insert(new GameInfo(2l, "\u7a7f\u8d8a\u706b\u7ebf", "http://img.example/games/20151210/20151210182312586235.png", false));
            games = DatabaseManager.getInstance().getDaoSession().getGameInfoDao().loadAll();
        }
        // After seeding the list is normally non-empty, so onEmpty is reached only if the reload
        // comes back null or empty.
        if (games != null && games.size() > 0) callback.onLoaded(games);
        else callback.onEmpty();
    }

    @Override
    public UserProfile getUser() {
        return UserManager.getInstance().getCurrentUser();
    }
}
