/*
 * Runs repository and model calls through the real networking stack against the in-process server.
 * The first test checks that a wrong password and a missing session both come back as
 * BaseException, and that the same call succeeds after logIn. It also checks that ApiFactory's
 * client adds the session headers to a plain request. The second test adds, deactivates and
 * removes an employee and reads the list after each step. Every result is read through
 * AppTestSupport.call, which applies ResultTransformer and waits for either a value or an error.
 */
package com.normeno.app.ykq.shop.diagnosis.network;

import android.os.Looper;

import com.normeno.app.ykq.shop.diagnosis.bean.UserInfoBean;
import com.normeno.app.ykq.shop.diagnosis.bean.owner.EmployeeInfoBean;
import com.normeno.app.ykq.shop.diagnosis.model.owner.employee.EmployeeListModel;
import com.normeno.app.ykq.shop.diagnosis.model.owner.employee.EmployeeModel;
import com.normeno.app.ykq.shop.diagnosis.owner.OwnerInfoRepository;
import com.normeno.app.ykq.shop.diagnosis.remote.ShopInfoRepository;
import com.normeno.app.ykq.shop.diagnosis.util.AppPreferences;
import com.normeno.lib.data.protocol.BaseResponseBean;
import com.normeno.lib.rx.BaseException;
import com.normeno.lib.rx.ResultTransformer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import standin.Backend;
import standin.StandInServer;

import static com.normeno.app.ykq.shop.diagnosis.AppTestSupport.call;
import static com.normeno.app.ykq.shop.diagnosis.AppTestSupport.logIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Repository and model calls through ApiFactory against the in-process stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BackendCallsTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loginChecksThePasswordAndSessionCallsCarryTheInterceptorHeaders() throws Exception {
        BaseException wrong = (BaseException) call(ShopInfoRepository.create().fetchUserInfo(RequestParams.builder()
                .put("account", "owner").put("password", "nope").put("loginTypeEnum", 0).getRequestBody())).errors().get(0);
        assertEquals("账号或密码错误", wrong.getMessage());
        // Before login there is no token, and the server's refusal surfaces as
        // Backend.NOT_LOGGED_IN in the exception's code.
        BaseException noSession = (BaseException) call(OwnerInfoRepository.create().fetchPackageOrder("ZS0001")).errors().get(0);
        assertEquals(Backend.NOT_LOGGED_IN, noSession.getCode());

        UserInfoBean user = logIn("owner", "owner123");
        // The owner has two stores and logIn keeps the first, ZS0001, which is why storeId is
        // expected to be ZS0001 below.
        assertEquals(2, user.getDrugstoreList().size());
        assertEquals(0, call(OwnerInfoRepository.create().fetchPackageOrder("ZS0001")).values().get(0).hasPackage);

        List<Request> sent = new ArrayList<>();
        // newBuilder() derives a client from ApiFactory's, and an added network interceptor sees
        // the request as it goes on the wire, after the client's own interceptors have changed it.
        OkHttpClient client = ApiFactory.getInstance().newBuilder()
                .addNetworkInterceptor(chain -> {
                    sent.add(chain.request());
                    return chain.proceed(chain.request());
                }).build();
        // execute() is synchronous, so sent already holds the request when it returns; close()
        // releases the response.
        client.newCall(new Request.Builder().url(server.url() + "appVersionManager/checkVersionForUpdate").build()).execute().close();
        Request request = sent.get(0);
        assertEquals("android", request.header("client"));
        assertEquals("4", request.header("appType"));
        assertEquals(user.getToken(), request.header("token"));
        assertEquals(user.getAccountId(), request.header("accountId"));
        assertEquals("ZS0001", request.header("storeId"));
        assertEquals(AppPreferences.getInstance().getPhoneUuid(), request.header("deviceUuid"));
    }

    @Test
    public void employeesAddedAndRemovedShowInLaterPages() throws Exception {
        logIn("owner", "owner123");
        call(EmployeeModel.newInstance().addEmployee("", "新员工", "2", "", "1")).assertNoErrors();
        List<EmployeeInfoBean> page = call(EmployeeListModel.newInstance().fetchEmployeePage(1, 20)).values().get(0);
        // The new employee is expected last on page 1 of size 20, which holds only while the list
        // has fewer than 20 entries and is in insertion order.
        EmployeeInfoBean added = page.get(page.size() - 1);
        assertEquals("新员工", added.staffName);

        call(EmployeeListModel.newInstance().updateEmployee(added.id, "0", "1")).assertNoErrors();
        assertEquals("0", call(EmployeeModel.newInstance().fetchEmployeeList("ZS0001", added.id)).values().get(0).get(0).status);
        call(EmployeeListModel.newInstance().removeEmployee(added.id)).assertNoErrors();
        for (EmployeeInfoBean e : call(EmployeeListModel.newInstance().fetchEmployeePage(1, 20)).values().get(0)) {
            assertFalse(added.id.equals(e.id));
        }
        // Removing an id that is already gone must come back as a BaseException, not as success.
        assertTrue(call(EmployeeListModel.newInstance().removeEmployee(added.id)).errors().get(0) instanceof BaseException);
    }
}
