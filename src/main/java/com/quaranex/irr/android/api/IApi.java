/*
 * Declares the client-facing contract for a remote API as one root interface. It exposes five
 * accessor methods, each returning a nested interface that groups related calls: account,
 * categories, regions, advertisements and info. Every call follows the same shape: it takes a
 * single request object and returns a typed response. Failures surface through two checked
 * exceptions, ApiException and NetworkException, so each caller must handle or declare both.
 * Implementations decide how the groups are built and whether they share state; this interface
 * fixes no call order.
 */
package com.quaranex.irr.android.api;

import com.quaranex.irr.android.api.network.NetworkException;
import com.quaranex.irr.android.api.request.account.IrrAccountEditRequest;
import com.quaranex.irr.android.api.request.account.IrrAccountProfileRequest;
import com.quaranex.irr.android.api.request.account.IrrAccountRegisterRequest;
import com.quaranex.irr.android.api.request.account.IrrChangePasswordRequest;
import com.quaranex.irr.android.api.request.account.IrrLoginRequest;
import com.quaranex.irr.android.api.request.account.IrrLogoutRequest;
import com.quaranex.irr.android.api.request.account.IrrResetPasswordRequest;
import com.quaranex.irr.android.api.request.advertisements.IrrActionsRequest;
import com.quaranex.irr.android.api.request.advertisements.IrrAdvertAddRequest;
import com.quaranex.irr.android.api.request.advertisements.IrrAdvertDeactivateRequest;
import com.quaranex.irr.android.api.request.advertisements.IrrAdvertDeleteRequest;
import com.quaranex.irr.android.api.request.advertisements.IrrAdvertEditRequest;
import com.quaranex.irr.android.api.request.advertisements.IrrAdvertGetRequest;
import com.quaranex.irr.android.api.request.advertisements.IrrAdvertListRequest;
import com.quaranex.irr.android.api.request.advertisements.IrrAdvertProductPostRequest;
import com.quaranex.irr.android.api.request.advertisements.IrrAdvertProductsNonceRequest;
import com.quaranex.irr.android.api.request.advertisements.IrrAdvertProductsRequest;
import com.quaranex.irr.android.api.request.advertisements.IrrComplainRequest;
import com.quaranex.irr.android.api.request.advertisements.IrrFavoriteAddRequest;
import com.quaranex.irr.android.api.request.advertisements.IrrFavoriteDeleteRequest;
import com.quaranex.irr.android.api.request.advertisements.IrrFavoritesRequest;
import com.quaranex.irr.android.api.request.advertisements.IrrPersonalAdRequest;
import com.quaranex.irr.android.api.request.advertisements.IrrUserAdvertGetRequest;
import com.quaranex.irr.android.api.request.categories.IrrCategoriesRequest;
import com.quaranex.irr.android.api.request.categories.IrrFieldsPostRequest;
import com.quaranex.irr.android.api.request.categories.IrrFieldsSearchRequest;
import com.quaranex.irr.android.api.request.info.IrrDictionaryRequest;
import com.quaranex.irr.android.api.request.regions.IrrCitiesRequest;
import com.quaranex.irr.android.api.request.regions.IrrIpLocationRequest;
import com.quaranex.irr.android.api.request.regions.IrrRegionsRequest;
import com.quaranex.irr.android.api.response.IrrBaseResponse;
import com.quaranex.irr.android.api.response.account.IrrAccountProfileResponse;
import com.quaranex.irr.android.api.response.account.IrrAccountRegisterResponse;
import com.quaranex.irr.android.api.response.account.IrrLoginResponse;
import com.quaranex.irr.android.api.response.account.IrrUserInfoResponse;
import com.quaranex.irr.android.api.response.advertisements.IrrActionsResponse;
import com.quaranex.irr.android.api.response.advertisements.IrrAdvertAddAndEditResponse;
import com.quaranex.irr.android.api.response.advertisements.IrrAdvertGetResponse;
import com.quaranex.irr.android.api.response.advertisements.IrrAdvertListResponse;
import com.quaranex.irr.android.api.response.advertisements.IrrAdvertProductsNonceResponse;
import com.quaranex.irr.android.api.response.advertisements.IrrAdvertProductsResponse;
import com.quaranex.irr.android.api.response.categories.IrrCategoriesAndNavigationResponse;
import com.quaranex.irr.android.api.response.categories.IrrFieldsPostAndEditResponse;
import com.quaranex.irr.android.api.response.categories.IrrFieldsSearchResponse;
import com.quaranex.irr.android.api.response.info.IrrDictionaryResponse;
import com.quaranex.irr.android.api.response.regions.IrrIpLocationResponse;
import com.quaranex.irr.android.api.response.regions.IrrRegionsAndSearchResponse;

public interface IApi {

    /**
     * Account calls. Only login, register, edit and profile return dedicated response types.
     * Logout, password reset and password change return the shared base response, so callers of
     * those three can only inspect what IrrBaseResponse carries.
     */
    interface IIrrAccountApi {
        IrrLoginResponse login(IrrLoginRequest request) throws ApiException, NetworkException;

