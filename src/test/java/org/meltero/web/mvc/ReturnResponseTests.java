/*
 * Tests when handler results are wrapped in the Return envelope. Controllers in the enabled
 * package are wrapped. An OutsideController in this package, handlers marked @IgnoreReturnResponse
 * and error answers are not. The last test drives ReturnResponseBodyAdvice directly, without a
 * server.
 */
package org.meltero.web.mvc;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.meltero.data.message.Return;
import org.meltero.data.message.Returns;
import org.meltero.web.example.ExampleApplication;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.context.annotation.Import;
import org.springframework.core.MethodParameter;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.method.HandlerTypePredicate;

@SpringBootTest(classes = ExampleApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@Import(ReturnResponseTests.OutsideController.class)
class ReturnResponseTests {

    @RestController
    static class OutsideController {
        @GetMapping("/outside")
        public Map<String, String> outside() {
            return Map.of("where", "outside");
        }
    }

    /**
     * Neither registered nor mapped; it only supplies a MethodParameter whose class carries the
     * ignore annotation.
     */
    @IgnoreReturnResponse
    @RestController
    static class IgnoredController {
        public Map<String, String> ignored() {
            return Map.of();
        }
    }

    @Autowired
    TestRestTemplate rest;

    @Test
    void resultIsWrappedInReturn() {
        // A success carries SUCCESS_CODE, a null message and the result under data.
        assertThat(rest.getForObject("/orders/7", Map.class))
                .containsEntry("code", Returns.SUCCESS_CODE)
                .containsEntry("message", null)
                .containsEntry("data", Map.of("id", 7, "name", "order-7"));
        // A String result is wrapped as well.
        assertThat(rest.getForObject("/hello", Map.class)).containsEntry("code", Returns.SUCCESS_CODE).containsEntry("data", "hello");
    }

    @Test
    void controllerOutsideTheNamedPackagesStaysUnwrapped() {
        assertThat(rest.getForObject("/outside", Map.class)).isEqualTo(Map.of("where", "outside"));
    }

    @Test
    void ignoredHandlerMethodStaysUnwrapped() {
        assertThat(rest.getForObject("/orders/7/bare", Map.class)).isEqualTo(Map.of("id", 7, "name", "order-7"));
    }

    @Test
    void errorAnswersAreNotWrapped() {
        // Errors keep their own shape, with an error field and neither envelope field.
        assertThat(rest.getForObject("/orders/0", Map.class))
                .containsEntry("error", "ORDER_NOT_FOUND").doesNotContainKeys("code", "data");
    }

    @Test
    void ignoredControllerClassIsNotSupportedAndReturnPassesAsItIs() throws Exception {
        ReturnResponseBodyAdvice advice = new ReturnResponseBodyAdvice();
        // Accepting every handler type takes the package restriction out of this test.
        advice.setHandlerTypePredicate(HandlerTypePredicate.forAnyHandlerType());
        MethodParameter ignored = new MethodParameter(IgnoredController.class.getMethod("ignored"), -1);
        MethodParameter outside = new MethodParameter(OutsideController.class.getMethod("outside"), -1);
        // The annotation on the class alone is enough to opt out.
        assertThat(advice.supports(ignored, null)).isFalse();
        assertThat(advice.supports(outside, null)).isTrue();
        Return<String> ok = Returns.ok("x");
        // A body that is already a Return passes through as the same instance, so it is not
        // wrapped twice; the null request and response are not needed on this path.
        assertThat(advice.beforeBodyWrite(ok, outside, null, null, null, null)).isSameAs(ok);
    }
}
