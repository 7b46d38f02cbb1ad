/*
 * Shows an order's details, lets the user pick one of two payment channels, and carries the
 * payment through to a result that goes back to the caller. readIntent loads the order with
 * Pay.requestPayInfo. dealResultJson parses it into payShowResult, and setViewJson draws it next
 * to a countdown. Tapping pay runs checkAndPay and then requestPayOrder, whose response goes to a
 * channel SDK ("app") or to PayCodeActivity ("qr"). Success reported by an SDK callback or by the
 * onResume poll goes to handlePaySuccess, which canFinish lets run once per order request; back
 * navigation ends in finishActivity.
 */
package com.lannetia.xyypayplugins

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.lannetia.xyypayplugins.model.PayChannel
import com.lannetia.xyypayplugins.model.PayModelResult
import com.lannetia.xyypayplugins.model.PayShowModel
import com.lannetia.xyypaysdk.Pay
import com.lannetia.xyypaysdk.base.PayConfig
import com.lannetia.xyypaysdk.base.callback.PayCallback
import com.lannetia.xyypaysdk.base.callback.RequestCallback
import org.json.JSONObject
import java.math.BigDecimal

class PayActivity : AppCompatActivity() {

    /**
     * Seconds left on the countdown, recomputed on each tick.
     */
    private var countdownSeconds: Long = 0
    lateinit var waitDialog: LoadingDialog
    /**
     * Built from the pay order response and read by the payment paths and toPayCode, so it is used
     * only after requestPayOrder succeeds.
     */
    lateinit var payModel: PayModelResult
    /**
     * Order details from requestPayInfo; amount is in hundredths and is shown divided by 100.
     */
    lateinit var payShowResult: PayShowModel
    /**
     * Set when a channel SDK reports a cancel. queryPayResult consumes it to show one toast, and
     * each new order response clears it.
     */
    private var payCancelled = false
    private var paySuccess = false
    private var expireTime = 0L // 过期时间
    private var isFinish = false //是否全部结束
    /**
     * Passed to PayResultActivity and PayCodeActivity when they are started from here.
     */
    private val requestCode = 1001 // 当前act请求码
    /**
     * checkAndPay and queryPayResult act only on "app" or "qr".
     */
    private var payType: String? = "" //支付渠道类型
    private var payNo: String? = ""
    private var activity: Activity = this
    /**
     * Code of the chosen channel. It stays empty until the user picks one, and onResume polls only
     * when it is non-empty.
     */
    private var selectedChannel: String? = ""
    /**
     * Filled by setViewJson from the channel whose name matches; it stays empty if the order lists
     * no such channel.
     */
    private var wechatChannel: String? = ""
    private var alipayChannel: String? = ""
    /**
     * Lets handlePaySuccess act only once. The first success clears it, and each successful pay
     * order response sets it again.
     */
    private var canFinish = true
    private var timer: CountDownTimer? = null

    companion object {
        /**
         * The extra keys must match the ones readIntent reads. The caller gets an "isPay" boolean
         * back from finishActivity.
         */
        fun launchForResult(context: Activity, payType: String, payNo: String?, requestCode: Int, isFinish: Boolean) {
            val intent = Intent(context, PayActivity::class.java)
            intent.putExtra("payType", payType)
            intent.putExtra("payNo", payNo)
            intent.putExtra("isFinish", isFinish)
            context.startActivityForResult(intent, requestCode)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay)
        // initView runs first so waitDialog exists before any click can reach showLoading.
        initView()
        readIntent()
        setListener()
    }

