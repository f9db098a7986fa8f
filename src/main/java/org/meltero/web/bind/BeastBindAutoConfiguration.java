/*
 * Registers a primary error-owner provider that wraps the injected list of
 * MessageErrorOwnerProvider beans in a CompositeErrorOwnerProvider.
 */
package org.meltero.web.bind;

import java.util.List;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;

@Configuration(
        proxyBeanMethods = false
)
public class BeastBindAutoConfiguration {

    @Primary
    @Bean
    public MessageErrorOwnerProvider errorOwnerProvider(List<MessageErrorOwnerProvider> providers) {
        return new CompositeErrorOwnerProvider(providers);
    }
}
