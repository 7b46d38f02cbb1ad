package com.normeno.app.ykq.shop.diagnosis.util;

/**
 * 设备信息
 */
public class DeviceInfo {

    /**
     * 设备机型，取不到时为空字符串
     */
    public static String getDeviceModel() {
        return DeviceUtil.getModel();
    }
}
