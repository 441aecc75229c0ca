package com.zaltatro.iplay.wz;

/**
 * Build-time alias of the app's R: names the code reads through this class stand for the same R
 * entries.
 */
public final class AppResources {
    private AppResources() {
    }

    public static final class Styleable {
        public static final int[] LooperMsgView = R.styleable.LooperMsgView;

        private Styleable() {
        }
    }
}
