/*
 * Stand-in for the SwiftPass SDK's constants class; the caller reads its obfuscated field s, the
 * trade type of a WeChat in-app payment.
 */
package com.switfpass.pay;

public class MainApplication {
    public static String s = "pay.weixin.app";
}
