/*
 * Logs in with the test server's credentials and stores the result through Settings. It checks
 * that a request needing the session works. After logoff it checks that the user, the remembered
 * login and the token are cleared, so the same request then fails with server code 5.
 */
package com.quaranex.irr.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quaranex.irr.android.api.TestServer;
import com.quaranex.irr.android.api.account.Login;
import com.quaranex.irr.android.api.adverts.GetMyAdverts;

import eu.branebex.labs.android.robotools.content.ServerException;

import org.junit.Test;

/** The session kept in Preferences by Settings, and IRRRequest sending its token only while logged in. */
public class SettingsTest extends TestServer {

    @Test
    public void loginIsKeptAndSentUntilLogoff() throws Exception {
        assertFalse(Settings.isAuthenticated());
        Settings.setUser(new Login(EMAIL, PASSWORD).execute());
        assertTrue(Settings.isAuthenticated());
        assertEquals(EMAIL, Settings.getUserInfo().email);
        // The remembered login is compared with the stored user's login field, not with EMAIL.
        assertEquals(Settings.getUserInfo().login, Settings.getLastUsedLogin());
        // Passes only if the session's token is accepted; any ServerException here ends the test.
        new GetMyAdverts(0).execute();

        Settings.logoffUser();
        assertFalse(Settings.isAuthenticated());
        assertNull(Settings.getUserInfo());
        // Logoff leaves an empty string as the remembered login, not null.
        assertEquals("", Settings.getLastUsedLogin());
        try {
            new GetMyAdverts(0).execute();
            // Reached only when the request returns instead of throwing.
            throw new AssertionError("no token, no adverts");
        } catch (ServerException expected) {
            // 5 is the code this server returns for the request once no token is sent.
            assertEquals(5, expected.code);
        }
    }
}
