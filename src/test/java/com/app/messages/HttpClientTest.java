package com.app.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.drabeto.callrecorder.bean.CloudBean;
import com.drabeto.callrecorder.bean.RecordBean;
import com.drabeto.callrecorder.bean.VersionBean;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    private ReplacementServer server;
    private final Gson gson = new Gson();

    @Before
    public void startServer() throws Exception {
        server = ReplacementServer.start(0, 7);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void getAndPostReachTheReplacementServerKeepingPathAndQuery() {
        RecordBean record = new RecordBean();
        record.sessionId = "s1";
        record.phoneNumber = "5550100";
        CloudBean sent = new CloudBean();
        sent.CloudName = "acc1";
        sent.recordBeanList = Collections.singletonList(record);
        assertNotNull(HttpClient.getInstance().post("https://sync.example/cloud/data_report", gson.toJson(sent)));

        CloudBean stored = gson.fromJson(HttpClient.getInstance().get("https://records.example/api/data_get?CloudName=acc1"), CloudBean.class);
        assertEquals("acc1", stored.CloudName);
        assertEquals(1, stored.recordBeanList.size());
        assertEquals("5550100", stored.recordBeanList.get(0).phoneNumber);

        CloudBean none = gson.fromJson(HttpClient.getInstance().get("https://records.example/app/data_get?CloudName=other"), CloudBean.class);
        assertEquals("other", none.CloudName);
        assertTrue(none.recordBeanList.isEmpty());

        VersionBean version = gson.fromJson(HttpClient.getInstance().get(AppConstants.updateUrl), VersionBean.class);
        assertEquals(200, version.ret);
        assertEquals(7, version.msg);
    }

    @Test
    public void failedRequestsAnswerNull() {
        assertNull(HttpClient.getInstance().get("https://records.example/app/unknown"));
        String url = server.getUrl();
        server.stop();
        System.setProperty(HttpClient.SERVER_PROPERTY, url);
        assertNull(HttpClient.getInstance().get(AppConstants.updateUrl));
        assertNull(HttpClient.getInstance().post("https://sync.example/cloud/data_report", "{}"));
    }

    @Test
    public void httpUtilReportsCodeAndBodyOrZeroOnTheMainThread() {
        final List<Object> results = new ArrayList<>();
        HttpUtil.Callback callback = new HttpUtil.Callback() {
            @Override
            public void onResult(int code, String msg) {
                results.add(Looper.myLooper() == Looper.getMainLooper());
                results.add(code);
                results.add(msg);
            }
        };
        HttpUtil.getInstance().get(AppConstants.updateUrl, callback);
        assertTrue(results.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, results.get(0));
        assertEquals(200, results.get(1));
        assertEquals(7, gson.fromJson((String) results.get(2), VersionBean.class).msg);

        results.clear();
        String url = server.getUrl();
        server.stop();
        System.setProperty(HttpClient.SERVER_PROPERTY, url);
        HttpUtil.getInstance().get(AppConstants.updateUrl, callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, results.get(0));
        assertEquals(0, results.get(1));
        assertNull(results.get(2));
    }
}
