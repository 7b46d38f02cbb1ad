/*
 * Shows a payment QR code from data passed entirely in the launch intent and polls until the order
 * is paid. getData copies the extras into fields, prints payPrice as given, starts the countdown
 * and draws the QR image with a logo chosen by payType. Every timer tick calls getPayResult with
 * the channel and payNo extras, and a "true" reply stops the timer and reports success. onDestroy
 * cancels the timer so no query runs after the screen is gone.
 */
package com.lannetia.xyypayplugins

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.lannetia.xyypaysdk.Pay
import com.lannetia.xyypaysdk.base.PayConfig
import com.lannetia.xyypaysdk.base.callback.RequestCallback

class PayCodeActivity : AppCompatActivity() {
    companion object {
        /**
         * time is the countdown length in seconds; payType 0 or 1 draws the code with a logo, and
         * any other value leaves the image empty.
         */
        fun toIntentResult(
            context: Activity,
            payPrice: String?,
            time: Long,
            qrCode: String?,
            code: Int,
            payType: Int,
            channel:String?,
            payNo:String?
        ) {
            val intent = Intent(context, PayCodeActivity::class.java)
            intent.putExtra("payPrice", payPrice)
            intent.putExtra("time", time)
            intent.putExtra("payType", payType)
            intent.putExtra("qrCode", qrCode)
            intent.putExtra("channel",channel)
            intent.putExtra("payNo",payNo)
            context.startActivityForResult(intent, code)
        }
    }

    private var qrCode: String? = ""
    private var payPrice: String? = ""
    private var time = 0L
    private var payType = 0
    private var timer: CountDownTimer? = null
    private var channel: String? = ""
    private var payNo: String? = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_code)
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.colorWhite), 0)
        StatusBarUtils.setLightMode(this)
        getData()
        setControl()
    }

    private fun getPayResult() {
        Pay.queryPayResult(channel, payNo, object : RequestCallback {
            // Errors are dropped and the next tick queries again.
            override fun onError(code: String?, message: String?) {
            }

            override fun onResponse(json: String) {
                // Success is only reported; unlike CommonPayCodeActivity this neither sets a
                // result nor finishes, so the screen stays open with the timer gone.
                if (TextUtils.equals(json, "true")) {
                    timer?.cancel()
                    timer = null
                    if (null != PayConfig.paySuccessCallBack) {
                        PayConfig.paySuccessCallBack?.onSuccess()
                    } else {
                        PayResultActivity.start(this@PayCodeActivity, 0, "", 0)
                    }
                }
            }

        })
    }

    private fun getData() {
        qrCode = intent.getStringExtra("qrCode")
        channel = intent.getStringExtra("channel")
        payNo = intent.getStringExtra("payNo")
        payType = intent.getIntExtra("payType",0)
        payPrice = intent.getStringExtra("payPrice")
        // A missing time extra reads as 0, which gives a zero-length timer and no polling.
        time = intent.getLongExtra("time",0L)
        // payPrice is shown unchanged, unlike CommonPayCodeActivity, which divides its amount by
        // 100.
        findViewById<TextView>(R.id.order_price).text = payPrice
        // The timer starts before the QR code is drawn, so polling runs even when payType draws
        // nothing.
        startCountTimer(time)
        when (payType) {
            0 -> {
                // For payType 0 the drawable icon_wechat_qr_logo is decoded from resources and
                // passed to the encoder.
                val bitmap = QrCodeHelper.encode(
                    qrCode,
                    400,
                    400,
                    "UTF-8",
                    "H",
                    "1",
                    Color.BLACK,
                    Color.WHITE,
                    BitmapFactory.decodeResource(resources,R.drawable.icon_wechat_qr_logo),0.2f)
                findViewById<ImageView>(R.id.qr_code_iv).setImageBitmap(bitmap)
            }
            1 -> {
                val bitmap =
                    QrCodeHelper.encode(qrCode, 400, 400, "UTF-8", "H", "1", Color.BLACK,
                        Color.WHITE,BitmapFactory.decodeResource(resources,R.drawable.icon_ali_qr_logo),0.2f)
                findViewById<ImageView>(R.id.qr_code_iv).setImageBitmap(bitmap)
            }
            2 -> {

            }
        }
    }

    private fun startCountTimer(time: Long) {
        // A tick every 5 seconds: a 60-second time gives about 12 queries, after which onFinish
        // does nothing.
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
        // Back closes the screen without calling setResult.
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
