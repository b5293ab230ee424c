/*
 * Implements IApi as a lazily created singleton that turns each typed request object into an HTTP
 * call and each JSON reply into a typed response object. Every operation lives in one of five
 * facade objects (advertisements, categories, regions, account, info), and each facade method
 * funnels through the private sendRequest, which serializes the request, builds the URL,
 * dispatches by HTTP method and returns the raw body. The facade method then hands that string to
 * a matching static parser and rewraps any JSONException as ApiException, while NetworkException
 * passes through unchanged. A shared atomic counter numbers every call so its outgoing, incoming
 * and failure log lines can be paired.
 */
package com.quaranex.irr.android.api;

import com.quaranex.irr.android.api.network.NetworkException;
import com.quaranex.irr.android.api.network.NetworkRequest;
import com.quaranex.irr.android.api.request.IrrBaseRequest;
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
import com.quaranex.irr.android.api.response.json_parsing.IrrAccountResponseParser;
import com.quaranex.irr.android.api.response.json_parsing.IrrAdvertisementsResponseParser;
import com.quaranex.irr.android.api.response.json_parsing.IrrBaseParser;
import com.quaranex.irr.android.api.response.json_parsing.IrrCategoriesResponseParser;
import com.quaranex.irr.android.api.response.json_parsing.IrrInfoResponseParser;
import com.quaranex.irr.android.api.response.json_parsing.IrrRegionsResponseParser;
import com.quaranex.irr.android.api.response.regions.IrrIpLocationResponse;
import com.quaranex.irr.android.api.response.regions.IrrRegionsAndSearchResponse;
import com.quaranex.irr.android.util.LogUtil;

import java.io.File;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The API implementation.
 */
public class Api implements IApi {

	private static final String LOG_TAG = "API";

	/**
	 * Shared by all callers and threads; getAndIncrement hands each sendRequest call a distinct id
	 * starting at 0, used only inside log lines to match a request with its reply or failure.
	 */
	private static final AtomicInteger sRequestCount = new AtomicInteger(0);

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed Api;
     * without it another thread could see a non-null reference whose facade fields are not yet
     * initialized.
     */
    private static volatile Api instance;

    /**
     * The unsynchronized first check keeps the common path lock-free once the instance exists; the
     * second check inside the lock stops two threads that both saw null from each creating their
     * own instance.
     */
    public static Api getInstance() {
        if (instance == null) {
            synchronized (Api.class) {
                if (instance == null) {
                    instance = new Api();
                }
            }
        }
        return instance;
    }

