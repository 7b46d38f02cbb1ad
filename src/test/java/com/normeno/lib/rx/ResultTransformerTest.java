/*
 * Feeds BaseResponseBean envelopes, parsed from JSON with Gson, through ResultTransformer and
 * BooleanTransformer and checks what the observer receives. With code 200, the first emits the
 * result and the second emits true, even for an empty result. Any other code ends the stream with
 * a BaseException carrying the envelope's code and msg, and no value.
 */
package com.normeno.lib.rx;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.normeno.lib.data.protocol.BaseResponseBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;

import static com.normeno.app.ykq.shop.diagnosis.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ResultTransformerTest {

    private static BaseResponseBean<String> reply(String json) {
        // The anonymous TypeToken subclass keeps the String type argument, so Gson reads result as
        // a String.
        return new Gson().fromJson(json, new TypeToken<BaseResponseBean<String>>() {}.getType());
    }

    /**
     * Subscribes, then waits until the observer holds a value or an error before handing it back,
     * so the asserts never run before the stream has delivered.
     */
    private static <T> TestObserver<T> run(Observable<T> source) throws Exception {
        TestObserver<T> observer = source.test();
        waitFor(() -> observer.valueCount() + observer.errorCount() > 0);
        return observer;
    }

    @Test
    public void successCodeGivesTheResultAndOtherCodesABaseException() throws Exception {
        run(Observable.just(reply("{\"code\":200,\"msg\":\"ok\",\"result\":\"url\"}")).compose(new ResultTransformer<>()))
                .assertValue("url");
        run(Observable.just(reply("{\"code\":200,\"msg\":\"ok\",\"result\":\"\"}")).compose(new BooleanTransformer<>()))
                .assertValue(true);

        TestObserver<String> failed = run(Observable.just(reply("{\"code\":9009,\"msg\":\"请先登录\",\"result\":\"\"}"))
                .compose(new ResultTransformer<>()));
        failed.assertNoValues();
        BaseException error = (BaseException) failed.errors().get(0);
        assertEquals(9009, error.getCode());
        assertEquals("请先登录", error.getMessage());
        run(Observable.just(reply("{\"code\":1001,\"msg\":\"错误\",\"result\":\"\"}")).compose(new BooleanTransformer<>()))
                .assertError(BaseException.class);
    }
}
