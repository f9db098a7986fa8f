/*
 * Resolves two Spring MVC request errors, an unacceptable media type and an unsupported HTTP
 * method, on top of the default resolver. Each handler logs a warning with request details, stores
 * a standard error code and its resolved message on the request, then hands off to the parent for
 * the status and response. The attributes are set before delegating, so they are already on the
 * request when the parent sends the error.
 */
package org.meltero.web.servlet.error;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.meltero.data.message.ErrorMessageSource;
import org.meltero.data.message.IError;
import org.meltero.data.message.StandardErrors;
import org.meltero.web.servlet.util.ServletWebUtils;
import org.meltero.web.util.ServerExchangeUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.lang.NonNull;
import org.springframework.web.HttpMediaTypeNotAcceptableException;
import org.springframework.web.HttpRequestMethodNotSupportedException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.support.DefaultHandlerExceptionResolver;

/**
 * 内置HandlerExceptionResolver  在 DefaultHandlerExceptionResolver 的基础上标准化错误代码和错误消息处理
 */
public class InnerHandlerExceptionResolver extends DefaultHandlerExceptionResolver {

    private static final Logger log = LoggerFactory.getLogger(InnerHandlerExceptionResolver.class);

    /**
     * Turns an IError into its message text for the message attribute.
     */
    private final ErrorMessageSource errorMessageSource;
    public InnerHandlerExceptionResolver(ErrorMessageSource errorMessageSource) {
        this.errorMessageSource = errorMessageSource;
        // Names the base resolver's warn log category after this class.
        setWarnLogCategory(getClass().getName());
    }

    @NonNull
    @Override
    protected ModelAndView handleHttpMediaTypeNotAcceptable(HttpMediaTypeNotAcceptableException ex, HttpServletRequest request, HttpServletResponse response, Object handler) throws IOException {
        // The exception is the last argument after the placeholders, so SLF4J logs its stack trace
        // instead of filling a placeholder.
        log.warn("{} handler: [{}], Accept: [{}], supportedMediaType: [{}] HttpMediaTypeNotAcceptable",
                ServletWebUtils.getRequestInfo(request), handler,
                request.getHeader("Accept"),
                ex.getSupportedMediaTypes(), ex);
        applyErrorMessage(StandardErrors.HTTP_MEDIA_TYPE_NOT_ACCEPTABLE.toError(), request);
        return super.handleHttpMediaTypeNotAcceptable(ex, request, response, handler);
    }

    @NonNull
    @Override
    protected ModelAndView handleHttpRequestMethodNotSupported(HttpRequestMethodNotSupportedException ex, HttpServletRequest request, HttpServletResponse response, Object handler) throws IOException {
        log.warn("{} handler: [{}], requestMethod: [{}], SupportedMethod: [{}] HttpRequestMethodNotSupported",
                ServletWebUtils.getRequestInfo(request), handler,
                request.getMethod(), ex.getSupportedMethods(), ex);
        applyErrorMessage(StandardErrors.HTTP_REQUEST_METHOD_NOT_SUPPORTED.toError(), request);
        return super.handleHttpRequestMethodNotSupported(ex, request, response, handler);
    }

    /**
     * Looks up the message for the error and stores the code and message under the
     * ServerExchangeUtils keys, so later code on this request can read both. A second call on the
     * same request overwrites both values.
     */
    public void applyErrorMessage(IError error, HttpServletRequest request) {
        String message = errorMessageSource.getMessage(error);
        request.setAttribute(ServerExchangeUtils.ERROR_ATTR, error.getCode());
        request.setAttribute(ServerExchangeUtils.MESSAGE_ATTR, message);
    }

    @Override
    protected void logException(Exception ex, HttpServletRequest request) {
        // Debug takes priority, so the full message goes to the debug level when it is on. Warn is
        // used only otherwise, and nothing is logged when both levels are off.
        if (log.isDebugEnabled()) {
            log.debug(buildLogMessage(ex, request), ex);
        } else if (log.isWarnEnabled()) {
            log.warn(buildLogMessage(ex, request), ex);
        }
    }
}
