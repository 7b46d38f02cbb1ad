package com.lannetia.xyypayplugins.model

/**
 * Order detail shown by the cashier: amount in cents, channels, seconds until it expires.
 */
data class PayShowModel(val amount: Double, val channels: List<PayChannel>, val expireTime: Long, val payNo: String?, val subject: String?)
