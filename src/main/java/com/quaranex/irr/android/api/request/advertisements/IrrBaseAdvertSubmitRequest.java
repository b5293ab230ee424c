/*
 * Base for requests that submit an advert, all of them POSTs. The constructor renders the field
 * container once into a single raw query fragment, and up to ten image files are exposed through
 * getFilesToSend. AdvertNameValueContainer sorts each field into a listed base field, a custom
 * field or an account credential, and each kind has its own parameter syntax.
 */
package com.quaranex.irr.android.api.request.advertisements;

import android.text.TextUtils;

import com.quaranex.irr.android.api.request.BaseNameValueContainer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class IrrBaseAdvertSubmitRequest extends IrrBaseAdvertisementsRequest {

    private final Map<String, File> mImages = new HashMap<String, File>();
    private final List<ByteArrayOutputStream> mStreams = new ArrayList<ByteArrayOutputStream>();

    /**
     * Fields added to the container after construction are not picked up, because the container is
     * rendered here.
     */
    public IrrBaseAdvertSubmitRequest(AdvertNameValueContainer advertNameValueContainer) throws UnsupportedEncodingException {
        getRequestParamsContainer().addParam(advertNameValueContainer.asUrlParamValue());
    }

    public IrrBaseAdvertSubmitRequest setAuthToken(String authToken) {
        setParamAuthToken(authToken);
        return this;
    }

    public IrrBaseAdvertSubmitRequest setImages(List<File> images) {
        // Only the first ten files are kept, named image1 to image10; with a list of 12, the last
        // two are dropped.
        for (int i = 0; i < 10 && i < images.size(); i++) {
            mImages.put("image" + (i + 1), images.get(i));
        }
        return this;
    }

    @Override
    public Map<String, File> getFilesToSend(){
        return mImages;
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.POST;
    }

    public static class AdvertNameValueContainer extends BaseNameValueContainer {
        private static final List<String> sBaseParams = Arrays.asList("phone", "phone_add", "seller", "phone2", "phone_add2", "seller2", "skype", "icq", "power_site", "title", "text", "price", "currency", "video");

        public String asUrlParamValue() throws UnsupportedEncodingException {
            StringBuilder sb = new StringBuilder();
            Set<String> mapKeys = mMap.keySet();
            int counter = 0;
            for (String key : mapKeys) {
                String value = mMap.get(key);
                // Listed names give advertisement[name]=v. Email counts as an account credential
                // only when a password is also present, and password is always written bare. Any
                // other name becomes advertisement[custom_fields][name][0]=v.
                boolean isBaseParam = sBaseParams.contains(key);
                boolean isAccountParam = false;

                if ("email".equals(key)) {
                    isAccountParam = mMap.keySet().contains("password");
                    isBaseParam = !isAccountParam;
                } else if ("password".equals(key)) {
                    isAccountParam = true;
                }
                if (!TextUtils.isEmpty(key)) {
                    sb.append(isAccountParam ? "" : "advertisement[");
                    sb.append((!isBaseParam && !isAccountParam) ? "custom_fields][" : "");
                    sb.append(URLEncoder.encode(key, "UTF-8"));
                    if (isAccountParam) {
                        sb.append("=");
                    } else {
                        sb.append(isBaseParam ? "]=" : "][0]=");
                    }
                    // Values added through put are never null, since put stores null as an empty
                    // string.
                    sb.append(URLEncoder.encode(value, "UTF-8"));
                }
                counter += 1;
                if (counter != mMap.size()) {
                    sb.append("&");
                }
            }

            // Returns null when nothing was written; the container then stores a null value, which
            // the query builder skips.
            return sb.length() != 0 ? sb.toString() : null;
        }

    }

}
