/*
 * Declares one no-argument hook, toOrder(), that passes no data.
 */
package com.lannetia.xyypaysdk.base.callback

interface IPayOrderCallBack {
    fun toOrder()
}
