/*
 * Wraps each screen in a shared layout with a title bar and a content frame, and keeps the
 * activity registered with AppManager from onCreate to onDestroy. The title bar has a back button
 * that finishes the activity, title text and a right-side slot. onCreate installs the shell
 * through the superclass, and the setContentView overloads then place subclass content only inside
 * the content frame.
 */
package com.zaltatro.iplay.wz.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.game.framework.widget.swipeback.BaseSwipeBackActivity;
import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.common.AppManager;
import com.zaltatro.iplay.wz.common.GameApplication;
import com.zaltatro.iplay.wz.util.StatusBarUtils;

public class BaseTitleActivity extends BaseSwipeBackActivity {

    private ImageView backButton;
    private TextView titleText;
    private RelativeLayout rightBtnLayout;
    private FrameLayout contentRoot;
    private RelativeLayout titleLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        // Goes to the superclass because the overrides below insert into contentRoot, which is
        // only found once this shell layout is set; subclasses must call setContentView after
        // super.onCreate.
        super.setContentView(R.layout.activity_base_title);
        contentRoot = (FrameLayout)findViewById(R.id.fl_content_root);
        initTitleViews();
        StatusBarUtils.applyStatusBarPadding(findViewById(R.id.v_status_bar),this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().removeActivity(this);
        GameApplication.log(this);
    }

    private void initTitleViews() {

        titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        backButton = (ImageView) findViewById(R.id.title_iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rightBtnLayout = (RelativeLayout) findViewById(R.id.right_btn_layout);
        titleText = (TextView) findViewById(R.id.title_name);
    }


    /**
     * Id of the content frame, used as the fragment container by BaseMVPActivity.replaceFragment;
     * valid only after onCreate.
     */
    protected  int getContentRootId(){
        return contentRoot.getId();
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(View.inflate(this,layoutResID,null));
    }

    @Override
    public void setContentView(View view) {
        setContentView(view,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams
                .MATCH_PARENT));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // A null view is ignored; otherwise any previous content is removed, so each call replaces
        // rather than adds.
        if(null != view){
            if(contentRoot.getChildCount() > 0){
                contentRoot.removeAllViews();
            }
            contentRoot.addView(view,params);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // A null title, or a call before the title views are bound, leaves the current text
        // unchanged.
        if(titleText == null || title == null){
            return;
        }
        titleText.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getString(titleId));
    }

    public void hideTitleBar(){
        titleLayout.setVisibility(View.GONE);
    }

    public void addRightCustomView(View view) {
        if (view != null && rightBtnLayout != null) {
            // Each call appends another view to the right slot, vertically centered, and keeps the
            // earlier ones.
            RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
            l.addRule(RelativeLayout.CENTER_VERTICAL);
            view.setLayoutParams(l);
            rightBtnLayout.addView(view);
        }
    }

}
