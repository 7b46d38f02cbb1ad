package com.lannetia.xyypayplugins.model

/**
 * Order detail of a QR payment: as PayShowModel, with the QR content.
 */
data class PayShowResult(val amount: Double, val channels: ArrayList<PayChannel>, val expireTime: Long, val payNo: String?, val subject: String?, val qrCode: String?)
