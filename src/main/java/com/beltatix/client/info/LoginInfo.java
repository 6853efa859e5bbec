package com.beltatix.client.info;

/**
 * 登录的应答，字段同 DoctorInfo。
 */
public class LoginInfo extends DoctorInfo {
}
