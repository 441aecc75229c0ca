/*
 * Bottom menu built on ShareDialog, with a container for menu items and a cancel button that
 * dismisses the dialog. Callers append item views through addMenuItem.
 */
package com.zaltatro.game.framework.widget.dialog;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.game.framework.R;

public class BottomMenuDialog extends ShareDialog  {
    LinearLayout menuLayout;
    TextView cancelButton;
	public BottomMenuDialog(Activity context) {
		super(context);
		setContentView(R.layout.dialog_bottom_menu);
        menuLayout = (LinearLayout)findViewById(R.id.dialog_menu_layout);
		cancelButton = (TextView) findViewById(R.id.dialog_btn_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

    public void addMenuItem(View v){
        // Null views are skipped. Each item fills the full width, takes the height of its content,
        // and appears in the order it was added.
        if(v!=null) menuLayout.addView(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

}
