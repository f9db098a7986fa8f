/*
 * Registers error-handling beans for servlet web applications before Spring Boot's MVC and error
 * auto-configurations run, so the beans marked ConditionalOnMissingBean are already present when
 * Boot checks for its own. It sets up error attributes built from the ordered
 * ErrorAttributesProvider beans, the error controller with its view resolvers, an
 * ErrorMessageSource wrapping the MessageSource, a view bean named "error", and exception
 * resolvers and advice. The Feign advice in this file writes an error code and a message to
 * request attributes, calls sendError with status 200, and returns an empty ModelAndView.
 */
package org.meltero.web.servlet.error;

import feign.FeignException;
import feign.Request;
import feign.RetryableException;

import jakarta.servlet.Servlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.meltero.data.message.ErrorMessageSource;
import org.meltero.data.message.StandardErrors;
import org.meltero.web.bind.MessageErrorOwnerProvider;
import org.meltero.web.util.ServerExchangeUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.boot.autoconfigure.condition.SearchStrategy;
import org.springframework.boot.autoconfigure.web.ServerProperties;
import org.springframework.boot.autoconfigure.web.servlet.WebMvcAutoConfiguration;
import org.springframework.boot.autoconfigure.web.servlet.error.ErrorMvcAutoConfiguration;
import org.springframework.boot.autoconfigure.web.servlet.error.ErrorViewResolver;
import org.springframework.boot.web.servlet.error.ErrorAttributes;
import org.springframework.boot.web.servlet.error.ErrorController;
import org.springframework.context.MessageSource;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.annotation.Order;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;
import org.springframework.web.servlet.DispatcherServlet;
import org.springframework.web.servlet.HandlerExceptionResolver;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.View;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration(proxyBeanMethods = false)
@ConditionalOnWebApplication(type = ConditionalOnWebApplication.Type.SERVLET)
@ConditionalOnClass({ Servlet.class, DispatcherServlet.class })
@AutoConfigureBefore({WebMvcAutoConfiguration.class,ErrorMvcAutoConfiguration.class})
public class BeastErrorMvcAutoConfiguration  {

	// Used only to pass the error settings to the error controller.
	private final ServerProperties serverProperties;

	public BeastErrorMvcAutoConfiguration(ServerProperties serverProperties) {
		this.serverProperties = serverProperties;
	}
	
	@Bean
	@ConditionalOnMissingBean(value = ErrorAttributes.class, search = SearchStrategy.CURRENT)
	public BeastErrorAttributes beastErrorAttributes(ObjectProvider<ErrorAttributesProvider> provider) {
		
		// Folds the provider beans in their declared order with ErrorAttributesProvider::and,
		// starting from a provider that returns a new empty map. With no provider beans, the
		// composite is just that empty-map provider.
		final ErrorAttributesProvider composite = provider.orderedStream().reduce(webReq -> 
			new HashMap<String,Object>(), ErrorAttributesProvider::and);
		
		return new BeastErrorAttributes(composite);
	}
	
	@Bean
	@ConditionalOnMissingBean(value = ErrorController.class, search = SearchStrategy.CURRENT)
	public BeastErrorController basicErrorController(ErrorAttributes errorAttributes,
			ObjectProvider<ErrorViewResolver> errorViewResolvers) {
		// Passes the error view resolvers as a list in their bean order.
		return new BeastErrorController(errorAttributes, this.serverProperties.getError(),
				errorViewResolvers.orderedStream().collect(Collectors.toList()));
	}

	
	@Bean
	@ConditionalOnMissingBean
	public ErrorMessageSource errorMessageSource(MessageSource messageSource) {
		return new ErrorMessageSource(messageSource);
	}

	// Registers a View under the bean name "error", which is the bean name Boot's default error
	// view would otherwise take.
	@Bean(name="error")
	public View beastErrorView() {
		return new BeastErrorView();
	}
	
	// Order with no value means lowest precedence among ordered beans.
	@Order
	@Bean
	public BeastHandlerExceptionResolver beastHandlerExceptionResolver(ErrorMessageSource errorMessageSource) {
		BeastHandlerExceptionResolver resolver = new BeastHandlerExceptionResolver(errorMessageSource);
		// Uses the resolver's own class name as the log category for its warnings.
		resolver.setWarnLogCategory(resolver.getClass().getName());
		return resolver;
	}
	
