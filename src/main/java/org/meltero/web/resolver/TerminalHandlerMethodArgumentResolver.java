/*
 * Supplies controller parameters declared exactly as Terminal. It parses the User-Agent header
 * into an OperatingSystem and returns that system's terminal, so terminal detection follows
 * whatever OperatingSystem.parseUserAgent decides.
 */
package org.meltero.web.resolver;

import org.meltero.data.ua.OperatingSystem;
import org.meltero.data.ua.Terminal;
import org.springframework.core.MethodParameter;
import org.springframework.lang.NonNull;
import org.springframework.lang.Nullable;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;

public class TerminalHandlerMethodArgumentResolver implements HandlerMethodArgumentResolver {

    @Override
    public boolean supportsParameter(@NonNull MethodParameter parameter) {
        Class<Terminal> type = Terminal.class;

        return type.equals(parameter.getParameterType());
    }

    @Nullable
    @Override
    public Object resolveArgument(@NonNull MethodParameter parameter, @Nullable ModelAndViewContainer mavContainer,
                                  NativeWebRequest webRequest, @Nullable WebDataBinderFactory binderFactory) throws Exception {

        // The header is null when absent and is passed to the parser as is.
        String userAgent = webRequest.getHeader("User-Agent");

        // The terminal comes from the parsed OperatingSystem rather than from a separate parse, so
        // both resolvers agree for the same header.
        return OperatingSystem.parseUserAgent(userAgent).getTerminal();
    }
}
