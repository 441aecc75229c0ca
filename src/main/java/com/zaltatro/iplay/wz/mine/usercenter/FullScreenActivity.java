/*
 * Shows one image full screen from a URL in the launching intent. onCreate drops the title bar,
 * inflates the layout, lets initViews read the url extra and find the views, then starts a Fresco
 * load. Both load outcomes end in showImage, which hides the tips layout and reveals the image;
 * failure also shows a toast. Tapping the image closes the page.
 */
package com.zaltatro.iplay.wz.mine.usercenter;

import android.app.Activity;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zaltatro.game.framework.util.FrescoHelper;
import com.zaltatro.game.framework.util.LogUtils;
import com.zaltatro.game.framework.util.ToastUtils;
import com.zaltatro.game.framework.widget.TipsLayout;
import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.util.MainThreadUtil;

//全屏显示头像页
public class FullScreenActivity extends Activity {

    /**
     * Filled by initViews; must not be used before it runs.
     */
    private SimpleDraweeView fullscreenImage;
    private TipsLayout tipsLayout;
    /**
     * Comes from the url intent extra and is passed straight to FrescoHelper.load.
     */
    private String imageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; Android rejects window feature requests once content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_full_screen);
        // Has to run before the load call, which needs imageUrl and fullscreenImage already
        // assigned.
        initViews();
        FrescoHelper.load(imageUrl, fullscreenImage,
                new BaseControllerListener() {
                    @Override
                    public void onFinalImageSet(String id,
                                                Object imageInfo, Animatable animatable) {
                        // The success path posts showImage to the main thread before touching the
                        // views.
                        MainThreadUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                showImage();
                                LogUtils.logDebug("load success");
                            }
                        });
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        // On failure showImage is still called, so the tips layout is hidden here
                        // too, then a toast reports the failed load.
                        showImage();
                        ToastUtils.show(getString(R.string.user_center_head_load_fail));
                    }
                });
    }

    private void initViews() {
        imageUrl = getIntent().getStringExtra("url");
        tipsLayout = ((TipsLayout) findViewById(R.id.tips_layout));
        fullscreenImage = ((SimpleDraweeView) findViewById(R.id.fullscreen_image));
        // Any tap on the image ends the activity, which is the only close action this page sets
        // up.
        fullscreenImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Called from both load callbacks; hides the tips layout and makes the image view visible.
     */
    public void showImage() {
        tipsLayout.hide();
        fullscreenImage.setVisibility(View.VISIBLE);
    }
}