	// An inner, non-static configuration class that gets its ErrorMessageSource by constructor
	// injection.
	@Configuration
	public class BeastMvcConfigurer implements WebMvcConfigurer {

		private ErrorMessageSource errorMessageSource;
		
		public BeastMvcConfigurer(ErrorMessageSource errorMessageSource) {
			this.errorMessageSource = errorMessageSource;
		}
		
		/**
		 * Removes whatever resolver sits last in the list and puts the custom one in that same
		 * last place, so it still runs after the earlier resolvers. An empty list would make
		 * remove throw IndexOutOfBoundsException.
		 */
		@Override
		public void extendHandlerExceptionResolvers(List<HandlerExceptionResolver> resolvers) {
			//删除原来的DefaultHandlerExceptionResolver 添加自定义的
			resolvers.remove(resolvers.size() - 1);
			resolvers.add(new InnerHandlerExceptionResolver(errorMessageSource));
			
		}
		
	}
	
	
	// This advice needs a MessageErrorOwnerProvider bean to be present in the context.
	@Bean
	public ConstraintExceptionAdvice constraintExceptionAdvice(MessageErrorOwnerProvider provider,
			ErrorMessageSource errorMessageSource) {
		return new ConstraintExceptionAdvice(provider, errorMessageSource);
	}
	
	// Only loaded when Feign is on the classpath. As a RestControllerAdvice, it catches Feign
	// client failures that escape controller methods.
	@ConditionalOnClass(FeignException.class)
	@Configuration
	@RestControllerAdvice
	public static class FeignExceptionAdvice{
		
		private static final Logger log = LoggerFactory.getLogger(FeignExceptionAdvice.class);
		
		private ErrorMessageSource errorMessageSource;
		
		public FeignExceptionAdvice(ErrorMessageSource errorMessageSource) {
			this.errorMessageSource = errorMessageSource;
		}
		
		private ModelAndView handleException(HttpServletRequest request, 
				HttpServletResponse response, FeignException e, String message) throws IOException {
			// Feign's request may be absent, in which case the method and URL are logged as null.
			Request fr = e.request();
			String method = null;
			String url = null;
			if(fr != null) {
				method = String.valueOf(fr.httpMethod());
				url = fr.url();
			}
			log.warn("feign executing {} {} message:{}", method, url, message, e);
			
			
			
			// Whatever the remote status or message, the client is always given
			// SERVICE_INTERNAL_ERROR and its resolved message. The Feign detail goes only to the
			// log.
			request.setAttribute(ServerExchangeUtils.ERROR_ATTR, StandardErrors.SERVICE_INTERNAL_ERROR.getErrorCode());
			request.setAttribute(ServerExchangeUtils.MESSAGE_ATTR, errorMessageSource.getMessage(StandardErrors.SERVICE_INTERNAL_ERROR.toError()));
			// Status 200 is sent with the error carried in request attributes. The empty
			// ModelAndView marks the exception as handled without a view to render.
			response.sendError(HttpServletResponse.SC_OK);
			return new ModelAndView();
		}
		
		/**
		 * RetryableException is a FeignException, but Spring chooses the closest matching handler,
		 * so retryable failures land here rather than in handleFeignException.
		 */
		@ExceptionHandler({RetryableException.class})
		public ModelAndView handleRetryableException(HttpServletRequest request, 
				HttpServletResponse response, RetryableException e) throws IOException {
			
			String message = e.getMessage();
			// When there is a cause, such as an underlying I/O error, its message replaces Feign's
			// wrapper message in the log.
			if(e.getCause() != null) {
				message = e.getCause().getMessage();
			}
			return handleException(request, response, e, message);
		}
		
		@ExceptionHandler({FeignException.class})
		public ModelAndView handleFeignException(HttpServletRequest request, 
				HttpServletResponse response, FeignException e) throws IOException {
			String message = e.getMessage();
			return handleException(request, response, e, message);
		}
	}
}
