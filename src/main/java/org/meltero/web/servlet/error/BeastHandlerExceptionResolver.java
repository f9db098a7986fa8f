/*
 * Turns exceptions thrown by servlet handlers into error responses. ErrorException cases use the
 * message carried by an ErrorInfo, or else one looked up from the message source. Any other
 * exception is mapped to the standard internal-error code and its message. Both paths store the
 * code and message as request attributes, then call sendError with status 200 and return an empty
 * ModelAndView. If either path throws, the failure is logged and null is returned, so the
 * exception is left unresolved.
 */
package org.meltero.web.servlet.error;

import com.google.common.base.Strings;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.meltero.data.message.ErrorException;
import org.meltero.data.message.ErrorInfo;
import org.meltero.data.message.ErrorMessageSource;
import org.meltero.data.message.IError;
import org.meltero.data.message.StandardErrors;
import org.meltero.web.servlet.util.ServletWebUtils;
import org.meltero.web.util.ServerExchangeUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.lang.Nullable;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.handler.AbstractHandlerExceptionResolver;

public class BeastHandlerExceptionResolver extends AbstractHandlerExceptionResolver  {

	private static final Logger log = LoggerFactory.getLogger(BeastHandlerExceptionResolver.class);

	private ErrorMessageSource errorMessageSource;
	
	
	public BeastHandlerExceptionResolver(ErrorMessageSource errorMessageSource) {
		this.errorMessageSource = errorMessageSource;
		// Naming a warn log category turns on the base class's warning logging, which goes through
		// logException below.
		setWarnLogCategory(getClass().getName());
	}

	@Override
	protected ModelAndView doResolveException(HttpServletRequest request, HttpServletResponse response, Object handler,
			Exception ex) {
		try {
			if (ex instanceof ErrorException) {
				return handleErrorException((ErrorException) ex, request, response, handler);
			}
			else {
				return handleUnknownException(ex, request, response, handler);
			}
		}
		catch (Exception handlerEx) {
			// This uses the logger inherited from the base class, not the static log field.
			logger.warn("Failure while trying to resolve exception [" + ex.getClass().getName() + "]", handlerEx);
		}
		// A null result tells Spring this resolver did not handle the exception, so it moves on to
		// the next resolver.
		return null;
	}
	
	
	/**
	 * Debug level logs the exception with its stack trace; otherwise the same message is logged at
	 * warn level.
	 */
	protected void logException(Exception ex, HttpServletRequest request) {
		if(log.isDebugEnabled()) {
			log.debug(buildLogMessage(ex, request), ex);
		}else {
			if(ex instanceof ErrorException) {
				
			}
			if(log.isWarnEnabled()) {
				log.warn(buildLogMessage(ex, request), ex);
			}
		}
	}
	
	/**
	 * Build a log message for the given exception, occured during processing the
	 * given request.
	 *
	 * @param ex the exception that got thrown during handler execution
	 * @param request current HTTP request (useful for obtaining metadata)
	 * @return the log message to use
	 */
	protected String buildLogMessage(Exception ex, HttpServletRequest request) {
		return ServletWebUtils.getRequestInfo(request) + " Resolved [" + ex + "]";
	}
	
	
	public ModelAndView handleErrorException(ErrorException ex, HttpServletRequest request, HttpServletResponse response,
			@Nullable Object handler) throws IOException {
		IError error = ex.getError();
		String message = null;
		// Only an ErrorInfo can carry its own message; a null or empty one falls back to the
		// message source.
		if(error instanceof ErrorInfo) {
			message = ((ErrorInfo) error).getMessage();
		}
		if(Strings.isNullOrEmpty(message)) {
			message = errorMessageSource.getMessage(error);
		}
		// The code and message are stored on the request so that later error handling during the
		// same request can read them.
		request.setAttribute(ServerExchangeUtils.ERROR_ATTR, error.getCode());
		request.setAttribute(ServerExchangeUtils.MESSAGE_ATTR, message);
		// sendError commits the response with status 200 rather than an error status.
		response.sendError(HttpServletResponse.SC_OK);
		// An empty, non-null ModelAndView marks the exception as resolved without naming a view.
		return new ModelAndView();
	}
	
	
	public ModelAndView handleUnknownException(Exception ex, HttpServletRequest request, HttpServletResponse response, @Nullable Object handler) throws IOException {
		// The cause's own text is not shown to the client; only the standard internal-error
		// message is.
		IError error = StandardErrors.SERVICE_INTERNAL_ERROR.toError();
		String message = errorMessageSource.getMessage(error);
		request.setAttribute(ServerExchangeUtils.ERROR_ATTR, error.getCode());
		request.setAttribute(ServerExchangeUtils.MESSAGE_ATTR, message);
		response.sendError(HttpServletResponse.SC_OK);
		return new ModelAndView();
	}
}
