/*
 * Supplies a default request protocol that is always plain http.
 */
package org.meltero.web.server.support;

import org.springframework.web.server.ServerWebExchange;

public interface ProtoResolver {
	default String resolve(ServerWebExchange exchange) {
		return "http";
	}
}
