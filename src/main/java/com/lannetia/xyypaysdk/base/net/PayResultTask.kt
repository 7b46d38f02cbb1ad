/*
 * Asks the cashier for one order's pay state off the main thread and reports to a RequestCallback
 * on the main thread. doInBackground turns the PayRequest's four fields into a JSON body and
 * returns the raw reply, or an empty string when the post throws. onPostExecute parses the reply
 * and picks onSuccess or onFailure, so a network error and an unparseable reply both become the
 * "-2" failure.
 */
package com.lannetia.xyypaysdk.base.net

import android.os.AsyncTask
import android.text.TextUtils
import android.util.Log
import com.lannetia.xyypaysdk.base.PayConfig
import com.lannetia.xyypaysdk.base.SimpleHttpUtils
import com.lannetia.xyypaysdk.base.bean.PayRequest
import com.lannetia.xyypaysdk.base.callback.RequestCallback
import org.json.JSONObject

/**
 * Asks the cashier whether an order is paid; onSuccess gets the reply's "result" as text, "true"
 * once it is paid.
 */
class PayResultTask(private val requestCallback: RequestCallback) : AsyncTask<PayRequest, Void, String>() {

    private val TAG = "PayResultTask"

    /**
     * 获取支付结果
     */
    override fun doInBackground(vararg params: PayRequest?): String {
        // A null request leaves every field null, and org.json drops keys put with null, so the
        // body is then {}.
        val payRequest = params[0]
        val `object` = JSONObject()
        `object`.put("channel", payRequest?.channel)
        `object`.put("mapJson", payRequest?.mapJson)
        `object`.put("payMode", payRequest?.payMode)
        `object`.put("payNo", payRequest?.payNo)
        val body = `object`.toString()
        // The body is logged before the post, and only while PayConfig.ISDEBUG is set, so it shows
        // even when the post then fails.
        if (PayConfig.ISDEBUG) {
            Log.e(TAG, body)
        }
        try {
            return SimpleHttpUtils.post(
                    PayConfig.getBaseUrl() + "/api/cashier/payresult",
                    body
            )
        } catch (e: Exception) {
            if (PayConfig.ISDEBUG) {
                Log.e(TAG, e.toString())
            }
        }

        return ""
    }

    override fun onPostExecute(result: String?) {
        super.onPostExecute(result)
        try {
            val jsonObject = JSONObject(result)
            if (TextUtils.equals(jsonObject.optString("code"), "1000")) {
                // optString renders a JSON boolean true as the text "true" and a missing result as
                // "".
                requestCallback.onSuccess(jsonObject.optString("result"))
            } else {
                // A non-empty displayMsg is preferred over msg.
                val errorMsg: String = if (TextUtils.isEmpty(jsonObject.optString("displayMsg")))
                    jsonObject.optString("msg")
                else
                    jsonObject.optString("displayMsg")

                requestCallback.onFailure(
                        jsonObject.optString("code"),
                        errorMsg
                )
            }
        } catch (e: Exception) {
            Log.e(TAG, e.toString())
            requestCallback.onFailure("-2", "网络异常，请重新尝试")
        }
    }
}
