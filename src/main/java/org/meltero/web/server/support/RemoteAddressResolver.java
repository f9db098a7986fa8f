/*
 * Supplies a default way to get the client's socket address from a reactive request, as the server
 * reports it, without reading any headers.
 */
package org.meltero.web.server.support;

import java.net.InetSocketAddress;

import org.springframework.http.server.reactive.ServerHttpRequest;
import org.springframework.web.server.ServerWebExchange;

public interface RemoteAddressResolver {
	default InetSocketAddress resolve(ServerWebExchange exchange) {
		ServerHttpRequest request = exchange.getRequest();
		// This may be null when the server cannot report a remote address.
		InetSocketAddress remoteAddress = request.getRemoteAddress();
		return remoteAddress;
	}
}
