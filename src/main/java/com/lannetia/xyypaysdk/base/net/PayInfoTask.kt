/*
 * Builds a JSON body from a PayRequest plus extra string pairs and posts it to the base URL's
 * /api/cashier/pay path on a background thread. The parsed reply then goes to RequestCallback on
 * the main thread. doInBackground returns the raw reply, or "" when the post throws. onPostExecute
 * treats code "1000" as success and any other code as failure. A reply that cannot be parsed,
 * including that "", is reported as failure "-2".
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

class PayInfoTask(private val requestCallback: RequestCallback, private val jsonMap: Map<String, String>) :
        AsyncTask<PayRequest, Void, String>() {

    private val TAG = "PayInfoTask"

    /**
     * 获取支付信息
     */
    override fun doInBackground(vararg params: PayRequest?): String {
        // Only the first PayRequest is used, and it is read outside the try, so execute must be
        // given at least one argument.
        val payRequest = params[0]
        val requestJson = JSONObject()
        requestJson.put("channel", payRequest?.channel)
        requestJson.put("mapJson", payRequest?.mapJson)
        requestJson.put("payMode", payRequest?.payMode)
        requestJson.put("payNo", payRequest?.payNo)
        // These entries are put after the four fixed fields, so a jsonMap key such as "payNo"
        // replaces the value taken from the PayRequest.
        for ((key, value) in jsonMap) {
            requestJson.put(key, value)
        }
        val body = requestJson.toString()
        if (PayConfig.ISDEBUG) {
            Log.e(TAG, body)
        }
        try {
            return SimpleHttpUtils.post(
                    PayConfig.getBaseUrl() + "/api/cashier/pay",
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
        if (PayConfig.ISDEBUG) {
            Log.e(TAG, result)
        }
        try {
            val jsonObject = JSONObject(result)
            if (TextUtils.equals(jsonObject.optString("code"), "1000")) {
                val resultJson: JSONObject? = jsonObject.optJSONObject("result")
                // If "result" is missing, resultJson is null and Kotlin's toString() yields
                // "null", so {"code":"1000"} leads to onSuccess("null").
                requestCallback.onSuccess(resultJson.toString())
            } else {
                // For example, {"code":"2001","msg":"x","displayMsg":""} falls back to msg and
                // calls onFailure("2001","x").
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
            // JSONObject("") throws, so a failed post from doInBackground ends here rather than in
            // the else branch.
            requestCallback.onFailure("-2", "网络异常，请重新尝试")
        }

    }

    override fun onPreExecute() {
        super.onPreExecute()
    }
}
