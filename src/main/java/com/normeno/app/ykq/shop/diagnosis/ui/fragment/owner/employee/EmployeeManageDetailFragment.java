/*
 * Lets the user add a new employee or edit an existing one. The form holds a name, one of two
 * roles chosen by radio buttons, and a signature image path. If the fragment is started with an
 * "employeeId" argument, it asks the presenter to fetch that employee and fills the form in
 * showEmployeeInfo; without one the form starts blank and saving adds instead of updating. The
 * signature path arrives over RxBus event 10012 after the sign screen is opened, and the delete
 * button clears it. A successful save posts event 10013 and pops back.
 */
package com.normeno.app.ykq.shop.diagnosis.ui.fragment.owner.employee;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.normeno.app.ykq.shop.diagnosis.R;
import com.normeno.app.ykq.shop.diagnosis.bean.owner.EmployeeInfoBean;
import com.normeno.app.ykq.shop.diagnosis.employee.EmployeeListContract;
import com.normeno.app.ykq.shop.diagnosis.employee2.EmployeeSearchPresenter;
import com.normeno.app.ykq.shop.diagnosis.ui.activity.MainNewActivity;
import com.normeno.app.ykq.shop.diagnosis.util.GlideUtils;
import com.normeno.lib.base.BasePresenter;
import com.normeno.lib.base.fragment.BaseMVPCompatFragment;
import com.normeno.lib.rxbus.RxBus;
import com.normeno.lib.rxbus.Subscribe;
import com.normeno.lib.utils.ToastUtils;
import com.normeno.lib.widgets.roundview.RoundTextView;

public class EmployeeManageDetailFragment extends BaseMVPCompatFragment<EmployeeSearchPresenter> implements
        EmployeeListContract.View {

  @BindView(R.id.tv_toolbar_title)
  TextView mTitle;

  @BindView(R.id.iv_leftBt)
  ImageView mTitleLeft;

  @BindView(R.id.bt_delete)
  RoundTextView btDelete;

  @BindView(R.id.tv_save_button)
  RoundTextView tvSaveButton;

  @BindView(R.id.et_name)
  EditText etName;

  @BindView(R.id.rb_1)
  RadioButton rb1;

  @BindView(R.id.rb_2)
  RadioButton rb2;

  @BindView(R.id.iv_sign)
  ImageView ivSign;

  private String employeeId;

  /**
   * Defaults to "1" for a new employee and is replaced by the loaded employee's status when
   * editing, so an update sends the existing status back unchanged.
   */
  private String status = "1";

  /**
   * Null or empty means there is no signature, and saveEmployee refuses to save in that case.
   */
  private String signImagePath;

  /**
   * The arguments bundle starts empty; the list screen replaces it with one holding "employeeId"
   * to open the form in edit mode.
   */
  public static EmployeeManageDetailFragment newInstance() {

    Bundle args = new Bundle();

    EmployeeManageDetailFragment fragment = new EmployeeManageDetailFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_employee_manage_detail;
  }

  @Override
  public void initLoadingDialog() {
    super.initLoadingDialog();
    // A missing key gives null, which TextUtils.isEmpty treats the same as "", so the fragment
    // stays in add mode and nothing is fetched.
    employeeId = getArguments().getString("employeeId");
    if (!TextUtils.isEmpty(employeeId)) {
      presenter.searchEmployee(employeeId);
    }
  }

  @Override
  public BasePresenter createPresenter() {
    return EmployeeSearchPresenter.newInstance();
  }

  @Override
  public void initView(View view, Bundle savedInstanceState) {
    mTitle.setText("填写员工信息");
    mTitleLeft.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        pop();
      }
    });

    // Pairs with the unregister in onDestroy; between the two, rxBusEvent receives signature
    // paths.
    RxBus.getInstance().register(this);
  }

  @OnClick({R.id.bt_delete, R.id.tv_save_button, R.id.bt_edit_sign})
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.bt_delete: {
        // Both "" and null count as no signature, so clearing the path here makes the next save
        // require a new signature.
        signImagePath = "";
        // Resource id 0 clears the image instead of showing a placeholder.
        ivSign.setImageResource(0);
        refreshDeleteButton();
      }
      break;

      // The sign screen returns its result through RxBus event 10012, which rxBusEvent handles,
      // not through a return value.
      case R.id.bt_edit_sign: {
        ((MainNewActivity) getActivity())
            .startFragment(EmployeeSignFragment.newInstance());
      }
      break;
      case R.id.tv_save_button: {
        saveEmployee();
      }
      break;

      default:
        break;
    }
  }

  private void saveEmployee() {
    if (etName.getText() == null || etName.getText().toString().length() == 0) {
      ToastUtils.show("请填写姓名");
      return;
    }
    if (TextUtils.isEmpty(signImagePath)) {
      ToastUtils.show("请设置签名");
      return;
    }
    String name = etName.getText().toString();
    // Falls back to "1" when neither radio button is checked.
    String role = "1";
    if (rb1.isChecked()) {
      role = "1";
    } else if (rb2.isChecked()) {
      role = "2";
    }
    // An empty id means add mode, and a loaded id means update; employeeId is set only once, in
    // initLoadingDialog.
    if (TextUtils.isEmpty(employeeId)) {
      presenter.addEmployee(name, role, signImagePath, status);
    } else {
      presenter.saveEmployee(employeeId, name, role, signImagePath, status);
    }

  }

  //显示员工信息
  @Override
  public void showEmployeeInfo(EmployeeInfoBean employeeInfoBean) {
    // A null bean leaves the form as it was, but the delete button colour is still refreshed.
    if (employeeInfoBean != null) {
      etName.setText(employeeInfoBean.staffName);
      // A role other than "2" or "1" leaves both radio buttons as they were.
      if (employeeInfoBean.staffRole.equals("2")) {
        rb2.setChecked(true);
      } else if (employeeInfoBean.staffRole.equals("1")) {
        rb1.setChecked(true);
      }
      signImagePath = employeeInfoBean.staffSignImg;
      status = employeeInfoBean.status;
      // The image is loaded only for a non-empty path; otherwise ivSign keeps what it already
      // showed.
      if (!TextUtils.isEmpty(signImagePath)) {
        GlideUtils.loadDoctorHead(context, ivSign, employeeInfoBean.staffSignImg, R.drawable.icon_employee_sign_default);
      }
    }
    refreshDeleteButton();
  }

  @Override
  public void onEmployeeSaved() {
    ToastUtils.show("保存成功");
    //刷新列表界面
    RxBus.getInstance().postEmpty(10013);
    pop();
  }

  /**
   * Shows grey when there is no signature to delete and dark text otherwise; only the colour
   * changes, and the button stays clickable either way.
   */
  private void refreshDeleteButton() {
    if (TextUtils.isEmpty(signImagePath)) {
      btDelete.setTextColor(getResources().getColor(R.color.color_CCCCCC));
    } else {
      btDelete.setTextColor(getResources().getColor(R.color.text_color_333333));
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    RxBus.getInstance().unregister(this);
  }

  @Subscribe(code = 10012)
  public void rxBusEvent(String imagePath) {
    signImagePath = imagePath;
    if (!TextUtils.isEmpty(signImagePath)) {
      GlideUtils.loadDoctorHead(context, ivSign, signImagePath, R.drawable.icon_employee_sign_default);
    }
    refreshDeleteButton();
  }

}
