/*
 * Classifies a User-Agent by scanning the constants in declaration order and returning the first
 * one with a keyword that occurs as a substring, so EDGE must stay before CHROME for a string
 * containing both "Edg" and "Chrome".
 */
package org.meltero.data.ua;

/**
 * 浏览器或客户端, 按顺序匹配 User-Agent 关键字, 更具体的在前
 */
public enum ClientAgent {
    EDGE("Edg"),
    CHROME("Chrome"),
    FIREFOX("Firefox"),
    SAFARI("Safari"),
    UNKNOWN;

    private final String[] keywords;

    ClientAgent(String... keywords) {
        this.keywords = keywords;
    }

    public static ClientAgent parseUserAgent(String userAgent) {
        for (ClientAgent agent : values()) {
            if (containsAny(userAgent, agent.keywords)) {
                return agent;
            }
        }
        return UNKNOWN;
    }

    /**
     * A null agent matches nothing, so parseUserAgent falls through to UNKNOWN, whose empty
     * keyword list never matches either.
     */
    static boolean containsAny(String userAgent, String[] keywords) {
        if (userAgent != null) {
            for (String keyword : keywords) {
                if (userAgent.contains(keyword)) {
                    return true;
                }
            }
        }
        return false;
    }
}
