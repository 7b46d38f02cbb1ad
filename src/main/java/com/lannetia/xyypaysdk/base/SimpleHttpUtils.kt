/*
 * Sends a POST request over `HttpURLConnection` and returns the reply body as text. `post` builds
 * the connection, sets headers, connects, and writes the JSON body. It then reads the response
 * code and the body, and disconnects. Headers are set before `connect` because `HttpURLConnection`
 * rejects request properties once connected. Status codes and bodies are logged only when
 * `PayConfig.ISDEBUG` is true.
 */
package com.lannetia.xyypaysdk.base

import android.util.Log
import com.lannetia.xyypaysdk.base.net.NetworkInitializer
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection

/**
 * <p>
 * Http通信
 * </p>
 */
object SimpleHttpUtils {
    private const val TAG = "SimpleHttpUtils"

    fun post(url: String, jsonParam: String?): String {
        val conn = buildURLConnection(url, false).apply {
            setRequestProperty("version", "2.0.0")
            setContentType(this)
            // A failure in `connect` is only logged here, not rethrown.
            try {
                connect()
            } catch (e: Exception) {
                if (PayConfig.ISDEBUG) {
                    Log.e(TAG, e.toString())
                }
            }
            if (!jsonParam.isNullOrEmpty()) {
                with(outputStream) {
                    // Kotlin's `toByteArray()` encodes as UTF-8, which matches the charset
                    // declared in the Content-Type header.
                    write(jsonParam!!.toByteArray())
                    flush()
                    close()
                }
            }
        }
        // Reading `responseCode` waits for the server's reply, so the body stream is chosen only
        // after the status is known.
        val responseCode = conn.responseCode
        if (PayConfig.ISDEBUG) {
            Log.e(TAG, responseCode.toString())
        }
        // A non-200 reply is read from errorStream so the server's error body is still returned;
        // a reply without a body gives "".
        return conn.run {
            if (responseCode == HttpURLConnection.HTTP_OK) inputStream else errorStream
        }?.reader()?.buffered()?.readText().orEmpty().apply {
            if (PayConfig.ISDEBUG) {
                Log.i(TAG, this)
            }
        }.also {
            // Disconnect runs after the body text has been fully read.
            conn.disconnect()
        }
    }

    /**
     * 根据Url和通信方式构建URLConnection
     */
    private fun buildURLConnection(url: String, isGet: Boolean): HttpURLConnection {
        NetworkInitializer.initialize()
        return (URL(url).openConnection() as HttpURLConnection).apply {
            requestMethod = if (isGet) "GET" else "POST"
            // Both the connect timeout and the read timeout are 10 seconds.
            connectTimeout = 10000
            readTimeout = 10000
            doInput = true
            doOutput = true
            // Caching is enabled only for GET, so POST replies are never served from cache.
            useCaches = isGet
            instanceFollowRedirects = true
        }
    }

    /**
     * 设置http请求头Content-Type
     */
    private fun setContentType(conn: URLConnection, cmdType: Int = 0) {
        // `post` uses the default `cmdType` of 0, which selects JSON; unknown codes also fall back
        // to JSON.
        conn.setRequestProperty("Content-Type", when (cmdType) {
            0 -> "application/json;charset=UTF-8"
            1 -> "application/x-www-form-urlencoded"
            2 -> "application/x-java-serialized-object"
            else -> "application/json;charset=UTF-8"
        })
    }

}
