/*
 * Runs the launch screen as the view half of a presenter pair. onCreate builds SplashPresenter and
 * starts it. The presenter checks runtime permissions through this class, then after a delay calls
 * gotoNavigation on the first launch or showSplashAd on later launches. showSplashAd either goes
 * straight to MainActivity or shows a cached banner with a countdown ring that opens MainActivity
 * when time runs out, and tapping the banner or the skip ring leaves early. countdownTask,
 * elapsedMs and durationMs are shared by the ticking Runnable, the click listeners and onDestroy.
 */
package com.zaltatro.iplay.wz.splash;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zaltatro.game.framework.util.FrescoHelper;
import com.zaltatro.game.framework.util.ToastUtils;
import com.zaltatro.game.framework.widget.CircleProgress;
import com.zaltatro.iplay.greendao.SplashInfo;
import com.zaltatro.iplay.wz.MainActivity;
import com.zaltatro.iplay.wz.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Welcome Activity
 */

public class SplashActivity extends Activity implements SplashContract.SplashContractView{
    private Handler handler;
    SplashContract.SplashContractPresenter presenter;
    private LinearLayout splashLayout;
    private RelativeLayout bannerLayout;
    private CircleProgress skipButton;
    private SimpleDraweeView bannerImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        splashLayout = (LinearLayout) findViewById(R.id.splash_layout);
        bannerLayout = (RelativeLayout) findViewById(R.id.banner_layout);
        bannerImg = (SimpleDraweeView) findViewById(R.id.banner_img);
        skipButton = (CircleProgress) findViewById(R.id.banner_skip);
        skipButton.setCustomText(getString(R.string.skip));

        presenter = new SplashPresenter(this);
        presenter.start();

        // Created after presenter.start(). This works because the presenter reaches showSplashAd
        // only through a delayed post, and by then handler is set.
        handler = new Handler(getMainLooper());
    }

    public void gotoMain(){
        MainActivity.start(SplashActivity.this);
        finish();
    }

    /**
     * elapsedMs grows by 50 per tick; durationMs starts at 2000 and is replaced by the banner's
     * seconds times 1000 when that value is positive, so 3 seconds gives 3000.
     */
    private int elapsedMs = 0;
    private int durationMs = 2000;


    @Override
    public void showSplashAd() {
        // The presenter's delayed call still arrives after back has closed the splash.
        if (isFinishing()) {
            return;
        }
        final SplashInfo info = presenter.getSplashInfo();

        if(info !=null && info.getSeconds() > 0){
            durationMs = info.getSeconds()*1000;
        }

        countdownTask = new Runnable() {
            @Override
            public void run() {
                // The test is strictly greater: with 2000 ms, the tick that reaches 2000 still
                // draws 100 percent and the next one, at 2050, opens MainActivity; at 1000 ms the
                // ring shows 50.
                elapsedMs += 50;
                if(elapsedMs > durationMs){
                    gotoMain();
                }else{
                    skipButton.setPercent((int)(((float)elapsedMs/(float)durationMs)*100));
                    handler.postDelayed(countdownTask,50);
                }
            }
        };
        // With no banner inside its time window, or when its image is not in the Fresco cache, the
        // splash goes straight to MainActivity and the countdown is never posted.
        if(info == null || !FrescoHelper.isCached(Uri.parse(info.getImgUrl()))){
            gotoMain();
        }else{
            bannerLayout.setVisibility(View.VISIBLE);
            splashLayout.setVisibility(View.GONE);
            FrescoHelper.load(info.getImgUrl(),bannerImg);
            bannerImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens MainActivity through startWithJump with the banner's jump info. The
                    // pending tick is removed and the splash finished, so the countdown cannot
                    // open MainActivity a second time.
                    handler.removeCallbacks(countdownTask);
                    MainActivity.startWithJump(view.getContext(),info.getJumpInfo(),0);
                    finish();
                }
            });
            // The first tick is posted 50 ms out; each later tick reposts itself until time is up.
            handler.postDelayed(countdownTask,50);
        }

        // Set in both branches; removing the pending tick first keeps the countdown from calling
        // gotoMain again after a skip.
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.removeCallbacks(countdownTask);
                gotoMain();
            }
        });

    }
    private Runnable countdownTask;

    @Override
    protected void onDestroy() {
        // Drops any pending tick so the countdown cannot start MainActivity after this screen is
        // gone.
        handler.removeCallbacks(countdownTask);
        super.onDestroy();
    }

    @Override
    public void gotoNavigation() {
        if (isFinishing()) {
            return;
        }
        startActivity(new Intent(this,NavigationActivity.class));
        finish();
    }

    /**
     * Adds the permission to the list when it is not yet granted. It returns false only when the
     * permission is missing and the system would not show a rationale for it, and true otherwise.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean addPermissionIfNeeded(List<String> permissionsList, String permission) {
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            // Check for Rationale Option
            permissionsList.add(permission);
            if (!shouldShowRequestPermissionRationale(permission))
                return false;
        }
        return true;
    }

    /**
     * Requests every missing permission in one dialog with request code 10000, and returns true
     * only when none was missing. The presenter continues the launch on true, and
     * onRequestPermissionsResult continues it otherwise.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public boolean checkPermissions() {
        boolean isAllPermissionGranted = true;
        final List<String> permissionsList = new ArrayList<String>();
        addPermissionIfNeeded(permissionsList, Manifest.permission.ACCESS_FINE_LOCATION);
        addPermissionIfNeeded(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        addPermissionIfNeeded(permissionsList, Manifest.permission.READ_PHONE_STATE);

        if (permissionsList.size() > 0) {
            requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                    10000);
            isAllPermissionGranted = false;
        }else {
            isAllPermissionGranted = true;
        }
        return isAllPermissionGranted;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 10000: {
                // Every entry starts as granted, so permissions left out of the request because
                // they were already granted pass the check; the results then overwrite the
                // requested ones. If only READ_PHONE_STATE was requested and it was denied, the
                // map holds it as denied and the toast appears.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }
                if (perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {

                } else {
                    ToastUtils.show(R.string.permission_notify);
                }
                break;
            }
            default:{
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
        // Runs after the switch for any request code, whether or not the permissions were granted,
        // so the launch goes on even after a denial.
        presenter.showNextPage();
        presenter.reportLaunch();
    }

    /**
     * The presenter is assigned in onCreate; this method leaves the field unchanged.
     */
    @Override
    public void setPresenter(SplashContract.SplashContractPresenter presenter) {

    }
}
