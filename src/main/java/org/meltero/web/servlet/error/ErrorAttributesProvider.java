/*
 * Supplies extra error attributes per request, and and() merges two providers into a new map in
 * which the other provider's entries win on duplicate keys.
 */
package org.meltero.web.servlet.error;

import java.util.HashMap;
import java.util.Map;

import org.springframework.web.context.request.WebRequest;

/**
 * 应用提供的额外错误属性
 */
@FunctionalInterface
public interface ErrorAttributesProvider {

	Map<String, Object> getErrorAttributes(WebRequest webRequest);

	default ErrorAttributesProvider and(ErrorAttributesProvider other) {
		return webRequest -> {
			Map<String, Object> attributes = new HashMap<>(getErrorAttributes(webRequest));
			attributes.putAll(other.getErrorAttributes(webRequest));
			return attributes;
		};
	}
}
