/*
 * Shows the ad saved by FlashActivity as a still image or a GIF, with a three-step countdown on a
 * skip button, then opens the main or login screen. initWidget calls showAd, which reads the ad,
 * reports a view event and loads the image. initData starts the countdown. An ad tap, the skip
 * button or the end of the countdown each start the next screen and finish this one. adSkipped
 * stops the completed countdown from navigating after a skip.
 */
package com.normeno.app.ykq.shop.diagnosis.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.normeno.app.ykq.shop.diagnosis.R;
import com.normeno.app.ykq.shop.diagnosis.bean.AdBean;
import com.normeno.app.ykq.shop.diagnosis.bean.login.DrugStoreBean;
import com.normeno.app.ykq.shop.diagnosis.util.AppPreferences;
import com.normeno.app.ykq.shop.diagnosis.util.EventReporter;
import com.normeno.app.ykq.shop.diagnosis.util.GlideUtils;
import com.normeno.app.ykq.shop.diagnosis.ui.activity.login.LoginActivity;
import com.normeno.lib.utils.DateUtils;
import com.normeno.lib.utils.StringUtils;
import com.normeno.lib.base.activity.BaseThemeActivity;
import com.normeno.lib.rx.SchedulerTransformers;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class FlashAdvertActivity extends BaseThemeActivity {

    @BindView(R.id.rl_ad_view)
    ImageView ivAdView;
    @BindView(R.id.ad_timer)
    Button tvCountDown;

    private boolean adSkipped;
    /**
     * With 3, the button reads 跳过 (3), then (2), then (1), one second apart, and navigation
     * follows the third tick.
     */
    private int countDownSeconds = 3;//广告倒计时
    /**
     * The countdown subscription. The ad tap disposes it, and it is also handed to the base class
     * through addDisposable.
     */
    private Disposable disposable;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_flash_advert;
    }

    @Override
    protected void initWidget(Bundle savedInstanceState) {
        showAd();
    }

    /**
     * 显示广告
     */
    private void showAd() {
        // The saved ad is expected to be non-null, because FlashActivity opens this screen only
        // when one is stored.
        AdBean advert = AppPreferences.getInstance().getAdvert();
        reportAdEvent(advert, "打开启动图", "view_start_up_diagram");
        if (!TextUtils.isEmpty(advert.url)) {
            // The loader is chosen by file extension, and only the exact suffixes .gif and .GIF
            // select the GIF loader.
            if (advert.url.endsWith(".gif") || advert.url.endsWith(".GIF")) {
                GlideUtils.loadGif(context, advert.url, ivAdView, R.drawable.icon_flash_app);
            } else {
                GlideUtils.loadImageCached(context, advert.url, ivAdView, R.drawable.icon_flash_app);
            }
            ivAdView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap only acts when the ad has a link address or its linkType equals 2. A
                    // logged-in user reaches the main screen with isLoadAdvert set to true.
                    if (!TextUtils.isEmpty(advert.linkAddress) || advert.linkType == 2) {
                        showLoadingDialog("请稍等...");
                        if (AppPreferences.getInstance().isLoggedIn()) {
                            Intent intent = new Intent(context, MainNewActivity.class);
                            intent.putExtra("isLoadAdvert", true);
                            startActivity(intent);
                        } else {
                            startActivity(new Intent(FlashAdvertActivity.this, LoginActivity.class));
                        }
                        // The countdown is disposed so its completion cannot navigate again after
                        // this tap.
                        if (disposable != null && !disposable.isDisposed()) {
                            disposable.dispose();
                        }
                        reportAdEvent(advert, "点击启动图", "click_start_up_diagram");
                        finish();
                    }
                }
            });
        }
    }

    /**
     * 启动图 打开启动图 点击启动图 view_start_up_diagram click_start_up_diagram
     *
     * @param advert 广告对象
     */
    private void reportAdEvent(AdBean advert, String event, String eventId) {
        try {
            DrugStoreBean drugStoreInfo = AppPreferences.getInstance().getDrugStoreInfo();
            final JSONObject properties = new JSONObject();
            properties.put("alias", event);
            // A missing ad or empty field is reported as an empty string rather than being left
            // out.
            properties.put("launchImgId", advert != null && !TextUtils.isEmpty(advert.adId) ? advert.adId : "");
            properties.put("launchImgName", advert != null && !TextUtils.isEmpty(advert.name) ? advert.name : "");
            if (drugStoreInfo != null) {
                properties.put("drugstoreName", drugStoreInfo.getDrugstoreName());
                properties.put("drugstoreName", drugStoreInfo.getDrugstoreName());
                properties.put("drugstoreId", drugStoreInfo.getOrganSign());
            }
            properties.put("time", DateUtils.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
            EventReporter.report(eventId, properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void initData() {
        startCountDown();
    }

    private void startCountDown() {
        // Same pipeline as in FlashActivity: interval indices are mapped to the seconds remaining,
        // and delivery happens on the main thread.
        Observable.interval(1, TimeUnit.SECONDS)
                .take(countDownSeconds)
                .map(this::countDownRemaining)
                .compose(SchedulerTransformers.ioToMain())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(Object o) {
                        updateCountDown((Long) o);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // After a skip, adSkipped keeps this from starting a second screen,
                        // because the skip click does not dispose the countdown.
                        if (!adSkipped) {
                            navigateToNextPage();
                        }
                    }

                    public void updateCountDown(Long o) {
                            // The button is made visible only when the first tick arrives, so it
                            // stays hidden during the first second.
                            String countDown = String.valueOf(o);
                            if (tvCountDown != null) {
                                tvCountDown.setVisibility(View.VISIBLE);
                                tvCountDown.setText(StringUtils.isEmpty(countDown) ? "" : "跳过 (" + countDown + ")");
                            }
                    }
                });
    }

    /**
     * Index 0, 1 and 2 map to 3, 2 and 1.
     */
    private Long countDownRemaining(Long count) {
        return countDownSeconds - count;
    }

    private void navigateToNextPage() {
        showLoadingDialog("请稍等...");
        if (AppPreferences.getInstance().isLoggedIn()) {
            startActivity(new Intent(FlashAdvertActivity.this, MainNewActivity.class));
        } else {
            startActivity(new Intent(FlashAdvertActivity.this, LoginActivity.class));
        }
        finish();
    }

    @OnClick({ R.id.ad_timer })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ad_timer: {
                //跳过倒计时
                showLoadingDialog("请稍等...");
                // The flag is set before navigating so the countdown, which keeps running, later
                // finds it in onComplete.
                adSkipped = true;
                navigateToNextPage();
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // releaseResources runs before super.onDestroy.
        releaseResources();
        super.onDestroy();
    }
}
