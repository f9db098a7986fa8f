/*
 * Formats a request as method, URI and client address for log lines, with the address resolved
 * through WebUtils' proxy-header lookup.
 */
package org.meltero.web.servlet.util;

import jakarta.servlet.http.HttpServletRequest;

import org.meltero.web.util.WebUtils;

public class ServletWebUtils {

    /**
     * 日志用的请求信息: 方法 URI 客户端地址
     */
    public static String getRequestInfo(HttpServletRequest request) {
        return request.getMethod() + " " + request.getRequestURI() + " from " + WebUtils.getRealIP(request);
    }
}
