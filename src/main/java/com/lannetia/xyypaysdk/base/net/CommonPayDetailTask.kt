/*
 * Fetches one QR-pay order's details from the cashier off the main thread and hands the outcome to
 * a RequestCallback on the main thread. doInBackground posts the payNo as JSON and returns the raw
 * reply, or an empty string when the post throws. onPostExecute then parses that text, so a
 * network error and an unparseable reply both end in the same "-2" failure.
 */
package com.lannetia.xyypaysdk.base.net

import android.os.AsyncTask
import android.text.TextUtils
import android.util.Log
import com.lannetia.xyypaysdk.base.PayConfig
import com.lannetia.xyypaysdk.base.SimpleHttpUtils
import com.lannetia.xyypaysdk.base.callback.RequestCallback
import org.json.JSONObject

/**
 * params[0] is the payNo; onSuccess gets the order's amount, expireTime, payNo, subject and qrCode
 * as JSON text.
 */
class CommonPayDetailTask(private val requestCallback: RequestCallback) : AsyncTask<String, Void, String>() {
    private val TAG = "CommonPayDetailTask"

    /**
     * 获取扫码支付详情
     */
    override fun doInBackground(vararg params: String?): String {
        try {
            val jsonObject = JSONObject()
            // org.json drops a key put with a null value, so a null payNo makes the body just {}.
            jsonObject.put("payNo", params[0])
            return SimpleHttpUtils.post(
                    PayConfig.getBaseUrl() + "/api/cashier/paydetail",
                    jsonObject.toString()
            )
        } catch (e: Exception) {
            if (PayConfig.ISDEBUG) {
                Log.e(TAG, e.toString())
            }
        }

        // An empty reply makes the JSONObject constructor in onPostExecute throw, which becomes
        // the "-2" failure.
        return ""
    }

    override fun onPostExecute(result: String?) {
        super.onPostExecute(result)
        try {
            val jsonObject = JSONObject(result)
            // Only a code of "1000" counts as success; any other code, including a missing one
            // read as "", goes to onFailure.
            if (TextUtils.equals(jsonObject.optString("code"), "1000")) {
                requestCallback.onSuccess(jsonObject.optJSONObject("result").toString())
            } else {
                // A non-empty displayMsg wins over msg. optString gives "" for a missing key, so a
                // reply with neither field reports an empty message.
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
