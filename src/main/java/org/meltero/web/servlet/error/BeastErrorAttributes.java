/*
 * Extends Spring Boot's default error attributes. It replaces timestamp with the current
 * offset-aware time and overrides error and message with the code and text an exception advice
 * stored on the request. Provider attributes are merged last.
 */
package org.meltero.web.servlet.error;

import java.time.OffsetDateTime;
import java.util.Map;

import org.meltero.web.util.ServerExchangeUtils;
import org.springframework.boot.web.error.ErrorAttributeOptions;
import org.springframework.boot.web.servlet.error.DefaultErrorAttributes;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.WebRequest;

/**
 * 错误属性: error 为错误码, message 为消息, timestamp 带时区偏移, 以及应用提供的属性
 */
public class BeastErrorAttributes extends DefaultErrorAttributes {

	private final ErrorAttributesProvider provider;

	public BeastErrorAttributes(ErrorAttributesProvider provider) {
		this.provider = provider;
	}

	@Override
	public Map<String, Object> getErrorAttributes(WebRequest webRequest, ErrorAttributeOptions options) {
		Map<String, Object> attributes = super.getErrorAttributes(webRequest, options);
		attributes.put("timestamp", OffsetDateTime.now());
		Object error = webRequest.getAttribute(ServerExchangeUtils.ERROR_ATTR, RequestAttributes.SCOPE_REQUEST);
		// This runs only when an advice set the code; otherwise the default error and message
		// stay. Message becomes null if only the code attribute was set.
		if (error != null) {
			attributes.put("error", error);
			attributes.put("message", webRequest.getAttribute(ServerExchangeUtils.MESSAGE_ATTR, RequestAttributes.SCOPE_REQUEST));
		}
		// Applied last, so provider keys overwrite any default or code-derived attribute of the
		// same name.
		attributes.putAll(provider.getErrorAttributes(webRequest));
		return attributes;
	}
}
