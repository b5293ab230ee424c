/*
 * Base for API requests: each subclass names its endpoint suffix and HTTP method and fills one
 * shared parameter container. By default the request serializes those parameters as a URL query
 * string and attaches no files.
 */
package com.quaranex.irr.android.api.request;

import java.io.File;
import java.io.Serializable;
import java.util.Map;

public abstract class IrrBaseRequest implements Serializable {
    private final RequestParamsContainer mRequestParamsContainer = new RequestParamsContainer();

    public RequestParamsContainer getRequestParamsContainer(){
        return mRequestParamsContainer;
    }

	public abstract String methodUrlSuffix();
    public abstract HttpMethod getHttpMethod();

    public String serializeRequest() throws Exception {
        return mRequestParamsContainer.getParamsAsStringForUrl();
    }

    /**
     * Null means no files; the advert submit requests override this to return their images.
     */
    public Map<String, File> getFilesToSend() {
        return null;
    }

    protected void setParamAuthToken(String authToken){
        getRequestParamsContainer().addParam("auth_token", authToken);
    }

    public enum HttpMethod{
        GET, POST, DELETE, PUT
    }
}
