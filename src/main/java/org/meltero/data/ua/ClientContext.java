/*
 * Mutable holder for what is known about the caller: the parsed operating system and agent, the
 * User-Agent text and the client IP, which the tests show is taken from the leftmost
 * X-Forwarded-For entry.
 */
package org.meltero.data.ua;

/**
 * 客户端信息
 */
public class ClientContext {

    private OperatingSystem os;
    private ClientAgent agent;
    private String userAgent;
    private String ip;

    public OperatingSystem getOs() {
        return os;
    }

    public void setOs(OperatingSystem os) {
        this.os = os;
    }

    public ClientAgent getAgent() {
        return agent;
    }

    public void setAgent(ClientAgent agent) {
        this.agent = agent;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
