package com.quaranex.irr.android.api;

import com.quaranex.irr.android.api.request.account.IrrLoginRequest;
import com.quaranex.irr.android.api.response.advertisements.IrrAdvertListResponse;
import com.quaranex.irr.android.api.response.advertisements.model.IrrAdvertisementModel;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the replacement backend (stubs/server) on a free port with fresh seed data and points
 * Api at it through the irr.api.url property. A test class that extends it gets its own server,
 * started before its tests and stopped after them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TestServer {

    /** The seed data's one user. */
    public static final String EMAIL = "user@example.com", PASSWORD = "secret1";

    private static Process process;

    @BeforeClass
    public static synchronized void start() throws IOException {
        stop();
        process = com.quaranex.irr.android.TestServer.launch();
    }

    @AfterClass
    public static synchronized void stop() {
        if (process != null) {
            process.destroy();
            process = null;
        }
    }

    /** sorm keeps one database per process (generations B and C): forget it so the next test opens its own, empty. */
    @After
    public void forgetStore() throws Exception {
        System.clearProperty("robolectric.bindRealServices");
        java.lang.reflect.Field instance = eu.branebex.labs.android.sorm.EntityManagerFactory.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The token of a fresh login. */
    public static String login(String email, String password) throws Exception {
        return Api.getInstance().account().login(new IrrLoginRequest(email, password)).getAuthToken();
    }

    public interface Call {
        void run() throws Exception;
    }

    /** The error code the server answered the call with, or null when it succeeded. */
    public static String errorOf(Call call) throws Exception {
        try {
            call.run();
            return null;
        } catch (ApiException e) {
            return e.getBaseResponse().getError().getCode();
        }
    }

    /** The ids of a list's adverts, in order. */
    public static List<String> ids(IrrAdvertListResponse list) {
        List<String> ids = new ArrayList<>();
        for (IrrAdvertisementModel advert : list.getAdvertisements()) {
            ids.add(advert.getId());
        }
        return ids;
    }

    public static byte[] download(String url) throws IOException {
        return eu.branebex.labs.android.robotools.content.RestRequest.read(new URL(url).openStream());
    }
}
