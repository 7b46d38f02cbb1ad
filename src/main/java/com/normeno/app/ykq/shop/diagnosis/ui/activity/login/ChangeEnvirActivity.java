/*
 * Lets the user choose which server environment the app uses, from four rows: beta, dev, prod and
 * stage. On open, the box for the saved environment is ticked, or the prod box when nothing is
 * saved. Tapping a row whose box is not already ticked opens a confirmation dialog. Confirming
 * stores the choice through AppPreferences and exits the app.
 */
package com.normeno.app.ykq.shop.diagnosis.ui.activity.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.OnClick;

import com.normeno.app.ykq.shop.diagnosis.R;
import com.normeno.app.ykq.shop.diagnosis.api.ApiUrl;
import com.normeno.app.ykq.shop.diagnosis.util.AppPreferences;
import com.normeno.lib.base.BasePresenter;
import com.normeno.lib.base.activity.BaseMVPCompatActivity;
import com.normeno.lib.common.ActivityStack;
import com.normeno.lib.utils.ResUtils;
import com.normeno.lib.widgets.dialog.DialogBuilder;
import com.normeno.lib.widgets.titlebar.builder.TitleBarBuilder;

/**
 * des:修改服务器环境
 */

public class ChangeEnvirActivity extends BaseMVPCompatActivity {

    /**
     * initWidget ticks each box to show the current environment, and onClick reads it so that
     * choosing the environment already in use does nothing.
     */
    @BindView(R.id.cb_change_envir_beta)
    CheckBox mCBBeta;

    @BindView(R.id.cb_change_envir_dev)
    CheckBox mCBDev;

    @BindView(R.id.cb_change_envir_prod)
    CheckBox mCBProd;

    @BindView(R.id.cb_change_envir_stage)
    CheckBox mCBStage;

    @Override
    protected void initWidget(Bundle savedInstanceState) {
        new TitleBarBuilder(this)
                .setTitle(getString(R.string.change_envir_title)).build();
        String savedServer = AppPreferences.getInstance().getEnvir();
        // A null or empty saved value means no environment has been chosen yet, so the fallback
        // switch runs.
        if(TextUtils.isEmpty(savedServer)){
            // 未保存环境时使用构建时的默认环境
            switch("prod"){
                // The switched value is the constant "prod", so of these cases only the prod one
                // runs, and it ticks mCBProd.
                case "beta" : mCBBeta.setChecked(true);
                    break;
                case "dev" : mCBDev.setChecked(true);
                    break;
                case "prod" : mCBProd.setChecked(true);
                    break;
                case "stage" : mCBStage.setChecked(true);
                    break;
            }
        } else {
            // Saved values are compared as upper-case names. Any other value, including a
            // lower-case one, leaves all four boxes unchecked.
            switch(savedServer){
                case "BETA" : mCBBeta.setChecked(true);
                    break;
                case "DEV" : mCBDev.setChecked(true);
                    break;
                case "PROD" : mCBProd.setChecked(true);
                    break;
                case "STAGE" : mCBStage.setChecked(true);
                    break;
            }
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    public BasePresenter createPresenter() {
        // There is no presenter, because this screen reads and writes AppPreferences directly.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_envir;
    }

    @OnClick({R.id.rl_change_envir_beta,R.id.rl_change_envir_dev,
            R.id.rl_change_envir_stage,R.id.rl_change_envir_prod})
    public void onClick(View v) {
        // Each row starts a change only when its own box is not ticked, so tapping the current
        // environment's row has no effect.
        switch (v.getId()) {
            case R.id.rl_change_envir_beta:
                if(!mCBBeta.isChecked()) {
                    changeEnvir(ApiUrl.Envir.BETA);
                }
                break;
            case R.id.rl_change_envir_dev:
                if(!mCBDev.isChecked()) {
                    changeEnvir(ApiUrl.Envir.DEV);
                }
                break;
            case R.id.rl_change_envir_prod:
                if(!mCBProd.isChecked()) {
                    changeEnvir(ApiUrl.Envir.PROD);
                }
                break;
            case R.id.rl_change_envir_stage:
                if(!mCBStage.isChecked()) {
                    changeEnvir(ApiUrl.Envir.STAGE);
                }
                break;
        }
    }

    private void changeEnvir(ApiUrl.Envir envir) {
        // Maps the chosen enum value to its display name for the dialog text. For example, DEV
        // gives the change_envir_dev string, which is appended to the prompt with a trailing
        // question mark.
        String envirTitle = null;
        switch (envir){
            case PROD :
                envirTitle = getString(R.string.change_envir_prod);
                break;
            case DEV :
                envirTitle = getString(R.string.change_envir_dev);
                break;
            case STAGE :
                envirTitle = getString(R.string.change_envir_stage);
                break;
            case BETA :
                envirTitle = getString(R.string.change_envir_beta);
                break;
        }
        final DialogBuilder dialog = new DialogBuilder(this,null,true);
        dialog.showTitle(false);
        dialog.setContent(getString(R.string.change_envir_dialog_content) + envirTitle + "？");
        dialog.setRightButtonTextColor(ResUtils.getColor(context,R.color.color_007AFF));
        // Cancel only closes the dialog and leaves the saved environment as it was.
        dialog.setLeftButton("取消", (view) -> dialog.dismiss())
                .show();
        dialog.setRightButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showLoading(getString(R.string.change_envir_wait));
                // The loading view is hidden and the whole app is exited through ActivityStack
                // only when setEnvir reports success.
                if(AppPreferences.getInstance().setEnvir(envir)){
                    hideLoading();
                    ActivityStack.getInstance().exitApp(context);
                }
            }
        }).show();
    }
}