	/**
	 * Returns the raw response body without parsing or checking it. A null request, a
	 * serialization failure or an unrecognized HTTP method becomes an ApiException; a transport
	 * failure is logged with the request id and rethrown as the same NetworkException.
	 */
	private String sendRequest(IrrBaseRequest request) throws ApiException, NetworkException {
		// The id is drawn before the null check, so even a rejected request consumes a number and
		// the log still shows which call failed.
		int requestId = sRequestCount.getAndIncrement();
		if (request == null) {
			LogUtil.e(LOG_TAG, " -> (" + requestId + ")  can not send null request");
			throw new ApiException(new IllegalArgumentException("IrrApiJSONImpl.sendRequest() null request"));
		}

		String requestParams;
		// Any exception thrown while serializing, not only JSON errors, is turned into an
		// ApiException wrapping a new IllegalArgumentException; the original exception reaches
		// only the log, not the thrown exception's cause chain.
		try {
			requestParams = request.serializeRequest();
		} catch (Exception jex) {
			LogUtil.e(LOG_TAG, " -> (" + requestId + ") can not serialize request", jex);
			throw new ApiException(new IllegalArgumentException("IrrApiJSONImpl.sendRequest() can not serialize request body"));
		}

		// Built by plain concatenation of base address, method suffix and serialized parameters,
		// with no separator added. The base can be overridden through the irr.api.url system
		// property and must end in a slash (the default does); any separator between suffix and
		// parameters has to come from the request's own strings.
		String url = System.getProperty("irr.api.url", "https://classifieds.example/mobile_api/1.2/") + request.methodUrlSuffix() + requestParams;

		String response;
		// The constant sits on the left of each equals call, so a null HTTP method falls through
		// every branch to the final else and raises ApiException instead of a
		// NullPointerException.
		if (IrrBaseRequest.HttpMethod.GET.equals(request.getHttpMethod())) {
			LogUtil.i(LOG_TAG, " -> (" + requestId + ") GET: " + url);
			try {
				response = NetworkRequest.getRequest(url).getResponse();
			} catch (NetworkException nex) {
				LogUtil.w(LOG_TAG, "<- (" + requestId + ") GET (FAIL): " + url, nex);
				throw nex;
			}
			// The body is re-parsed as a JSON object only for logging, and only when logging is
			// enabled, to avoid the extra parse otherwise. A body that is not a JSON object is
			// logged raw at warning level; the returned string is the same in both cases.
			if (LogUtil.isEnabled()) {
				try {
					JSONObject responseAsJSONForLog = new JSONObject(response);
					LogUtil.i(LOG_TAG, " <- (" + requestId + ") GET: " + url + " : " + responseAsJSONForLog.toString());
				} catch (Exception jsonEx) {
					LogUtil.w(LOG_TAG, " <- (" + requestId + ") GET: " + url + " : " + response);
				}
			}
		} else if (IrrBaseRequest.HttpMethod.POST.equals(request.getHttpMethod())) {
			// POST is the only branch that sends files: the map goes to postRequest, while the
			// serialized parameters still travel in the URL built above.
			Map<String, File> filesToSend =  request.getFilesToSend();
			LogUtil.i(LOG_TAG, " -> (" + requestId + ") POST: " + url);
			try {
				response = NetworkRequest.postRequest(url, filesToSend).getResponse();
			} catch (NetworkException nex) {
				LogUtil.w(LOG_TAG, "<- (" + requestId + ") POST (FAIL): " + url, nex);
				throw nex;
			}
			// POST replies are logged raw, without the JSON re-parse and without the isEnabled
			// check used for GET and DELETE.
			LogUtil.i(LOG_TAG, " <- (" + requestId + ") POST: " + url + " : " + response);
		} else if (IrrBaseRequest.HttpMethod.DELETE.equals(request.getHttpMethod())) {
			LogUtil.i(LOG_TAG, " -> (" + requestId + ") DELETE: " + url);
			try {
				response = NetworkRequest.deleteRequest(url).getResponse();
			} catch (NetworkException nex) {
				LogUtil.w(LOG_TAG, "<- (" + requestId + ") DELETE (FAIL): " + url, nex);
				throw nex;
			}
			// Same logging-only JSON re-parse as the GET branch; failure to parse never affects
			// the response.
			if (LogUtil.isEnabled()) {
				try {
					JSONObject responseAsJSONForLog = new JSONObject(response);
					LogUtil.i(LOG_TAG, " <- (" + requestId + ") DELETE: " + url + " : " + responseAsJSONForLog.toString());
				} catch (Exception jsonEx) {
					LogUtil.w(LOG_TAG, " <- (" + requestId + ") DELETE: " + url + " : " + response);
				}
			}
		} else if (IrrBaseRequest.HttpMethod.PUT.equals(request.getHttpMethod())) {
			LogUtil.i(LOG_TAG, " -> (" + requestId + ") PUT: " + url);
			try {
				response = NetworkRequest.putRequest(url).getResponse();
			} catch (NetworkException nex) {
				LogUtil.w(LOG_TAG, "<- (" + requestId + ") PUT (FAIL): " + url, nex);
				throw nex;
			}
			// Like POST, the PUT reply is logged as the raw string.
			LogUtil.i(LOG_TAG, " <- (" + requestId + ") PUT: " + url + " : " + response);
		} else {
			// Reached for a null method or any value other than GET, POST, DELETE and PUT.
			LogUtil.e(LOG_TAG, " -> (" + requestId + ") can not send request with unknown HTTP method");
			throw new ApiException(new IllegalStateException("IrrApiJSONImpl.sendRequest() request http method is undefined"));
		}

		return response;
	}

