/*
 * Hosts the home screen: a two-page pager for the game and welfare pages, kept in step with a
 * bottom radio group, plus a sliding side menu holding MenuFragment. onCreate builds the tabs and
 * the menu first, then starts login, push setup and splash info fetching, and last routes any
 * launch extras through handleJumpIntent. onNewIntent routes later extras the same way. The static
 * start methods build those extras, and back must be pressed twice within two seconds to exit.
 */
package com.zaltatro.iplay.wz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.widget.RadioGroup;

import com.zaltatro.game.framework.util.ToastUtils;
import com.zaltatro.game.framework.widget.MainTabViewPager;
import com.zaltatro.game.framework.widget.slidingmenu.BaseSlidingActivity;
import com.zaltatro.game.framework.widget.slidingmenu.SlidingMenu;
import com.zaltatro.iplay.wz.base.FragmentListAdapter;
import com.zaltatro.iplay.wz.common.AppManager;
import com.zaltatro.iplay.wz.common.GameApplication;
import com.zaltatro.iplay.wz.common.PageJumper;
import com.zaltatro.iplay.wz.game.fragment.GameHomeFragment;
import com.zaltatro.iplay.wz.game.model.GameDataModel;
import com.zaltatro.iplay.wz.game.presenter.GamePresenter;
import com.zaltatro.iplay.wz.menu.MenuFragment;
import com.zaltatro.iplay.wz.push.PushHelper;
import com.zaltatro.iplay.wz.splash.SplashInfoRepository;
import com.zaltatro.iplay.wz.update.UpdateChecker;
import com.zaltatro.iplay.wz.util.CommonUtils;
import com.zaltatro.iplay.wz.util.StatusBarUtils;
import com.zaltatro.iplay.wz.util.UiHandler;
import com.zaltatro.iplay.wz.util.UserManager;
import com.zaltatro.iplay.wz.welfare.WelfareFragment;
import com.zaltatro.iplay.wz.welfare.impl.BannerModelImpl;
import com.zaltatro.iplay.wz.welfare.presenter.WelfareHomePresenter;

import java.util.ArrayList;

public class MainActivity extends BaseSlidingActivity implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {

    private RadioGroup tabGroup;
    private MainTabViewPager viewPager;
    private WelfareFragment welfareFragment;

