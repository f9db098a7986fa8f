/*
 * Checks the precedence of getRealIP by adding headers one at a time, each outranking the ones
 * before it.
 */
package org.meltero.web.resolver;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;
import org.meltero.web.util.WebUtils;
import org.springframework.mock.web.MockHttpServletRequest;

class WebUtilsTests {

    @Test
    void realIpPrefersForwardedForThenRealIpThenRemoteAddress() {
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setRemoteAddr("192.0.2.1");
        // With no headers, the socket's remote address is used.
        assertThat(WebUtils.getRealIP(request)).isEqualTo("192.0.2.1");
        request.addHeader("X-Real-IP", "198.51.100.2");
        assertThat(WebUtils.getRealIP(request)).isEqualTo("198.51.100.2");
        request.addHeader("X-Forwarded-For", "203.0.113.7, 10.0.0.1");
        // Only the leftmost X-Forwarded-For entry is returned.
        assertThat(WebUtils.getRealIP(request)).isEqualTo("203.0.113.7");
    }
}
