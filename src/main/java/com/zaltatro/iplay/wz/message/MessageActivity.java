/*
 * Screen that hosts MessageFragment. It passes on the unread notification count and a flag to open
 * the notifications tab, both read from its launch intent, which createIntent builds.
 */
package com.zaltatro.iplay.wz.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.base.BaseMVPActivity;

public class MessageActivity extends BaseMVPActivity {

    /**
     * These extra keys must match the ones showMessageFragment reads. If one side is renamed, the reads
     * silently fall back to 0 and false.
     */
    public static Intent createIntent(Context context, int notifyNum, boolean showNotify) {
        Intent intent = new Intent();
        intent.setClass(context, MessageActivity.class);
        intent.putExtra("NEW_NOTIFY_NUM", notifyNum);
        intent.putExtra("SHOW_NOTIFY_PAGE", showNotify);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.message);
        showMessageFragment();
    }

    /**
     * The fragment is freshly created and has no view yet, so showNotifyPage only records the
     * request and initViews applies it later.
     */
    private void showMessageFragment() {
        // A missing extra yields 0, which leaves the notify tab's new-dot hidden.
        MessageFragment messageFragment = MessageFragment.newInstance(getIntent().getIntExtra("NEW_NOTIFY_NUM", 0));
        if (getIntent().getBooleanExtra("SHOW_NOTIFY_PAGE", false)) {
            messageFragment.showNotifyPage();
        }
        replaceFragment(messageFragment);
    }
}
