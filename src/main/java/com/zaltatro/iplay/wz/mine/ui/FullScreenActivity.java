/*
 * Shows one image full screen from the "url" intent extra and closes when the image is tapped.
 * onCreate runs initViews first; that order is needed because initViews reads imageUrl and finds
 * imageView, which the load uses. FrescoHelper.load then fetches the image. Its listener reveals
 * the view through showImage on success and on failure, and adds a toast on failure.
 */
package com.zaltatro.iplay.wz.mine.ui;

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
import com.zaltatro.iplay.wz.util.UiHandler;

/**
 * Description: <br> 以全屏形式显示图片
 */
public class FullScreenActivity extends Activity {

    private SimpleDraweeView imageView;
    private TipsLayout tipsLayout;
    private String imageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_full_screen);
        initViews();
        FrescoHelper.load(imageUrl, imageView, new BaseControllerListener() {
            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                // On success, showImage is handed to UiHandler.post, so the view changes run
                // through that handler rather than directly inside the callback.
                UiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showImage();
                        LogUtils.logDebug("load success");
                    }
                });
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                showImage();
                ToastUtils.show(getString(R.string.user_center_head_load_fail));
            }

        });
    }

    private void initViews() {
        imageUrl = getIntent().getStringExtra("url");
        tipsLayout = (TipsLayout) findViewById(R.id.tips_layout);
        imageView = (SimpleDraweeView) findViewById(R.id.fullscreen_image);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Hides tipsLayout and makes the image view visible. Both load outcomes call it, so the tips
     * layout is dismissed whichever way the load ends.
     */
    public void showImage() {
        tipsLayout.hide();
        imageView.setVisibility(View.VISIBLE);
    }
}
