/*
 * Holds a joined QR code string and two separate validity markers, an int and a boolean, which are
 * not linked to each other.
 */
package com.normeno.app.ykq.shop.diagnosis.bean.owner;

public class QRInfoBean {

    /**
     * qrCode : code
     */

    /**
     * 二维码(拼接之后的)
     */
    public String qrCode;

    /**
     * 是否有效
     */
    public int isValid;

    /**
     * 是否有效
     */
    public boolean isEffective;
}
