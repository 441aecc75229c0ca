/*
 * Shows the first-run guide: a swipeable pager of full-screen images with a dot indicator, ending
 * in a start button that opens MainActivity and closes the guide. The pages are built once, when
 * GuideAdapter is created, from the guide_images array resource. The pager then adds and removes
 * those same views as the user pages. The back key does nothing here, which leaves the start
 * button on the last page as the way forward.
 */
package com.zaltatro.iplay.wz.splash;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.zaltatro.game.framework.widget.PressImageView;
import com.zaltatro.game.framework.widget.banner.DotView;
import com.zaltatro.iplay.wz.MainActivity;
import com.zaltatro.iplay.wz.R;

public class NavigationActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_navigation);
        viewPager = (ViewPager) findViewById(R.id.pager);
        dotView = (DotView) findViewById(R.id.dot_view);
        // The adapter builds guideViews in its constructor, so the array exists before the pager
        // asks for getCount.
        viewPager.setAdapter(new GuideAdapter());
        // The dot count comes from the adapter's getCount(), which returns guideViews.length, so it
        // equals the number of pages.
        dotView.setTotalCount(viewPager.getAdapter().getCount());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the dot indicator in step with the page the pager settles on.
                dotView.setSelectedIndex(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        //disable backKey
    }

    class GuideAdapter extends PagerAdapter {

        public GuideAdapter() {
            initViews();
        }



        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the page view from the pager; the view stays in guideViews and is added
            // back if the page is shown again.
            container.removeView(guideViews[position]);
        }

        @Override
        public int getCount() {
            return guideViews.length;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself, so an identity check matches a page to
            // its key.
            return arg0 == arg1;
        }

        /**
         * Adds the prebuilt view at index 0 of the pager and returns that view as the page key.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(guideViews[position], 0);
            return guideViews[position];
        }

        private void initViews() {
            // Each entry of guide_images should be a drawable resource id; the TypedArray is
            // recycled once the loop has read all of them.
            TypedArray ar = getResources().obtainTypedArray(R.array.guide_images);
            int len = ar.length();
            guideViews = new View[len];
            LayoutInflater layoutInflater = getLayoutInflater();
            for (int i = 0; i < len; i++) {
                View layoutParent = layoutInflater.inflate(R.layout.item_navigation, null);
                ImageView navView = (ImageView) layoutParent.findViewById(R.id.img_navigation);
                try {
                    // An entry that is not a resource reference yields the default 0 here; any
                    // exception while setting the background is printed, and that page is left
                    // without an image.
                    navView.setBackgroundResource(ar.getResourceId(i, 0));
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Only the last page gets the visible start button; with three images, index 2
                // shows it.
                if (i == len - 1) {
                    PressImageView btn = (PressImageView) layoutParent.findViewById(R.id.btn_start);
                    btn.setVisibility(View.VISIBLE);
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            enterMain();
                        }
                    });
                }
                guideViews[i] = layoutParent;
            }
            ar.recycle();
        }
    }


    /**
     * finish() takes the guide off the back stack, so pressing back in MainActivity does not
     * return to it.
     */
    private void enterMain() {

        MainActivity.start(this);
        finish();
    }

    private ViewPager viewPager;
    private DotView dotView;

    private View[] guideViews;
}
