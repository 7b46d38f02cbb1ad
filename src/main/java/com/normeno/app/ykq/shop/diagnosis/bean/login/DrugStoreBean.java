/*
 * Holds one drugstore's identity, chat account credentials and location. Its four getters can fill
 * a field lazily from the user info stored in AppPreferences. The fill happens only while that
 * user info has an empty account id and the field itself is still empty, and the copied value is
 * written back into the field. Later calls then return it without reading preferences again. The
 * location fields and isCheck are public and have no such fallback.
 */
package com.normeno.app.ykq.shop.diagnosis.bean.login;

import android.text.TextUtils;

import com.normeno.app.ykq.shop.diagnosis.util.AppPreferences;

import java.io.Serializable;

public class DrugStoreBean implements Serializable{

    private String organSign;
    private String drugstoreName;
    private String easeMoUserId;
    private String easeMoUserPassword;
    /**
     * Public flag with no accessor and no fallback; it defaults to false.
     */
    public boolean isCheck;

    public String cityCode;
    public String city;
    public String area;
    public String province;
    public String address;

    /**
     * Example: the account id is "" and organSign is null, so the first call copies the user
     * info's organSign into the field. If the account id is non-empty, the field is returned
     * unchanged, even when it is null.
     */
    public String getOrganSign() {
        if (TextUtils.isEmpty(AppPreferences.getInstance().getUserInfo().getAccountId()) && TextUtils.isEmpty(organSign)) {
            organSign = AppPreferences.getInstance().getUserInfo().organSign;
        }
        return organSign;
    }

    public void setOrganSign(String organSign) {
        this.organSign = organSign;
    }

    public String getDrugstoreName() {
        // Needs one more condition than the other getters: drugstoreDto must be non-null, or the
        // field stays as it is and may be returned null.
        if (TextUtils.isEmpty(AppPreferences.getInstance().getUserInfo().getAccountId())
                && AppPreferences.getInstance().getUserInfo().drugstoreDto != null
                && TextUtils.isEmpty(drugstoreName)) {
            drugstoreName = AppPreferences.getInstance().getUserInfo().drugstoreDto.drugstoreName;
        }
        return drugstoreName;
    }

    public void setDrugstoreName(String drugstoreName) {
        this.drugstoreName = drugstoreName;
    }

    public String getEaseMoUserId() {
        // Same fill-once rule as getOrganSign. A later setEaseMoUserId(null) or
        // setEaseMoUserId("") lets the next call copy the stored value again.
        if (TextUtils.isEmpty(AppPreferences.getInstance().getUserInfo().getAccountId()) && TextUtils.isEmpty(easeMoUserId)) {
            easeMoUserId = AppPreferences.getInstance().getUserInfo().easeMoUserId;
        }
        return easeMoUserId;
    }

    public void setEaseMoUserId(String easeMoUserId) {
        this.easeMoUserId = easeMoUserId;
    }

    public String getEaseMoUserPassword() {
        // Same rule again, reading easeMoUserPassword from the stored user info.
        if (TextUtils.isEmpty(AppPreferences.getInstance().getUserInfo().getAccountId()) && TextUtils.isEmpty(easeMoUserPassword)) {
            easeMoUserPassword = AppPreferences.getInstance().getUserInfo().easeMoUserPassword;
        }
        return easeMoUserPassword;
    }

    public void setEaseMoUserPassword(String easeMoUserPassword) {
        this.easeMoUserPassword = easeMoUserPassword;
    }
}
