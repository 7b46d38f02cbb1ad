/*
 * Static entry points for the pay SDK. `initPayConfig` and `setPaySucCallBack` write shared state
 * into `PayConfig`'s companion. `PayConfig.getBaseUrl` reads the environment code from that state
 * each time it is called. Each request method builds a new task around the caller's
 * `RequestCallback` and starts it with `execute`, passing the order number and channel or mode.
 */
package com.lannetia.xyypaysdk

import com.lannetia.xyypaysdk.base.PayConfig
import com.lannetia.xyypaysdk.base.bean.PayRequest
import com.lannetia.xyypaysdk.base.callback.IPaySuccessCallback
import com.lannetia.xyypaysdk.base.callback.RequestCallback
import com.lannetia.xyypaysdk.base.net.CommonPayDetailTask
import com.lannetia.xyypaysdk.base.net.PayInfoTask
import com.lannetia.xyypaysdk.base.net.PayResultTask
import com.lannetia.xyypaysdk.base.net.RequestPayTask

/**
 * <p>
 * 接口调用入口
 * </p>
 */
class Pay {

    companion object {
        /**
         * An environment code from 0 to 3 selects a fixed base URL in `PayConfig.getBaseUrl`. Any
         * other code gives an empty URL unless the diagnosis.server system property is set.
         */
        fun initPayConfig(isDebug: Boolean, patEnviromental: Int) {
            //初始化环境
            PayConfig.ENVIROMENTAL = patEnviromental
            PayConfig.ISDEBUG = isDebug
        }

        /**
         * 支付成功回调
         */
        fun setPaySucCallBack(paySucCallBack: IPaySuccessCallback?) {
            // Passing null clears any previously stored callback.
            PayConfig.paySuccessCallBack = paySucCallBack
        }

        /**
         * 请求支付信息
         */
        fun requestPayInfo(payNo: String?, payMode: String?, requestCallback: RequestCallback) {
            RequestPayTask(requestCallback).execute(payNo, payMode)
        }

        /**
         * 列出在线支付方式
         */
        fun requestCommonPayDetail(payNo: String?, requestCallback: RequestCallback) {
            CommonPayDetailTask(requestCallback).execute(payNo)
        }

        /**
         * 支付订单
         */
        fun requestPayOrder(channel: String?,
                            mapJson: String,
                            payMode: String?,
                            payNo: String?,
                            jsonMap: Map<String, String>,
                            requestCallback: RequestCallback) {
            // `jsonMap` goes to the task constructor, separately from the `PayRequest` that
            // `execute` receives.
            PayInfoTask(requestCallback, jsonMap)
                    .execute(PayRequest(channel, mapJson, payMode, payNo))
        }

        /**
         * 支付订单
         */
        fun requestPayOrder(channel: String?,
                            mapJson: String,
                            payMode: String?,
                            payNo: String?,
                            requestCallback: RequestCallback) {
            // This overload forwards a new empty `HashMap` as `jsonMap`.
            requestPayOrder(channel, mapJson, payMode, payNo, HashMap<String, String>(), requestCallback)
        }

        /**
         * 获取支付结果接口
         */
        fun queryPayResult(channel: String?, payNo: String?, requestCallback: RequestCallback) {
            // `mapJson` and `payMode` are sent as empty strings, since the result query uses only
            // the channel and order number.
            PayResultTask(requestCallback).execute(PayRequest(channel, "", "", payNo))
        }
    }
}
