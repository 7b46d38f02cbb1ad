/*
 * Lets the user draw a signature, confirm it in a dialog, write it as a JPEG into the app cache
 * directory and pass that path to the presenter for upload. The save tap opens the dialog only
 * when the pad has strokes. The dialog's save button runs saveSignature, which flattens the pad
 * onto white and writes the file before calling uploadSignImage. When the view is later given an
 * image address through showSignImage, it posts that address on the event bus and pops the page.
 */
package com.normeno.app.ykq.shop.diagnosis.ui.fragment.owner.employee;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.normeno.app.ykq.shop.diagnosis.MyApplication;
import com.normeno.app.ykq.shop.diagnosis.R;
import com.normeno.app.ykq.shop.diagnosis.employee.EmployeeEditContract;
import com.normeno.app.ykq.shop.diagnosis.employee2.EmployeeDetailPresenter;
import com.normeno.lib.base.BasePresenter;
import com.normeno.lib.base.fragment.BaseMVPCompatFragment;
import com.normeno.lib.rxbus.RxBus;
import com.normeno.lib.utils.FileUtils;
import com.normeno.lib.utils.ResUtils;
import com.normeno.lib.utils.ToastUtils;
import com.normeno.lib.widgets.dialog.DialogBuilder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * presenter, context and pop are not declared here and come from BaseMVPCompatFragment;
 * createPresenter's instance is the one held in presenter.
 */
public class EmployeeSignFragment extends BaseMVPCompatFragment<EmployeeDetailPresenter> implements EmployeeEditContract.View {

    @BindView(R.id.signature_pad)
    SignaturePad signaturePad;
    @BindView(R.id.iv_leftBt)
    ImageView mTitleLeft;
    @BindView(R.id.tv_toolbar_title)
    TextView mTitle;

    /**
     * A fixed name joined to the cache directory in saveSignature, so each save replaces the
     * previous file of that name.
     */
    private String fileName = "signImg.png";

    /**
     * The argument bundle stays empty because the page takes no input.
     */
    public static EmployeeSignFragment newInstance() {
        Bundle args = new Bundle();
        EmployeeSignFragment fragment = new EmployeeSignFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public BasePresenter createPresenter() {
        return EmployeeDetailPresenter.newInstance();
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {

        mTitle.setText("设置签名");
        // The back arrow leaves without saving anything.
        mTitleLeft.setOnClickListener(v -> pop());
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_employee_sign;
    }

    /**
     * With no ids listed here, the binding class decides which views call this; it attaches it to
     * bt_delete and tv_save_button behind debouncing listeners.
     */
    @OnClick
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_save_button:
                // An untouched or cleared pad stops here with a toast, so the dialog and
                // saveSignature are reached only after at least one stroke.
                if (signaturePad.isEmpty()) {
                    ToastUtils.show("请输入签名");
                } else {
                    showSaveDialog();
                }
                break;

            case R.id.bt_delete:
                // Clearing resets only the pad and leaves any file already written in the cache as
                // it is.
                signaturePad.clear();
                break;
        }
    }

    private void showSaveDialog() {
        // The dialog needs an activity, so a tap while the fragment is detached is ignored without
        // a message.
        if (getActivity() == null) {
            return;
        }

        DialogBuilder dialog = new DialogBuilder(getActivity(), null, true);
        dialog.setTitle("保存签名");
        dialog.setFixedWidth(MyApplication.isTablet());
        dialog.setContent("确定保存签名吗？");
        dialog.setRightButtonTextColor(ResUtils.getColor(context, R.color.color_007AFF));
        // Cancel only closes the dialog, and nothing is written.
        dialog.setLeftButton("取消", v -> dismissDialog(dialog, v));
        dialog.setRightButton("保存", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is closed before the write, so any save failure is reported by toast
                // after it is gone.
                dialog.dismiss();
                saveSignature();
            }
        });
        dialog.show();
    }

    private static void dismissDialog(DialogBuilder dialog, View v) {
        dialog.dismiss();
    }

    private void saveSignature() {

        // A null bitmap from the pad gets the same toast as a failed write.
        Bitmap signatureBitmap = signaturePad.getSignatureBitmap();

        if (signatureBitmap != null) {
            // The file sits in the app cache directory, so the presenter receives a local absolute
            // path.
            File file = new File(FileUtils.getCacheDir(getActivity().getApplicationContext()), fileName);
            if (!saveBitmap(signatureBitmap, file)) {
                ToastUtils.show("保存签名出错");
                return;
            }
            presenter.uploadSignImage(file.getAbsolutePath());
        } else {
            ToastUtils.show("保存签名出错");
        }

    }

    /**
     * The pad bitmap can be transparent; JPEG has no alpha, so strokes are drawn over an opaque
     * white canvas first, or the empty areas could come out black.
     *
     * @return false when the file could not be written
     */
    public boolean saveBitmap(Bitmap bitmap, File file) {
        // 创建画框
        Bitmap canvasBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
            Bitmap.Config.ARGB_8888);

        // The canvas draws into canvasBitmap, which has the pad bitmap's width and height. The
        // white fill goes down first and the strokes are copied on top at the origin.
        Canvas canvas = new Canvas(canvasBitmap);
        canvas.drawColor(Color.WHITE);// 画白
        canvas.drawBitmap(bitmap, 0, 0, null);// 作画
        OutputStream os = null;
        try {
            // 将bitmap转换为字符流保存到输出流的过程。
            os = new FileOutputStream(file);
            // Quality 80 of 100. true is returned once the stream has opened; only a
            // FileNotFoundException from the FileOutputStream constructor gives false.
            canvasBitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } finally {
            // os stays null when the constructor threw, so close runs only on an opened stream,
            // and a failed close is logged without changing the result.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void showSignImage(String imageUrl) {
        // Code 10012 is the bus channel listeners use to get this image address; the page closes
        // right after.
        RxBus.getInstance().postWithCode(10012, imageUrl);
        pop();
    }
}
