/*
 * Shows the result of one payment and returns its status to the screen that started it. start
 * launches it for a result, with status and msg extras. onCreate picks the title, message and icon
 * by status. Every way out, whether the main button, the top-left icon, back or the order button,
 * goes through finishActivity, which returns the same status under the caller's request code.
 */
package com.lannetia.xyypayplugins

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lannetia.xyypaysdk.base.PayConfig

/**
 * Outcome of a payment: status 0 is paid (with PayConfig.successText), 1 failed (with the message).
 * The caller gets the status back under its request code.
 */
class PayResultActivity : AppCompatActivity() {
    companion object {
        fun start(context: Activity, status: Int, msg: String?, reqCode: Int) {
            val intent = Intent(context, PayResultActivity::class.java)
            intent.putExtra("status", status)
            intent.putExtra("msg", msg)
            context.startActivityForResult(intent, reqCode)
        }
    }

    /**
     * Kept as a field because finishActivity sends it back after onCreate has returned. Both this
     * default and the getIntExtra default are 1, so a missing extra reads as failure.
     */
    private var status = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_result)
        // Alpha 0 leaves the white exactly as it is; light mode switches to dark status bar icons
        // so they stay visible on white.
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.colorWhite), 0)
        StatusBarUtils.setLightMode(this)
        status = intent.getIntExtra("status", 1)
        val msg = intent.getStringExtra("msg")
        if (status == 0) {
            findViewById<TextView>(R.id.pay_result_tv).text = "支付成功"
            // A null successText shows an empty message.
            findViewById<TextView>(R.id.pay_result_msg).text = PayConfig.successText ?: ""
            findViewById<ImageView>(R.id.pay_result_iv).setImageResource(R.drawable.icon_pay_result_success)
        } else {
            findViewById<TextView>(R.id.pay_result_tv).text = "支付失败"
            // isEmpty also covers null, so a null or empty msg shows an empty message.
            findViewById<TextView>(R.id.pay_result_msg).text = if (TextUtils.isEmpty(msg)) "" else msg
            findViewById<ImageView>(R.id.pay_result_iv).setImageResource(R.drawable.icon_pay_result_fail)
        }
        // The order page is offered only when the host registered one and the order is paid.
        val orderBt = findViewById<TextView>(R.id.pay_result_order_bt)
        if (status == 0 && PayConfig.payOrderCallBack != null) {
            orderBt.visibility = View.VISIBLE
            orderBt.setOnClickListener {
                // The safe call reads the callback again at click time. If it is cleared after the
                // button was shown, the click only closes the screen.
                PayConfig.payOrderCallBack?.toOrder()
                finishActivity()
            }
        }
        findViewById<TextView>(R.id.pay_result_bt).setOnClickListener {
            finishActivity()
        }
        findViewById<ImageView>(R.id.left_icon).setOnClickListener {
            finishActivity()
        }
    }

    /**
     * Back also returns the status, instead of the default cancel result with no data.
     */
    override fun onBackPressed() {
        finishActivity()
    }

    private fun finishActivity() {
        val data = Intent()
        data.putExtra("status", status)
        // RESULT_OK is set in every case, so the caller tells paid from failed only by the status
        // extra.
        setResult(Activity.RESULT_OK, data)
        finish()
    }
}
