/*
 * Holds integer status codes as constants for the client layer: a success code and error codes for
 * login, result parsing, the doctor list and empty responses, numbered in sequence from 0xE001.
 */
package com.beltatix.client;

/**
 * Final and made only of static constants, so it is read through the class and never subclassed.
 */
public final class Errors {
    /**
     * 基本代码
     */
    public static final int CODE_NIM = 0xE0000;
    /**
     * 掩码
     */
    public static final int MASK = 0xE000;

    /**
     * 操作完成
     */
    public static final int OK = 0xE001;
    /**
     * 未登录
     */
    public static final int ERR_UN_LOGIN = 0xE002;
    /**
     * 解析结果失败
     */
    public static final int ERR_PARSE_RESULT = 0xE003;
    /**
     * 登录NIM失败
     */
    public static final int ERR_LOGIN_NIM = 0xE004;
    /**
     * 医生列表出错
     */
    public static final int ERR_DOCTOR_LIST = 0xE005;
    /**
     * 回复信息空
     */
    public static final int ERR_NULL_RESPONSE = 0xE006;


}
