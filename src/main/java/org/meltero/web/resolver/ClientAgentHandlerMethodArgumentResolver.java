/*
 * Supplies controller parameters declared exactly as ClientAgent by passing the raw User-Agent
 * header to ClientAgent.parseUserAgent. Matching is on the exact parameter type, not on an
 * annotation, so a parameter typed as a subclass or supertype is not matched.
 */
package org.meltero.web.resolver;

import org.meltero.data.ua.ClientAgent;
import org.springframework.core.MethodParameter;
import org.springframework.lang.Nullable;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;

public class ClientAgentHandlerMethodArgumentResolver implements HandlerMethodArgumentResolver {

    @Override
    public boolean supportsParameter(MethodParameter parameter) {
        Class<ClientAgent> type = ClientAgent.class;

        return type.equals(parameter.getParameterType());
    }

    @Nullable
    @Override
    public Object resolveArgument(MethodParameter parameter, @Nullable ModelAndViewContainer mavContainer,
                                  NativeWebRequest webRequest, @Nullable WebDataBinderFactory binderFactory) throws Exception {

        // getHeader yields null when the request has no User-Agent, and that null is handed to the
        // parser unchanged.
        String userAgent = webRequest.getHeader("User-Agent");
        return ClientAgent.parseUserAgent(userAgent);
    }
}
