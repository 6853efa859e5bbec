/*
 * Shared constants: numeric request codes, check-option strings "1" to "4", the default record
 * count and a client ID key.
 */
package com.beltatix.moudle;

/**
 * 描述：宏常量
 */
public class Extras {
 public final static int PHOTOGRAPH = 303;
    public final static int PHOTO_WITH_DATA = 302;
    public final static int Album = 606;//相册
    public final static String CHECK_ONE="1";
    public final static String CHECK_TWO="2";
    public final static String CHECK_THREE="3";
    public final static String CHECK_FOUR="4";

    /**
     * Kept as a String because it goes into the String-valued request parameter map as "Count".
     */
    public final static String COUNT ="35";
    public static final String CLIENTID = "clientele";//客户端id

}