    /**
     * Starts at 0, so the first back press is always more than two seconds after it and only shows
     * the toast.
     */
    private long lastBackPressTime;
    private SlidingMenu slidingMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered with AppManager here and removed in onDestroy, so the manager tracks this
        // activity for its whole lifetime.
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_main);

        // savedInstanceState is null only on a fresh launch, so a recreated activity does not
        // schedule the delayed update check again.
        if(null == savedInstanceState){
            showSplashAd();
        }

        StatusBarUtils.applyStatusBarPadding(findViewById(R.id.v_status_bar),this);

        initTabs();
        initSlidingMenu();
        UserManager.getInstance().login(this);
        PushHelper.init(this);
        SplashInfoRepository.getInstance().fetchSplashInfo();
        // Must come after initTabs, since a tab jump uses viewPager and welfareFragment, which are
        // null until then.
        handleJumpIntent(getIntent().getExtras());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Handles the extras of an intent delivered to this existing instance; a null intent
        // counts as no extras.
        handleJumpIntent(null != intent ? intent.getExtras() : null);
    }

    /**
     * Runs two independent checks. A non-empty jump string goes to PageJumper with its source id,
     * and a tab value of 1 moves to the welfare page and selects its inner tab 2. Bundle.getInt
     * returns 0 for a missing key, so the source id defaults to 0 and a missing tab value matches
     * nothing. For example, startTab(ctx, 1, 5) gives jumpTab 1 and source 5 but no jump string.
     */
    private void handleJumpIntent(Bundle arguments) {
        if (null != arguments) {
            String jumpInfo = arguments.getString("key_common_jump");
            int sourceId = arguments.getInt("key_common_jump_source_id");
            if (!TextUtils.isEmpty(jumpInfo)) {
                PageJumper.jump(MainActivity.this, jumpInfo, sourceId);
            }
            int jumpTab = arguments.getInt("KEY_JUMP_TAB");
            if (jumpTab == 1) {
                viewPager.setCurrentItem(1);
                if(welfareFragment != null){
                    welfareFragment.selectTab(2);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().removeActivity(this);
        GameApplication.log(this);
    }

    /**
     * Schedules UpdateChecker.checkUpdate to run 2000 ms later through UiHandler instead of during
     * onCreate.
     */
    private void showSplashAd() {
        UiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                UpdateChecker.checkUpdate(MainActivity.this,null);
            }
        },2 * 1000L);
    }

    public MainTabViewPager getViewPager() {
        return viewPager;
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    private void initSlidingMenu() {
        // Stored in the field so getSlidingMenu can return it; that getter yields null until this
        // runs.
        slidingMenu = getSlidingMenu2();
        slidingMenu.setShadowWidthRes(R.dimen.slidingmenu_shadow_width);
        // The behind offset is 35% of the first value from CommonUtils.getScreenSize, truncated to
        // int; for 1080 that is 378 pixels.
        slidingMenu.setBehindOffset((int) (CommonUtils.getScreenSize(this)[0] * 0.35f));
        slidingMenu.setTouchModeAbove(1);
        slidingMenu.setShadowDrawable(R.drawable.slidingmenu_img_shadow);
        slidingMenu.setBehindScrollScale(0f);
        setBehindContentView(R.layout.slidingmenu_behind_view);

        // The menu fragment goes into layout_framemenu, which the behind view set on the line
        // above provides, so these two calls must stay in this order.
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_framemenu, MenuFragment.newInstance()).commit();


    }

    /**
     * 初始化底部tab页面
     */
    private void initTabs() {
        tabGroup = (RadioGroup) findViewById(R.id.rg_home_tab);
        tabGroup.setOnCheckedChangeListener(this);

        viewPager = (MainTabViewPager) findViewById(R.id.viewpager);
        viewPager.addOnPageChangeListener(this);
        ArrayList<Fragment> list = new ArrayList<>();
        GameHomeFragment gameFragment = new GameHomeFragment();
        new GamePresenter(new GameDataModel(), gameFragment);
        // Kept in a field because handleJumpIntent selects an inner tab on it.
        welfareFragment = new WelfareFragment();
        new WelfareHomePresenter(new BannerModelImpl(), welfareFragment);
        list.add(gameFragment);
        list.add(welfareFragment);
        FragmentListAdapter adapter = new FragmentListAdapter(getSupportFragmentManager(), list);
        viewPager.setAdapter(adapter);
        // List order defines the page indices: 0 is the game tab and 1 is the welfare tab.
        // onCheckedChanged, onPageSelected and handleJumpIntent all rely on this order.
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Keep this mapping in step with onPageSelected below, which maps pages back to radio ids.
        switch (checkedId) {
            case R.id.rb_tab_game:
                viewPager.setCurrentItem(0);
                // Checking a radio moves the pager, which fires onPageSelected and checks the same
                // radio again. RadioGroup ignores a check of the id already checked, and ViewPager
                // does not reselect its current item, so the two listeners do not loop.
                viewPager.setCanScrollRight(true);
                break;
            case R.id.rb_tab_welfare:
                viewPager.setCurrentItem(1);
                viewPager.setCanScrollLeft(true);
                break;
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                tabGroup.check(R.id.rb_tab_game);
                viewPager.setCanScrollRight(true);
                break;
            case 1:
                tabGroup.check(R.id.rb_tab_welfare);
                viewPager.setCanScrollLeft(true);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onBackPressed() {
        // Example: with the last press at 10000 ms, a press at 11500 gives 1500, which is not over
        // 2000, so the app exits. A press at 13000 gives 3000, which only shows the toast again
        // and restarts the window.
        if (System.currentTimeMillis() - lastBackPressTime > 2 * 1000) {
            ToastUtils.show("再按一次退出");
            lastBackPressTime = System.currentTimeMillis();
        } else {
            AppManager.getInstance().clearActivities();
            finish();
        }
    }
    //获取当前选择的tab
    public int getCurrentTab() {
        return viewPager == null ? 0 : viewPager.getCurrentItem();
    }
    public static void start(Context context){
        startWithJump(context,null,0);
    }
    /**
     * A null context is ignored. An empty or null jump string is left out of the extras, so
     * handleJumpIntent skips PageJumper, but the source id is always added.
     */
    public static void startWithJump(Context context, String strJson, int sourceId){
        if(null == context){
            return;
        }
        final Intent it = new Intent(context,MainActivity.class);
        if(!(context instanceof Activity)){
            //若使用Application或者Service上下文启动Activity则必须给intent加FLAG_ACTIVITY_NEW_TASK flag
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if(!TextUtils.isEmpty(strJson)){
            it.putExtra("key_common_jump",strJson);
        }
        it.putExtra("key_common_jump_source_id",sourceId);
        context.startActivity(it);
    }
    /**
     * Only a jumpTabId of 1 has an effect once handleJumpIntent reads it.
     */
    public static void startTab(Context context, int jumpTabId, int sourceId){
        if(null == context){
            return;
        }
        final Intent it = new Intent(context,MainActivity.class);
        if(!(context instanceof Activity)){
            //若使用Application或者Service上下文启动Activity则必须给intent加FLAG_ACTIVITY_NEW_TASK flag
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing MainActivity in the
        // task, so that instance comes to the front.
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        it.putExtra("KEY_JUMP_TAB",jumpTabId);
        it.putExtra("key_common_jump_source_id",sourceId);
        context.startActivity(it);
    }
}
