/*
 * Boots the sample web application that the integration tests run against. Return wrapping is
 * switched on only for controllers under org.meltero.web.example. Three extensions are plugged in:
 * a TenantId argument resolver, an owner provider for ExampleErrors codes and an error-attributes
 * provider.
 */
package org.meltero.web.example;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.meltero.web.bind.MessageErrorOwnerProvider;
import org.meltero.web.mvc.EnableReturnResponse;
import org.meltero.web.servlet.error.ErrorAttributesProvider;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * Example application: the user's side of meltero-web. Start it with `mvn -B spring-boot:test-run`.
 */
@EnableReturnResponse(basePackages = "org.meltero.web.example")
@SpringBootApplication
public class ExampleApplication implements WebMvcConfigurer {

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

    @Override
    public void addArgumentResolvers(List<HandlerMethodArgumentResolver> resolvers) {
        // Spring MVC consults resolvers added here after its built-in ones.
        resolvers.add(new TenantId.Resolver());
    }

    @Bean
    public MessageErrorOwnerProvider exampleErrorOwnerProvider() {
        // A linear search over the enum; giving null for any other code lets other providers
        // answer.
        return code -> Arrays.stream(ExampleErrors.values())
                .filter(error -> error.getErrorCode().equals(code))
                .findFirst()
                .orElse(null);
    }

    @Bean
    public ErrorAttributesProvider traceIdProvider() {
        return webRequest -> {
            String traceId = webRequest.getHeader("X-Trace-Id");
            // Map.of rejects null values, which is why the check is needed; with no header, no
            // traceId attribute is added.
            return traceId == null ? Map.of() : Map.of("traceId", traceId);
        };
    }
}
