/*
 * End-to-end tests of the error scheme on the running example. Each failure answers with an error
 * code, a localised text and a timestamp, as JSON or as an HTML page. Most failures come back with
 * status 200, while a wrong method and an unacceptable media type keep 405 and 406. One test calls
 * the Feign advice directly with a connection failure and reads the request attributes it sets.
 */
package org.meltero.web.servlet.error;

import static org.assertj.core.api.Assertions.assertThat;

import feign.Request;
import feign.RetryableException;

import java.net.ConnectException;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.meltero.data.message.ErrorMessageSource;
import org.meltero.web.example.ExampleApplication;
import org.meltero.web.util.ServerExchangeUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

@SpringBootTest(classes = ExampleApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ErrorSchemeTests {

    @Autowired
    TestRestTemplate rest;

    @Autowired
    ErrorMessageSource errorMessageSource;

    /**
     * Asserts status 200, since these error answers carry the failure in the body only.
     */
    Map<String, Object> get(String path) {
        ResponseEntity<Map> response = rest.getForEntity(path, Map.class);
        assertThat(response.getStatusCode().value()).isEqualTo(200);
        return response.getBody();
    }

    Map<String, Object> postUser(String json) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        return rest.postForObject("/users", new HttpEntity<>(json, headers), Map.class);
    }

    /**
     * Sends one header and keeps the body as text, for HTML and raw JSON checks.
     */
    ResponseEntity<String> exchange(HttpMethod method, String path, String header, String value) {
        HttpHeaders headers = new HttpHeaders();
        headers.set(header, value);
        return rest.exchange(path, method, new HttpEntity<>(headers), String.class);
    }

    @Test
    void errorExceptionAnswersItsCodeWithApplicationTextOrOwnMessage() {
        // The text for the code comes from the application's messages.
        assertThat(get("/orders/0")).containsEntry("error", "ORDER_NOT_FOUND").containsEntry("message", "Order not found")
                .containsKey("timestamp");
        // The reason becomes the ErrorInfo's own text and replaces the application text.
        assertThat(get("/orders/0?reason=archived")).containsEntry("error", "ORDER_NOT_FOUND").containsEntry("message", "archived");
    }

    @Test
    void unknownExceptionIsServiceInternalError() {
        // An ordinary exception gets the standard internal-error text.
        assertThat(get("/fail")).containsEntry("error", "SERVICE_INTERNAL_ERROR").containsEntry("message", "Internal service error");
    }

    @Test
    void missingAndMismatchedParameters() {
        // The standard text is filled in with the parameter's name and type.
        assertThat(get("/square")).containsEntry("error", "PARAMETER_MISSING")
                .containsEntry("message", "Required parameter n of type int is missing");
        assertThat(get("/square?n=abc")).containsEntry("error", "PARAMETER_TYPE_MISMATCH");
    }

    @Test
    void failedValidationAnswersKnownCodeOrBadParameter() {
        // The constraint message NAME_TOO_LONG is a known code, so it becomes the error, with its
        // application text.
        assertThat(postUser("{\"name\":\"much-too-long\",\"age\":3}"))
                .containsEntry("error", "NAME_TOO_LONG").containsEntry("message", "Name is too long");
        // The default @Min message is no code, so BAD_PARAMETER is used and the validator's text
        // becomes the message.
        assertThat(postUser("{\"name\":\"bob\",\"age\":0}"))
                .containsEntry("error", "BAD_PARAMETER").containsEntry("message", "must be greater than or equal to 1");
        assertThat(get("/users?name=much-too-long&age=3")).containsEntry("error", "NAME_TOO_LONG");
        // The binder validator's default text is passed on under BAD_PARAMETER.
        assertThat(get("/range?from=5&to=1"))
                .containsEntry("error", "BAD_PARAMETER").containsEntry("message", "from must not be after to");
        // Method-parameter validation follows the same rule.
        assertThat(get("/square?n=0"))
                .containsEntry("error", "BAD_PARAMETER").containsEntry("message", "must be greater than or equal to 1");
    }

    @Test
    void unmetParamsConditionIsBadParameter() {
        // No handler matches mode=slow, and that counts as a bad parameter.
        assertThat(get("/mode?mode=slow")).containsEntry("error", "BAD_PARAMETER");
    }

    @Test
    void wrongMethodAndNotAcceptable() {
        // A POST to a GET-only path keeps status 405 and still names the code.
        ResponseEntity<Map> wrongMethod = rest.postForEntity("/square", null, Map.class);
        assertThat(wrongMethod.getStatusCode().value()).isEqualTo(405);
        assertThat(wrongMethod.getBody()).containsEntry("error", "HTTP_REQUEST_METHOD_NOT_SUPPORTED");
        // Asking for HTML from an endpoint that returns JSON gives 406 and an HTML page naming the
        // code.
        ResponseEntity<String> html = exchange(HttpMethod.GET, "/orders/7", "Accept", "text/html");
        assertThat(html.getStatusCode().value()).isEqualTo(406);
        assertThat(html.getBody()).contains("HTTP_MEDIA_TYPE_NOT_ACCEPTABLE");
    }

    @Test
    void failedFeignCallIsServiceInternalError() {
        // The Feign call to a path its target does not serve fails, and the failure maps to
        // SERVICE_INTERNAL_ERROR.
        assertThat(get("/remote")).containsEntry("error", "SERVICE_INTERNAL_ERROR");
    }

    @Test
    void unreachableFeignTargetIsServiceInternalError() throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest();
        // The request is only built, never sent; the exception models a refused connection.
        Request feignRequest = Request.create(Request.HttpMethod.GET, "http://localhost:9/", Map.of(), null, null, null);
        RetryableException refused = new RetryableException(-1, "refused", Request.HttpMethod.GET,
                new ConnectException("Connection refused"), (Long) null, feignRequest);
        // Calls the advice's handler directly, which records the code and the text as request
        // attributes.
        new BeastErrorMvcAutoConfiguration.FeignExceptionAdvice(errorMessageSource)
                .handleRetryableException(request, new MockHttpServletResponse(), refused);
        assertThat(request.getAttribute(ServerExchangeUtils.ERROR_ATTR)).isEqualTo("SERVICE_INTERNAL_ERROR");
        assertThat(request.getAttribute(ServerExchangeUtils.MESSAGE_ATTR)).isEqualTo("Internal service error");
    }

    @Test
    void providerAttributesReachJsonAndHtml() {
        // The traceId from the ErrorAttributesProvider appears in the JSON.
        assertThat(exchange(HttpMethod.GET, "/fail", "X-Trace-Id", "t-1").getBody()).contains("\"traceId\":\"t-1\"");
        HttpHeaders headers = new HttpHeaders();
        headers.set("X-Trace-Id", "t-2");
        headers.setAccept(List.of(MediaType.TEXT_HTML));
        String page = rest.exchange("/orders/0", HttpMethod.GET, new HttpEntity<>(headers), String.class).getBody();
        // The HTML page shows the text as its heading, together with the code, the timestamp and
        // the trace id.
        assertThat(page).contains("<h1>Order not found</h1>", "ORDER_NOT_FOUND", "Timestamp: ", "X-TraceID: t-2");
    }
}
