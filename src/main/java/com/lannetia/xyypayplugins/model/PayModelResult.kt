package com.lannetia.xyypayplugins.model

/**
 * A created pay order: the payload handed to the pay app (or the QR content) and the order number.
 */
data class PayModelResult(val payLoad: String?, val payNo: String?)
