/*
 * A Robolectric test, run in native graphics mode, walks the employee list from the "mine" tab
 * through adding, switching off, editing and deleting an employee. Each step is checked in two
 * places: in the RecyclerView rows and in the list that EmployeeModel fetches from the server.
 * setUp starts the server, grants permissions and logs the owner in before the tab opens. tearDown
 * stops the server and clears the StandInServer.SETTING property. Because stored queries the
 * server on every call, the awaits that use it poll server state and not the screen.
 */
package com.normeno.app.ykq.shop.diagnosis.ui.fragment.owner.employee;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.normeno.app.ykq.shop.diagnosis.R;
import com.normeno.app.ykq.shop.diagnosis.bean.owner.EmployeeInfoBean;
import com.normeno.app.ykq.shop.diagnosis.model.owner.employee.EmployeeModel;
import com.normeno.app.ykq.shop.diagnosis.ui.activity.MainNewActivity;
import com.normeno.app.ykq.shop.diagnosis.ui.fragment.owner.OwnerFragment;
import com.normeno.app.ykq.shop.diagnosis.ui.fragment.owner.OwnerTabTest;
import com.normeno.app.ykq.shop.diagnosis.util.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.Backend;
import standin.StandInServer;

import static com.normeno.app.ykq.shop.diagnosis.AppTestSupport.call;
import static com.normeno.app.ykq.shop.diagnosis.AppTestSupport.grantAllPermissions;
import static com.normeno.app.ykq.shop.diagnosis.AppTestSupport.logIn;
import static com.normeno.app.ykq.shop.diagnosis.ui.fragment.owner.OwnerTabTest.await;
import static com.normeno.app.ykq.shop.diagnosis.ui.fragment.owner.OwnerTabTest.click;
import static com.normeno.app.ykq.shop.diagnosis.ui.fragment.owner.OwnerTabTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The employees row of the "mine" tab: the list, adding one with name, role and signature, switching it off, editing, deleting. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EmployeesTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
        grantAllPermissions();
        logIn("owner", "owner123");
        AppPreferences.getInstance().setAgreementShown();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(StandInServer.SETTING);
    }

    /** The store's employees as the server now returns them. */
    private static List<EmployeeInfoBean> stored() throws Exception {
        // Fetches store ZS0001's list through AppTestSupport.call with an empty second argument
        // and takes the first emitted value; every call goes to the server again.
        return call(EmployeeModel.newInstance().fetchEmployeeList("ZS0001", "")).values().get(0);
    }

    /**
     * Exact match on staffName; returns null when no employee matches, which the final delete
     * check relies on.
     */
    private static EmployeeInfoBean stored(String name) throws Exception {
        for (EmployeeInfoBean e : stored()) if (name.equals(e.staffName)) return e;
        return null;
    }

    /**
     * One stroke: down at (20,20), then ten moves 20 ms apart, each adding 15 to x and 8 to y, so
     * the tenth reaches (170,100); up at that point at 240 ms.
     */
    private static void stroke(View pad) {
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        for (int i = 1; i <= 10; i++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 20 + i * 15, 20 + i * 8, 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, 170, 100, 0));
    }

    /**
     * Only rows laid out as children are searched, so a name that is not on screen gives null;
     * contentEquals compares against the CharSequence from getText.
     */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.contentEquals(((TextView) row.findViewById(R.id.tv_name)).getText())) return row;
        }
        return null;
    }

    @Test
    public void employeeIsAddedWithSignatureSwitchedOffEditedAndDeleted() throws Exception {
        OwnerFragment owner = OwnerTabTest.openMineTab("318");
        MainNewActivity main = (MainNewActivity) owner.getActivity();
        click(owner, R.id.rl_owner_employee);
        EmployeeManageListFragment listPage = main.findFragment(EmployeeManageListFragment.class);
        RecyclerView list = listPage.getView().findViewById(R.id.rv_msg_list);
        // The store starts with two employees, one of them named 王药师; the delete at the end brings
        // the count back to two.
        await(() -> list.getChildCount() == 2);
        assertNotNull(row(list, "王药师"));

        // add: an empty name is refused, then name, role and a drawn signature are saved
        click(listPage, R.id.tv_add_button);
        EmployeeManageDetailFragment detail = main.findFragment(EmployeeManageDetailFragment.class);
        // Saving with an empty name shows the name toast and leaves the form open.
        click(detail, R.id.tv_save_button);
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
        ((TextView) detail.getView().findViewById(R.id.et_name)).setText("孙药师");
        click(detail, R.id.rb_2);
        click(detail, R.id.bt_edit_sign);
        EmployeeSignFragment sign = main.findFragment(EmployeeSignFragment.class);
        SignaturePad pad = sign.getView().findViewById(R.id.signature_pad);
        // Saving before anything is drawn is refused with a toast; the stroke comes after.
        click(sign, R.id.tv_save_button);
        assertEquals("请输入签名", ShadowToast.getTextOfLatestToast());
        stroke(pad);
        assertTrue(!pad.isEmpty());
        click(sign, R.id.tv_save_button);
        // The confirm button is found by its text under the main window's decor view.
        findText(main.getWindow().getDecorView(), "保存").performClick();
        await(() -> !sign.isAdded());
        click(detail, R.id.tv_save_button);
        // Waits for both the form to close and the list to show the new row.
        await(() -> !detail.isAdded() && row(list, "孙药师") != null);
        EmployeeInfoBean added = stored("孙药师");
        // rb_2 was clicked, so the stored role is "2"; a newly added employee is stored with
        // status "1".
        assertEquals("2", added.staffRole);
        assertEquals("1", added.status);
        // Takes the part of the signature URL after "/files/" as the file name and checks the
        // server holds non-empty bytes under that name.
        String signFile = added.staffSignImg.substring(added.staffSignImg.indexOf("/files/") + "/files/".length());
        assertTrue(server.module(Backend.class).file(signFile).length > 0);

        // switch off
        row(list, "孙药师").findViewById(R.id.iv_switch).performClick();
        // Polls the server until the switch tap has stored status "0".
        await(() -> "0".equals(stored("孙药师").status));

        // edit: the form shows the stored employee, a new name is saved with the same signature
        row(list, "孙药师").findViewById(R.id.iv_edit).performClick();
        EmployeeManageDetailFragment edit = main.findFragment(EmployeeManageDetailFragment.class);
        TextView name = edit.getView().findViewById(R.id.et_name);
        // Waits until the edit form is filled from the stored employee, so the rename below is not
        // overwritten when the data arrives.
        await(() -> "孙药师".contentEquals(name.getText()));
        name.setText("孙主任");
        click(edit, R.id.tv_save_button);
        await(() -> row(list, "孙主任") != null);
        // Editing keeps the same signature URL and the switched-off status.
        assertEquals(added.staffSignImg, stored("孙主任").staffSignImg);
        assertEquals("0", stored("孙主任").status);

        // delete after confirming
        row(list, "孙主任").findViewById(R.id.iv_delete).performClick();
        findText(main.getWindow().getDecorView(), "确定").performClick();
        // Waits until both the list and the server are back to two employees.
        await(() -> list.getChildCount() == 2 && stored().size() == 2);
        assertEquals(null, stored("孙主任"));
    }
}
