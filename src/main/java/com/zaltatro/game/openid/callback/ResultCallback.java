/*
 * Callback contract for reporting a status, a redirect, or a message.
 */
package com.zaltatro.game.openid.callback;

import android.net.Uri;
import android.os.Bundle;

public interface ResultCallback {
        void onStatus(int status);

        void onRedirect(Uri url, Bundle data);

        void onMessage(String param);
}
