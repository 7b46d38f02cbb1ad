/*
 * Hosts the app's main screen and runs the start-up work that follows sign-in. initWidget reacts
 * to any push payload in the launch intent, puts the home fragment in place (plus an advert pane
 * on tablets), asks for notification permission and can open the flash advert page. initData shows
 * the service agreement if it has not been accepted, sends the store identity and user info to
 * analytics, and starts location updates. The location manager and WeakLocationListener live in
 * shared fields, and stopLocationUpdates clears both once the first fix is reported or on destroy.
 * A second back press within 2000 ms exits the whole process.
 */
package com.normeno.app.ykq.shop.diagnosis.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.normeno.app.ykq.shop.diagnosis.MyApplication;
import com.normeno.app.ykq.shop.diagnosis.R;
import com.normeno.app.ykq.shop.diagnosis.bean.login.DrugStoreBean;
import com.normeno.app.ykq.shop.diagnosis.timing.TimestampHolder;
import com.normeno.app.ykq.shop.diagnosis.ui.fragment.AdvertFragment;
import com.normeno.app.ykq.shop.diagnosis.ui.fragment.HomeFragment;
import com.normeno.app.ykq.shop.diagnosis.ui.fragment.recharge.RechargePackageFragment;
import com.normeno.app.ykq.shop.diagnosis.util.AppPreferences;
import com.normeno.app.ykq.shop.diagnosis.util.ChatLoginHelper;
import com.normeno.app.ykq.shop.diagnosis.util.EventReporter;
import com.normeno.app.ykq.shop.diagnosis.util.NotificationHelper;
import com.normeno.app.ykq.shop.diagnosis.widget.dialog.ServiceAgreementDialog;
import com.normeno.app.ykq.shop.diagnosis.widget.webview.FlashAdvertWebViewActivity;
import com.normeno.lib.utils.ResUtils;
import com.normeno.lib.utils.DensityUtils;
import com.normeno.lib.utils.LogUtils;
import com.normeno.lib.utils.ToastUtils;
import com.normeno.lib.base.BasePresenter;
import com.normeno.lib.base.activity.BaseMVPCompatActivity;
import com.normeno.lib.common.ActivityStack;
import com.normeno.lib.rxbus.RxBus;
import com.valtaza.analysis.core.StatManager;

import java.lang.ref.WeakReference;