	/**
	 * Each method sends its request and picks a parser by the shape of the reply, so several
	 * request types share one response type: list, personal, favorites and userAdverts all yield
	 * IrrAdvertListResponse, and advertGet, advertDeactivate and productPost all yield
	 * IrrAdvertGetResponse.
	 */
	private final IIrrAdvertisementsApi mAdvertisementsApi = new IIrrAdvertisementsApi() {
		@Override
		public IrrAdvertListResponse list(IrrAdvertListRequest request) throws NetworkException, ApiException {
			try {
				// Parsing starts only after sendRequest returns, so transport errors surface as
				// NetworkException and only malformed JSON becomes the ApiException below.
				return IrrAdvertisementsResponseParser.parseAdvertListResponse(sendRequest(request));
			} catch (JSONException jex) {
				throw new ApiException(jex);
			}
		}

		@Override
		public IrrAdvertGetResponse advertGet(IrrAdvertGetRequest request) throws NetworkException, ApiException {
			try {
				return IrrAdvertisementsResponseParser.parseAdvertGetResponse(sendRequest(request));
			} catch (JSONException jex) {
				throw new ApiException(jex);
			}
		}

		@Override
		public IrrAdvertAddAndEditResponse advertAdd(IrrAdvertAddRequest request) throws NetworkException, ApiException {
			try {
				// Adding and editing an advertisement produce the same response type through the
				// same parser.
				return IrrAdvertisementsResponseParser.parseAdvertAddAndEditResponse(sendRequest(request));
			} catch (JSONException jex) {
				throw new ApiException(jex);
			}
		}

		@Override
		public IrrAdvertAddAndEditResponse advertEdit(IrrAdvertEditRequest request) throws NetworkException, ApiException {
			try {
				return IrrAdvertisementsResponseParser.parseAdvertAddAndEditResponse(sendRequest(request));
			} catch (JSONException jex) {
				throw new ApiException(jex);
			}
		}

		@Override
		public IrrAdvertListResponse personal(IrrPersonalAdRequest request) throws NetworkException, ApiException {
			try {
				return IrrAdvertisementsResponseParser.parseAdvertListResponse(sendRequest(request));
			} catch (JSONException jex) {
				throw new ApiException(jex);
			}
		}

		@Override
		public IrrAdvertGetResponse advertDeactivate(IrrAdvertDeactivateRequest request) throws NetworkException, ApiException {
			try {
				return IrrAdvertisementsResponseParser.parseAdvertGetResponse(sendRequest(request));
			} catch (JSONException jex) {
				throw new ApiException(jex);
			}
		}

		@Override
		public IrrBaseResponse advertDelete(IrrAdvertDeleteRequest request) throws NetworkException, ApiException {
			// Instead of receiving a new object from a parser, this method (like favoriteAdd,
			// favoriteDelete and complain) creates an empty IrrBaseResponse and lets
			// parseBaseResponse fill it in place; no JSONException handling is needed here, so
			// failures surface as whatever parseBaseResponse throws.
			IrrBaseResponse baseResponse = new IrrBaseResponse();
			IrrAdvertisementsResponseParser.parseBaseResponse(sendRequest(request), baseResponse);
			return baseResponse;
		}

		@Override
		public IrrActionsResponse actions(IrrActionsRequest request) throws NetworkException, ApiException {
			try {
				return IrrAdvertisementsResponseParser.parseActionsResponse(sendRequest(request));
			} catch (JSONException jex) {
				throw new ApiException(jex);
			}
		}

		@Override
		public IrrBaseResponse favoriteAdd(IrrFavoriteAddRequest request) throws NetworkException, ApiException {
			IrrBaseResponse baseResponse = new IrrBaseResponse();
			IrrAdvertisementsResponseParser.parseBaseResponse(sendRequest(request), baseResponse);
			return baseResponse;
		}

		@Override
		public IrrBaseResponse favoriteDelete(IrrFavoriteDeleteRequest request) throws NetworkException, ApiException {
			IrrBaseResponse baseResponse = new IrrBaseResponse();
			IrrAdvertisementsResponseParser.parseBaseResponse(sendRequest(request), baseResponse);
			return baseResponse;
		}

		@Override
		public IrrAdvertListResponse favorites(IrrFavoritesRequest request) throws NetworkException, ApiException {
			try {
				return IrrAdvertisementsResponseParser.parseAdvertListResponse(sendRequest(request));
			} catch (JSONException jex) {
				throw new ApiException(jex);
			}
		}

		@Override
		public IrrAdvertProductsResponse products(IrrAdvertProductsRequest request) throws NetworkException, ApiException {
			try {
				return IrrAdvertisementsResponseParser.parseAdvertProductsResponse(sendRequest(request));
			} catch (JSONException jex) {
				throw new ApiException(jex);
			}
		}

		@Override
		public IrrAdvertProductsNonceResponse nonce(IrrAdvertProductsNonceRequest request) throws NetworkException, ApiException {
			try {
				return IrrAdvertisementsResponseParser.parseAdvertProductsNonceResponse(sendRequest(request));
			} catch (JSONException jex) {
				throw new ApiException(jex);
			}
		}

		@Override
		public IrrAdvertGetResponse productPost(IrrAdvertProductPostRequest request) throws NetworkException, ApiException {
			try {
				return IrrAdvertisementsResponseParser.parseAdvertGetResponse(sendRequest(request));
			} catch (JSONException jex) {
				throw new ApiException(jex);
			}
		}

		@Override
		public IrrBaseResponse complain(IrrComplainRequest request) throws NetworkException, ApiException {
			IrrBaseResponse baseResponse = new IrrBaseResponse();
			IrrAdvertisementsResponseParser.parseBaseResponse(sendRequest(request), baseResponse);
			return baseResponse;
		}

		@Override
		public IrrAdvertListResponse userAdverts(IrrUserAdvertGetRequest request) throws NetworkException, ApiException {
			try {
				return IrrAdvertisementsResponseParser.parseAdvertListResponse(sendRequest(request));
			} catch (JSONException jex) {
				throw new ApiException(jex);
			}
		}
	};

