/*
 * Standalone MVC configurer that adds only the string-to-cursor converter to the formatter
 * registry; BeastDataWebAutoConfiguration imports it through its nested BeastDataConfiguration.
 */
package org.meltero.web.configuration;

import org.meltero.data.converter.CursorConverters;
import org.springframework.context.annotation.Configuration;
import org.springframework.format.FormatterRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration(proxyBeanMethods = false)
public class RelayDataConfiguration implements WebMvcConfigurer {

    @Override
    public void addFormatters(FormatterRegistry registry) {
        registry.addConverter(CursorConverters.StringToCursorConverter.INSTANCE);
    }
}
