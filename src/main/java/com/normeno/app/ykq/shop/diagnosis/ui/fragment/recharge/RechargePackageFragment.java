/*
 * Lists plans for purchase, lets the user pick one and pay for it, and opens the success page once
 * payment is confirmed. initData reads the current order info from the arguments and asks the
 * presenter for plans. showRechargePackages preselects the first plan, and setupAdapter builds the
 * list, with a header for the current plan when one is active. The pay button checks the agreement
 * flag and calls presenter.pay. When AppUtils.isDebug() is true, the payment answer shows a QR
 * code and starts polling; otherwise it launches the pay plugin's activity. Success arrives
 * through showPayResult or a bus event with code 10017.
 */
package com.normeno.app.ykq.shop.diagnosis.ui.fragment.recharge;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lannetia.xyypayplugins.PayActivity;
import com.lannetia.xyypaysdk.Pay;
import com.normeno.app.ykq.shop.diagnosis.R;
import com.normeno.app.ykq.shop.diagnosis.adapter.recharge.RechargePakageAdapter;
import com.normeno.app.ykq.shop.diagnosis.api.WebUrls;
import com.normeno.app.ykq.shop.diagnosis.bean.owner.PackageOrderInfoBean;
import com.normeno.app.ykq.shop.diagnosis.bean.recharge.PayBean;
import com.normeno.app.ykq.shop.diagnosis.bean.recharge.PayResultBean;
import com.normeno.app.ykq.shop.diagnosis.bean.recharge.RechargePackageBean;
import com.normeno.app.ykq.shop.diagnosis.recharge.contract.RechargePayContract;
import com.normeno.app.ykq.shop.diagnosis.recharge.RechargePresenter;
import com.normeno.app.ykq.shop.diagnosis.ui.activity.MainNewActivity;
import com.normeno.app.ykq.shop.diagnosis.ui.fragment.owner.CommonWebViewFragment;
import com.normeno.app.ykq.shop.diagnosis.widget.EditTextWithDel;
import com.normeno.app.ykq.shop.diagnosis.widget.dialog.QrCodePayDialog;
import com.normeno.lib.base.fragment.BaseMVPCompatFragment;
import com.normeno.lib.rxbus.RxBus;
import com.normeno.lib.rxbus.Subscribe;
import com.normeno.lib.utils.AppUtils;
import com.normeno.lib.utils.NetworkUtils;
import com.normeno.lib.widgets.statusview.StatusViewLayout;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 套餐列表页面
 */
public class RechargePackageFragment extends BaseMVPCompatFragment<RechargePresenter> implements RechargePayContract.RechargePayView {
    @BindView(R.id.rv_recharge_package_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.status_recharge_package)
    StatusViewLayout mStatusViewLayout;
    @BindView(R.id.tv_rightText)
    TextView mTitleBarRightText;
    @BindView(R.id.iv_leftBt)
    ImageView mTitleLeft;
    @BindView(R.id.tv_toolbar_title)
    TextView mTitle;
    @BindView(R.id.et_recharge_invitation_num)
    EditTextWithDel mInvitationNum;
    @BindView(R.id.btn_to_recharge)
    Button mGotoPay;
    @BindView(R.id.iv_recharge_select_agreement)
    ImageView mSelectAgreement;


    /**
     * Created on the first non-empty list; later calls reuse it and only notify it.
     */
    private RechargePakageAdapter adapter;


    //是否同意服务协议
    private boolean agreementChecked = true;
    //当前选中项
    private RechargePackageBean selectedPackage;
    //套餐订单信息
    private PackageOrderInfoBean packageOrderInfo;

    //支付结果轮询
    private Disposable pollDisposable;

    /**
     * The request code handed to PayActivity.launchForResult.
     */
    public static int payRequestCode = 8001;

