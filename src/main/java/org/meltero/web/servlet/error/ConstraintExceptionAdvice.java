/*
 * Turns request-parameter, bean-validation and data-binding failures raised in controllers into
 * error responses. Each handler logs the request, using getRequestInfo from the base class,
 * together with the failure, and then chooses an error code and a message. Missing or mistyped
 * parameters use standard codes whose arguments ErrorMessageSource formats. Validation and binding
 * messages are first looked up as error codes through MessageErrorOwnerProvider, falling back to
 * BAD_PARAMETER. Responses are produced either by sendError here, which sets request attributes
 * and calls sendError with 200, or by returnErrorMessage in AbstractExceptionAdvice.
 */
package org.meltero.web.servlet.error;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;

import jakarta.validation.ConstraintViolation;
import jakarta.validation.ConstraintViolationException;
import jakarta.validation.Path;

import org.meltero.data.message.ErrorMessageSource;
import org.meltero.data.message.MessageErrorOwner;
import org.meltero.data.message.StandardErrors;
import org.meltero.web.bind.MessageErrorOwnerProvider;
import org.meltero.web.util.ServerExchangeUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.MethodParameter;
import org.springframework.validation.BindException;
import org.springframework.validation.BindingResult;
import org.springframework.validation.FieldError;
import org.springframework.validation.ObjectError;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.MissingServletRequestParameterException;
import org.springframework.web.bind.UnsatisfiedServletRequestParameterException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestControllerAdvice;
import org.springframework.web.method.annotation.MethodArgumentTypeMismatchException;
import org.springframework.web.servlet.ModelAndView;

@RestControllerAdvice
public class ConstraintExceptionAdvice extends AbstractExceptionAdvice {

	private static final Logger log = LoggerFactory.getLogger(ConstraintExceptionAdvice.class);
	

	/**
	 * The same source is given to the superclass; this copy serves sendError and returnByMessage.
	 */
	private ErrorMessageSource errorMessageSource;
	
	private MessageErrorOwnerProvider messageErrorOwnerProvider;

	public ConstraintExceptionAdvice(MessageErrorOwnerProvider messageErrorOwnerProvider, ErrorMessageSource errorMessageSource) {
		super(errorMessageSource);
		this.messageErrorOwnerProvider = messageErrorOwnerProvider;
		this.errorMessageSource = errorMessageSource;
	}
	
	/**
	 * Treats the validation message as an error code. Whether the provider returns null or throws
	 * any Throwable, defaultError is used, so a plain-text message like "must not be blank" ends
	 * up as the default.
	 */
	protected MessageErrorOwner errorOfMessage(String message, MessageErrorOwner defaultError) {
		MessageErrorOwner owner = null;
		try {
			owner = messageErrorOwnerProvider.ofCode(message);
		}catch(Throwable e) {
		}
		if(owner == null) {
			owner = defaultError;
		}
		return owner;
	}
	
	/**
	 * Formats the message for the code with args, then stores the code and message as request
	 * attributes. Status 200 is sent, and the empty ModelAndView tells Spring the exception is
	 * handled with nothing to render.
	 */
	public ModelAndView sendError(HttpServletRequest request, HttpServletResponse response, String code, Object[] args) throws IOException {
		String message = errorMessageSource.getMessage(code, args);
		request.setAttribute(ServerExchangeUtils.ERROR_ATTR, code);
		request.setAttribute(ServerExchangeUtils.MESSAGE_ATTR, message);
		response.sendError(HttpServletResponse.SC_OK);
		return new ModelAndView();
	}
	
	
	public ModelAndView handleMissingServletRequestParameterException(HttpServletRequest request, HttpServletResponse response, MissingServletRequestParameterException exception) throws IOException {
		String missingParameterName = exception.getParameterName();
		String missingParameterType = exception.getParameterType();
		String code = StandardErrors.PARAMETER_MISSING.getErrorCode();
		// The order of these arguments, type then name, must match the placeholders of the
		// PARAMETER_MISSING message.
		Object[] args = new Object[] { missingParameterType, missingParameterName };
		log.warn("{} missing parameter name:[{}] type:[{}]", getRequestInfo(request), missingParameterName, missingParameterType, exception);
		return sendError(request, response, code, args);
	}
	
	
	public ModelAndView handleMethodArgumentTypeMismatchException(HttpServletRequest request,
			HttpServletResponse response, MethodArgumentTypeMismatchException exception) throws IOException {
		// If the exception carries no required type, requireNonNull throws NullPointerException
		// here before any response is produced.
		String requiredType = Objects.requireNonNull(exception.getRequiredType()).getSimpleName();
		String mismatchParameterName = exception.getName();
		MethodParameter parameter = exception.getParameter();
		String code = StandardErrors.PARAMETER_TYPE_MISMATCH.getErrorCode();
		// The order here is name then type, which is the reverse of the missing-parameter case, to
		// suit the PARAMETER_TYPE_MISMATCH message.
		Object[] args = new Object[] { mismatchParameterName, requiredType };
		log.warn("{} handlerMethod [{}] parameter: [{}] type mismatch value:[{}] required-type:[{}]", getRequestInfo(request), parameter.getMethod(), mismatchParameterName, exception.getValue(), requiredType);
		return sendError(request, response, code, args);
		
	}

	
	/**
	 * One handler covers both types and dispatches on the concrete class. The
	 * IllegalStateException branch is reached only if the registered types and the instanceof
	 * checks drift apart.
	 */
	@ExceptionHandler({MissingServletRequestParameterException.class, MethodArgumentTypeMismatchException.class})
	public ModelAndView handleParameterException(HttpServletRequest request, HttpServletResponse response, Exception e) throws IOException {
		
		if (e instanceof MissingServletRequestParameterException) {
			MissingServletRequestParameterException exception = (MissingServletRequestParameterException) e;
			return handleMissingServletRequestParameterException(request, response, exception);
		} 
		else if (e instanceof MethodArgumentTypeMismatchException) {
			MethodArgumentTypeMismatchException exception = (MethodArgumentTypeMismatchException) e;
			return handleMethodArgumentTypeMismatchException(request, response, exception);
		}
		else {
			throw new IllegalStateException(String.format("Exception: %s mismatch handler", e.getClass()), e);
		}
	}