import me.yokeyword.fragmentation.SupportFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class MainNewActivity extends BaseMVPCompatActivity {

    /**
     * Set from the "isLoadAdvert" intent extra in initLoadingDialog. initWidget reads it to decide
     * whether to open the flash advert page, so the extra must be read before initWidget runs.
     */
    boolean loadAdvert;

    @BindView(R.id.fl_advert_container)
    FrameLayout mAdvertContainer;
    @BindView(R.id.fl_main_container)
    FrameLayout mMainContainer;

    private LocationManager locationManager;
    /**
     * Shared by both the GPS and network providers, so one removeUpdates call in
     * stopLocationUpdates cancels both registrations.
     */
    private WeakLocationListener locationListener;

    @Override
    protected void initLoadingDialog() {
        super.initLoadingDialog();
        loadAdvert = getIntent().getBooleanExtra("isLoadAdvert", false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_new;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initWidget(Bundle savedInstanceState) {
        handleJpushIntent(getIntent());
        initMainFragments();
        showPushPermissionDialog();
        // The flash advert opens only when the launch intent asked for it and an advert is already
        // stored in preferences. With no stored advert, the flag alone does nothing.
        if (loadAdvert && AppPreferences.getInstance().getAdvert() != null) {
            navigateTo(FlashAdvertWebViewActivity.class);
        }
    }

    /**
     * Set by initMainFragments. handleJpushIntent checks it for null, so a push intent handled
     * before the fragments exist is dropped rather than shown.
     */
    private HomeFragment homeFragment;

    private void initMainFragments() {
        homeFragment = HomeFragment.newInstance();
        // The home fragment is always the root of the main container. startFragment pushes new
        // pages onto its stack instead of replacing it.
        loadRootFragment(R.id.fl_main_container, homeFragment);
        if (MyApplication.isTablet()) {
            //广告页
            loadRootFragment(R.id.fl_advert_container, AdvertFragment.newInstance(), false, false);
            mAdvertContainer.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // On tablets the main content is narrowed to a fixed 380 dp so the advert container
            // can use the remaining width. On phones the layout file's own sizes stay in place.
            contentParams.width = DensityUtils.dp2px(380f);
            mMainContainer.setLayoutParams(contentParams);
        }
    }

    @Override
    protected void initData() {
        // The agreement dialog only appears until preferences record that it has been shown.
        // Location and reporting below start without waiting for it to close.
        if (!AppPreferences.getInstance().isAgreementShown()) {
            ServiceAgreementDialog.show(this);
        }

        //上传门店信息
        uploadDrugstoreInfo();
        EventReporter.reportUserInfo();
        //获取定位
        startLocationUpdates();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Handles push payloads that arrive while this activity is already running, because those
        // reach onNewIntent instead of restarting initWidget.
        handleJpushIntent(intent);
    }

    /**
     * Registers the store with the analytics manager, using the organ sign as the user id. The
     * store name is sent as a "name" property only when it is non-empty. If no store info is
     * saved, nothing is sent.
     */
    private void uploadDrugstoreInfo() {
        try {
            DrugStoreBean drugStoreBean = AppPreferences.getInstance().getDrugStoreInfo();
            if (drugStoreBean != null) {
                String userId = drugStoreBean.getOrganSign();
                JSONObject jsonObject = new JSONObject();
                try {
                    if (!TextUtils.isEmpty(drugStoreBean.getDrugstoreName())) {
                        jsonObject.put("name", drugStoreBean.getDrugstoreName());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Called even when the JSON is empty, so the user id is still set when the store
                // has no name.
                StatManager.getInstance().setUserId(userId, jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressedSupport() {
        // The timestamp lives in a static holder, so the 2000 ms window is measured across
        // activities. For example, presses at t=10000 and t=11500 differ by 1500 and exit, while a
        // second press at t=12500 differs by 2500 and only shows the toast again.
        if ((System.currentTimeMillis() - TimestampHolder.timestamp) < 2000) {
            ActivityStack.getInstance().finishAllActivities();
            // Finishes every tracked activity before killing the process, so no activity in the
            // stack is left to be restored.
            System.exit(0);
        } else {
            TimestampHolder.timestamp = System.currentTimeMillis();
            showToast(getString(R.string.press_again));
        }
    }

    /**
     * Opens a new page inside the home fragment's stack. It needs initMainFragments to have run
     * first.
     */
    public void startFragment(SupportFragment supportFragment) {
        homeFragment.start(supportFragment);
    }

    private void handleJpushIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // The payload is a JSON string in an intent extra. Only action "h5" is acted on: its
        // "data" value is taken as a URL and opened in the home fragment's online diagnosis view.
        // Any other action, or malformed JSON, is ignored, and parse errors are only printed.
        String extrasString = intent.getStringExtra("cn.jpush.android.EXTRA");
        if (TextUtils.isEmpty(extrasString)) {
            return;
        }
        try {
            JSONObject extrasJson = new JSONObject(extrasString);
            String action = extrasJson.getString("action");
            if (action.equals("h5")) {
                String url = extrasJson.getString("data");
                if (!TextUtils.isEmpty(url) && homeFragment != null) {
                    homeFragment.showOnlineDiagnosis(url);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检测推送权限
     */
    private void showPushPermissionDialog() {
        // The dialog is built only when notifications are off. It is shown only while the activity
        // is not finishing, and its listeners are attached after show.
        if (!NotificationHelper.isNotificationEnabled(context)) {
            final com.flyco.dialog.widget.NormalDialog dialog = new com.flyco.dialog.widget.NormalDialog(context);
            dialog.title("提示")
                    .content("检测到您没有推送通知权限，是否去打开?")
                    .cornerRadius(5.0F).btnText(getString(R.string.cancel), getString(R.string.confirm))
                    .btnTextColor(-1, ResUtils.getColor(context, R.color.color_007AFF));
            if (!isFinishing()) {
                dialog.show();
            }
            dialog.setOnBtnClickL(new com.flyco.dialog.listener.OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    dialog.dismiss();

                }
            }, new com.flyco.dialog.listener.OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    dialog.dismiss();
                    openAppSettings();

                }
            });
        }
    }

    /**
     * android智能手机，打开设置应用
     */
    private void openAppSettings() {
        Intent intent = new Intent();
        // NEW_TASK lets the settings screen start in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        // The "package" URI with this app's package name makes the settings page open on this
        // app's details rather than the general list.
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }


    /**
     * Creates the manager and a new weak listener each time, then registers with every enabled
     * provider. Both use a 3000 ms minimum interval and 0 m minimum distance, so the first fix
     * comes as soon as any provider has one. Before API 23 no runtime check is needed. From API
     * 23, a missing fine or coarse permission starts request 301, and registration waits for
     * onRequestPermissionsResult.
     */
    private void startLocationUpdates() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        locationListener = new WeakLocationListener(this);

        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(MainNewActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(MainNewActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(MainNewActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 301);

            } else {
                if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ||
                        locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                                3000,
                                0,
                                locationListener);
                    }
                    if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                        locationManager.requestLocationUpdates(
                                LocationManager.NETWORK_PROVIDER,
                                3000,
                                0,
                                locationListener);
                    }
                } else {
                    // With neither provider enabled, the manager and listener are released.
                    // Nothing later in this class tries again.
                    stopLocationUpdates();
                }
            }
        } else {
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ||
                    locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                            3000,
                            0,
                            locationListener);
                }
                if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            3000,
                            0,
                            locationListener);
                }
            } else {
                stopLocationUpdates();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Handles only request 301. An empty grant array, as when the request is interrupted,
        // skips registration. The grant indexes follow the order of the request array: fine at 0,
        // coarse at 1.
        if (requestCode == 301
                && grantResults.length > 0) {
            if (grantResults[0] == getPackageManager().PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                try {
                    // Repeats the registration in startLocationUpdates using the manager and
                    // listener stored there. A SecurityException from the location calls is caught
                    // and only printed.
                    if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ||
                            locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                                    3000,
                                    0,
                                    locationListener);
                        }
                        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                            locationManager.requestLocationUpdates(
                                    LocationManager.NETWORK_PROVIDER,
                                    3000,
                                    0,
                                    locationListener);
                        }
                    } else {
                        stopLocationUpdates();
                    }
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Logs and reports the coordinates under the "patient_location" event, then stops updates. The
     * result is at most one reported fix per start. If building or reporting the JSON throws,
     * updates are not stopped.
     */
    private void uploadLocation(Location location) {
        try {
            LogUtils.log("longitude--->", location.getLongitude());
            LogUtils.log("latitude--->", location.getLatitude());
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("alias", "门店端定位");
            jsonObject.put("longitude", location.getLongitude());
            jsonObject.put("latitude", location.getLatitude());
            EventReporter.report("patient_location", jsonObject);
            stopLocationUpdates();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just the first, so the chat login is attempted each time the
        // screen comes back.
        ChatLoginHelper.loginChat();
    }

    /**
     * removeUpdates has to run before the fields are cleared, because it needs the same listener
     * instance that was registered. Clearing the manager makes later calls do nothing, so repeated
     * calls from uploadLocation, the provider checks and onDestroy are harmless.
     */
    private void stopLocationUpdates() {
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
            locationManager = null;
        }
        if (locationListener != null) {
            locationListener = null;
        }
    }

    @Override
    protected void onDestroy() {
        stopLocationUpdates();
        super.onDestroy();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 4097 carries a bundle with "result_type". A value of 1 posts the scanned
        // "result_string" on the bus with code 10015, and 2 shows a scan-failed toast. A missing
        // intent or bundle is ignored.
        if (requestCode == 4097) {
            if (data == null) {
                return;
            }
            //Bundle不为空才进行处理
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            if (bundle.getInt("result_type") == 1) {
                String searchStr = bundle.getString("result_string");
                RxBus.getInstance().postWithCode(10015, searchStr);
            } else if (bundle.getInt("result_type") == 2) {
                ToastUtils.showLongAsync("识别失败，请尝试重新扫描");
            }
        } else if (requestCode == RechargePackageFragment.payRequestCode && resultCode == Activity.RESULT_OK) {
            // For the recharge payment request with RESULT_OK, code 10017 is posted only when the
            // result's "isPay" extra is true.
            if (data.getBooleanExtra("isPay", false)) {
                RxBus.getInstance().postEmpty(10017);
            }
        }
    }

    /**
     * Static nested class, so the location service holds no strong reference to the activity. It
     * holds only the weak reference below, and each non-null fix is forwarded to uploadLocation.
     */
    private static class WeakLocationListener implements LocationListener {

        private WeakReference<MainNewActivity> activityRef;

        public WeakLocationListener(MainNewActivity activity) {
            activityRef = new WeakReference<>(activity);
        }


        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                activityRef.get().uploadLocation(location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    }


}
