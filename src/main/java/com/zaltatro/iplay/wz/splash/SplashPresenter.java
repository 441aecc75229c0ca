/*
 * Drives the splash flow for its view, using the shared SplashInfoRepository for banner data.
 */
package com.zaltatro.iplay.wz.splash;

import android.os.Build;
import android.os.Handler;

import com.zaltatro.game.stat.StatReporter;
import com.zaltatro.iplay.greendao.SplashInfo;
import com.zaltatro.iplay.wz.cache.AppPrefs;

public class SplashPresenter implements SplashContract.SplashContractPresenter {

    SplashContract.SplashContractView view;

    SplashInfoRepository repository;

    public SplashPresenter(SplashContract.SplashContractView view){
        this.view = view;
        repository = SplashInfoRepository.getInstance();
    }

    /**
     * Below Android M, permissions need no runtime request. On M and above, when checkPermissions
     * returns false, the view continues the launch from its permission-result callback.
     */
    public void checkAndStart(){
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            if( view.checkPermissions()){
                showNextPage();
                reportLaunch();
            }
        }else{
            showNextPage();
            reportLaunch();
        }
    }

    @Override
    public void showNextPage() {
        // Waits 2000 ms on the calling thread's looper. The first-run flag is cleared before the
        // guide opens, so only the first launch sees the guide.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(AppPrefs.getPreferences().isFirstStartUp()){
                    AppPrefs.getPreferences().setFirstStartUp(false);
                    view.gotoNavigation();
                }else{
                    view.showSplashAd();
                }
            }
        },2000);

    }

    @Override
    public void reportLaunch() {
        StatReporter.StatPackage pack = new StatReporter.StatPackage();
        pack.setActionId(10001);
        StatReporter.send(pack);
    }

    @Override
    public SplashInfo getSplashInfo() {
        return repository.getCurrentSplash();
    }

    @Override
    public void start() {
        checkAndStart();
    }
}
