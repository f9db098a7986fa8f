/*
 * Supplies a default way to get the host a reactive request was addressed to, read only from the
 * request's own Host header.
 */
package org.meltero.web.server.support;

import org.springframework.http.HttpHeaders;
import org.springframework.http.server.reactive.ServerHttpRequest;
import org.springframework.web.server.ServerWebExchange;

public interface HostResolver {
	default String resolve(ServerWebExchange exchange) {
		ServerHttpRequest request = exchange.getRequest();
		HttpHeaders headers = request.getHeaders();
		// Takes the first Host value and returns null when the header is missing.
		String host = headers.getFirst("Host");
		return host;
	}
}
