/*
 * Holds a link, a QR image as Base64 text, and a QR link.
 */
package com.normeno.app.ykq.shop.diagnosis.bean.owner;

public class BdQrCodeBean {

    /**
     * url : xxx
     * qrUrlBase64 : xxx
     */

    public String url;
    public String qrUrlBase64;
    public String qrUrl;
}
