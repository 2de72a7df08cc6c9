/*
 * Builds every backend endpoint URL from one base address plus a fixed path. The base is read from
 * a system property each time it is used, so every URL getter is recomputed on each call rather
 * than cached. Changing the property at run time therefore sends later requests to the new server
 * without rebuilding anything.
 */
package com.jalrirel.starin.constant

/**
 * 后台接口地址。服务器地址取自系统属性 starin.api（默认 http://localhost:8080），每次取用时读取。
 */
object ApiConfig {

    /**
     * trimEnd strips every trailing slash, and each path begins with one, so joining base and path
     * never yields a double slash.
     */
    private val baseUrl: String
        get() = System.getProperty("starin.api", "http://localhost:8080").trimEnd('/')

    /** 启动页停留时间 */
    val requestOpenTime: String get() = "$baseUrl/api/app/open_time"

    /** 渠道信息 */
    val requestChannel: String get() = "$baseUrl/api/app/channel"

    /** 发送验证码 */
    val requestValidation: String get() = "$baseUrl/api/sms/send"

    /** 验证码登录 */
    val requestLoginValidation: String get() = "$baseUrl/api/user/login"

    /** 用户详情 */
    val requestUserDetail: String get() = "$baseUrl/api/user/detail"

    /** 修改用户信息 */
    val requestUserEdit: String get() = "$baseUrl/api/user/edit"

    /** 游客模式 */
    val requestTourist: String get() = "$baseUrl/api/user/tourist"

    /** 会员等级列表 */
    val requestVipList: String get() = "$baseUrl/api/vip/list"

    /** 会员页面配置 */
    val requestVipSet: String get() = "$baseUrl/api/vip/set"

    /** 支付渠道 */
    val requestVipData: String get() = "$baseUrl/api/pay/channel"

    /** 支付配置 */
    val requestConfig: String get() = "$baseUrl/api/pay/config"

    /** 下单 */
    val requestOrder: String get() = "$baseUrl/api/pay/order"

    /** 支付信息 */
    val requestPayItem: String get() = "$baseUrl/api/pay/item"

    /** 兑换码兑换 */
    val requestExchange: String get() = "$baseUrl/api/vip/exchange"

    /** 客服联系方式 */
    val requestService: String get() = "$baseUrl/api/app/service"

    /** 上传视频 */
    val requestUploadVideo: String get() = "$baseUrl/api/video/upload"

    /** 用户视频列表 */
    val requestVideoList: String get() = "$baseUrl/api/video/list"

    /** 视频重命名 */
    val requestRename: String get() = "$baseUrl/api/video/rename"
}
