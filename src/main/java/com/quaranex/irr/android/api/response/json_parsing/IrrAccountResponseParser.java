/*
 * Turns server JSON strings into account response objects. Each public entry point creates an
 * empty response and hands the string to parseBaseResponse, which fills shared fields and returns
 * the JSONObject. The entry point then reads its own keys from that object. Login and profile
 * parsing read the required is_partner flag to choose which model to build from the nested
 * user_info object, while the plain user-info parse always builds the non-partner model. Both
 * model kinds receive the common fields from parseBaseUserInfoModel before their own.
 */
package com.quaranex.irr.android.api.response.json_parsing;

import com.quaranex.irr.android.api.ApiException;
import com.quaranex.irr.android.api.response.account.IrrAccountProfileResponse;
import com.quaranex.irr.android.api.response.account.IrrAccountRegisterResponse;
import com.quaranex.irr.android.api.response.account.IrrLoginResponse;
import com.quaranex.irr.android.api.response.account.IrrUserInfoResponse;
import com.quaranex.irr.android.api.response.account.model.IrrBaseUserInfoModel;
import com.quaranex.irr.android.api.response.account.model.IrrPartnerUserInfoModel;
import com.quaranex.irr.android.api.response.account.model.IrrUserInfoModel;

import org.json.JSONException;
import org.json.JSONObject;

public class IrrAccountResponseParser extends IrrBaseParser {

	public static IrrAccountRegisterResponse parseAccountRegisterResponse(String serverResponse) throws JSONException, ApiException {
		IrrAccountRegisterResponse accountRegisterResponse = new IrrAccountRegisterResponse();
		JSONObject jsonObject = parseBaseResponse(serverResponse, accountRegisterResponse);
		// auth_token is read with getString, so a body without it fails with JSONException instead
		// of leaving the token null.
		accountRegisterResponse.setAuthToken(jsonObject.getString("auth_token"));
		return accountRegisterResponse;
	}

	public static IrrLoginResponse parseLoginResponse(String serverResponse) throws ApiException, JSONException {
		IrrLoginResponse loginResponse = new IrrLoginResponse();
		JSONObject jsonObject = parseBaseResponse(serverResponse, loginResponse);
		loginResponse.setAuthToken(jsonObject.getString("auth_token"));
		// Passing the login response here compiles only because IrrLoginResponse is a subtype of
		// IrrAccountProfileResponse, so login gets the same is_partner and user_info handling as a
		// profile response.
		parseIsPartnerAndUserInfo(jsonObject, loginResponse);
		return loginResponse;
	}

	public static IrrAccountProfileResponse parseAccountProfileResponse(String serverResponse) throws ApiException, JSONException {
		IrrAccountProfileResponse accountProfileResponse = new IrrAccountProfileResponse();
		JSONObject jsonObject = parseBaseResponse(serverResponse, accountProfileResponse);
		parseIsPartnerAndUserInfo(jsonObject, accountProfileResponse);
		return accountProfileResponse;
	}

	/**
	 * Stores is_partner on the response first, then reads it back through getIsPartner to choose
	 * the user_info model class; a missing or non-boolean is_partner throws JSONException.
	 */
	private static void parseIsPartnerAndUserInfo(JSONObject jsonObject, IrrAccountProfileResponse accountProfileResponse) throws JSONException {
		boolean isPartner = jsonObject.getBoolean("is_partner");
		accountProfileResponse.setIsPartner(isPartner);
		parseUserInfoResponse(jsonObject, accountProfileResponse, accountProfileResponse.getIsPartner());
	}

	/**
	 * Unlike the login and profile paths, this one does no is_partner lookup and passes false, so
	 * it builds an IrrUserInfoModel whatever the JSON contains.
	 */
	public static IrrUserInfoResponse parseUserInfoResponse(String serverResponse) throws ApiException, JSONException {
		IrrUserInfoResponse userInfoResponse = new IrrUserInfoResponse();
		JSONObject jsonObject = parseBaseResponse(serverResponse, userInfoResponse);
		parseUserInfoResponse(jsonObject, userInfoResponse, false);
		return userInfoResponse;
	}

