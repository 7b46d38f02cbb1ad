package com.lannetia.xyypaysdk.base.callback

/**
 * Callback with a single no-argument hook, onSuccess(); no result data is passed.
 */
interface IPaySuccessCallback{
    fun onSuccess()
}
