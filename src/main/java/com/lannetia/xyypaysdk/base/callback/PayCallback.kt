package com.lannetia.xyypaysdk.base.callback

/**
 * Outcome of handing an order to a pay app (WeChat, Alipay).
 */
interface PayCallback {
    fun onSuccess()

    /**
     * Failure here carries an int code, unlike RequestCallback's string codes.
     */
    fun onFailure(code: Int, message: String)

    fun onCancel()

    fun onError(message: String)
}