	/**
	 * Shared by all three user-info paths: user_info itself is required, since getJSONObject
	 * throws JSONException if it is absent or not an object, but every field inside it is read
	 * optionally.
	 */
	private static void parseUserInfoResponse(JSONObject jsonObject, IrrUserInfoResponse userInfoResponse, boolean isPartner) throws JSONException {
		JSONObject userInfoJsonObject = jsonObject.getJSONObject("user_info");
		IrrBaseUserInfoModel userInfoModel;
		if (isPartner) {
			userInfoModel = new IrrPartnerUserInfoModel();
			// The cast cannot fail because the model was created as IrrPartnerUserInfoModel just
			// above; the variable has the base type only so both branches can reach
			// setUserInfoModel.
			parsePartnerUserInfoModel(userInfoJsonObject, (IrrPartnerUserInfoModel) userInfoModel);
		} else {
			userInfoModel = new IrrUserInfoModel();
			parseUserInfoModel(userInfoJsonObject, (IrrUserInfoModel) userInfoModel);
		}
		userInfoResponse.setUserInfoModel(userInfoModel);
	}

	/**
	 * Base fields are filled first, then the name and contact fields that only the non-partner
	 * model has.
	 */
	private static void parseUserInfoModel(JSONObject userInfoJsonObject, IrrUserInfoModel userInfoModel) throws JSONException {
		parseBaseUserInfoModel(userInfoJsonObject, userInfoModel);
		userInfoModel.setLastName(optStringWithoutNull(userInfoJsonObject, "last_name"));
		userInfoModel.setFirstName(optStringWithoutNull(userInfoJsonObject, "first_name"));
		userInfoModel.setOtherEmail(optStringWithoutNull(userInfoJsonObject, "other_email"));
		userInfoModel.setSkype(optStringWithoutNull(userInfoJsonObject, "skype"));
		userInfoModel.setIcq(optStringWithoutNull(userInfoJsonObject, "icq"));
	}

	/**
	 * After the shared base fields, reads the partner-only address and profile fields; none of
	 * these keys is required.
	 */
	private static void parsePartnerUserInfoModel(JSONObject userInfoJsonObject, IrrPartnerUserInfoModel partnerUserInfoModel) throws JSONException {
		parseBaseUserInfoModel(userInfoJsonObject, partnerUserInfoModel);
		partnerUserInfoModel.setTitle(optStringWithoutNull(userInfoJsonObject, "title"));
		partnerUserInfoModel.setZip(optStringWithoutNull(userInfoJsonObject, "zip"));
		partnerUserInfoModel.setCity(optStringWithoutNull(userInfoJsonObject, "city"));
		partnerUserInfoModel.setStreet(optStringWithoutNull(userInfoJsonObject, "street"));
		partnerUserInfoModel.setBuilding(optStringWithoutNull(userInfoJsonObject, "building"));
		partnerUserInfoModel.setOffice(optStringWithoutNull(userInfoJsonObject, "office"));
		partnerUserInfoModel.setLandphone(optStringWithoutNull(userInfoJsonObject, "landphone"));
		partnerUserInfoModel.setFax(optStringWithoutNull(userInfoJsonObject, "fax"));
		partnerUserInfoModel.setSite(optStringWithoutNull(userInfoJsonObject, "site"));
		partnerUserInfoModel.setDescription(optStringWithoutNull(userInfoJsonObject, "description"));
		partnerUserInfoModel.setLogo(optStringWithoutNull(userInfoJsonObject, "logo"));
		partnerUserInfoModel.setSubdomain(optStringWithoutNull(userInfoJsonObject, "subdomain"));
	}

	private static void parseBaseUserInfoModel(JSONObject userInfoJsonObject, IrrBaseUserInfoModel userInfoModel) throws JSONException {
		userInfoModel.setEmail(optStringWithoutNull(userInfoJsonObject, "email"));
		userInfoModel.setLogin(optStringWithoutNull(userInfoJsonObject, "login"));
		userInfoModel.setPhone(optStringWithoutNull(userInfoJsonObject, "phone"));
		userInfoModel.setMobile(optStringWithoutNull(userInfoJsonObject, "mobile"));
		// optBoolean yields false when dont_subscribe is absent or cannot be read as a boolean, so
		// a missing key is treated the same as false.
		userInfoModel.setDontSubscribe(userInfoJsonObject.optBoolean("dont_subscribe"));
		userInfoModel.setMmId(optStringWithoutNull(userInfoJsonObject, "mm_id"));
		userInfoModel.setOdId(optStringWithoutNull(userInfoJsonObject, "od_id"));
	}
}
