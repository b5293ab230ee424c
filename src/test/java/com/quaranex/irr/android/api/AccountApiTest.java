/*
 * Calls the account API directly through the Api singleton, with no screens, and checks results
 * and the error codes errorOf reads. Those codes are 2 for a wrong password, 3 for an address
 * already registered, 5 for an unknown or logged-out token, and 6 for resetting an unknown
 * address. The second test runs one account through its life in order, since each step relies on
 * the state the one before left.
 */
package com.quaranex.irr.android.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quaranex.irr.android.api.request.account.IrrAccountEditRequest;
import com.quaranex.irr.android.api.request.account.IrrAccountProfileRequest;
import com.quaranex.irr.android.api.request.account.IrrAccountRegisterRequest;
import com.quaranex.irr.android.api.request.account.IrrChangePasswordRequest;
import com.quaranex.irr.android.api.request.account.IrrLoginRequest;
import com.quaranex.irr.android.api.request.account.IrrLogoutRequest;
import com.quaranex.irr.android.api.request.account.IrrResetPasswordRequest;
import com.quaranex.irr.android.api.response.account.IrrLoginResponse;
import com.quaranex.irr.android.api.response.account.model.IrrUserInfoModel;

import org.junit.Test;

/** Login, profile, register, profile edit, password change and restore, logout, against the replacement backend. */
public class AccountApiTest extends TestServer {

    private final IApi.IIrrAccountApi account = Api.getInstance().account();

    @Test
    public void loginGivesTokenAndProfileAndRefusesWrongPassword() throws Exception {
        IrrLoginResponse login = account.login(new IrrLoginRequest(EMAIL, PASSWORD));
        // The shared test account is not a partner, and the login token alone fetches the same
        // profile.
        assertFalse(login.getIsPartner());
        assertEquals("Иван", ((IrrUserInfoModel) login.getUserInfoModel()).getFirstName());
        assertEquals(EMAIL, account.accountProfile(new IrrAccountProfileRequest(login.getAuthToken())).getUserInfoModel().getEmail());
        assertEquals("2", errorOf(() -> account.login(new IrrLoginRequest(EMAIL, "wrong1"))));
        assertEquals("5", errorOf(() -> account.accountProfile(new IrrAccountProfileRequest("no-such-token"))));
    }

    @Test
    public void registerEditChangePasswordRestoreAndLogout() throws Exception {
        // The registration token serves every later call, so no separate login is needed.
        String token = account.accountRegister(new IrrAccountRegisterRequest("ann@example.com", "first1")).getAuthToken();
        assertEquals("3", errorOf(() -> account.accountRegister(new IrrAccountRegisterRequest("ann@example.com", "other1"))));

        // Edits go as name-value pairs keyed by backend field names, with the boolean sent as the
        // string true. The edited profile comes back in the response.
        IrrAccountEditRequest.AccountNameValueContainer info = new IrrAccountEditRequest.AccountNameValueContainer();
        info.put("first_name", "Анна");
        info.put("dont_subscribe", "true");
        IrrUserInfoModel user = (IrrUserInfoModel) account.accountEdit(new IrrAccountEditRequest(token, info)).getUserInfoModel();
        assertEquals("Анна", user.getFirstName());
        assertTrue(user.isDontSubscribe());

        // A wrong old password gives code 2, the same as a wrong login, and the password stays
        // unchanged.
        assertEquals("2", errorOf(() -> account.changePassword(new IrrChangePasswordRequest(token, "wrong1", "second2"))));
        account.changePassword(new IrrChangePasswordRequest(token, "first1", "second2"));
        assertEquals("2", errorOf(() -> account.login(new IrrLoginRequest("ann@example.com", "first1"))));
        // Logging in with the new password returns the first name set above, so the edit survives
        // the password change.
        assertEquals("Анна", ((IrrUserInfoModel) account.login(new IrrLoginRequest("ann@example.com", "second2")).getUserInfoModel()).getFirstName());

        // errorOf is expected to give null when the call succeeds.
        assertNull(errorOf(() -> account.resetPassword(new IrrResetPasswordRequest("ann@example.com"))));
        assertEquals("6", errorOf(() -> account.resetPassword(new IrrResetPasswordRequest("nobody@example.com"))));

        // Logout ends the registration token, which then gets code 5 like an unknown one.
        account.logout(new IrrLogoutRequest(token));
        assertEquals("5", errorOf(() -> account.accountProfile(new IrrAccountProfileRequest(token))));
    }
}
