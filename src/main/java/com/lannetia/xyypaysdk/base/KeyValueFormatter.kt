/*
 * Maps a key to "key=value" using `mapParam`, URL-encoding the value as UTF-8 when `isEncode` is
 * true; without encoding, a missing key gives "key=null".
 */
package com.lannetia.xyypaysdk.base

import java.net.URLEncoder

/**
 * <p>
 * Map组装字符串
 * </p>
 */
internal class KeyValueFormatter(private val isEncode: Boolean, private val mapParam: Map<String, String>) : Function1<String, String> {

    @Override
    override fun invoke(key: String): String {
        val value = if (isEncode) {
            URLEncoder.encode(mapParam[key], "utf-8")
        } else {
            mapParam[key]
        }
        return key + "=" + value
    }

}
