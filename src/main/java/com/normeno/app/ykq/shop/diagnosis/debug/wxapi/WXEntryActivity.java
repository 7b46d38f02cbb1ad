/*
 * Receives callbacks that the WeChat Open SDK sends back to the app, turns successful share and
 * login results into RxBus events, and then closes itself. onCreate and onNewIntent both pass the
 * incoming intent to the IWXAPI instance, which calls onReq or onResp on this activity. onReq only
 * finishes. onResp logs the result, reacts to the error code and always finishes. The api field is
 * created in onCreate, so onNewIntent depends on onCreate having run first.
 */
package com.normeno.app.ykq.shop.diagnosis.debug.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.normeno.lib.utils.LogUtils;
import com.normeno.lib.utils.ToastUtils;
import com.normeno.lib.rxbus.RxBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The last argument is the SDK's checkSignature flag, passed as false.
        api = WXAPIFactory.createWXAPI(this, "", false);
        try {
            Intent intent = getIntent();
            api.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
            // If handleIntent throws, no onReq or onResp callback will arrive to close the
            // activity, so it is closed here.
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls return this newer one.
        setIntent(intent);
        api.handleIntent(intent, this);
    }


    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtils.log("[type--->" + resp.getType() + "]--[errorCode--->" + resp.errCode + "]");
        switch (resp.errCode) {
            // A denied or cancelled request falls through with no toast and no event, and the
            // activity then finishes.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {//分享只检验是否成功。不区分是：收藏、分享朋友圈，还是发送给朋友
                    RxBus.getInstance().postEmpty(10016);
                } else if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {//登录授权
                    // The COMMAND_SENDAUTH type check above guards this cast; the authorization
                    // code is posted with event code 10018.
                    RxBus.getInstance().postWithCode(10018, ((SendAuth.Resp) resp).code);
                }
                break;
            // Any other error code shows a toast built from errStr, when present, followed by the
            // numeric code.
            default:
                if (resp != null) {
                    ToastUtils.showAsync((TextUtils.isEmpty(resp.errStr) ? "" : resp.errStr) + "" + resp.errCode + "]");
                }
                break;
        }
        // Every branch ends here, so the activity never stays open after handling a response.
        finish();
    }


}
