/*
 * Reads one named cookie from a servlet request and returns its value URL-decoded by UrlPathHelper
 * with the request's character encoding. It returns null when there is no servlet request or no
 * cookie with that name.
 */
package org.meltero.web.resolver;

import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletRequest;

import org.springframework.core.MethodParameter;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.util.UrlPathHelper;
import org.springframework.web.util.WebUtils;

public class CookieValueWebExtractor implements WebExtractor<String> {

    private UrlPathHelper urlPathHelper = new UrlPathHelper();
    private String cookieName;


    public CookieValueWebExtractor(String cookieName) {
        this.cookieName = cookieName;
    }


    /**
     * getNativeRequest gives null for a non-servlet request, and extract(HttpServletRequest)
     * treats that as having no value.
     */
    @Override
    public String extract(MethodParameter parameter, NativeWebRequest webRequest) {
        HttpServletRequest servletRequest = webRequest.getNativeRequest(HttpServletRequest.class);
        return extract(servletRequest);
    }

    @Override
    public String extract(HttpServletRequest servletRequest) {
        String value = null;
        if (servletRequest != null) {
            // Spring's WebUtils.getCookie returns the first cookie whose name matches exactly, or
            // null if there is none.
            Cookie cookieValue = WebUtils.getCookie(servletRequest, cookieName);

            if (cookieValue != null) {
                value = this.urlPathHelper.decodeRequestString(servletRequest, cookieValue.getValue());
            }
        }
        return value;
    }
}