	/**
	 * Returns the same facade object on every call; the facades keep no state of their own, and
	 * sendRequest uses only local variables plus the atomic counter.
	 */
	@Override
	public IIrrAdvertisementsApi advertisements() {
		return mAdvertisementsApi;
	}

	/**
	 * Category operations, each mapped one-to-one to its own parser in
	 * IrrCategoriesResponseParser.
	 */
	private final IIrrCategoriesApi mCategoriesApi = new IIrrCategoriesApi() {
		@Override
		public IrrCategoriesAndNavigationResponse categories(IrrCategoriesRequest request) throws ApiException, NetworkException {
			try {
				return IrrCategoriesResponseParser.parseCategoriesAndNavigationResponse(sendRequest(request));
			} catch (JSONException jex) {
				throw new ApiException(jex);
			}
		}

		@Override
		public IrrFieldsSearchResponse fieldsSearch(IrrFieldsSearchRequest request) throws ApiException, NetworkException {
			try {
				return IrrCategoriesResponseParser.parseFieldsSearchResponse(sendRequest(request));
			} catch (JSONException jex) {
				throw new ApiException(jex);
			}
		}

		@Override
		public IrrFieldsPostAndEditResponse fieldsPost(IrrFieldsPostRequest request) throws ApiException, NetworkException {
			try {
				// Holding the body in a local before parsing behaves the same as the
				// single-expression form used elsewhere.
				String resp = sendRequest(request);
				return IrrCategoriesResponseParser.parseFieldsPostAndEditResponse(resp);
			} catch (JSONException jex) {
				throw new ApiException(jex);
			}
		}
	};

	@Override
	public IIrrCategoriesApi categories() {
		return mCategoriesApi;
	}

	/**
	 * regions and cities share one parser and one response type; iplocation has its own.
	 */
	private final IIrrRegionsApi mRegionsApi = new IIrrRegionsApi() {
		@Override
		public IrrRegionsAndSearchResponse regions(IrrRegionsRequest request) throws ApiException, NetworkException {
			try {
				return IrrRegionsResponseParser.parseRegionsAndSearchResponse(sendRequest(request));
			} catch (JSONException jex) {
				throw new ApiException(jex);
			}
		}

		@Override
		public IrrRegionsAndSearchResponse cities(IrrCitiesRequest request) throws ApiException, NetworkException {
			try {
				return IrrRegionsResponseParser.parseRegionsAndSearchResponse(sendRequest(request));
			} catch (JSONException jex) {
				throw new ApiException(jex);
			}
		}

		@Override
		public IrrIpLocationResponse iplocation(IrrIpLocationRequest request) throws ApiException, NetworkException {
			try {
				return IrrRegionsResponseParser.parseIpLocationResponse(sendRequest(request));
			} catch (JSONException jex) {
				throw new ApiException(jex);
			}
		}
	};