    /**
     * 初始化
     */
    private fun initView() {
        activity = this;
        // 初始化状态栏
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.colorWhite), 0)
        StatusBarUtils.setTranslucent(this)
        waitDialog = LoadingDialog(this)
    }

    /**
     * 开启定时器
     */
    private fun startCountTimer(time: Long) {
        // The total is given in seconds, so 90 becomes 90000 ms with a tick every second. The
        // reference is kept so onDestroy can cancel it.
        timer = object : CountDownTimer(time * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division drops the fraction, so 89950 ms remaining shows as 89 seconds.
                countdownSeconds = millisUntilFinished / 1000
                findViewById<TextView>(R.id.order_time).text = String.format("支付剩余时间:%s", TimeUtils.secondToTime(countdownSeconds))
            }

            override fun onFinish() {
                findViewById<TextView>(R.id.order_time).text = String.format("支付已过期请重新下单")
                // Once the countdown ends, the pay button stays disabled, so no new order can be
                // requested from this screen.
                findViewById<TextView>(R.id.pay_bt).isEnabled = false
            }
        }.start()
    }

    /**
     * 读取Intent
     */
    private fun readIntent() {
        payType = intent.getStringExtra("payType")
        payNo = intent.getStringExtra("payNo")
        isFinish = intent.getBooleanExtra("isFinish", false)
        // Runs asynchronously. The view is filled and the timer started only when the callback
        // succeeds; on error only a toast is shown.
        Pay.requestPayInfo(payNo, payType, object :
                RequestCallback {
            override fun onSuccess(result: String) {
                dealResultJson(result)
                // An order that has already expired stays unpayable.
                findViewById<TextView>(R.id.pay_bt).isEnabled = payShowResult.expireTime > 0
            }

            override fun onError(code: String, message: String) {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).apply { setText(message) }.show()
            }
        })
    }

    /**
     * 组件绑定事件
     */
    private fun setListener() {
        // 微信支付被点击
        findViewById<ConstraintLayout>(R.id.wechat_pay_cl).setOnClickListener {
            findViewById<CheckBox>(R.id.wechat_cb).isChecked = true
            findViewById<CheckBox>(R.id.aliPay_cb).isChecked = false
            selectedChannel = wechatChannel
        }
        //支付宝被点击
        findViewById<ConstraintLayout>(R.id.ali_pay_cl).setOnClickListener {
            findViewById<CheckBox>(R.id.wechat_cb).isChecked = false
            findViewById<CheckBox>(R.id.aliPay_cb).isChecked = true
            selectedChannel = alipayChannel
        }
        //支付按钮被点击
        findViewById<TextView>(R.id.pay_bt).setOnClickListener {
            checkAndPay()
        }
        // 返回按钮被点击
        findViewById<ImageView>(R.id.left_icon).setOnClickListener {
            finishActivity()
        }
    }

    /**
     * 根据不同支付方式开始支付
     */
    private fun checkAndPay() {
        // Both known types need a checked channel before an order is requested; with any other
        // payType the button does nothing.
        when (payType) {
            "app" -> {
                if (findViewById<CheckBox>(R.id.wechat_cb).isChecked || findViewById<CheckBox>(R.id.aliPay_cb).isChecked) {
                    requestPayOrder()
                } else {
                    Toast.makeText(activity, "请选择支付方式", Toast.LENGTH_SHORT).apply { setText("请选择支付方式") }.show()
                }
            }
            "qr" -> { //扫码支付
                if (findViewById<CheckBox>(R.id.wechat_cb).isChecked || findViewById<CheckBox>(R.id.aliPay_cb).isChecked) {
                    requestPayOrder()
                } else {
                    Toast.makeText(activity, "请选择支付方式", Toast.LENGTH_SHORT).apply { setText("请选择支付方式") }.show()
                }
            }
        }
    }

    /**
     * 向后台请求支付订单
     */
    private fun requestPayOrder() {
        showLoading("支付中请稍后")
        val param = JSONObject()
        // Seconds since the epoch, sent only in the payload of the wechat checkbox path.
        param.put("productId", System.currentTimeMillis() / 1000)
        val payLoad: String
        // The wechat checkbox wins if checked; otherwise the alipay code is used with an empty
        // payload. selectedChannel is set again here so it matches the checkbox state even without
        // a row click.
        if (findViewById<CheckBox>(R.id.wechat_cb).isChecked) {
            selectedChannel = wechatChannel
            payLoad = param.toString()
        } else {
            selectedChannel = alipayChannel
            payLoad = ""
        }
        Pay.requestPayOrder(selectedChannel, payLoad, payType, payNo, object :
                RequestCallback {
            override fun onSuccess(result: String) {
                // A fresh order reopens the one-shot success guard and forgets any earlier cancel.
                canFinish = true
                payCancelled = false
                dismissLoading()
                val jsonObject = JSONObject(result)
                // Expiry from this response, later handed to PayCodeActivity; optLong gives 0 when
                // the key is missing.
                expireTime = jsonObject.optLong("expireTime").toLong()
                payModel = PayModelResult(jsonObject.optString("payLoad"), jsonObject.optString("payNo"))
                when (payType) {
                    "app" -> {
                        if (findViewById<CheckBox>(R.id.wechat_cb).isChecked) {
                            // The catch covers a payload that does not parse as JSON in payWechat
                            // and turns it into a toast instead of a crash.
                            try {
                                payWechat(payModel)
                            } catch (e: Exception) {
                                Toast.makeText(activity, "微信支付数据格式有问题", Toast.LENGTH_SHORT).apply { setText("微信支付数据格式有问题") }.show()
                            }
                        } else if (findViewById<CheckBox>(R.id.aliPay_cb).isChecked) {
                            payAlipay(payModel)
                        }
                    }
                    "qr" -> {//扫码支付
                        // The QR path shows a code screen instead of calling an SDK, and
                        // queryPayResult does not poll for this type.
                        toPayCode()
                    }
                }
            }

            override fun onError(code: String, message: String) {
                dismissLoading()
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).apply { setText(message) }.show()
            }
        })
    }

    /**
     * 支付宝支付
     */
    private fun payAlipay(payModel: PayModelResult) {
        val aliPay = com.ljc.alipay.AliPay()
        val payInfo = com.ljc.alipay.AliPayInfo()
        // The payLoad string from the order response is passed unchanged as the order info.
        payInfo.setOrderInfo(payModel.payLoad)
        aliPay.pay(this, payInfo, object : PayCallback {
            override fun onSuccess() {
                handlePaySuccess()
            }

            override fun onFailure(code: Int, message: String) {
                // Failure opens the result screen with status 1 and the SDK message, using this
                // activity's request code.
                PayResultActivity.start(activity, 1, message, requestCode)
            }

            override fun onCancel() {
                // Only the flag is set here. The toast appears after the onResume poll returns a
                // result other than "true".
                payCancelled = true
            }

            override fun onError(message: String) {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).apply { setText(message) }.show()
            }

        })
    }

    /**
     * 微信支付
     */
    private fun payWechat(payModel: PayModelResult) {
        val wechatPay = com.ljc.whatchatpay.pay.WeChatPay.getInstance()
        val payInfo = com.ljc.whatchatpay.pay.WeChatPayInfo()
        // The payload must be a JSON object; optString gives an empty string for any missing field
        // rather than failing.
        val jsonObject = JSONObject(payModel.payLoad!!)
        payInfo.setTimeStamp(jsonObject.optString("timeStamp"))
        payInfo.setSign(jsonObject.optString("sign"))
        payInfo.setPrepayId(jsonObject.optString("prepayId"))
        payInfo.setPartnerId(jsonObject.optString("partnerId"))
        payInfo.setAppId(jsonObject.optString("appId"))
        payInfo.setNonceStr(jsonObject.optString("nonceStr"))
        payInfo.setPackageValue(jsonObject.optString("packageValue"))
        wechatPay.pay(this, payInfo, object : PayCallback {
            override fun onSuccess() {
                Log.e("PayActivity", "success")
                handlePaySuccess()
            }

            override fun onFailure(code: Int, message: String) {
                Log.e("PayActivity", "code$code" + "message$message")
                PayResultActivity.start(activity, 1, message, requestCode)
            }

            override fun onCancel() {
                Log.e("PayActivity", "cancel")
                payCancelled = true
            }

            override fun onError(message: String) {
                Log.e("PayActivity", "error")
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).apply { setText(message) }.show()
            }
        })
    }

    /**
     * 去支付码界面
     */
    private fun toPayCode() {
        // 0 marks the wechat checkbox and 1 everything else.
        val qrPayType = if (findViewById<CheckBox>(R.id.wechat_cb).isChecked) 0 else 1
        // Amount is in hundredths; e.g. 1999.0 gives BigDecimal("1999.0") / 100 = "19.99", rounded
        // half up to two places.
        val price = BigDecimal(payShowResult.amount.toString()).divide(BigDecimal("100"), 2, BigDecimal.ROUND_HALF_UP).toString()
        val expire = expireTime.toLong()
        PayCodeActivity.toIntentResult(this, price, expire, payModel.payLoad, requestCode, qrPayType, selectedChannel, payNo)
    }

    /**
     * 处理支付成功回调结果
     */
    @Synchronized
    private fun handlePaySuccess() {
        // The SDK callback and the onResume poll can both report success for the same order. The
        // flag together with @Synchronized lets only the first one through.
        if (canFinish) {
            canFinish = false
            // With isFinish the screen closes with isPay true. Otherwise paySuccess stays false,
            // and success goes to the PayConfig callback if one is set, else to the result screen
            // with status 0.
            if (isFinish) {
                paySuccess = true
                finishActivity()
            } else {
                if (PayConfig.paySuccessCallBack != null) {
                    PayConfig.paySuccessCallBack?.onSuccess()
                } else {
                    PayResultActivity.start(activity, 0, "", requestCode)
                }
            }
        }
    }

    /**
     * 解析订单详情并展示
     */
    private fun dealResultJson(data: String) {
        val jsonObject = JSONObject(data)
        // The response must hold a channels array of objects with code and name. Amount,
        // expireTime, payNo and subject are read from the top level, and missing ones fall back to
        // the opt* defaults.
        val jsonArray = jsonObject.optJSONArray("channels")
        val list = ArrayList<PayChannel>()

        (0 until jsonArray!!.length()).forEach {//遍历JSONArray
            val resultObject = jsonArray.get(it) as JSONObject
            list.add(PayChannel(resultObject.optString("code"), resultObject.optString("name")))
        }
        payShowResult = PayShowModel(jsonObject.optDouble("amount"), list, jsonObject.optLong("expireTime"), jsonObject.optString("payNo"), jsonObject.optString("subject"))
        setViewJson()
        // expireTime is taken as seconds left, so the countdown starts at once from that value.
        startCountTimer(payShowResult.expireTime)
    }

    /**
     * 根据订单详情设置渠道和界面
     */
    private fun setViewJson() {
        // Maps each channel name to its code; if a name appears twice, the later code wins.
        payShowResult.channels.forEach {
            if (TextUtils.equals(it.name, "微信")) {
                wechatChannel = it.code
            } else if (TextUtils.equals(it.name, "支付宝")) {
                alipayChannel = it.code
            }
        }
        findViewById<TextView>(R.id.order_num).text = payShowResult.payNo
        // E.g. amount 500.0 shows as "5.00", and the button reads "确认支付￥5.00".
        findViewById<TextView>(R.id.order_price).text = BigDecimal(payShowResult.amount.toString()).divide(BigDecimal("100"), 2, BigDecimal.ROUND_HALF_UP).toString()
        findViewById<TextView>(R.id.pay_bt).text = String.format("确认支付￥%s", BigDecimal(payShowResult.amount.toString()).divide(BigDecimal("100"), 2, BigDecimal.ROUND_HALF_UP))
        findViewById<TextView>(R.id.order_price_icon).visibility = View.VISIBLE
        // A row becomes visible only when both its code and its name match the expected pair;
        // otherwise it keeps its layout visibility.
        payShowResult.channels.forEach {
            if (TextUtils.equals(it.code, "aggregate_wx") && TextUtils.equals(it.name, "微信")) {
                findViewById<ConstraintLayout>(R.id.wechat_pay_cl).visibility = View.VISIBLE
            }
            if (TextUtils.equals(it.code, "aggregate_alipay") && TextUtils.equals(it.name, "支付宝")) {
                findViewById<ConstraintLayout>(R.id.ali_pay_cl).visibility = View.VISIBLE
            }
        }
    }

    private fun showLoading(message: String) {
        // Dismissing first lets the message change without stacking a second dialog.
        if (waitDialog.isShowing) {
            waitDialog.dismiss()
        }
        waitDialog.setMessage(message)
        waitDialog.show()
    }

    private fun dismissLoading() {
        waitDialog.dismiss()
    }


    override fun onResume() {
        super.onResume()
        // Coming back from a payment app resumes this screen, so the result is checked here;
        // before any channel is chosen there is nothing to query.
        if (!TextUtils.isEmpty(selectedChannel)) {
            queryPayResult()
        }
    }

    /**
     * 查询支付结果是不是成功了。
     */
    private fun queryPayResult() {
        when (payType) {
            "app" -> {
                Pay.queryPayResult(selectedChannel, payNo, object :
                        RequestCallback {
                    override fun onSuccess(result: String) {
                        // The server reports payment as the string "true". Any other value counts
                        // as unpaid, and errors are ignored.
                        when (result) {
                            "true" -> {
                                handlePaySuccess()
                            }
                            else -> {
                                if (payCancelled) {
                                    payCancelled = false
                                    Toast.makeText(activity, "取消支付", Toast.LENGTH_SHORT).apply { setText("取消支付") }.show()
                                }
                            }
                        }
                    }

                    override fun onError(code: String, message: String) {
                    }
                })
            }
        }
    }

    override fun onBackPressed() {
        // Back goes through finishActivity, so the caller always gets a result instead of the
        // default cancel.
        finishActivity()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so ticks no longer touch the views of a destroyed activity.
        timer?.cancel()
    }

    fun finishActivity() {
        val data = Intent()
        // isPay is true only after handlePaySuccess ran with isFinish set; the result code is
        // always RESULT_OK.
        data.putExtra("isPay", paySuccess)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

}
