package com.lannetia.xyypaysdk.base.bean

/**
 * Fields of a cashier pay or result request.
 */
data class PayRequest(val channel: String?, val mapJson: String?, val payMode: String?, val payNo: String?)
