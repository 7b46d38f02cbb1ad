/*
 * Feeds three kinds of failure to one ErrorObserver bound to a ChangeEnvirActivity and records the
 * message its onError hook receives. A call without a session must send the screen to
 * LoginActivity. A wrong password must deliver the server's message both to onError and as a
 * toast. A raw SocketTimeoutException must arrive with an empty message.
 */
package com.normeno.app.ykq.shop.diagnosis.network;

import android.content.Intent;

import com.normeno.app.ykq.shop.diagnosis.owner.OwnerInfoRepository;
import com.normeno.app.ykq.shop.diagnosis.remote.ShopInfoRepository;
import com.normeno.app.ykq.shop.diagnosis.network.observer.ErrorObserver;
import com.normeno.app.ykq.shop.diagnosis.ui.activity.login.ChangeEnvirActivity;
import com.normeno.app.ykq.shop.diagnosis.ui.activity.login.LoginActivity;
import com.normeno.lib.rx.ResultTransformer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

import static com.normeno.app.ykq.shop.diagnosis.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** How a failed request reaches the screen: the server's message, 9009 back to login, a timeout. */
@RunWith(RobolectricTestRunner.class)
public class ErrorObserverTest {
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
    public void failuresReachTheScreen() throws Exception {
        ChangeEnvirActivity screen = Robolectric.buildActivity(ChangeEnvirActivity.class).setup().get();
        List<String> messages = new ArrayList<>();
        // The override only records errorMsg; the toast and the move to login checked below still
        // come from ErrorObserver itself.
        ErrorObserver observer = new ErrorObserver(screen) {
            @Override
            protected void onError(Throwable t, String errorMsg) {
                messages.add(errorMsg);
            }
        };

        // a call without a session: the server answers 9009 and the app goes back to login
        OwnerInfoRepository.create().fetchPackageOrder("ZS0001").compose(new ResultTransformer<>())
                .subscribe(result -> messages.add("unexpected"), observer);
        // messages fills either through onError or, if the call wrongly succeeded, through the
        // "unexpected" marker, so the wait ends in both cases.
        waitFor(() -> !messages.isEmpty());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // a business error keeps the server's message for the screen
        messages.clear();
        ShopInfoRepository.create().fetchUserInfo(RequestParams.builder().put("account", "owner")
                .put("password", "nope").put("loginTypeEnum", 0).getRequestBody())
                .compose(new ResultTransformer<>()).subscribe(result -> { }, observer);
        waitFor(() -> !messages.isEmpty());
        assertEquals("账号或密码错误", messages.get(0));
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());

        // a timeout is not the server's word: no message of its own
        messages.clear();
        // accept runs directly on the test thread, so messages can be read at once without
        // waiting.
        observer.accept(new SocketTimeoutException("timeout"));
        assertTrue(messages.get(0).isEmpty());
    }
}
