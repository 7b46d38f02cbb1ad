/*
 * Shows a centred buy-or-renew prompt chosen from the state of a package order. The action button
 * dismisses the prompt, notifies the callback and, for a logged-in user, reports a click event.
 * popupType records which prompt was built: 0 for buy, 1 for renew. Outside taps are ignored, so
 * the close icon, the action button or the back key close it.
 */
package com.normeno.app.ykq.shop.diagnosis.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.normeno.app.ykq.shop.diagnosis.R;
import com.normeno.app.ykq.shop.diagnosis.bean.login.DrugStoreBean;
import com.normeno.app.ykq.shop.diagnosis.bean.owner.PackageOrderInfoBean;
import com.normeno.app.ykq.shop.diagnosis.util.AppPreferences;
import com.normeno.app.ykq.shop.diagnosis.util.EventReporter;
import com.normeno.lib.utils.DateUtils;
import com.normeno.lib.utils.DebugUtil;
import com.normeno.lib.utils.DensityUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeDialog {
    /**
     * This field is static and read when the button is clicked. It therefore reflects the most
     * recent show() call, not necessarily the dialog that was tapped.
     */
    static int popupType;

    public static void show(Activity activity, PackageOrderInfoBean packageOrderInfoBean,
                            final RechargeCallback callback) {
        final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.AppTheme).create();
        View view = View.inflate(activity, R.layout.dialog_recharge, null);

        Button rechargeButton = (Button) view.findViewById(R.id.rv_dialog_recharge_to_buy);
        // 从未购买
        if (packageOrderInfoBean.hasPackage == 0) {
            view.findViewById(R.id.ll_dialog_recharge_unbuy_layout).setVisibility(View.VISIBLE);
            rechargeButton.setText("立即购买");
            popupType = 0;
        } else if (packageOrderInfoBean.status == 0) { // 同样按购买弹窗处理
            view.findViewById(R.id.ll_dialog_recharge_unbuy_layout).setVisibility(View.VISIBLE);
            rechargeButton.setText("立即购买");
            popupType = 0;
        } else if (packageOrderInfoBean.status == 1) {
            view.findViewById(R.id.ll_dialog_recharge_layout).setVisibility(View.VISIBLE);
            rechargeButton.setText("立即续费");
            popupType = 1;
        } else if (packageOrderInfoBean.status == 2) {
            view.findViewById(R.id.ll_dialog_overdue_layout).setVisibility(View.VISIBLE);
            rechargeButton.setText("立即续费");
            popupType = 1;
        }

        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(0));
        dialog.setCanceledOnTouchOutside(false);
        // For a finishing activity show() is skipped, but the window is still configured below.
        if (activity != null && !activity.isFinishing()) {
            dialog.show();
        }

        window.setContentView(view);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Debug builds use a fixed 380dp width; other builds span the screen.
        if(DebugUtil.isDebug()){
            layoutParams.width = DensityUtils.dp2px(380.0F);
        } else {
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        }
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 0.5f;
        window.setAttributes(layoutParams);

        TextView packageNumText = (TextView) view.findViewById(R.id.tv_dialog_package_num);
        TextView packageEndText = (TextView) view.findViewById(R.id.tv_dialog_package_end_text);
        // The remaining amount appears only for an active package (hasPackage 1 and status 1).
        // With isInfinite 0 it shows days, so days 7 shows "7" beside the day label. Otherwise it
        // shows number with the count label.
        if(packageOrderInfoBean.hasPackage == 1 && packageOrderInfoBean.status == 1) {
            if(packageOrderInfoBean.isInfinite == 0) {
                packageNumText.setText("" + packageOrderInfoBean.days);
                packageEndText.setText("天到期");
            } else {
                packageNumText.setText("" + packageOrderInfoBean.number);
                packageEndText.setText("次用尽");
            }
        }

        view.findViewById(R.id.iv_dialog_recharge_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        rechargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal and the callback come before reporting, so a JSON failure below cannot
                // block them.
                dialog.dismiss();
                callback.onRecharge();
                try {
                    // The event is sent only for a logged-in user, whose stored drug store
                    // supplies the name and sign fields.
                    if (AppPreferences.getInstance().isLoggedIn()) {
                        DrugStoreBean drugStore = AppPreferences.getInstance().getDrugStoreInfo();
                        JSONObject jsonObject = new JSONObject();
                        // popupType 0 selects the purchase alias and event name, and 1 selects the
                        // renewal ones. The timestamp is the click time in yyyy-MM-dd HH:mm:ss
                        // form.
                        jsonObject.put("alias", popupType == 0 ? "点击首页立即开通弹窗" : "点击首页立即续费弹窗");
                        jsonObject.put("organname", drugStore.getDrugstoreName());
                        jsonObject.put("organSign", drugStore.getOrganSign());
                        jsonObject.put("time", DateUtils.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
                        EventReporter.report(popupType == 0 ? "click_purchase_popup" : "click_renew_popup", jsonObject);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    public interface RechargeCallback {
        void onRecharge();
    }
}