	@ExceptionHandler(ConstraintViolationException.class)
	public ModelAndView constraintViolationException(HttpServletRequest request, HttpServletResponse response, ConstraintViolationException cve) throws IOException {
		Set<ConstraintViolation<?>> cvs = cve.getConstraintViolations();

		Iterator<ConstraintViolation<?>> cvIterator = cvs.iterator();
		// Only the first violation the set's iterator gives is reported. With several violations,
		// which one comes first depends on the set's order, and an empty set would throw
		// NoSuchElementException.
		ConstraintViolation<?> cs = cvIterator.next();
		Path propertyPath = cs.getPropertyPath();
		String message = cs.getMessage();
		log.warn("{} property-path: [{}] message: [{}]", getRequestInfo(request), propertyPath, message);
		// The violation message may itself be an error code. See returnByMessage.
		return returnByMessage(message, request, response);
	}

	
	@ExceptionHandler(UnsatisfiedServletRequestParameterException.class)
	public ModelAndView unsatisfiedServletRequestParameterException(HttpServletRequest request, HttpServletResponse response, UnsatisfiedServletRequestParameterException e) throws IOException {
		log.warn("{} unsatisfied request [{}]: message: [{}]", getRequestInfo(request), getRequestInfo(request), e.getMessage(), e);
		return returnErrorMessage(StandardErrors.BAD_PARAMETER.toError(), request,response);
	}

	
	@ExceptionHandler(MethodArgumentNotValidException.class)
	public ModelAndView methodArgumentNotValidException(HttpServletRequest request, HttpServletResponse response, MethodArgumentNotValidException e) throws IOException {
		// 后端验证信息返回——msg
		BindingResult result = e.getBindingResult();
		// Method-argument validation and plain bind failures share handleBindingResultException,
		// so both report the same way.
		return handleBindingResultException(result, request, response, e);
	}

	@ExceptionHandler(BindException.class)
	@ResponseBody
	public ModelAndView bindException(HttpServletRequest request, HttpServletResponse response, BindException e) throws IOException {
		BindingResult bindingResult = e.getBindingResult();
		return handleBindingResultException(bindingResult, request, response, e);
	}

	
	protected ModelAndView handleBindingResultException(BindingResult bindingResult, HttpServletRequest request, HttpServletResponse response, Exception e) throws IOException {
		
		// 类级别或全局约束没有字段错误, 取全局错误
		ObjectError error = bindingResult.hasFieldErrors() ? bindingResult.getFieldError() : bindingResult.getGlobalError();
		// The assert runs only with assertions enabled; otherwise a null error fails on the next
		// line with NullPointerException.
		assert error != null;
		String message = error.getDefaultMessage();
		// Gives the field name for field errors and the object name for class-level errors, for
		// the log only.
		String field = error instanceof FieldError ? ((FieldError) error).getField() : error.getObjectName();

		log.warn("{} binding exception: field:[{}] Error: {}", getRequestInfo(request), field, error, e);
		// param validation;
		// return Binding Error
		if (message == null) {
			// An error with no default message cannot be looked up, so it goes straight to
			// BAD_PARAMETER.
			return returnErrorMessage(StandardErrors.BAD_PARAMETER.toError(),request, response);
		} 
		else {
			return returnByMessage(message, request, response);
		}
	}
	
	/**
	 * Maps a validation message to a response. If the provider knows the message as a code, the
	 * response carries that owner's code and its localized text from ErrorMessageSource. If not,
	 * the code is BAD_PARAMETER and the raw message text is kept, so "size must be between 1 and
	 * 10" reaches the client unchanged.
	 */
	public ModelAndView returnByMessage(String message, HttpServletRequest request,HttpServletResponse response) throws IOException {
		MessageErrorOwner owner = errorOfMessage(message, StandardErrors.BAD_PARAMETER);
		String code;
		// The identity check against the default also matches when the provider itself returns
		// BAD_PARAMETER, and in that case the raw message is kept too.
		if (owner == StandardErrors.BAD_PARAMETER) {
			code = owner.getErrorCode();
		} else {
			code = owner.getErrorCode();
			message = errorMessageSource.getMessage(owner.toError());
		}
		return returnErrorMessage(code, message, request, response);
	}
	
}
