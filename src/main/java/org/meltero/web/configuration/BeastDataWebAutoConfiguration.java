/*
 * Servlet-only MVC setup that defines four handler argument resolvers as beans and adds them to
 * Spring MVC's resolver list. It also registers the StringToInstantConverter and
 * StringToCursorConverter singletons with the formatter registry. The resolvers are fetched from
 * the ApplicationContext by bean name through Lazy holders, so the lookup happens when
 * addArgumentResolvers first calls get(), not when this object is built. The nested
 * BeastDataConfiguration imports RelayDataConfiguration, which adds the cursor converter as well.
 */
package org.meltero.web.configuration;

import java.util.List;

import org.meltero.data.converter.CursorConverters;
import org.meltero.data.converter.TimeConverters;
import org.meltero.web.resolver.ClientAgentHandlerMethodArgumentResolver;
import org.meltero.web.resolver.ClientContextHandlerMethodArgumentResolver;
import org.meltero.web.resolver.OperatingSystemHandlerMethodArgumentResolver;
import org.meltero.web.resolver.TerminalHandlerMethodArgumentResolver;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.data.util.Lazy;
import org.springframework.format.FormatterRegistry;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@ConditionalOnWebApplication(type = ConditionalOnWebApplication.Type.SERVLET)
@Configuration(proxyBeanMethods = false)
public class BeastDataWebAutoConfiguration implements WebMvcConfigurer {
    private final Lazy<OperatingSystemHandlerMethodArgumentResolver> operatingSystemHandlerMethodArgumentResolver;
    private final Lazy<TerminalHandlerMethodArgumentResolver> terminalHandlerMethodArgumentResolver;
    private final Lazy<ClientAgentHandlerMethodArgumentResolver> clientAgentHandlerMethodArgumentResolverLazy;
    private final Lazy<ClientContextHandlerMethodArgumentResolver> clientContextHandlerMethodArgumentResolver;

    /**
     * Only suppliers are stored here, so this configuration instance can be created before the
     * resolver beans it defines itself exist.
     */
    public BeastDataWebAutoConfiguration(ApplicationContext context) {
        operatingSystemHandlerMethodArgumentResolver = Lazy.of(() -> context.getBean("operatingSystemResolver", OperatingSystemHandlerMethodArgumentResolver.class));
        terminalHandlerMethodArgumentResolver = Lazy.of(() -> context.getBean("terminalResolver", TerminalHandlerMethodArgumentResolver.class));
        clientAgentHandlerMethodArgumentResolverLazy = Lazy.of(() -> context.getBean("clientAgentHandlerMethodArgumentResolver", ClientAgentHandlerMethodArgumentResolver.class));
        clientContextHandlerMethodArgumentResolver = Lazy.of(() -> context.getBean("clientContextHandlerMethodArgumentResolver", ClientContextHandlerMethodArgumentResolver.class));
    }

    /**
     * Pulls RelayDataConfiguration into the context whenever this outer configuration is active.
     */
    @Import({RelayDataConfiguration.class})
    @Configuration(proxyBeanMethods = false)
    public static class BeastDataConfiguration {

    }

    /**
     * The four resolvers are appended to the custom list in this order, which sets which of them
     * is asked first for a parameter.
     */
    @Override
    public void addArgumentResolvers(List<HandlerMethodArgumentResolver> resolvers) {

        resolvers.add(operatingSystemHandlerMethodArgumentResolver.get());
        resolvers.add(terminalHandlerMethodArgumentResolver.get());
        resolvers.add(clientContextHandlerMethodArgumentResolver.get());
        resolvers.add(clientAgentHandlerMethodArgumentResolverLazy.get());
    }

    @Bean
    public OperatingSystemHandlerMethodArgumentResolver operatingSystemResolver() {
        return new OperatingSystemHandlerMethodArgumentResolver();
    }

    @Bean
    public ClientAgentHandlerMethodArgumentResolver clientAgentHandlerMethodArgumentResolver() {
        return new ClientAgentHandlerMethodArgumentResolver();
    }

    @Bean
    public ClientContextHandlerMethodArgumentResolver clientContextHandlerMethodArgumentResolver() {
        return new ClientContextHandlerMethodArgumentResolver();
    }

    @Bean
    public TerminalHandlerMethodArgumentResolver terminalResolver() {
        return new TerminalHandlerMethodArgumentResolver();
    }

    /**
     * Only the cursor converter is also added by RelayDataConfiguration, so when both
     * configurations are active the registry receives it twice.
     */
    @Override
    public void addFormatters(FormatterRegistry registry) {
        registry.addConverter(TimeConverters.StringToInstantConverter.INSTANCE);
        registry.addConverter(CursorConverters.StringToCursorConverter.INSTANCE);
    }
}