    public static RechargePackageFragment newInstance(PackageOrderInfoBean packageOrderInfoBean) {
        Bundle bundle = new Bundle();
        // Order info travels as a Serializable under "packageInfo", and initData reads it back
        // with the same key. A null value is allowed, and the current-plan header is then skipped.
        bundle.putSerializable("packageInfo", packageOrderInfoBean);
        RechargePackageFragment fragment = new RechargePackageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public RechargePresenter createPresenter() {
        return RechargePresenter.newInstance();
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        initTitleBar();
        mStatusViewLayout.setOnRetryListener(new RechargePackageRetryListener());
        mStatusViewLayout.showLoading();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Paired with unregister in onDestroy. Between the two calls, @Subscribe methods such as
        // paySuccess receive bus events.
        RxBus.getInstance().register(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_recharge_package;
    }

    private void loadPackageData() {
        presenter.loadPackages();
    }

    @Override
    public void initData() {
        super.initData();
        // getArguments is non-null when the fragment comes from newInstance, which always sets a
        // bundle.
        packageOrderInfo = (PackageOrderInfoBean) getArguments().getSerializable("packageInfo");
        loadPackageData();
    }

    private void initTitleBar() {
        mTitle.setText("购买套餐");
        //左侧返回按钮
        mTitleLeft.setOnClickListener(v -> {
            pop();
        });

        mTitleBarRightText.setText("开通记录");
        mTitleBarRightText.setTextColor(getResources().getColor(R.color.text_color_666666));
        // The history page is opened through the host MainNewActivity's startFragment, on top of
        // this page.
        mTitleBarRightText.setOnClickListener(v -> {
            //跳转开通记录页面
            ((MainNewActivity) getActivity()).startFragment(RechargeHistoryFragment.newInstance());
        });
    }

    class RechargePackageRetryListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            loadPackageData();
        }
    }

    @Override
    public void showRechargePackages(List<RechargePackageBean> rechargePackageBeans) {
        if (rechargePackageBeans != null && !rechargePackageBeans.isEmpty()) {
            mStatusViewLayout.showContent();
            // The first plan is preselected, so selectedPackage is set once any non-empty list
            // arrives. The click handler in setupAdapter then keeps exactly one isCheck flag true.
            rechargePackageBeans.get(0).isCheck = true;
            selectedPackage = rechargePackageBeans.get(0);
            // The button reads the currency unit, a space, priceInfo, then the buy label; a
            // priceInfo of "99" gives "<unit> 99 立即购买".
            mGotoPay.setText(context.getString(R.string.money_unit) + " " + selectedPackage.priceInfo + " 立即购买");

            setupAdapter(rechargePackageBeans);
        } else {
            mStatusViewLayout.showEmpty();
        }
    }

    @Override
    public void showPaymentInfo(PayBean payBean) {
        // A null answer is dropped without any message.
        if (payBean == null) {
            return;
        }

        if (AppUtils.isDebug()) {
            if (!TextUtils.isEmpty(payBean.payQrCode)) {

                // Closing the QR dialog cancels the poll, so no more status queries go out for
                // this order.
                QrCodePayDialog.show(getActivity(), payBean.payQrCode, new QrCodePayDialog.QrCodeCallback() {
                    @Override
                    public void onClosed() {
                        stopPolling();
                    }
                });

                // Polling starts right after the dialog opens, using the order number from the
                // same answer.
                startOrderPolling(payBean.orderNo);
            } else {
                showToast("支付二维码返回异常,请稍后重试...");
            }
        } else {
            // Clears any success callback left on the pay SDK, then launches its activity with
            // payLoad and payRequestCode.
            Pay.Companion.setPaySucCallBack(null);
            // 使用payload发起支付
            PayActivity.Companion.launchForResult(getActivity(), "app", payBean.payLoad, payRequestCode,
                    true);
        }

    }

    @Override
    public void showPayResult(PayResultBean payResultBean) {
        if (payResultBean == null) {
            return;
        }

        // Status 1 stops polling, closes the QR dialog and opens the success page. Status 2 stops
        // polling and shows a failure toast. Any other status leaves polling running, so the next
        // tick queries again.
        if (payResultBean.status == 1) {
            stopPolling();
            QrCodePayDialog.dismiss();
            navigateToSuccess();
        } else if (payResultBean.status == 2) {
            stopPolling();
            showToast("支付失败，请重新支付");
        }
    }

