/*
 * Reads one named request header and returns its value URL-decoded by UrlPathHelper. It returns
 * null when there is no servlet request or the header is absent.
 */
package org.meltero.web.resolver;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.core.MethodParameter;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.util.UrlPathHelper;

public class HeaderValueWebExtractor implements WebExtractor<String> {

    private UrlPathHelper urlPathHelper = new UrlPathHelper();
    private String headerName;


    public HeaderValueWebExtractor(String headerName) {
        this.headerName = headerName;
    }


    @Override
    public String extract(MethodParameter parameter, NativeWebRequest webRequest) {
        HttpServletRequest servletRequest = webRequest.getNativeRequest(HttpServletRequest.class);
        return extract(servletRequest);
    }


    @Override
    public String extract(HttpServletRequest servletRequest) {

        String value = null;
        if (servletRequest != null) {
            // Per the Servlet API the name lookup ignores case, and a repeated header yields only
            // its first value.
            String headerValue = servletRequest.getHeader(headerName);

            if (headerValue != null) {
                // Example: the header value "a%20b" becomes "a b".
                value = this.urlPathHelper.decodeRequestString(servletRequest, headerValue);
            }
        }
        return value;
    }
}
