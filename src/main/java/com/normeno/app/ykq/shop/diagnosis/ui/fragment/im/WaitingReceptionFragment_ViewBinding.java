/*
 * Butter Knife binding for the waiting-reception fragment. The constructor resolves every bound id
 * inside the given root view and writes it into the fragment field of the same name, checking its
 * class as it goes. The fragment reads these fields in initView and showInquiryInfo, so binding
 * must finish before those run. unbind releases the fragment by nulling the stored target and then
 * each field. It is a one-shot step: a second call throws instead of repeating.
 */
package com.normeno.app.ykq.shop.diagnosis.ui.fragment.im;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.normeno.app.ykq.shop.diagnosis.R;

public class WaitingReceptionFragment_ViewBinding implements Unbinder {
  private WaitingReceptionFragment target;

  /**
   * source is the root the ids are searched under. Any missing id, or a view whose class differs
   * from the one named, throws here and stops binding.
   */
  public WaitingReceptionFragment_ViewBinding(WaitingReceptionFragment target, View source) {
    this.target = target;

    // The order follows the fields in the fragment. Each lookup is independent, so adding or
    // removing one only changes its own line.
    target.ivLeftBt = Utils.findRequiredViewAsType(source, R.id.iv_leftBt, "field 'ivLeftBt'", ImageView.class);
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'", TextView.class);
    target.timestamp = Utils.findRequiredViewAsType(source, R.id.timestamp, "field 'timestamp'", TextView.class);
    target.ivRightUserhead1 = Utils.findRequiredViewAsType(source, R.id.iv_right_userhead_1, "field 'ivRightUserhead1'", ImageView.class);
    target.tvRightName1 = Utils.findRequiredViewAsType(source, R.id.tv_right_name_1, "field 'tvRightName1'", TextView.class);
    target.tvRightContent1 = Utils.findRequiredViewAsType(source, R.id.tv_right_content_1, "field 'tvRightContent1'", TextView.class);
    target.rl1 = Utils.findRequiredViewAsType(source, R.id.rl_1, "field 'rl1'", RelativeLayout.class);
    target.ivRightUserhead2 = Utils.findRequiredViewAsType(source, R.id.iv_right_userhead_2, "field 'ivRightUserhead2'", ImageView.class);
    target.tvRightName2 = Utils.findRequiredViewAsType(source, R.id.tv_right_name_2, "field 'tvRightName2'", TextView.class);
    target.tvRightContent2 = Utils.findRequiredViewAsType(source, R.id.tv_right_content_2, "field 'tvRightContent2'", TextView.class);
    target.rl2 = Utils.findRequiredViewAsType(source, R.id.rl_2, "field 'rl2'", RelativeLayout.class);
    target.ivRightUserhead3 = Utils.findRequiredViewAsType(source, R.id.iv_right_userhead_3, "field 'ivRightUserhead3'", ImageView.class);
    target.tvRightName3 = Utils.findRequiredViewAsType(source, R.id.tv_right_name_3, "field 'tvRightName3'", TextView.class);
    target.tvRightContent3 = Utils.findRequiredViewAsType(source, R.id.tv_right_content_3, "field 'tvRightContent3'", TextView.class);
    target.ivRightUserhead4 = Utils.findRequiredViewAsType(source, R.id.iv_right_userhead_4, "field 'ivRightUserhead4'", ImageView.class);
    target.tvRightName4 = Utils.findRequiredViewAsType(source, R.id.tv_right_name_4, "field 'tvRightName4'", TextView.class);
    target.tvMainSuit = Utils.findRequiredViewAsType(source, R.id.tv_mainSuit, "field 'tvMainSuit'", TextView.class);
    target.tvDiagnosis = Utils.findRequiredViewAsType(source, R.id.tv_diagnosis, "field 'tvDiagnosis'", TextView.class);
    target.tvAllergySymptomExplain = Utils.findRequiredViewAsType(source, R.id.tv_allergySymptomExplain, "field 'tvAllergySymptomExplain'", TextView.class);
    target.tvLiverAndRenalFunction = Utils.findRequiredViewAsType(source, R.id.tv_liverAndRenalFunction, "field 'tvLiverAndRenalFunction'", TextView.class);
    target.tvPregnancyAndLactation = Utils.findRequiredViewAsType(source, R.id.tv_pregnancyAndLactation, "field 'tvPregnancyAndLactation'", TextView.class);
    target.tvPrescriptionDetail = Utils.findRequiredViewAsType(source, R.id.tv_prescriptionDetail, "field 'tvPrescriptionDetail'", TextView.class);
    // The id tv_right_content_4 is bound as a LinearLayout, so the layout must give that view a
    // LinearLayout type or binding fails.
    target.tvRightContent4 = Utils.findRequiredViewAsType(source, R.id.tv_right_content_4, "field 'tvRightContent4'", LinearLayout.class);
    target.llPregnancyAndLactation = Utils.findRequiredViewAsType(source, R.id.ll_pregnancyAndLactation, "field 'llPregnancyAndLactation'", LinearLayout.class);
    target.rl3 = Utils.findRequiredViewAsType(source, R.id.rl_3, "field 'rl3'", RelativeLayout.class);
    target.tvPatientInfo = Utils.findRequiredViewAsType(source, R.id.tv_patient_info, "field 'tvPatientInfo'", TextView.class);
  }

  /**
   * After this runs, the fragment's view fields are null, so any later use of them throws a
   * NullPointerException.
   */
  @Override
  public void unbind() {
    WaitingReceptionFragment target = this.target;
    // Guards against a repeated unbind, because this.target is already null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The local copy keeps the fragment while its fields are cleared, and the stored reference is
    // dropped first.
    this.target = null;

    // Each field set in the constructor is cleared here, and a field added there needs a matching
    // null line here.
    target.ivLeftBt = null;
    target.tvToolbarTitle = null;
    target.timestamp = null;
    target.ivRightUserhead1 = null;
    target.tvRightName1 = null;
    target.tvRightContent1 = null;
    target.rl1 = null;
    target.ivRightUserhead2 = null;
    target.tvRightName2 = null;
    target.tvRightContent2 = null;
    target.rl2 = null;
    target.ivRightUserhead3 = null;
    target.tvRightName3 = null;
    target.tvRightContent3 = null;
    target.ivRightUserhead4 = null;
    target.tvRightName4 = null;
    target.tvMainSuit = null;
    target.tvDiagnosis = null;
    target.tvAllergySymptomExplain = null;
    target.tvLiverAndRenalFunction = null;
    target.tvPregnancyAndLactation = null;
    target.tvPrescriptionDetail = null;
    target.tvRightContent4 = null;
    target.llPregnancyAndLactation = null;
    target.rl3 = null;
    target.tvPatientInfo = null;
  }
}
