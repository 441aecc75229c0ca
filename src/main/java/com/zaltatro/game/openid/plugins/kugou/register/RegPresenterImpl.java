/*
 * Keeps the ResponseTag view given to its package-private constructor and a new RegHelper; it
 * declares no other members.
 */
package com.zaltatro.game.openid.plugins.kugou.register;

import com.zaltatro.game.openid.callback.kinds.Tags;

public class RegPresenterImpl implements Tags.RequestTag {

    private Tags.ResponseTag view;
    private RegHelper helper;


    RegPresenterImpl(Tags.ResponseTag view) {
        this.view = view;
        helper = new RegHelper();
    }
}
