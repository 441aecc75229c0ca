/*
 * Builds one greenDAO session over a database. For each of the three entity types it clones the
 * shared DaoConfig from the map and gives the clone an identity scope of the requested type. It
 * then creates the DAO bound to this session and registers that DAO under its entity class. The
 * getters return those same DAO instances for the life of the session.
 */
package com.zaltatro.iplay.greendao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds the DAOs of one database session.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig splashInfoDaoConfig;
    private final DaoConfig searchHistoryDaoConfig;
    private final DaoConfig gameInfoDaoConfig;

    private final SplashInfoDao splashInfoDao;
    private final SearchHistoryDao searchHistoryDao;
    private final GameInfoDao gameInfoDao;

    public DaoSession(Database db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // The config is cloned so that initIdentityScope acts on this session's own copy and not
        // on the config held in the map that other sessions share.
        splashInfoDaoConfig = daoConfigMap.get(SplashInfoDao.class).clone();
        splashInfoDaoConfig.initIdentityScope(type);
        searchHistoryDaoConfig = daoConfigMap.get(SearchHistoryDao.class).clone();
        searchHistoryDaoConfig.initIdentityScope(type);
        gameInfoDaoConfig = daoConfigMap.get(GameInfoDao.class).clone();
        gameInfoDaoConfig.initIdentityScope(type);

        splashInfoDao = new SplashInfoDao(splashInfoDaoConfig, this);
        searchHistoryDao = new SearchHistoryDao(searchHistoryDaoConfig, this);
        gameInfoDao = new GameInfoDao(gameInfoDaoConfig, this);

        // Registration links each entity class to its DAO, which lets session-level calls that
        // take an entity find the DAO to use.
        registerDao(SplashInfo.class, splashInfoDao);
        registerDao(SearchHistory.class, searchHistoryDao);
        registerDao(GameInfo.class, gameInfoDao);
    }

    public SplashInfoDao getSplashInfoDao() {
        return splashInfoDao;
    }

    public SearchHistoryDao getSearchHistoryDao() {
        return searchHistoryDao;
    }

    public GameInfoDao getGameInfoDao() {
        return gameInfoDao;
    }
}
