/*
 * Wraps the system ConnectivityManager to tell whether a network is connected and which network
 * type is active, both read from the active NetworkInfo.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityHelper {
	public ConnectivityManager connectivityManager;

	public ConnectivityHelper(Context context){
		connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * @return 是否有网络可用
	 */
	public boolean isNetworkAvailable() {
		try {
			NetworkInfo info = connectivityManager.getActiveNetworkInfo();
			// No active network info means there is no connection.
			return info != null && info.isConnected();
		} catch (Exception e) {
			Logger.log("com.valtaza.analysis.util.ConnectivityUtil", "\u6ca1\u6709\u6743\u9650\u68c0\u67e5\u7f51\u7edc\u3002\u5047\u5b9a\u7f51\u7edc\u53ef\u7528\u3002", e);
			// A failure here, such as a missing network-state permission, is treated as the
			// network being available.
			return true;
		}
	}

	/**
	 * 获取当前活动网络类型
	 * @return {@link ConnectivityManager#TYPE_MOBILE}等
     */
	public int getNetworkType(){
		try {
			NetworkInfo info = connectivityManager.getActiveNetworkInfo();
			if(info != null){
				return info.getType();
			}
		}catch (Exception e){
			Logger.log("com.valtaza.analysis.util.ConnectivityUtil", "\u83b7\u53d6\u6d3b\u52a8\u7f51\u7edc\u7c7b\u578b\u51fa\u9519", e);
		}
		// -1 means there is no active network or the lookup failed; otherwise the value is a
		// ConnectivityManager TYPE constant.
		return -1;
	}
}
