/*
 * Resolves the request host from the X-Forwarded-Host header and otherwise falls back to the
 * default resolution that HostResolver provides. resolve asks extractXForwardedValue for a single
 * header value and returns it when it is non-null, so an absent header and a repeated header both
 * lead to the default.
 */
package org.meltero.web.server.support;

import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.server.reactive.ServerHttpRequest;
import org.springframework.web.server.ServerWebExchange;

public class XForwardedHostResolver implements HostResolver {

	private static final Logger log = LoggerFactory.getLogger(XForwardedHostResolver.class);

	public static final String X_FORWARDED_HOST  = "X-Forwarded-Host";
	
	private final HostResolver defaultHostResolver = new HostResolver() {};
	
	public static XForwardedHostResolver resolver() {
		return new XForwardedHostResolver();
	}
	
	@Override
	public String resolve(ServerWebExchange exchange) {
		String xForwardedValue = extractXForwardedValue(exchange);
		if(Objects.nonNull(xForwardedValue)) {
			return xForwardedValue;
		}
		return HostResolver.super.resolve(exchange);
	}

	
	public String extractXForwardedValue(ServerWebExchange exchange) {
		final ServerHttpRequest request = exchange.getRequest();
		List<String> xForwardedValues = request.getHeaders().get(X_FORWARDED_HOST);
		// Returns the one header value exactly as sent, so a value holding commas is not split.
		if (xForwardedValues != null && !xForwardedValues.isEmpty()) {
			// Expecting only a single line of route information from the header
			if (xForwardedValues.size() > 1) {
				log.warn("Multiple X-Forwarded-For headers found, discarding all");
				// Returning null rather than picking one line makes resolve fall back to the
				// default host.
				return null;
			}
			return xForwardedValues.get(0);
		}
		return null;
	}
}
