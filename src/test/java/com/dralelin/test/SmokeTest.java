package com.dralelin.test;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dralelin.stub.StubServer;
import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.request.UserReducationRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void httpAndHttps() {
        TestUtil.startServer();
        StubServer.route("/smoke", r -> "{\"return_msg\":\"" + r.param("x") + "\"}");
        final List<Message> got = new ArrayList<>();
        Handler h = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message m) { got.add(Message.obtain(m)); }
        };
        RequestParams p = new RequestParams();
        p.addBodyParameter("x", "12");
        new UserReducationRequest(h).post("http://api.example/smoke", p);
        new UserReducationRequest(h).post("https://gamelog.example/smoke", p);
        TestUtil.await(() -> got.size() == 2);
        assertEquals(121, got.get(0).what);
        assertEquals("12", got.get(0).obj);
        assertEquals("12", got.get(1).obj);
    }
}
