/*
 * Resolves the client address, preferring proxy headers over the socket's remote address.
 */
package org.meltero.web.util;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.util.StringUtils;

public class WebUtils {

    /**
     * 客户端真实IP: X-Forwarded-For 的第一个地址, 其次 X-Real-IP, 最后连接的远端地址
     */
    public static String getRealIP(HttpServletRequest request) {
        String forwardedFor = request.getHeader("X-Forwarded-For");
        if (StringUtils.hasText(forwardedFor)) {
            // For "a, b" the first entry "a" is returned trimmed, and blank headers fall through
            // to the next source.
            return forwardedFor.split(",")[0].trim();
        }
        String realIp = request.getHeader("X-Real-IP");
        if (StringUtils.hasText(realIp)) {
            return realIp.trim();
        }
        return request.getRemoteAddr();
    }
}
