/*
 * Builds every endpoint once, at class load, by appending a fixed path to BASE, so a
 * beltatix.server value set after the class loads changes none of these constants.
 */
package com.hyphenate.easeui;

/**
 * 服务器接口地址。服务器地址由系统属性 beltatix.server 设定，默认指向本机。
 */
public class Url {
    /**
     * BASE needs its trailing slash because the paths below are appended without one; with the
     * default, Url_LOGIN ends in :18089/api/Doctor/Login.
     */
    public static final String BASE = System.getProperty("beltatix.server", "http://localhost:18089/");
    /**
     * AppId is a fixed string and, unlike the URLs, does not depend on BASE.
     */
    public static final String AppId = "beltatix_doctor";

    public static final String Url_LOGIN = BASE + "api/Doctor/Login";
    public static final String URL_getDoctor_byType = BASE + "api/Doctor/GetDoctorByType";
    public static final String Url_PATIENT = BASE + "api/Doctor/GetPatientList";
    public static final String Url_postStatus_check = BASE + "api/Customer/PostStatus";
    public static final String Url_BLOODRECORD = BASE + "api/Record/BloodPressure";
    public static final String Url_PULSER_RECORD_EPLIST = BASE + "api/Record/Pulse";
    public static final String Url_FBGRECORD = BASE + "api/Record/FBG";
    public static final String Url_PBGRECORD = BASE + "api/Record/PBG";
    public static final String Url_MBIGROUNP = BASE + "api/Record/BMI";
    public static final String Url_GET_MEDICAL_RECORD_LIST = BASE + "api/MedicalRecord/GetList";
    public static final String Url_MESSAGE_LIST = BASE + "api/Message/GetList";
    public static final String Url_AppointMent = BASE + "api/Appointment/Add";
    public static final String Url_Token = BASE + "api/Qiniu/GetToken";
    public static final String Url_delete_photo = BASE + "api/Qiniu/Delete";
    /**
     * A second name for Url_delete_photo; both hold the same string.
     */
    public static final String Url_QINIU_DELETE = Url_delete_photo;
    public static final String URL_revise = BASE + "api/Doctor/Revise";
    public static final String Url_delete = BASE + "api/Doctor/ChangePassword";
    public static final String Url_resetPwd = BASE + "api/Doctor/ResetPassword";
    public static final String Url_sms = BASE + "api/Sms/Send";
    public static final String Url_Version_set = BASE + "api/Version/Set";
    /** 七牛图片地址前缀：上传后的图片地址为 QiniuBaseUrl + key */
    public static final String QiniuBaseUrl = BASE + "files/";
}
