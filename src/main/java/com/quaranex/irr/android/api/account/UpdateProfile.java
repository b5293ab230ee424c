/*
 * Builds a PUT to account from a UserInfo by reflection, turning each listed profile field into a
 * user_info[name] parameter, and reports true when the JSON reply has no "error" object.
 */
package com.quaranex.irr.android.api.account;

import com.quaranex.irr.android.api.generic.IRRRequest;
import com.quaranex.irr.android.api.models.UserInfo;

import eu.branebex.labs.android.robotools.content.RestRequest;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateProfile extends IRRRequest<Boolean> {

    /**
     * A field qualifies when its lowercased name occurs anywhere in this comma-separated string.
     */
    private static final String FILEDS = "last_name,first_name,other_email,phone,mobile,skype,icq,dont_subscribe,zip,city,street,building";

    public UpdateProfile(final UserInfo userInfo) {
        super(RestRequest.Method.PUT, "account");
        // Sends every UserInfo field whose name appears in FILEDS
        for (final Field field : UserInfo.class.getDeclaredFields()) {
            if (FILEDS.contains(field.getName().toLowerCase())) {
                field.setAccessible(true);
                try {
                    String value = String.valueOf(field.get(userInfo));
                    // String.valueOf turns a null field into "null", so an empty value is sent
                    // instead; a null skype gives user_info[skype] with nothing in it.
                    if (value.equals("null")) {
                        value = "";
                    }
                    param(String.format("user_info[%s]", field.getName()), value);
                } catch (final IllegalAccessException e) {
                    // A field that cannot be read is left out while the rest are still sent.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected Boolean parse(final String response) throws JSONException {
        return new JSONObject(response).optJSONObject("error") == null;
    }
}
