/*
 * Tests the User-Agent parsers of OperatingSystem and ClientAgent on browser strings. Each string
 * also holds a more general token, so the more specific token has to win. The tests also cover the
 * mapping from system to terminal and the UNKNOWN results.
 */
package org.meltero.data.ua;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;

class UserAgentTests {

    static final String WINDOWS_CHROME = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 "
            + "(KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36";
    /**
     * Edge's string is Chrome's with an Edg token added, so EDGE has to be chosen over CHROME.
     */
    static final String WINDOWS_EDGE = WINDOWS_CHROME + " Edg/120.0.2210.91";
    /**
     * This string contains "like Mac OS X", so IOS has to win over MAC_OS.
     */
    static final String IPHONE_SAFARI = "Mozilla/5.0 (iPhone; CPU iPhone OS 17_1 like Mac OS X) AppleWebKit/605.1.15 "
            + "(KHTML, like Gecko) Version/17.1 Mobile/15E148 Safari/604.1";
    /**
     * This string contains "Linux", so ANDROID has to win over LINUX.
     */
    static final String ANDROID = "Mozilla/5.0 (Linux; Android 14; Pixel 8) AppleWebKit/537.36";
    static final String MAC_FIREFOX = "Mozilla/5.0 (Macintosh; Intel Mac OS X 14.1; rv:121.0) Gecko/20100101 Firefox/121.0";
    static final String LINUX_FIREFOX = "Mozilla/5.0 (X11; Linux x86_64; rv:121.0) Gecko/20100101 Firefox/121.0";

    @Test
    void operatingSystemPrefersTheMoreSpecific() {
        assertThat(OperatingSystem.parseUserAgent(WINDOWS_CHROME)).isEqualTo(OperatingSystem.WINDOWS);
        assertThat(OperatingSystem.parseUserAgent(IPHONE_SAFARI)).isEqualTo(OperatingSystem.IOS);
        assertThat(OperatingSystem.parseUserAgent(ANDROID)).isEqualTo(OperatingSystem.ANDROID);
        assertThat(OperatingSystem.parseUserAgent(MAC_FIREFOX)).isEqualTo(OperatingSystem.MAC_OS);
        assertThat(OperatingSystem.parseUserAgent(LINUX_FIREFOX)).isEqualTo(OperatingSystem.LINUX);
        // Phones map to MOBILE and desktop systems map to COMPUTER.
        assertThat(OperatingSystem.IOS.getTerminal()).isEqualTo(Terminal.MOBILE);
        assertThat(OperatingSystem.WINDOWS.getTerminal()).isEqualTo(Terminal.COMPUTER);
    }

    @Test
    void clientAgentPrefersTheMoreSpecific() {
        assertThat(ClientAgent.parseUserAgent(WINDOWS_EDGE)).isEqualTo(ClientAgent.EDGE);
        // Chrome's string also contains a Safari token, so CHROME has to win over SAFARI.
        assertThat(ClientAgent.parseUserAgent(WINDOWS_CHROME)).isEqualTo(ClientAgent.CHROME);
        assertThat(ClientAgent.parseUserAgent(IPHONE_SAFARI)).isEqualTo(ClientAgent.SAFARI);
        assertThat(ClientAgent.parseUserAgent(LINUX_FIREFOX)).isEqualTo(ClientAgent.FIREFOX);
    }

    @Test
    void missingEmptyOrUnknownIsUnknown() {
        // Null, empty and unrecognised text all give UNKNOWN, and the terminal of UNKNOWN is
        // UNKNOWN too.
        for (String userAgent : new String[]{null, "", "curl/8.0"}) {
            assertThat(OperatingSystem.parseUserAgent(userAgent)).isEqualTo(OperatingSystem.UNKNOWN);
            assertThat(OperatingSystem.parseUserAgent(userAgent).getTerminal()).isEqualTo(Terminal.UNKNOWN);
            assertThat(ClientAgent.parseUserAgent(userAgent)).isEqualTo(ClientAgent.UNKNOWN);
        }
    }
}
