/*
 * Defines the MVP contract for buying a recharge package. The model lists the packages, creates a
 * payment order from a chosen package's spuId and skuId plus an invitation code, and queries the
 * result by order id. Each model call returns an RxJava Observable of BaseResponseBean, and each
 * has a matching view method that displays its data. queryPayResult needs an order id, so it comes
 * after an order has been created.
 */
package com.normeno.app.ykq.shop.diagnosis.recharge.contract;

import com.normeno.app.ykq.shop.diagnosis.bean.recharge.PayBean;
import com.normeno.app.ykq.shop.diagnosis.bean.recharge.PayResultBean;
import com.normeno.app.ykq.shop.diagnosis.bean.recharge.RechargePackageBean;
import com.normeno.lib.base.MvpActivityView;
import com.normeno.lib.data.protocol.BaseResponseBean;

import io.reactivex.Observable;

import java.util.List;

/**
 * 充值支付契约类
 */
public interface RechargePayContract {

    /**
     * The three display methods line up with the model's three calls: packages, then order
     * details, then payment result.
     */
    interface RechargePayView extends MvpActivityView {

        /**
         * 显示充值套餐数据
         */
        void showRechargePackages(List<RechargePackageBean> packages);

        /***
         * 显示订单信息
         */
        void showPaymentInfo(PayBean payInfo);

        /**
         * 显示支付结果信息
         */
        void showPayResult(PayResultBean payResultBean);

    }

    /**
     * fetchRechargePackages feeds showRechargePackages, createPayOrder feeds showPaymentInfo, and
     * queryPayResult feeds showPayResult; the response wrapper has to be unpacked before the view
     * receives the plain bean or list.
     */
    interface RechargePayModel {

        /**
         * 获取充值套餐包
         */
        Observable<BaseResponseBean<List<RechargePackageBean>>> fetchRechargePackages();

        /**
         * 创建支付单
         *
         * @param spuId          套餐spu_id
         * @param skuId          套餐sku_id
         * @param invitationCode 邀请码
         */
        Observable<BaseResponseBean<PayBean>> createPayOrder(String spuId,
                                                    String skuId, String invitationCode);

        /**
         * 查询支付结果
         */
        Observable<BaseResponseBean<PayResultBean>> queryPayResult(String orderId);

    }

}
