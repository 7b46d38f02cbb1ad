package com.lannetia.xyypaysdk.base

import com.lannetia.xyypaysdk.base.callback.IPayOrderCallBack
import com.lannetia.xyypaysdk.base.callback.IPaySuccessCallback

/**
 * <p>
 * 配置一些信息，包括API地址以及环境。ISDEBUG为true时，收发报文log都会打印。
 * </p>
 */
class PayConfig {
    companion object {
        /**
         * Defaults to 1, so the test URL is used until initPayConfig sets another value.
         */
        var ENVIROMENTAL: Int = 1
        var ISDEBUG: Boolean = false
        var payOrderCallBack: IPayOrderCallBack? = null
        var successText: String? = null
        var paySuccessCallBack: IPaySuccessCallback? = null

        /**
         * The setting diagnosis.server (a system property), when set, stands for every environment.
         * Codes outside 0 to 3 give an empty string, and building a URL from it fails when a
         * request is made.
         */
        fun getBaseUrl(): String {
            val server = System.getProperty("diagnosis.server")
            if (!server.isNullOrEmpty()) {
                return server.trimEnd('/')
            }
            return when (ENVIROMENTAL) {
                0 -> "https://payment.dev.example"
                1 -> "https://payment.test.example"
                2 -> "https://payment.stage.example"
                3 -> "https://payment.example"
                else -> ""
            }
        }
    }

}
