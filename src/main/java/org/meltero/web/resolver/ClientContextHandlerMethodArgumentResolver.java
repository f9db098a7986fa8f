/*
 * Builds a ClientContext for parameters of exactly that type by reusing the operating-system and
 * client-agent resolvers. It then adds the raw User-Agent header and the address returned by
 * WebUtils.getRealIP. It uses its own private resolver instances, not the beans that
 * BeastDataWebAutoConfiguration registers.
 */
package org.meltero.web.resolver;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Objects;

import org.meltero.data.ua.ClientAgent;
import org.meltero.data.ua.ClientContext;
import org.meltero.data.ua.OperatingSystem;
import org.meltero.web.util.WebUtils;
import org.springframework.core.MethodParameter;
import org.springframework.lang.NonNull;
import org.springframework.lang.Nullable;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;

public class ClientContextHandlerMethodArgumentResolver implements HandlerMethodArgumentResolver {

    /**
     * Each ClientContext resolver gets its own instances, created together with it, so these never
     * see configuration done on the registered beans.
     */
    private OperatingSystemHandlerMethodArgumentResolver operatingSystemHandlerMethodArgumentResolver = new OperatingSystemHandlerMethodArgumentResolver();
    private ClientAgentHandlerMethodArgumentResolver clientAgentHandlerMethodArgumentResolver = new ClientAgentHandlerMethodArgumentResolver();


    @Override
    public boolean supportsParameter(MethodParameter parameter) {
        Class<ClientContext> type = ClientContext.class;

        return type.equals(parameter.getParameterType());
    }

    @Nullable
    @Override
    public Object resolveArgument(
            @NonNull MethodParameter parameter, @Nullable ModelAndViewContainer mavContainer,
            @NonNull NativeWebRequest webRequest, @Nullable WebDataBinderFactory binderFactory) throws Exception {

        HttpServletRequest request = webRequest.getNativeRequest(HttpServletRequest.class);


        // The ClientContext parameter is passed through to both resolvers; the client-agent
        // resolver reads only the User-Agent header, so its result does not depend on that
        // parameter.
        OperatingSystem os = (OperatingSystem) this.operatingSystemHandlerMethodArgumentResolver.resolveArgument(parameter
                , mavContainer
                , webRequest
                , binderFactory
        );
        ClientAgent agent = (ClientAgent) this.clientAgentHandlerMethodArgumentResolver.resolveArgument(parameter
                , mavContainer
                , webRequest
                , binderFactory
        );

        ClientContext context = new ClientContext();

        context.setOs(os);
        context.setAgent(agent);

        // getNativeRequest returns null when the request is not a servlet request. In that case
        // only os and agent are filled, and the user-agent and IP fields stay unset.
        if (Objects.nonNull(request)) {
            String userAgent = request.getHeader("User-Agent");

            context.setUserAgent(userAgent);

            String clientIP = WebUtils.getRealIP(request);

            context.setIp(clientIP);
        }

        return context;
    }


}