        IrrBaseResponse logout(IrrLogoutRequest request) throws ApiException, NetworkException;

        IrrBaseResponse resetPassword(IrrResetPasswordRequest request) throws ApiException, NetworkException;

        IrrAccountRegisterResponse accountRegister(IrrAccountRegisterRequest request) throws ApiException, NetworkException;

        /**
         * Editing an account yields a user-info response, not the profile response type that
         * accountProfile returns, so the two results are read through different types.
         */
        IrrUserInfoResponse accountEdit(IrrAccountEditRequest request) throws ApiException, NetworkException;

        IrrAccountProfileResponse accountProfile(IrrAccountProfileRequest request) throws ApiException, NetworkException;

        IrrBaseResponse changePassword(IrrChangePasswordRequest request) throws ApiException, NetworkException;
    }

    /**
     * Returns the account group. Callers chain through it, as in account().login(request), rather
     * than holding the group themselves.
     */
    IIrrAccountApi account();

    interface IIrrCategoriesApi {
        /**
         * Categories and navigation come back together in one combined response type.
         */
        IrrCategoriesAndNavigationResponse categories(IrrCategoriesRequest request) throws ApiException, NetworkException;

        /**
         * Fields for posting use a response type whose name ties it to editing as well, while
         * search fields below have a type of their own.
         */
        IrrFieldsPostAndEditResponse fieldsPost(IrrFieldsPostRequest request) throws ApiException, NetworkException;

        IrrFieldsSearchResponse fieldsSearch(IrrFieldsSearchRequest request) throws ApiException, NetworkException;
    }

    IIrrCategoriesApi categories();

    interface IIrrRegionsApi {
        /**
         * regions and cities both return IrrRegionsAndSearchResponse, so one parsing or display
         * path can serve both lists.
         */
        IrrRegionsAndSearchResponse regions(IrrRegionsRequest request) throws ApiException, NetworkException;

        IrrRegionsAndSearchResponse cities(IrrCitiesRequest request) throws ApiException, NetworkException;

        /**
         * Looks up a location from the request alone; its result type differs from the region and
         * city lists.
         */
        IrrIpLocationResponse iplocation(IrrIpLocationRequest request) throws ApiException, NetworkException;
    }

    IIrrRegionsApi regions();

    /**
     * The methods in this group declare NetworkException before ApiException. In Java the order of
     * a throws clause has no effect, so callers handle them exactly as in the other groups.
     */
    interface IIrrAdvertisementsApi {
        IrrAdvertListResponse list(IrrAdvertListRequest request) throws NetworkException, ApiException;

        IrrAdvertGetResponse advertGet(IrrAdvertGetRequest request) throws NetworkException, ApiException;

        /**
         * Add and edit share one response type, so code reading the result of a save need not know
         * which of the two was called.
         */
        IrrAdvertAddAndEditResponse advertAdd(IrrAdvertAddRequest request) throws NetworkException, ApiException;

        IrrAdvertAddAndEditResponse advertEdit(IrrAdvertEditRequest request) throws NetworkException, ApiException;

        /**
         * Deactivation returns the same response type as advertGet, not the base response that
         * advertDelete returns.
         */
        IrrAdvertGetResponse advertDeactivate(IrrAdvertDeactivateRequest request) throws NetworkException, ApiException;

        IrrBaseResponse advertDelete(IrrAdvertDeleteRequest request) throws NetworkException, ApiException;

        /**
         * favorites, personal and userAdverts all reuse the list response type of list, so one
         * list-handling path can serve each of them.
         */
        IrrAdvertListResponse favorites(IrrFavoritesRequest request) throws NetworkException, ApiException;

        IrrBaseResponse favoriteAdd(IrrFavoriteAddRequest request) throws NetworkException, ApiException;

        IrrBaseResponse favoriteDelete(IrrFavoriteDeleteRequest request) throws NetworkException, ApiException;

        IrrAdvertListResponse personal(IrrPersonalAdRequest request) throws NetworkException, ApiException;

        IrrAdvertListResponse userAdverts(IrrUserAdvertGetRequest request) throws NetworkException, ApiException;

        IrrActionsResponse actions(IrrActionsRequest request) throws NetworkException, ApiException;

        IrrBaseResponse complain(IrrComplainRequest request) throws NetworkException, ApiException;

        /**
         * nonce, productPost and products each return a different response type; productPost
         * shares its type with advertGet.
         */
        IrrAdvertProductsNonceResponse nonce(IrrAdvertProductsNonceRequest request) throws NetworkException, ApiException;

        IrrAdvertGetResponse productPost(IrrAdvertProductPostRequest request) throws NetworkException, ApiException;

        IrrAdvertProductsResponse products(IrrAdvertProductsRequest request) throws NetworkException, ApiException;
    }

    IIrrAdvertisementsApi advertisements();

    interface IIrrInfoApi {
        IrrDictionaryResponse getDictionary(IrrDictionaryRequest request) throws ApiException, NetworkException;
    }

    /**
     * Returns the info group, which holds only the dictionary call.
     */
    IIrrInfoApi info();
}
