/*
 * Picks the API and help URLs from envType in a static initializer, which overwrites the field
 * defaults when the class loads.
 */
package com.zaltatro.iplay.wz.account;

public class ServerConfig {
    // selects which server the URLs below point to
    public static int envType = 0;

    public static String apiUrl = "http://10.13.0.12:8821/api/index";
    public static String helpUrl = "http://10.13.0.12:8821/help/index.html?native_no_title=1";

    static {
        // envType is read only once, at class load, and later changes do not re-run this switch.
        // With 0 the portal URLs apply, 1 leaves apiUrl empty, and values outside 0 to 2 keep the
        // defaults.
        switch (envType) {
            case 0:
                helpUrl = "http://portal.example/help/index.html?native_no_title=1";
                apiUrl = "http://portal.example/api/index";
                break;
            case 1:
                helpUrl = "http://portal.example/help/index.html?native_no_title=1";
                apiUrl = "";
                break;
            case 2:
                helpUrl = "http://10.13.0.12:8821/help/index.html?native_no_title=1";
                apiUrl = "http://10.13.0.12:8821/api/index";
                break;
        }
    }

}
