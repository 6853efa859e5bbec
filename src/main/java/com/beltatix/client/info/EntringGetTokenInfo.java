package com.beltatix.client.info;

/**
 * 列表与七牛token的应答，字段同 DoctorInfo。
 */
public class EntringGetTokenInfo extends DoctorInfo {
}
