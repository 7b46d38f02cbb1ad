package com.lannetia.xyypayplugins.model

/**
 * A pay channel offered by the cashier: its code (e.g. aggregate_wx) and display name.
 */
data class PayChannel(val code: String?, val name: String?)
