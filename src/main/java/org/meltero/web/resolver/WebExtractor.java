/*
 * Pulls a value of type T from a servlet request. The MVC-facing overload unwraps the native
 * servlet request and delegates to the servlet overload, which implementers must handle being
 * null.
 */
package org.meltero.web.resolver;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.core.MethodParameter;
import org.springframework.web.context.request.NativeWebRequest;

/**
 * web 提取器
 */
public interface WebExtractor<T> {


    default T extract(MethodParameter parameter, NativeWebRequest webRequest) {
        HttpServletRequest servletRequest = webRequest.getNativeRequest(HttpServletRequest.class);
        return extract(servletRequest);
    }


    T extract(HttpServletRequest servletRequest);
}