    private void setupAdapter(List<RechargePackageBean> datas) {
        if (adapter == null) {
            adapter = new RechargePakageAdapter(datas);
            mRecyclerView.setAdapter(adapter);

            // The lambda's adapter parameter shadows the field, hence this.adapter for the full
            // list. Tapping the plan that is already checked does nothing. Tapping another plan
            // clears every flag, marks the tapped one, and updates selectedPackage and the button
            // price.
            adapter.setOnItemClickListener((adapter, view, position) -> {
                RechargePackageBean item = (RechargePackageBean) adapter.getItem(position);
                if (!item.isCheck) {
                    for (RechargePackageBean rechargePackage : this.adapter.getData()) {
                        rechargePackage.isCheck = false;
                    }
                    item.isCheck = true;
                    selectedPackage = item;
                    //更新支付按钮信息
                    this.adapter.notifyDataSetChanged();
                    mGotoPay.setText(context.getString(R.string.money_unit) + " " + selectedPackage.priceInfo + " 立即购买");

                }

            });
        } else {
            adapter.notifyDataSetChanged();
        }

        //头部视图：当前套餐
        if (packageOrderInfo != null && packageOrderInfo.hasPackage == 1 && packageOrderInfo.curStatus == 1) {
            View headerView = LayoutInflater.from(context).inflate(R.layout.item_recharge_pack_header, null);
            TextView packName = headerView.findViewById(R.id.tv_recharge_package_old_name);
            TextView packNum = headerView.findViewById(R.id.tv_recharge_package_old_package_num);
            TextView packUnit = headerView.findViewById(R.id.tv_recharge_package_old_package_unit);
            TextView severEnd = headerView.findViewById(R.id.tv_recharge_package_old_time);

            packName.setText(packageOrderInfo.curPackageName);

            //curIsInfinite 为 0 时显示天数，否则显示次数
            if (packageOrderInfo.curIsInfinite == 0) {
                // Appending "" turns the number into text, because setText with an int would be
                // read as a string resource id.
                packNum.setText(packageOrderInfo.curDays + "");
                packUnit.setText("天");
            } else {
                packNum.setText(packageOrderInfo.curNumber + "");
                packUnit.setText("次");
            }

            severEnd.setText(packageOrderInfo.severEnd);
            adapter.addHeaderView(headerView);
        }
    }

    @OnClick
    public void onClick(View view) {
        switch (view.getId()) {
            //勾选服务协议
            case R.id.iv_recharge_select_agreement:
                // The flag and the icon change together, and the pay button reads only the flag.
                if (agreementChecked) {
                    agreementChecked = false;
                    mSelectAgreement.setImageResource(R.drawable.icon_drug_store_uncheck);
                } else {
                    mSelectAgreement.setImageResource(R.drawable.icon_rechargepackage_checked);
                    agreementChecked = true;
                }
                break;
            //查看服务协议
            case R.id.tv_recharge_agreement:
                ((MainNewActivity) getActivity()).startFragment(CommonWebViewFragment.newInstance(WebUrls.serviceAgreementUrl + "?num=1&source=1&t=" + System.currentTimeMillis(), "云杉诊疗服务协议", true));
                break;
            case R.id.btn_to_recharge:
                //发起支付

                if (!agreementChecked) {
                    showToast("请先勾选云杉诊疗服务协议");
                    return;
                }

                // With no network, or before a non-empty list loaded (selectedPackage is still
                // null), the tap does nothing and gives no message.
                if (NetworkUtils.isNetworkAvailable(context) && selectedPackage != null) {
                    // The invite code is trimmed and may be empty; spuId and skuId come from the
                    // selected plan.
                    presenter.pay(selectedPackage.spuId, selectedPackage.skuId, mInvitationNum.getText().toString().trim());
                }
                break;
        }
    }


    public void startOrderPolling(String orderNo) {
        // Any earlier poll is cancelled first, so the single pollDisposable field tracks the only
        // running timer.
        stopPolling();

        // interval emits tick 0 after one second and then one tick per second. With tick % 2 == 0,
        // queries go out at ticks 0, 2 and 4, which is 1 s, 3 s and 5 s after start. observeOn
        // moves each presenter call onto the main thread.
        pollDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long tick) {
                        onPollTick(tick);
                    }

                    public void onPollTick(Long tick) {
                        // 每两秒查询一次支付结果
                        if (tick % 2 == 0) {
                            presenter.queryPayResult(orderNo);
                        }
                    }
                })
                .subscribe();

        // The disposable is also handed to the base fragment through addDisposable, while the
        // field stays for stopPolling.
        addDisposable(pollDisposable);
    }

    public void stopPolling() {
        // A null or already disposed poll means there is nothing to stop, and the field is cleared
        // only after a dispose here.
        if (pollDisposable != null && !pollDisposable.isDisposed()) {
            pollDisposable.dispose();
            pollDisposable = null;
        }
    }

    /**
     * Passes the selected plan's priceInfo to the success page. It is reached from showPayResult
     * with status 1 and from the bus event.
     */
    public void navigateToSuccess() {
        //跳转充值成功界面
        ((MainNewActivity) getActivity()).startFragment(RechargeSuccessFragment.newInstance(selectedPackage.priceInfo));
    }

    /**
     * Runs for events posted with code 10017, through the RxBus registration made in initView.
     */
    @Subscribe(code = 10017)
    public void paySuccess() {
        navigateToSuccess();
    }

    @Override
    public void onDestroy() {
        // super.onDestroy runs first, then unregister ends bus delivery to this fragment.
        super.onDestroy();
        RxBus.getInstance().unregister(this);
    }
}
