/*
 * Wraps an OkHttp Cookie so that Java serialization can store it, with its fields written and read
 * by hand. writeObject stores nine cookie properties in a fixed order, and readObject reads them
 * back in that same order to rebuild a Cookie. getCookie then returns the rebuilt cookie in
 * preference to the wrapped one.
 */
package com.zaltatro.game.framework.network;

import okhttp3.Cookie;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * httpClient存储cookie
 */
class SerializableCookie implements Serializable {

    /**
     * Both fields are transient, so default serialization writes nothing for them; only the custom
     * methods below carry the data.
     */
    private transient final Cookie cookie;
    private transient Cookie decodedCookie;
    public SerializableCookie(Cookie cookies) {
        this.cookie = cookies;
    }

    public Cookie getCookie() {
        Cookie bestCookies = this.cookie;
        if (decodedCookie != null) {
            bestCookies = decodedCookie;
        }
        return bestCookies;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(this.cookie.name());
        out.writeObject(this.cookie.value());
        out.writeLong(this.cookie.expiresAt());
        out.writeObject(this.cookie.domain());
        out.writeObject(this.cookie.path());
        out.writeBoolean(this.cookie.secure());
        out.writeBoolean(this.cookie.httpOnly());
        out.writeBoolean(this.cookie.hostOnly());
        out.writeBoolean(this.cookie.persistent());
    }

    /**
     * The read order must match writeObject exactly; changing one needs the same change in the
     * other.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        String name = (String)in.readObject();
        String value = (String)in.readObject();
        long expiresAt = in.readLong();
        String domain = (String)in.readObject();
        String path = (String)in.readObject();
        boolean secure = in.readBoolean();
        boolean httpOnly = in.readBoolean();
        boolean hostOnly = in.readBoolean();
        boolean persistent = in.readBoolean();

        Cookie.Builder builder = new Cookie.Builder();
        builder = builder.name(name)
                .value(value);

        // expiresAt is set only for persistent cookies; a non-persistent cookie keeps the
        // builder's default expiry.
        if (persistent)
            builder = builder.expiresAt(expiresAt);

        // hostOnly selects hostOnlyDomain, so the rebuilt cookie keeps matching only its exact
        // host.
        if (hostOnly)
            builder = builder.hostOnlyDomain(domain);
        else
            builder = builder.domain(domain);

        builder = builder.path(path);

        if (secure)
            builder = builder.secure();

        if (httpOnly)
            builder = builder.httpOnly();

        this.decodedCookie = builder.build();
    }

}
