/*
 * Posts a payNo and payMode pair as JSON to /api/cashier/payinfo on a background thread and hands
 * the reply to RequestCallback on the main thread. execute takes the two strings in that order.
 * doInBackground returns the raw reply, or "" on any exception. dealResultJson applies the same
 * code "1000" rule as PayInfoTask. Parse errors become failure "-2".
 */
package com.lannetia.xyypaysdk.base.net

import android.os.AsyncTask
import android.text.TextUtils
import android.util.Log
import com.lannetia.xyypaysdk.base.PayConfig
import com.lannetia.xyypaysdk.base.SimpleHttpUtils
import com.lannetia.xyypaysdk.base.callback.RequestCallback
import org.json.JSONObject

class RequestPayTask(private val requestCallback: RequestCallback) : AsyncTask<String, Void, String>() {
    private val TAG = "RequestPayTask"

    /**
     * 获取支付信息
     */
    override fun doInBackground(vararg params: String?): String {
        try {
            val jsonObject = JSONObject()
            // Both indices are read inside the try, so calling execute with fewer than two strings
            // is caught and yields "", which later fails parsing.
            jsonObject.put("payNo", params[0])
            jsonObject.put("payMode", params[1])
            val jsonParams = jsonObject.toString()
            if (PayConfig.ISDEBUG) {
                Log.e(TAG, PayConfig.getBaseUrl() + "/api/cashier/payinfo" + jsonParams)
            }
            return SimpleHttpUtils.post(
                    PayConfig.getBaseUrl() + "/api/cashier/payinfo",
                    jsonObject.toString()
            )
        } catch (e: Exception) {
            Log.e("dbg", e.toString())
        }

        return ""
    }

    override fun onPostExecute(result: String?) {
        super.onPostExecute(result)
        if (PayConfig.ISDEBUG) {
            Log.e(TAG, result)
        }
        // A null result stops here with no callback at all. An empty string continues and is
        // reported as failure "-2" when parsing throws.
        if (result == null) {
            return
        }
        try {
           dealResultJson(result)
        } catch (e: Exception) {
            if (PayConfig.ISDEBUG) {
                Log.e(TAG, e.toString())
            }
            requestCallback.onFailure("-2", "网络异常，请重新尝试")
        }
    }

    override fun onPreExecute() {
        super.onPreExecute()
    }

    private fun dealResultJson(resultString: String?) {
        val jsonObject = JSONObject(resultString)
        // On success the "result" object's text is passed on, or "null" if it is absent. Other
        // codes pass the code with displayMsg, falling back to msg when displayMsg is empty.
        if (TextUtils.equals(jsonObject.optString("code"), "1000")) {
            val result: JSONObject? = jsonObject.optJSONObject("result")
            requestCallback.onSuccess(result.toString())
        } else {
            val errorMsg: String = if (TextUtils.isEmpty(jsonObject.optString("displayMsg")))
                jsonObject.optString("msg")
            else
                jsonObject.optString("displayMsg")

            requestCallback.onFailure(
                    jsonObject.optString("code"),
                    errorMsg
            )
        }
    }
}
