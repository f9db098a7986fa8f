/*
 * REST endpoints of the example, each driving one library feature: client parameters, converters,
 * error codes raised by handlers, unwrapped responses, validation, a params condition, a failing
 * Feign call and a custom parameter annotation. @Validated on the class turns on checks of
 * constrained method parameters such as the n of /square.
 */
package org.meltero.web.example;

import feign.Feign;
import feign.RequestLine;

import jakarta.validation.Valid;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.Size;

import java.time.Instant;
import java.util.Map;

import org.meltero.data.converter.Cursor;
import org.meltero.data.message.ErrorException;
import org.meltero.data.message.ErrorInfo;
import org.meltero.data.ua.ClientAgent;
import org.meltero.data.ua.ClientContext;
import org.meltero.data.ua.OperatingSystem;
import org.meltero.data.ua.Terminal;
import org.meltero.web.mvc.IgnoreReturnResponse;
import org.springframework.core.env.Environment;
import org.springframework.validation.Validator;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.InitBinder;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * The example's endpoints, one or more for each job of the library.
 */
@Validated
@RestController
public class ExampleController {

    public record Order(long id, String name) {
    }

    public record User(@Size(max = 8, message = "NAME_TOO_LONG") String name, @Min(1) int age) {
    }

    public record Range(int from, int to) {
    }

    interface RemoteApi {
        @RequestLine("GET /no-such-path")
        String missing();
    }

    private final Environment environment;

    public ExampleController(Environment environment) {
        this.environment = environment;
    }

    @GetMapping("/client")
    public Map<String, Object> client(OperatingSystem os, Terminal terminal, ClientAgent agent, ClientContext context) {
        return Map.of("os", os, "terminal", terminal, "agent", agent, "context", context);
    }

    @GetMapping("/instant")
    public Instant instant(@RequestParam Instant at) {
        return at;
    }

    @GetMapping("/cursor")
    public Cursor cursor(@RequestParam Cursor after) {
        return after;
    }

    @GetMapping("/orders/{id}")
    public Order order(@PathVariable long id, @RequestParam(required = false) String reason) {
        // Any id of zero or less counts as not found. With a reason given, an ErrorInfo carries it
        // as the message, which then replaces the application text.
        if (id <= 0) {
            throw new ErrorException(reason == null ? ExampleErrors.ORDER_NOT_FOUND.toError()
                    : new ErrorInfo(ExampleErrors.ORDER_NOT_FOUND.getErrorCode(), reason));
        }
        return new Order(id, "order-" + id);
    }

    /**
     * Skips the envelope, so the bare Order is the body.
     */
    @IgnoreReturnResponse
    @GetMapping("/orders/{id}/bare")
    public Order bareOrder(@PathVariable long id) {
        return new Order(id, "order-" + id);
    }

    @GetMapping("/fail")
    public Order fail() {
        throw new IllegalStateException("example failure");
    }

    @GetMapping("/square")
    public int square(@RequestParam @Min(1) int n) {
        return n * n;
    }

    @PostMapping("/users")
    public User createUser(@Valid @RequestBody User user) {
        return user;
    }

    @GetMapping("/users")
    public User findUser(@Valid User user) {
        return user;
    }

    @GetMapping("/hello")
    public String hello() {
        return "hello";
    }

    /**
     * Applies only to the model attribute named range. A reversed range such as from=5, to=1 adds
     * a global error coded RANGE_REVERSED, which is no known code, so the tests expect
     * BAD_PARAMETER with the default text.
     */
    @InitBinder("range")
    void rangeRule(WebDataBinder binder) {
        binder.addValidators(Validator.forInstanceOf(Range.class, (range, errors) -> {
            if (range.from() > range.to()) {
                errors.reject("RANGE_REVERSED", "from must not be after to");
            }
        }));
    }

    @GetMapping("/range")
    public Range range(@Valid Range range) {
        return range;
    }

    /**
     * Matches only when mode is fast; any other mode finds no handler, and the tests expect
     * BAD_PARAMETER.
     */
    @GetMapping(value = "/mode", params = "mode=fast")
    public Map<String, String> mode() {
        return Map.of("mode", "fast");
    }

    @GetMapping("/remote")
    public Object remote() {
        // A new Feign client is built on each call, aimed at the example.remote-url property.
        RemoteApi api = Feign.builder().target(RemoteApi.class, environment.getProperty("example.remote-url"));
        return api.missing();
    }

    @GetMapping("/tenant")
    public Long tenant(@TenantId Long tenant) {
        return tenant;
    }
}
