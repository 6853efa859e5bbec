package com.beltatix.client.info;

/**
 * 医生列表的应答，字段同 DoctorInfo。
 */
public class PersonDetailInfo extends DoctorInfo {
}
