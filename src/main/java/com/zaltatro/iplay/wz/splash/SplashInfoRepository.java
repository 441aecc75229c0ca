/*
 * Keeps splash banners in a local greenDAO table. fetchSplashInfo downloads the list on a
 * background task, replaces the table's rows and prefetches each image. getCurrentSplash picks one
 * banner whose time window contains the present moment. A single shared instance holds the DAO
 * taken from DatabaseManager.
 */
package com.zaltatro.iplay.wz.splash;

import com.zaltatro.game.framework.network.ResponseHandler;
import com.zaltatro.game.framework.network.response.BaseResponse;
import com.zaltatro.game.framework.util.FrescoHelper;
import com.zaltatro.game.framework.util.LogUtils;
import com.zaltatro.iplay.greendao.SplashInfoDao;
import com.zaltatro.iplay.greendao.SplashInfo;
import com.zaltatro.iplay.wz.a.DatabaseManager;
import com.zaltatro.iplay.wz.account.WzApi;
import com.zaltatro.iplay.wz.network.response.CachedBannerResponse;
import com.zaltatro.iplay.wz.util.TaskExecutor;

import java.util.List;
import java.util.Random;

public class SplashInfoRepository {

    /**
     * volatile makes the double-checked lock in getInstance hand a fully built instance to other
     * threads.
     */
    private static volatile SplashInfoRepository instance;

    private SplashInfoDao dao;

    private SplashInfoRepository(){
        dao = DatabaseManager.getInstance().getDaoSession().getSplashInfoDao();
    }

    public static SplashInfoRepository getInstance(){
        if(instance == null){
            synchronized (SplashInfoRepository.class){
                if(instance==null){
                    instance = new SplashInfoRepository();
                }
            }
        }
        return instance;

    }

    /**
     * 从服务器拉取开机资源数据，插入到数据库
     */
    public void fetchSplashInfo(){
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                WzApi.fetchBoardAdvert(new ResponseHandler() {
                    @Override
                    protected void onSuccessData(BaseResponse data) {
                        saveResponse((CachedBannerResponse)data);
                    }

                    @Override
                    protected void onError(int errorCode, String s) {
                        LogUtils.logError("load splash info failed code = "+errorCode+", msg = "+s);
                    }

                    protected void saveResponse(CachedBannerResponse response){
                        // A response with a null list leaves the stored banners as they are, while
                        // an empty list clears them. Rows are deleted before the inserts, so the
                        // table holds only the latest server list.
                        if(response.getItems()!=null) {
                            dao.deleteAll();
                            for (SplashInfo info : response.getItems()) {
                                dao.insert(info);
                                // Prefetching lets SplashActivity find the image in the Fresco
                                // cache on a later launch.
                                prefetchImage(info);
                            }
                        }
                    }
                });
            }
        });


    }

    private void prefetchImage(SplashInfo info) {
        FrescoHelper.prefetch(info.getImgUrl());
    }

    public SplashInfo getCurrentSplash(){
        // Times are compared in seconds since the epoch, and both bounds are strict: with start
        // 100 and end 200, a time of 150 matches but 100 and 200 do not.
        long currentTime = System.currentTimeMillis()/1000;
        SplashInfo result = null;
        List<SplashInfo> infos = dao.queryBuilder()
                .where(SplashInfoDao.Properties.startTime.lt(currentTime)
                , SplashInfoDao.Properties.endTime.gt(currentTime)).list();
        if(infos != null && infos.size()!=0){
            // When several banners are live, each is equally likely to be picked; when none is
            // live, the method returns null.
            Random rand = new Random();
            int index = rand.nextInt(infos.size());
            result = infos.get(index);
        }
        return result;
    }

}
