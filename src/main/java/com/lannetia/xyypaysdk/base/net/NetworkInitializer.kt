package com.lannetia.xyypaysdk.base.net

/**
 * Hook run before every cashier connection; there is nothing to set up.
 */
object NetworkInitializer {
    /**
     * This does nothing, so calling it repeatedly is harmless.
     */
    fun initialize() {
    }
}
