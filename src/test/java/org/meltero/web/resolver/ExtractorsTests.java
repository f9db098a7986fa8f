/*
 * Tests the header, cookie and composite value extractors, on both a plain servlet request and a
 * web request. It then tests the TenantId resolver end to end on a running server, where the
 * extracted text is converted and a missing or bad value maps to an error code.
 */
package org.meltero.web.resolver;

import static org.assertj.core.api.Assertions.assertThat;

import jakarta.servlet.http.Cookie;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.meltero.web.example.ExampleApplication;
import org.meltero.web.example.TenantId;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.core.MethodParameter;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.ServletWebRequest;

@SpringBootTest(classes = ExampleApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ExtractorsTests {

    @Autowired
    TestRestTemplate rest;

    /**
     * Sets X-Tenant-Id and the tenant cookie only when given, so null means absent, and returns
     * the raw response body.
     */
    Map<String, Object> tenant(String header, String cookie) {
        HttpHeaders headers = new HttpHeaders();
        if (header != null) {
            headers.set("X-Tenant-Id", header);
        }
        if (cookie != null) {
            headers.set("Cookie", "tenant=" + cookie);
        }
        return rest.exchange("/tenant", HttpMethod.GET, new HttpEntity<>(headers), Map.class).getBody();
    }

    @Test
    void extractorsGiveDecodedValueOrNullFromRequestAndWebRequest() {
        MockHttpServletRequest request = new MockHttpServletRequest();
        // Percent-encoded values; the extractors give %20 back as a space.
        request.addHeader("X-Name", "a%20b");
        request.setCookies(new Cookie("name", "c%20d"));
        ServletWebRequest webRequest = new ServletWebRequest(request);
        WebExtractor<String> header = new HeaderValueWebExtractor("X-Name");
        WebExtractor<String> cookie = new CookieValueWebExtractor("name");
        // extract(request) takes the servlet request, while extract(parameter, webRequest) accepts
        // a null parameter.
        assertThat(header.extract(request)).isEqualTo("a b");
        assertThat(cookie.extract(null, webRequest)).isEqualTo("c d");
        // An absent header or cookie gives null, not an exception.
        assertThat(new HeaderValueWebExtractor("X-Other").extract(null, webRequest)).isNull();
        assertThat(new CookieValueWebExtractor("other").extract(request)).isNull();
        // The composite moves past the null header to the cookie.
        assertThat(CompositeValueWebExtractor.of(new HeaderValueWebExtractor("X-Other"), cookie).extract(request)).isEqualTo("c d");
        // When every extractor gives null, the composite gives null.
        assertThat(CompositeValueWebExtractor.of(new HeaderValueWebExtractor("X-Other")).extract(null, webRequest)).isNull();
    }

    @Test
    void argumentResolverTakesHeaderThenCookieConvertsAndAnswersMissingOrMismatch() {
        assertThat(tenant("42", null)).containsEntry("data", 42);
        assertThat(tenant(null, "43")).containsEntry("data", 43);
        // With both present, the header wins.
        assertThat(tenant("42", "43")).containsEntry("data", 42);
        // With neither present, a required parameter answers PARAMETER_MISSING.
        assertThat(tenant(null, null)).containsEntry("error", "PARAMETER_MISSING");
        // Text that does not convert to Long answers PARAMETER_TYPE_MISMATCH.
        assertThat(tenant("x", null)).containsEntry("error", "PARAMETER_TYPE_MISMATCH");
    }

    /**
     * Target for a MethodParameter: an optional tenant bound to a primitive boolean.
     */
    public void flag(@TenantId(required = false) boolean flag) {
    }

    @Test
    void missingPrimitiveBooleanIsFalse() throws Exception {
        MethodParameter parameter = new MethodParameter(getClass().getMethod("flag", boolean.class), 0);
        // The resolver is called directly, with a null model container, a null binder factory and
        // an empty request.
        Object value = new TenantId.Resolver().resolveArgument(parameter, null,
                new ServletWebRequest(new MockHttpServletRequest()), null);
        // A primitive cannot hold null, so the missing value comes back as false.
        assertThat(value).isEqualTo(false);
    }
}
