/*
 * Shows the about screen: a version label, two links that open bundled asset pages in
 * ClauseActivity, and a hidden gesture that opens GameDebugActivity. onCreate fills the views and
 * wires the links, then calls initDebugGesture, which sets up an invisible gesture overlay on the
 * layout. Each drawn gesture is matched against a gesture library loaded from a raw resource. A
 * match starts the debug screen only when it is named "info", scores above 2.0, and
 * UiHandler.isDebugAllowed returns true.
 */
package com.zaltatro.iplay.wz.setting.about;

import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.base.BaseTitleActivity;
import com.zaltatro.iplay.wz.common.AppManager;
import com.zaltatro.iplay.wz.setting.GameDebugActivity;
import com.zaltatro.iplay.wz.util.CommonUtils;
import com.zaltatro.iplay.wz.util.UiHandler;

import java.util.ArrayList;

/**
 * 关于
 */
public class AboutActivity extends BaseTitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		setTitle(getResources().getString(R.string.about));
		TextView versionTV = (TextView) findViewById(R.id.about_version);
		// The label is the about_version string followed directly by the name from
		// CommonUtils.getVersionName, with no separator added here.
		versionTV.setText(getResources().getString(R.string.about_version)
				+ CommonUtils.getVersionName(this));

		TextView protocalTv = (TextView) findViewById(R.id.about_protocal);
		protocalTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openWebPage("file:///android_asset/protocal.html",
						getResources().getString(R.string.about_protocal));
			}
		});
		TextView clauseTv = (TextView) findViewById(R.id.about_clause);
		clauseTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openWebPage("file:///android_asset/clause.html",
						getResources().getString(R.string.about_clause));
			}
		});
        initDebugGesture();
	}

	private GestureOverlayView gestureOverlay;
    private GestureLibrary gestureLibrary;
    private void initDebugGesture() {
        gestureOverlay = (GestureOverlayView) findViewById(R.id.view_gesture);
        // Hiding the stroke keeps the drawn gesture from being shown on screen.
        gestureOverlay.setGestureVisible(false);
        gestureOverlay.addOnGesturePerformedListener(new GestureOverlayView.OnGesturePerformedListener() {
            @Override
            public void onGesturePerformed(GestureOverlayView overlay,
                                           Gesture gesture) {
                // The library is created on the first gesture and reused after that; it is built
                // from the context held by AppManager rather than from this activity.
                if (gestureLibrary == null) {
                    gestureLibrary = GestureLibraries.fromRawResource(AppManager
                            .getInstance().getContext(), R.raw.mygestures);
                }
                // load() runs on every gesture; if it fails or the gesture is null, nothing
                // happens.
                if (gestureLibrary.load() && gesture != null) {
                    ArrayList<Prediction> mRecognized = gestureLibrary
                            .recognize(gesture);
                    // The loop does not stop at the first match; each prediction that passes the
                    // test starts the debug activity.
                    for (int i = 0; i < mRecognized.size(); i++) {
                        Prediction predict = mRecognized.get(i);
                        if (predict.score > 2.0 && predict.name.equals("info")) {
                            if (UiHandler.isDebugAllowed(overlay.getContext())) {
                                startActivity(new Intent(overlay.getContext(),
                                        GameDebugActivity.class));
                            }
                        }

                    }
                }
            }
        });

    }

	/**
	 * Sends the page location and title under the extra keys URL_KEY and key_title, which
	 * ClauseActivity reads back.
	 */
	private void openWebPage(String url, String title) {
		Intent intent = new Intent(AboutActivity.this, ClauseActivity.class);
		intent.putExtra("URL_KEY", url);
		intent.putExtra("key_title", title);
		startActivity(intent);
	}

}
