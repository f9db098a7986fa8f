/*
 * Maps a User-Agent to an operating system and its Terminal type by taking the first constant in
 * declaration order with a matching keyword, reusing ClientAgent's substring check.
 */
package org.meltero.data.ua;

/**
 * 操作系统, 按顺序匹配 User-Agent 关键字, 更具体的在前
 */
public enum OperatingSystem {
    ANDROID(Terminal.MOBILE, "Android"),
    IOS(Terminal.MOBILE, "iPhone", "iPad", "iPod"),
    WINDOWS(Terminal.COMPUTER, "Windows"),
    MAC_OS(Terminal.COMPUTER, "Mac OS X", "Macintosh"),
    LINUX(Terminal.COMPUTER, "Linux"),
    UNKNOWN(Terminal.UNKNOWN);

    private final Terminal terminal;
    private final String[] keywords;

    OperatingSystem(Terminal terminal, String... keywords) {
        this.terminal = terminal;
        this.keywords = keywords;
    }

    public Terminal getTerminal() {
        return terminal;
    }

    /**
     * Order settles overlaps: a string with both "Android" and "Linux" yields ANDROID, and null or
     * unmatched text yields UNKNOWN with Terminal.UNKNOWN.
     */
    public static OperatingSystem parseUserAgent(String userAgent) {
        for (OperatingSystem os : values()) {
            if (ClientAgent.containsAny(userAgent, os.keywords)) {
                return os;
            }
        }
        return UNKNOWN;
    }
}
