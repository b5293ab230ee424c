/*
 * Base for advert listing requests: chainable setters add category, region, filters, sort order
 * and paging (limit and offset, through the pagination base) to the shared parameters.
 * FilterNameValueContainer renders filter pairs as a slash-separated path string to pass to
 * setFilters.
 */
package com.quaranex.irr.android.api.request.advertisements;

import android.text.TextUtils;

import com.quaranex.irr.android.api.request.BaseNameValueContainer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Set;

public abstract class IrrBaseAdvertListRequest extends IrrBasePaginationAdRequest
{
    public IrrBaseAdvertListRequest()
	{

		super();
	}

	@Override
    public String methodUrlSuffix() {
        return super.methodUrlSuffix();
    }

    public IrrBaseAdvertListRequest setAuthToken(String authToken) {
        setParamAuthToken(authToken);
        return this;
    }

	public IrrBaseAdvertListRequest setCategory(String category) {
		getRequestParamsContainer().addParam("category", category);
		return this;
	}

	public IrrBaseAdvertListRequest setRegion(String region) {
		getRequestParamsContainer().addParam("region", region);
		return this;
	}

	public IrrBaseAdvertListRequest setFilters(String filters) {
        // Always prefixes "/search", so a null filter gives "/search" and "/a=1/" gives
        // "/search/a=1/"; the whole value is then URL-encoded as one parameter.
        getRequestParamsContainer().addParam("filters", "/" + "search" + (filters == null ? "" : filters));
		return this;
	}

	public IrrBaseAdvertListRequest setLimit(int limit) {
	    // Delegates to the pagination base and returns this type so calls can be chained.
	    super.setParamLimit(limit);
	    return this;
	}

	public IrrBaseAdvertListRequest setOffset(int offset) {
        super.setParamOffset(offset);
	    return this;
	}

	public IrrBaseAdvertListRequest setSortBy(String sortBy) {
		getRequestParamsContainer().addParam("sort_by", sortBy);
        return this;
	}

	public static class FilterNameValueContainer extends BaseNameValueContainer {

		/**
		 * Each pair with a nonempty key and value becomes "/key=value", and a closing "/" is
		 * added, so {color=red} gives "/color=red/"; returns null when no pair qualifies.
		 */
		public String asUrlParamValue() throws UnsupportedEncodingException {
			StringBuilder sb = new StringBuilder();

			Set<String> keys = mMap.keySet();
			for (String key : keys) {
				String value = mMap.get(key);
				if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
					sb.append("/");
					sb.append(URLEncoder.encode(key, "UTF-8"));
					sb.append("=");
					// Keyword values are appended unencoded, unlike every other value.
					if (key.equals("keywords")) {
						sb.append(value);
					} else  sb.append(URLEncoder.encode(value, "UTF-8"));
				}
			}
			return sb.length() != 0 ? sb.append("/").toString() : null;
		}

	}

}
