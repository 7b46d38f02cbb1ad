/*
 * Shows a payment QR code for an order known only by its pay number, then polls until the order is
 * paid. onCreate reads payNo and asks Pay.requestCommonPayDetail for the order. The reply fills
 * mPayShowModel, which setDataShow turns into the price, the QR image and a countdown timer. Each
 * tick calls getPayResult, and a "true" reply stops the timer, reports success and closes the
 * screen with a result.
 */
package com.lannetia.xyypayplugins

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.lannetia.xyypayplugins.model.PayShowResult
import com.lannetia.xyypaysdk.Pay
import com.lannetia.xyypaysdk.base.PayConfig
import com.lannetia.xyypaysdk.base.callback.RequestCallback
import org.json.JSONObject
import java.math.BigDecimal
import java.util.ArrayList

class CommonPayCodeActivity : AppCompatActivity() {
    companion object {
        /**
         * Starts the screen for a result; the caller gets it under this request code, with isPay
         * set to true once payment is confirmed.
         */
        fun toIntentResult(
            context: Activity,
            code: Int,
            payNo: String?
        ) {
            val intent = Intent(context, CommonPayCodeActivity::class.java)
            intent.putExtra("payNo", payNo)
            context.startActivityForResult(intent, code)
        }
    }

    private var payNo: String? = ""
    private var time = 120L
    private var timer: CountDownTimer? = null
    private lateinit var mPayShowModel: PayShowResult
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_code)
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.colorWhite), 0)
        StatusBarUtils.setLightMode(this)
        getData()
        setControl()
    }

    private fun getPayResult() {
        Pay.queryPayResult("", payNo, object : RequestCallback {
            // Errors are ignored; the next timer tick simply asks again until the timer ends.
            override fun onError(code: String?, message: String?) {
            }

            override fun onResponse(json: String) {
                // Only the exact reply "true" counts as paid; any other body leaves polling
                // running.
                if (TextUtils.equals(json, "true")) {
                    timer?.cancel()
                    timer = null
                    // A success callback set in PayConfig takes the place of the default
                    // PayResultActivity screen.
                    if (null != PayConfig.paySuccessCallBack) {
                        PayConfig.paySuccessCallBack?.onSuccess()
                    } else {
                        PayResultActivity.start(this@CommonPayCodeActivity, 0, "", 0)
                    }
                    // The caller learns of the payment in onActivityResult.
                    setResult(Activity.RESULT_OK, Intent().putExtra("isPay", true))
                    finish()
                }
            }

        })
    }

    private fun getData() {
        payNo = intent.getStringExtra("payNo")
        getPayDetail(payNo)
    }

    private fun getPayDetail(payNo: String?) {
        Pay.requestCommonPayDetail(payNo, object : RequestCallback {
            // On failure only a toast is shown; no timer is started, so this screen never polls.
            override fun onError(code: String?, message: String?) {
                Toast.makeText(this@CommonPayCodeActivity, message, Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(result: String) {
                // A reply after the screen closed starts no polling.
                if (isDestroyed) return
                val json = JSONObject(result)
                val payAmount = json.optDouble("amount")
                // A missing expireTime reads as 0, giving a zero-length timer and therefore no
                // polling.
                mPayShowModel = PayShowResult(
                    payAmount, ArrayList(),
                    json.optLong("expireTime"), json.optString("payNo"),
                    json.optString("subject"), json.optString("qrCode")
                )
                setDataShow()
            }

        })

    }

    @SuppressLint("SetTextI18n")
    private fun setDataShow() {
        // amount is in hundredths: it is divided by 100 and rounded half up to two places, so
        // 1999.0 shows as 19.99 and 1234.5 as 12.35.
        findViewById<TextView>(R.id.order_price).text = BigDecimal(mPayShowModel.amount.toString()).divide(
            BigDecimal(
                "100"), 2, BigDecimal.ROUND_HALF_UP).toString()
        startCountTimer(mPayShowModel.expireTime)
        val bitmap =
            QrCodeHelper.encode(
                mPayShowModel.qrCode,
                400,
                400,
                "UTF-8",
                "H",
                "1",
                Color.BLACK,
                Color.WHITE,
                null,
                0.2f
            )
        findViewById<ImageView>(R.id.qr_code_iv).setImageBitmap(bitmap)
    }

    private fun startCountTimer(time: Long) {
        // Seconds become milliseconds, and with a tick every 5000 ms a 120-second limit gives
        // about 24 result queries before onFinish, which does nothing.
        timer = object : CountDownTimer(time * 1000, 5000) {
            override fun onTick(millisUntilFinished: Long) {
                // poll the payment result on every tick
                getPayResult()
            }

            override fun onFinish() {
            }

        }.start()
    }

    private fun setControl() {
        // Back finishes without setResult, so the caller gets no isPay extra.
        findViewById<ImageView>(R.id.left_icon).setOnClickListener {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        timer?.cancel()
        timer = null
    }
}
