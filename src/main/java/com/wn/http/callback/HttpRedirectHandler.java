package com.wn.http.callback;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * Answer HTTP requests for REDIRECT
 */
public interface HttpRedirectHandler {

    /**
     * Returns a request to retry in response to a redirect.
     * The returned request should have the same parameters as the
     * original one, excpet its URL. The Reponse parameter is to get the
     * redirect URL.
     */
    public HttpRequestBase getDirectRequest(HttpResponse response);
}
