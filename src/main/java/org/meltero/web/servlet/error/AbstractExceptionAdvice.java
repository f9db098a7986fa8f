/*
 * Base for exception handlers that store an error code and message as request attributes and then
 * trigger the servlet error dispatch, where BeastErrorAttributes reads them back as error and
 * message. The IError overload looks up its text in the ErrorMessageSource and then delegates to
 * the code and message overload.
 */
package org.meltero.web.servlet.error;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.meltero.data.message.ErrorMessageSource;
import org.meltero.data.message.IError;
import org.meltero.web.servlet.util.ServletWebUtils;
import org.meltero.web.util.ServerExchangeUtils;
import org.springframework.web.servlet.ModelAndView;

/**
 * 异常处理基类: 设置错误码和消息, 转到错误页
 */
public abstract class AbstractExceptionAdvice {

	private final ErrorMessageSource errorMessageSource;

	protected AbstractExceptionAdvice(ErrorMessageSource errorMessageSource) {
		this.errorMessageSource = errorMessageSource;
	}

	protected String getRequestInfo(HttpServletRequest request) {
		return ServletWebUtils.getRequestInfo(request);
	}

	public ModelAndView returnErrorMessage(IError error, HttpServletRequest request, HttpServletResponse response) throws IOException {
		return returnErrorMessage(error.getCode(), errorMessageSource.getMessage(error), request, response);
	}

	public ModelAndView returnErrorMessage(String code, String message, HttpServletRequest request, HttpServletResponse response) throws IOException {
		request.setAttribute(ServerExchangeUtils.ERROR_ATTR, code);
		request.setAttribute(ServerExchangeUtils.MESSAGE_ATTR, message);
		// The attributes must be set before this call; sendError with status 200 puts the response
		// into error state so the container forwards to the error page, and the empty ModelAndView
		// marks the exception as handled.
		response.sendError(HttpServletResponse.SC_OK);
		return new ModelAndView();
	}
}
