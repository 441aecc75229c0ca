/*
 * Flips through one-line message titles with a push-up animation, one TextView per message.
 * setData replaces the whole set, capped at maxMsgSize. addMessage appends a view until the cap is
 * reached; after that it drops the oldest message, rewrites the existing views in place and saves
 * the list through DiskCache from a task. messageList is a CopyOnWriteArrayList changed only
 * inside the synchronized methods, so that save can read it while later calls change it. Text size
 * and color are read as each view is built.
 */
package com.zaltatro.iplay.wz.welfare.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zaltatro.game.framework.util.ResourceUtils;
import com.zaltatro.iplay.wz.AppResources;
import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.cache.DiskCache;
import com.zaltatro.iplay.wz.common.PageJumper;
import com.zaltatro.iplay.wz.util.TaskExecutor;
import com.zaltatro.iplay.wz.welfare.entity.MessageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LooperMsgView extends ViewFlipper {

    private List<MessageInfo> messageList;

    public LooperMsgView(Context ctx) {
        this(ctx, null);
    }

    /**
     * Caps both setData and addMessage; changing it later does not trim what is already held.
     */
    private int maxMsgSize = 10;

    private float textSize;

    private int textColor;

    public LooperMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Animation in = AnimationUtils.loadAnimation(getContext(), R.anim.push_up_in);
        Animation out = AnimationUtils.loadAnimation(getContext(), R.anim.push_up_out);
        setInAnimation(in);
        setOutAnimation(out);
        // Style values are read only when attributes are given, defaulting to 14dp and black.
        // Through the one-argument constructor, textSize and textColor stay 0 until the setters
        // run.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, AppResources.Styleable.LooperMsgView);
            textSize = a.getDimensionPixelSize(1, ResourceUtils.dpToPx(context, 14.0F));
            textColor = a.getColor(0, Color.BLACK);
            a.recycle();
        }
    }

    public synchronized void setData(ArrayList<MessageInfo> nameList) {
        if (nameList == null || nameList.size() == 0) {
            return;
        }
        // Over the cap, the first non-null entries are kept until the cap is reached. For example,
        // 12 entries with a null at index 2 and a cap of 10 keep indices 0, 1 and 3 to 10. At or
        // under the cap the list is taken as is, nulls included, and null entries get no view.
        if (nameList.size() > maxMsgSize) {
            ArrayList<MessageInfo> tempList = new ArrayList<MessageInfo>();
            int i = 0;
            while (tempList.size() < maxMsgSize && i < nameList.size()) {
                MessageInfo info = nameList.get(i);
                if (info != null) {
                    tempList.add(info);
                }
                i++;
            }
            nameList = tempList;
        }
        // Null or empty input returned early above, leaving the previous messages shown.
        if (messageList == null) {
            messageList = new CopyOnWriteArrayList<MessageInfo>();
        } else {
            messageList.clear();
        }
        messageList.addAll(nameList);
        int size = nameList.size();

        removeAllViews();

        for (int i = 0; i < size; i++) {
            MessageInfo info = nameList.get(i);
            addMessageView(info);
        }

        // Flipping starts only with more than one entry; a single message stays still.
        if (size > 1) {
            startFlipping();
        }
    }

    private void addMessageView(MessageInfo info) {
        if (info != null) {
            TextView tv = new TextView(getContext());
            tv.setLayoutParams(new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
            tv.setTextColor(textColor);
            tv.setSingleLine();
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setText(info.getTitle());
            // A message opens its jump, read from the tag so a retitled view opens its new message.
            tv.setTag(info);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PageJumper.jump(v.getContext(), ((MessageInfo) v.getTag()).getJumpInfo(), 10032);
                }
            });
            addView(tv);
        }
    }

    public int getMaxMsgSize() {
        return maxMsgSize;
    }

    public void setMaxMsgSize(int maxMsgSize) {
        this.maxMsgSize = maxMsgSize;
    }

    public synchronized void addMessage(MessageInfo info) {
        if (info != null) {
            if (messageList == null) {
                messageList = new CopyOnWriteArrayList<MessageInfo>();
            }
            // Below the cap each message gets its own new view, and nothing is saved; only the
            // full branch writes to DiskCache.
            if (messageList.size() < maxMsgSize) {
                messageList.add(info);
                addMessageView(info);
            } else {
                // list is full: drop the oldest message and rebind the existing views
                messageList.remove(0);
                // With a cap of 10 and 10 shown, an 11th message drops the first, and views 0 to 9
                // then show messages 2 to 11. Child i is rewritten with list entry i, so the view
                // count stays the same.
                messageList.add(info);
                for (int i = 0; i < messageList.size(); i++) {
                    MessageInfo tempInfo = messageList.get(i);
                    if (tempInfo != null) {
                        TextView view = (TextView) getChildAt(i);
                        view.setText(tempInfo.getTitle());
                        view.setTag(tempInfo);
                    }
                }
                // After the views are updated, the list is serialized by MessageInfo.toJsonString
                // and stored under the welfare_msg_list key in a task handed to TaskExecutor.
                TaskExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        DiskCache.put("welfare_msg_list", MessageInfo.toJsonString(messageList));
                    }
                });
            }
        }
    }

    public float getTextSize() {
        return textSize;
    }

    /**
     * Only views built afterwards pick up the new size; existing TextViews keep theirs.
     */
    public void setTextSize(float mTextSize) {
        this.textSize = mTextSize;
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * Only views built afterwards pick up the new color; existing TextViews keep theirs.
     */
    public void setTextColor(int mTextColor) {
        this.textColor = mTextColor;
    }
}
