/*
 * Runs requests through RequestQueue against the backend started by TestServer and records each
 * callback, checking their order and that they arrive on the main looper. A login with the right
 * password yields a parsed token and user info, a wrong one a ServerException. The category
 * requests give the parsed top level and a child list that opens with a service entry carrying the
 * parent's own id.
 */
package com.quaranex.irr.android.api.generic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.quaranex.irr.android.api.TestServer;
import com.quaranex.irr.android.api.account.Login;
import com.quaranex.irr.android.api.categories.GetCategories;
import com.quaranex.irr.android.api.models.Category;

import eu.branebex.labs.android.robotools.content.Callback;
import eu.branebex.labs.android.robotools.content.RequestQueue;
import eu.branebex.labs.android.robotools.content.RestRequest;
import eu.branebex.labs.android.robotools.content.ServerException;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

/** Generation B requests through RequestQueue against the replacement backend: parsed Models, server errors. */
public class IRRRequestQueueTest extends TestServer {

    /** Records the callbacks, which must all come on the UI thread, and their order. */
    static class Recorder<T> implements Callback<T> {
        /**
         * Callback names in arrival order.
         */
        final List<String> calls = new ArrayList<>();
        T result;
        Throwable error;

        void on(String call) {
            // A callback arriving on any other thread fails the test from inside the callback.
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            calls.add(call);
        }

        public void onAdded(RequestQueue q) { on("added"); }
        public void onPreExecute(RequestQueue q) { on("pre"); }
        public void onSuccess(RequestQueue q, T r) { on("success"); result = r; }
        public void onError(RequestQueue q, Throwable t) { on("error"); error = t; }
        public void onPostExecute(RequestQueue q) { on("post"); }
    }

    /**
     * exec starts the request; the loop then waits up to 1000 rounds of 10 ms, about ten seconds,
     * for "post", idling the main looper each round so callbacks posted to it run here; without
     * "post" the recorder is returned as it stands and the order assertion fails.
     */
    static <T> Recorder<T> run(RestRequest<T> request) throws InterruptedException {
        Recorder<T> r = new Recorder<>();
        new RequestQueue().exec(request, r);
        for (int i = 0; i < 1000 && !r.calls.contains("post"); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return r;
    }

    @Test
    public void loginParsesTokenAndUserInfoAndWrongPasswordIsServerError() throws Exception {
        Recorder<Login.Result> ok = run(new Login(EMAIL, PASSWORD));
        // On success the order is added, pre, success, post.
        assertEquals("[added, pre, success, post]", ok.calls.toString());
        assertFalse(ok.result.auth_token.isEmpty());
        assertFalse(ok.result.is_partner);
        assertEquals("Иван", ok.result.user_info.first_name);
        assertEquals(EMAIL, ok.result.user_info.email);

        Recorder<Login.Result> bad = run(new Login(EMAIL, "wrong1"));
        // On failure error takes success's place, post still comes, and result stays null.
        assertEquals("[added, pre, error, post]", bad.calls.toString());
        assertNull(bad.result);
        // The wrong password gives code 2 with a non-empty message.
        assertEquals(2, ((ServerException) bad.error).code);
        assertTrue(((ServerException) bad.error).message.length() > 0);
    }

    @Test
    public void categoriesParseIntoCategoryModels() throws Exception {
        List<Category> top = run(new GetCategories()).result;
        assertEquals(3, top.size());
        Category cars = top.get(0);
        assertEquals("cars/", cars.category);
        assertEquals("Авто и мото", cars.category_name);
        assertFalse(cars.is_leaf);
        assertTrue(cars.icon_url.normal.startsWith("http"));

        // Passing the parent gives its children; the first is a service entry with the parent's
        // own id, and the next ones point to the same Category object that was passed in.
        List<Category> children = run(new GetCategories(cars)).result;
        assertTrue(children.get(0).isService);
        assertEquals("cars/", children.get(0).category);
        assertTrue(children.size() > 1);
        assertSame(cars, children.get(1).parent_category);
    }
}
