/*
 * Tests the reactive host, scheme and remote-address resolvers on mock exchanges, and how
 * XForwardedHostResolver treats zero, one or several X-Forwarded-Host values.
 */
package org.meltero.web.server.support;

import static org.assertj.core.api.Assertions.assertThat;

import java.net.InetSocketAddress;

import org.junit.jupiter.api.Test;
import org.springframework.mock.http.server.reactive.MockServerHttpRequest;
import org.springframework.mock.web.server.MockServerWebExchange;

class HostResolversTests {

    /**
     * Host is always origin.test, and each argument becomes one X-Forwarded-Host value.
     */
    MockServerWebExchange exchange(String... forwardedHosts) {
        return MockServerWebExchange.from(MockServerHttpRequest.get("/")
                .header("Host", "origin.test").header(XForwardedHostResolver.X_FORWARDED_HOST, forwardedHosts)
                .remoteAddress(new InetSocketAddress("127.0.0.1", 5000)));
    }

    @Test
    void hostProtoAndRemoteAddress() {
        // Anonymous classes with no overrides exercise the interfaces' default methods.
        assertThat(new HostResolver() { }.resolve(exchange())).isEqualTo("origin.test");
        assertThat(new ProtoResolver() { }.resolve(exchange())).isEqualTo("http");
        assertThat(new RemoteAddressResolver() { }.resolve(exchange())).isEqualTo(new InetSocketAddress("127.0.0.1", 5000));
    }

    @Test
    void singleForwardedHostIsTaken() {
        // A single forwarded value replaces the Host header.
        assertThat(XForwardedHostResolver.resolver().resolve(exchange("proxy.test"))).isEqualTo("proxy.test");
    }

    @Test
    void severalForwardedHostsAreDiscarded() {
        // More than one value is ignored, and the Host header answers instead.
        assertThat(XForwardedHostResolver.resolver().resolve(exchange("a.test", "b.test"))).isEqualTo("origin.test");
    }

    @Test
    void noForwardedHostFallsBackToHost() {
        assertThat(XForwardedHostResolver.resolver().resolve(exchange())).isEqualTo("origin.test");
    }
}
