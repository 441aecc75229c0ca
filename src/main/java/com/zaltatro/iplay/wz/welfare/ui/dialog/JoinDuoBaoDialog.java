/*
 * Shows a dialog where the user picks how many times to join one DuoBaoInfo item, then hands that
 * count back through OnJoinListener. The count is kept only as text in numInput. The key listener,
 * the plus and minus buttons and the preset labels all write it through setJoinNum, and the text
 * watcher clamps it to the item's remaining count and renders the total line. Confirming parses
 * that text, stores it on the same info object and passes that object to the listener, which must
 * be set before OK is pressed.
 */
package com.zaltatro.iplay.wz.welfare.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zaltatro.game.framework.util.FrescoHelper;
import com.zaltatro.game.framework.widget.dialog.ShareDialog;
import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.util.UiUtils;
import com.zaltatro.iplay.wz.welfare.entity.DuoBaoInfo;

public class JoinDuoBaoDialog extends ShareDialog implements View.OnClickListener {

    private SimpleDraweeView icon;
    private TextView tvName;
    private EditText numInput;
    private TextView tvJoinNum;
    /**
     * May be null, and every use checks for that. Without an item the title is empty, no clamp
     * applies, the last preset sets 1 and OK only dismisses.
     */
    private DuoBaoInfo info;
    private OnJoinListener listener;


    public JoinDuoBaoDialog(Context context,DuoBaoInfo duoBaoInfo) {
        super(context);
        info = duoBaoInfo;
        // The layout is set here, so the findViewById lookups in onCreate, which runs when the
        // dialog is first created for showing, find their views.
        this.setContentView(R.layout.dialog_join_duobao);
    }



    @Override
    public void onContentChanged() { 
        super.onContentChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        icon = (SimpleDraweeView) findViewById(R.id.iv_icon);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvJoinNum = (TextView) findViewById(R.id.tv_join_num);

        numInput = (EditText) findViewById(R.id.ev_join_num);
        // deleting the last digit resets the count to 1 instead of leaving the field empty
        numInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // On key down, DEL with two or more digits lets the default delete run. A lone "1"
                // is kept by consuming the key, and any other single digit or empty text becomes
                // 1, so "7" turns into "1" rather than "". On key up the field is rewritten with
                // its parsed value (1 if empty), which also puts the cursor at the end.
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (numInput.getText().length() > 1) {
                            return false;
                        } else if (TextUtils.equals("1", numInput.getText().toString())) {
                            return true;
                        } else {
                            setJoinNum(1);
                            return true;
                        }
                    } else if(KeyEvent.ACTION_UP == event.getAction()) {
                        setJoinNum(TextUtils.isEmpty(numInput.getText()) ? 1 : Integer.parseInt(numInput.getText().toString()));
                        return false;
                    }
                }
                return false;
            }
        });

        numInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!TextUtils.isEmpty(numInput.getText())) {
                    int joinNum = Integer.parseInt(numInput.getText().toString());
                    // A value above the remaining count is replaced with that count instead of
                    // being shown, so with leftNum 3 the text "4" becomes "3". Otherwise the
                    // summary shows the count in the highlight color between the total and unit
                    // strings.
                    if(info!=null && joinNum>info.getLeftNum()) {
                        UiUtils.setTextString(numInput, ""+info.getLeftNum());
                    }else {
                        CharSequence showText = UiUtils.concatText(new CharSequence[]{getStringOrNull(R.string.total),UiUtils.colorText(getColorSafe(R.color.skin_ht),""+joinNum),getStringOrNull(R.string.wan_dou)});
                        UiUtils.setTextCharSequence(tvJoinNum,showText);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.iv_chose).setOnClickListener(this);
        findViewById(R.id.iv_add).setOnClickListener(this);
        findViewById(R.id.iv_sub).setOnClickListener(this);
        TextView tv_3  = (TextView) findViewById(R.id.tv_3);
        tv_3.setOnClickListener(this);
        TextView tv_5  = (TextView) findViewById(R.id.tv_5);
        tv_5.setOnClickListener(this);
        TextView tv_10  = (TextView) findViewById(R.id.tv_10);
        tv_10.setOnClickListener(this);
        TextView tv_20  = (TextView) findViewById(R.id.tv_20);
        tv_20.setOnClickListener(this);
        UiUtils.setTextString(tvName, info != null ? info.getTitle() : "");
        FrescoHelper.load(info!=null?info.getThumb():"",icon);
        // Starts at 1 before the presets are checked against the remaining count.
        setJoinNum(1);
        // Each preset is disabled when fewer items remain than the count it sets (tv_3 sets 5,
        // tv_5 sets 10, tv_10 sets 20). For example, left 7 disables tv_5 and tv_10 but keeps
        // tv_3. tv_20 takes the remaining count itself, so it is never disabled here.
        if(info!=null) {
            int left = info.getLeftNum();
            if(left<5) {
                tv_3.setEnabled(false);
                tv_5.setEnabled(false);
                tv_10.setEnabled(false);
            }else if(left<10) {
                tv_5.setEnabled(false);
                tv_10.setEnabled(false);
            }else if(left<20) {
                tv_10.setEnabled(false);
            }
        }


    }


    /**
     * Writes the count as the field's text, the one place the count is kept, then moves the cursor
     * to the end so further typing appends digits.
     */
    private void setJoinNum(int num) {
        String numStr= ""+num;
        UiUtils.setTextString(numInput, numStr);
        if(numInput!=null) {
            numInput.setSelection(numInput.getText().length());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id==R.id.iv_chose) {
            dismiss();
        }else if(id==R.id.iv_add) {
            int num = TextUtils.isEmpty(numInput.getText()) ? 1 : Integer.parseInt(numInput.getText().toString());
            setJoinNum(num+1);
        }else if(id==R.id.iv_sub) {
            int num = TextUtils.isEmpty(numInput.getText()) ? 1 : Integer.parseInt(numInput.getText().toString());
            if(num>1) {
                setJoinNum(num-1);
            }
        }else if(id==R.id.tv_3) {
            setJoinNum(5);
        }else if(id==R.id.tv_5) {
            setJoinNum(10);
        }else if(id==R.id.tv_10) {
            setJoinNum(20);
        }else if(id==R.id.tv_20) {
            // Picks every remaining item, or 1 when there is no item.
            setJoinNum(info!=null?info.getLeftNum():1);
        }
        else if(id==R.id.btn_ok) {
            // The dialog closes even without a listener or item. An empty field is confirmed as 1,
            // and the listener receives the same info object, now carrying the join count.
            dismiss();
            if(listener!=null && info!=null) {
                info.setJoinNum(TextUtils.isEmpty(numInput.getText()) ? 1 : Integer.parseInt(numInput.getText().toString()));
                listener.onConfirm(info);
            }
        }
    }

    public void setOnJoinListener(OnJoinListener clickListener) {
        listener = clickListener;
    }

    /**
     * Called once OK is pressed with the chosen item, whose join count holds the picked number.
     */
    public interface OnJoinListener {
        void onConfirm(DuoBaoInfo info);
    }
}
