/*
 * Pairs four owner-side fetches with view callbacks: prescription count, package order by organ
 * sign, a QR code switch and QR info. Only the package order fetch takes an argument. Each view
 * method takes one result, and showQrCodeSwitch receives a boxed Boolean, so its status may be
 * null.
 */
package com.normeno.app.ykq.shop.diagnosis.contract.owner;

import com.normeno.app.ykq.shop.diagnosis.bean.owner.PackageOrderInfoBean;
import com.normeno.app.ykq.shop.diagnosis.bean.owner.PrescriptionCountBean;
import com.normeno.app.ykq.shop.diagnosis.bean.owner.QRInfoBean;
import com.normeno.lib.base.MvpActivityView;
import com.normeno.lib.data.protocol.BaseResponseBean;

import io.reactivex.Observable;

public interface OwnerDataContract {
    interface Api {

       Observable<BaseResponseBean<PrescriptionCountBean>> fetchPrescriptionCount();

        Observable<BaseResponseBean<PackageOrderInfoBean>> fetchPackageOrder(String organSign);

        Observable<BaseResponseBean<Boolean>> fetchQrCodeSwitch();

        Observable<BaseResponseBean<QRInfoBean>> fetchQrInfo();

    }

    interface View extends MvpActivityView {

        void showPackageOrder(PackageOrderInfoBean packageOrderInfo);

        void showPrescriptionCount(PrescriptionCountBean prescriptionCount);

        void showQrInfo(QRInfoBean qr);

        void showQrCodeSwitch(Boolean status);
    }

}
