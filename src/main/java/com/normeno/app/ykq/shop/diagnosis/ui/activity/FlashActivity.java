/*
 * Acts as the splash screen: it picks a theme and orientation by device class, asks for storage,
 * camera and audio permissions, and runs a short countdown before moving on. On phones only,
 * loadSplashAd runs before super.onCreate and saves the first ad returned by the server in
 * AppPreferences. navigateToNextPage later reads that saved ad to choose between
 * FlashAdvertActivity and the main or login screen. The countdown subscription is kept in
 * disposable, which onPermissionsGranted, the skip click and onDestroy all share. The skipped flag
 * stops both the countdown text and the automatic navigation once the user skips or exits.
 */
package com.normeno.app.ykq.shop.diagnosis.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.normeno.app.ykq.shop.diagnosis.MyApplication;
import com.normeno.app.ykq.shop.diagnosis.R;
import com.normeno.app.ykq.shop.diagnosis.api.DrugStoreApi;
import com.normeno.app.ykq.shop.diagnosis.bean.AdBean;
import com.normeno.app.ykq.shop.diagnosis.bean.UserInfoBean;
import com.normeno.app.ykq.shop.diagnosis.bean.login.DrugStoreBean;
import com.normeno.app.ykq.shop.diagnosis.network.ApiFactory;
import com.normeno.app.ykq.shop.diagnosis.network.RequestParams;
import com.normeno.app.ykq.shop.diagnosis.network.observer.ResponseObserver;
import com.normeno.app.ykq.shop.diagnosis.util.AppPreferences;
import com.normeno.app.ykq.shop.diagnosis.util.EventReporter;
import com.normeno.app.ykq.shop.diagnosis.ui.activity.login.LoginActivity;
import com.normeno.lib.utils.DateUtils;
import com.normeno.lib.utils.StringUtils;
import com.normeno.lib.base.activity.BaseThemeActivity;
import com.normeno.lib.rx.SchedulerTransformers;
import com.normeno.lib.widgets.dialog.DialogBuilder;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class FlashActivity extends BaseThemeActivity {

    @BindView(R.id.tv_count_down)
    TextView tvCountDown;
    @BindView(R.id.ll_skip)
    LinearLayout llSkip;
    @BindView(R.id.rl_ad_view)
    RelativeLayout rlAdView;
    @BindView(R.id.rl_flash_parent)
    RelativeLayout mFlashLayout;

    /**
     * Number of one-second ticks taken from the interval. With 2, the label shows 2 after one
     * second and 1 after two seconds, then onComplete fires right after the second tick.
     */
    private int countDownSeconds = 2;//广告倒计时

    /**
     * Set by the skip click and by exitApp. Both onComplete and updateCountDown read it, so a
     * countdown that is still running neither redraws the label nor navigates a second time.
     */
    private boolean skipped; // 是否已跳过

    /**
     * The current countdown subscription, assigned in onSubscribe. A new one replaces it each time
     * onPermissionsGranted restarts the countdown.
     */
    Disposable disposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme only affects views inflated after it is called, so theme and orientation are
        // chosen before super.onCreate.
        if (MyApplication.isTablet()) {//大屏
            setTheme(R.style.FlashThemePad);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setTheme(R.style.FlashTheme);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // Starting the ad request here lets the network call run while permissions are
            // requested and the countdown runs.
            loadSplashAd();
        }
        super.onCreate(savedInstanceState);
        //被带到前台时直接结束
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_flash;
    }

    @Override
    protected void initWidget(Bundle savedInstanceState) {
        if (MyApplication.isTablet()) {
            if (mFlashLayout != null) {
                mFlashLayout.setBackgroundResource(R.mipmap.icon_flash_pad);
            }
        } else {
            if (mFlashLayout != null) {
                mFlashLayout.setBackgroundResource(R.drawable.icon_flash_app);
            }
        }
        // A denial from this request only opens the settings dialog. When permission is granted,
        // the countdown is started by the check in onResume.
        requestAppPermissions();
    }

    @Override
    protected void initData() {

        try {
            // A logged-in session must already hold both drugstore and user info, because both are
            // dereferenced directly below.
            if (AppPreferences.getInstance().isLoggedIn()) {
                DrugStoreBean drugStoreInfo = AppPreferences.getInstance().getDrugStoreInfo();
                UserInfoBean userInfo = AppPreferences.getInstance().getUserInfo();

                final JSONObject properties = new JSONObject();
                properties.put("alias", "用户打开app");
                properties.put("drugstoreName", drugStoreInfo.getDrugstoreName());
                properties.put("drugstoreId", drugStoreInfo.getOrganSign());
                properties.put("account", userInfo.getPhone());
                // Produces a local timestamp such as 2000-01-31 08:05:09.
                properties.put("time", DateUtils.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
                EventReporter.report("Unique_visitor", properties);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, including the first one after the system permission prompt
        // and each return from the settings screen. The countdown starts only when all four
        // permissions are granted; otherwise the splash stays on screen.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            onPermissionsGranted();
        }
    }

    /**
     * Marks skipped so that a countdown still running cannot navigate after this activity
     * finishes, and turns off the exit animation.
     */
    @Override
    public void exitApp() {
        skipped = true;
        this.setAnimationEnabled(false);
        finish();
    }

    @OnClick({R.id.ll_skip})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_skip: {
                // The countdown is disposed before navigating, so its onComplete cannot start a
                // second screen.
                skipped = true;
                if (disposable != null && !disposable.isDisposed()) {
                    disposable.dispose();
                }
                navigateToNextPage();
            }
            break;
            default:
                break;
        }
    }

    /**
     * The last dialog built by showPermissionDialog; it is dismissed once every permission is
     * granted.
     */
    private DialogBuilder permissionDialog;

    /**
     * Can run on each resume, so every call stops the running countdown and starts a new one.
     */
    private void onPermissionsGranted() {
        // Because onResume can call this several times, any visible settings dialog is dismissed
        // first.
        if (permissionDialog != null) {
            permissionDialog.dismiss();
        }
        // Without this dispose, two intervals would run at once and both could reach
        // navigateToNextPage.
        if (disposable != null) {
            disposable.dispose();
        }

        startCountDown();
    }

    @SuppressLint("CheckResult")
    private void requestAppPermissions() {
        // The request emits true only when every listed permission is granted; if any one is
        // refused, it emits false.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean success) {
                        onPermissionResult(success);
                    }

                    public void onPermissionResult(Boolean success) {
                        if (success == false) {
                            // With showLeft false the dialog has no cancel button, so the only way
                            // forward is the system settings screen.
                            showPermissionDialog(FlashActivity.this, getString(R.string.new_splash_need_permission_camera), false);
                        }
                    }
                });
    }

    /**
     * Each call builds a new DialogBuilder and overwrites permissionDialog. The message is
     * permissionStr followed by the fixed instruction text.
     */
    public void showPermissionDialog(Context context, String permissionStr, Boolean showLeft) {
        permissionDialog = new DialogBuilder(context, null, showLeft);
        permissionDialog.setContent(permissionStr + "权限，请到 “应用信息 -> 权限” 中授予！");
        permissionDialog.showTitle(false);
        permissionDialog.setRightButtonTextColor(context.getResources().getColor(R.color.colorAccent));
        permissionDialog.setRightButtonBold();
        if (showLeft) {
            permissionDialog.setLeftButton("取消", this::onCancelPermissionDialog);
        } else {
            permissionDialog.showLeftButton(false);
        }
        permissionDialog.setRightButton("去授权", view -> onGoToPermissionSettings(context, view)).show();
    }

    private void onCancelPermissionDialog(View v) {
        permissionDialog.dismiss();
    }

    private void onGoToPermissionSettings(Context context, View v) {
        openAppSettings(context);
    }

    /**
     * Opens this app's details page in system settings. NEW_TASK allows a context that is not an
     * activity to start it. NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings page out of the
     * back stack and recents, so returning lands here and onResume checks again.
     */
    private void openAppSettings(Context context) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }

    private void startCountDown() {
        // The countdown container becomes visible only once the countdown actually starts.
        rlAdView.setVisibility(View.VISIBLE);
        // The interval emits 0, 1, and so on after each second. take stops after countDownSeconds
        // values, and map turns each index into the seconds remaining. Emissions are then
        // delivered on the main thread.
        Observable.interval(1, TimeUnit.SECONDS)
                .take(countDownSeconds)
                .map(this::countDownRemaining)
                .compose(SchedulerTransformers.ioToMain())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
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
                        // This runs once the last tick has been taken; if the skip click has
                        // already navigated, it does nothing.
                        if (!skipped) {
                            navigateToNextPage();
                        }
                    }

                    public void updateCountDown(Long o) {
                        if (o != null) {
                            if (!skipped) {
                                String countDown = String.valueOf(o);
                                if (tvCountDown != null) {
                                    tvCountDown.setText(StringUtils.isEmpty(countDown) ? "" : countDown);
                                }
                            }
                        }
                    }
                });

    }

    /**
     * Turns the tick index into the seconds left: with countDownSeconds 2, index 0 gives 2 and
     * index 1 gives 1, so 0 is never shown.
     */
    private Long countDownRemaining(Long count) {
        return countDownSeconds - count;
    }

    private void navigateToNextPage() {
        // A saved ad leads to FlashAdvertActivity, which itself picks main or login. Without an
        // ad, the login state chooses here. In both cases this splash finishes.
        if (AppPreferences.getInstance().getAdvert() != null) {//有广告
            startActivity(new Intent(FlashActivity.this, FlashAdvertActivity.class));
        } else {
            if (AppPreferences.getInstance().isLoggedIn()) {
                startActivity(new Intent(FlashActivity.this, MainNewActivity.class));
            } else {
                startActivity(new Intent(FlashActivity.this, LoginActivity.class));
            }
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops ticks from reaching the views or starting navigation after the activity is
        // destroyed.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * 启屏广告信息
     */
    private void loadSplashAd() {
        // For a logged-in user the saved ad is cleared and no request is sent, so
        // navigateToNextPage goes straight to the main screen.
        if (MyApplication.isLoggedIn()) {
            AppPreferences.getInstance().setAdvert(null);
            return;
        }
        // The same builder produces both the request body and the header map passed to queryAds.
        RequestParams.RequestParamsBuilder builder = RequestParams.builder()
                .put("tag", 2)
                .put("status", 1);
        RequestBody body = builder.getRequestBody();
        Map<String, String> header = builder.getParams();

        // The two-second timeout matches the two-tick countdown. On a timeout or another error,
        // this onError override does not touch the saved ad, so any value saved earlier is still
        // there when navigation reads it.
        ApiFactory.create(DrugStoreApi.class)
                .queryAds(header, body)
                .timeout(2, TimeUnit.SECONDS)
                .compose(SchedulerTransformers.ioToMain())
                .subscribe(new ResponseObserver<List<AdBean>>(false) {
                    @Override
                    public void onSuccess(List<AdBean> adBeans) {
                        // Only the first ad in the list is kept; an empty or null list clears the
                        // saved value.
                        if (adBeans != null && !adBeans.isEmpty()) {
                            AppPreferences.getInstance().setAdvert(adBeans.get(0));
                        } else {
                            AppPreferences.getInstance().setAdvert(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }
}
