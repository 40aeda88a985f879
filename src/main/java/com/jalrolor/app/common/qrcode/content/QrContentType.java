package com.jalrolor.app.common.qrcode.content;

/**
 * Constants are identified by name and ordinal, so renaming or reordering them changes both.
 */
public enum QrContentType {
    // 通讯录数据
    ADDRESSBOOK,
    // 电子邮件
    EMAIL_ADDRESS,
    // 产品
    PRODUCT,
    // 网址
    URI,
    // 文本
    TEXT,
    // 地址
    GEO,
    // 电话
    TEL,
    // 服务记录的二维码列表
    BXK,
    //生活二维码列表
    MYLIFE,
    // 网络信息
    WIFI,

    SMS,// 短信信息,

    CALENDAR,//日历

    StarService,//明星服务
    COUPON,//优惠券
}
