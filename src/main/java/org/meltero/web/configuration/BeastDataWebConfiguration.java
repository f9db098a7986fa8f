/*
 * Configures Spring MVC so controller methods can receive operating-system and terminal arguments,
 * and so strings can be converted to Instant values. The two resolvers are declared as beans in
 * this class and looked up from the context by bean name, lazily, when MVC asks for argument
 * resolvers.
 */
package org.meltero.web.configuration;

import java.util.List;

import org.meltero.data.converter.TimeConverters;
import org.meltero.web.resolver.OperatingSystemHandlerMethodArgumentResolver;
import org.meltero.web.resolver.TerminalHandlerMethodArgumentResolver;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.util.Lazy;
import org.springframework.format.FormatterRegistry;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * <h3>Beast Web Data Configuration</h3>
 */
@Configuration( proxyBeanMethods = false )
public class BeastDataWebConfiguration implements WebMvcConfigurer {

    /**
     * Held as Lazy so that getBean runs only at the first get() in addArgumentResolvers, after
     * this configuration has been constructed.
     */
    private final Lazy<OperatingSystemHandlerMethodArgumentResolver> operatingSystemHandlerMethodArgumentResolver;
    private final Lazy<TerminalHandlerMethodArgumentResolver> terminalHandlerMethodArgumentResolver;

    public BeastDataWebConfiguration(ApplicationContext context) {
        // The names must match the @Bean method names below. With proxyBeanMethods off, calling
        // those methods directly would build new instances outside the container.
        this.operatingSystemHandlerMethodArgumentResolver = Lazy.of(() ->
                context.getBean("operatingSystemResolver", OperatingSystemHandlerMethodArgumentResolver.class));
        this.terminalHandlerMethodArgumentResolver = Lazy.of(() ->
                context.getBean("terminalResolver", TerminalHandlerMethodArgumentResolver.class));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addArgumentResolvers(final List<HandlerMethodArgumentResolver> argumentResolvers) {
        // Added in this order, so the operating-system resolver is asked first when both support a
        // parameter.
        argumentResolvers.add(operatingSystemHandlerMethodArgumentResolver.get());
        argumentResolvers.add(terminalHandlerMethodArgumentResolver.get());
    }

    @Bean
    public OperatingSystemHandlerMethodArgumentResolver operatingSystemResolver() {
        return new OperatingSystemHandlerMethodArgumentResolver();
    }

    @Bean
    public TerminalHandlerMethodArgumentResolver terminalResolver() {
        return new TerminalHandlerMethodArgumentResolver();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addFormatters(FormatterRegistry registry) {
        // Registers the shared String-to-Instant converter instance.
        registry.addConverter(TimeConverters.StringToInstantConverter.INSTANCE);
    }

}