	@Override
	public IIrrRegionsApi regions() {
		return mRegionsApi;
	}

	/**
	 * Account operations; logout, resetPassword and changePassword parse through IrrBaseParser
	 * directly into a fresh IrrBaseResponse, while the others use IrrAccountResponseParser. Unlike
	 * the three facades above, this field is not declared final.
	 */
	private IIrrAccountApi mAccountApi = new IIrrAccountApi() {

		@Override
		public IrrAccountRegisterResponse accountRegister(IrrAccountRegisterRequest irrAccountRegisterRequest) throws ApiException, NetworkException {
			try {
				return IrrAccountResponseParser.parseAccountRegisterResponse(sendRequest(irrAccountRegisterRequest));
			} catch (JSONException jex) {
				throw new ApiException(jex);
			}
		}

		@Override
		public IrrLoginResponse login(IrrLoginRequest irrLoginRequest) throws ApiException, NetworkException {
			try {
				return IrrAccountResponseParser.parseLoginResponse(sendRequest(irrLoginRequest));
			} catch (JSONException jex) {
				throw new ApiException(jex);
			}
		}

		@Override
		public IrrAccountProfileResponse accountProfile(IrrAccountProfileRequest irrAccountProfileRequest) throws ApiException, NetworkException {
			try {
				return IrrAccountResponseParser.parseAccountProfileResponse(sendRequest(irrAccountProfileRequest));
			} catch (JSONException jex) {
				throw new ApiException(jex);
			}
		}

		@Override
		public IrrBaseResponse logout(IrrLogoutRequest irrLogoutRequest) throws ApiException, NetworkException {
			IrrBaseResponse baseResponse = new IrrBaseResponse();
			IrrBaseParser.parseBaseResponse(sendRequest(irrLogoutRequest), baseResponse);
			return baseResponse;
		}

		@Override
		public IrrUserInfoResponse accountEdit(IrrAccountEditRequest irrAccountEditRequest) throws ApiException, NetworkException {
			try {
				return IrrAccountResponseParser.parseUserInfoResponse(sendRequest(irrAccountEditRequest));
			} catch (JSONException jex) {
				throw new ApiException(jex);
			}
		}

		@Override
		public IrrBaseResponse resetPassword(IrrResetPasswordRequest irrResetPasswordRequest) throws ApiException, NetworkException {
			IrrBaseResponse baseResponse = new IrrBaseResponse();
			IrrBaseParser.parseBaseResponse(sendRequest(irrResetPasswordRequest), baseResponse);
			return baseResponse;
		}

		@Override
		public IrrBaseResponse changePassword(IrrChangePasswordRequest irrChangePasswordRequest) throws ApiException, NetworkException {
			IrrBaseResponse baseResponse = new IrrBaseResponse();
			IrrBaseParser.parseBaseResponse(sendRequest(irrChangePasswordRequest), baseResponse);
			return baseResponse;
		}
	};

	@Override
	public IIrrAccountApi account() {
		return mAccountApi;
	}

	/**
	 * Info facade with a single operation that fetches the dictionary through
	 * IrrInfoResponseParser.
	 */
	private IIrrInfoApi mInfoApi = new IIrrInfoApi() {
		@Override
		public IrrDictionaryResponse getDictionary(IrrDictionaryRequest irrDictionaryRequest) throws ApiException, NetworkException {
			try {
				return IrrInfoResponseParser.parseDictionaryResponse(sendRequest(irrDictionaryRequest));
			} catch (JSONException jex) {
				throw new ApiException(jex);
			}
		}
	};

	@Override
	public IIrrInfoApi info() {
		return mInfoApi;
	}
}
