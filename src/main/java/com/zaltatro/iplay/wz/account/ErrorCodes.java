/*
 * Gathers numeric result codes as public static int fields, each named after its own value and
 * grouped by the thousand the value falls in.
 */
package com.zaltatro.iplay.wz.account;

public class ErrorCodes {
    /**
     * These fields are not final, so they are not compile-time constants. They cannot be used as
     * case labels in a switch, and any code may reassign them at runtime.
     */
    public static int CODE_900 = 900;
    public static int CODE_901 = 901;
    public static int CODE_902 = 902;
    public static int CODE_903 = 903;
    public static int CODE_904 = 904;
    public static int CODE_905 = 905;
    public static int CODE_906 = 906;

    public static int CODE_1000 = 1000;
    public static int CODE_1001 = 1001;
    public static int CODE_1002 = 1002;
    public static int CODE_1003 = 1003;
    public static int CODE_1004 = 1004;
    public static int CODE_1005 = 1005;
    public static int CODE_1006 = 1006;
    /**
     * BindState copies CODE_1007 and CODE_1008 once, when its constants are built. Reassigning
     * either field afterward leaves the BIND and UNBIND tags at the old values.
     */
    public static int CODE_1007 = 1007;
    public static int CODE_1008 = 1008;
    public static int CODE_1010 = 1010;
    public static int CODE_1011 = 1011;
    public static int CODE_1012 = 1012;
    public static int CODE_1013 = 1013;
    public static int CODE_1014 = 1014;
    public static int CODE_1016 = 1016;

    public static int CODE_1020 = 1020;
    public static int CODE_1021 = 1021;
    public static int CODE_1022 = 1022;
    public static int CODE_1023 = 1023;
    public static int CODE_1024 = 1024;
    public static int CODE_1026 = 1026;

    public static int CODE_2000 = 2000;
    public static int CODE_2001 = 2001;
    public static int CODE_2002 = 2002;
    public static int CODE_2003 = 2003;
    public static int CODE_2004 = 2004;

    public static int CODE_2010 = 2010;
    public static int CODE_2011 = 2011;

    public static int CODE_2012 = 2012;
    public static int CODE_2013 = 2013;
    public static int CODE_2014 = 2014;

    public static int CODE_3000 = 3000;
    public static int CODE_3001 = 3001;
    public static int CODE_3002 = 3002;
    public static int CODE_3003 = 3003;

    public static int CODE_4000 = 4000;
    public static int CODE_4001 = 4001;

    public static int CODE_5000 = 5000;
    public static int CODE_5001 = 5001;
    public static int CODE_5002 = 5002;
    public static int CODE_5005 = 5005;
    public static int CODE_5006 = 5006;
    public static int CODE_5007 = 5007;
    public static int CODE_5008 = 5008;
    public static int CODE_5009 = 5009;
    public static int CODE_5010 = 5010;
    public static int CODE_5011 = 5011;


    /**
     * 6002 is declared before 6000 and 6001. The order has no effect, because each field is set
     * from its own literal.
     */
    public static int CODE_6002 = 6002;

    public static int CODE_6000 = 6000;

    public static int CODE_6001 = 6001;

    public static int CODE_6003 = 6003;

}
