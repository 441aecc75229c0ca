package com.zaltatro.game.framework.network;

import b.l;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * httpClient存储cookie
 */
class SerializableCookie implements Serializable {

    /**
     * Both fields are transient, so only writeObject and readObject define the stream. cookie is
     * set when writing, decodedCookie when reading, and getCookie prefers decodedCookie.
     */
    private transient final l cookie;
    private transient l decodedCookie;
    public SerializableCookie(l cookies) {
        this.cookie = cookies;
    }

    public l getCookie() {
        l bestCookies = this.cookie;
        if (decodedCookie != null) {
            bestCookies = decodedCookie;
        }
        return bestCookies;
    }

    /**
     * The order must match readObject exactly: name, value, a long, domain and path, then four
     * booleans. Reordering makes every hex entry already in preferences unreadable.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(this.cookie.a());
        out.writeObject(this.cookie.b());
        out.writeLong(this.cookie.d());
        out.writeObject(this.cookie.f());
        out.writeObject(this.cookie.g());
        out.writeBoolean(this.cookie.i());
        out.writeBoolean(this.cookie.h());
        out.writeBoolean(this.cookie.e());
        out.writeBoolean(this.cookie.c());
    }

    /**
     * Reads the values in writeObject's order and rebuilds the cookie through the builder.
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

        l.a_2 builder = new l.a_2();
        builder = builder.a(name)
                .b(value)
                .a(expiresAt);

        if (hostOnly)
            builder = builder.d(domain);
        else
            builder = builder.c(domain);

        builder = builder.e(path);

        if (secure)
            builder = builder.a();

        if (httpOnly)
            builder = builder.b();

        this.decodedCookie = builder.c();
    }

}
