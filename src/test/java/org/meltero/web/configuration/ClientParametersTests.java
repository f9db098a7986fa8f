/*
 * Full-server tests, on a random port, of how the example's /client, /instant and /cursor
 * endpoints receive client data and converted parameters. Each answer is read back as a Map from
 * the JSON of the Return envelope.
 */
package org.meltero.web.configuration;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.meltero.web.example.ExampleApplication;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;

@SpringBootTest(classes = ExampleApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ClientParametersTests {

    static final String ANDROID_CHROME = "Mozilla/5.0 (Linux; Android 14; Pixel 8) AppleWebKit/537.36 "
            + "(KHTML, like Gecko) Chrome/120.0.0.0 Mobile Safari/537.36";

    @Autowired
    TestRestTemplate rest;

    /**
     * Sends one header with a GET to /client and unwraps the envelope's data field; the raw Map
     * type makes the cast unchecked.
     */
    @SuppressWarnings("unchecked")
    Map<String, Object> client(String header, String value) {
        HttpHeaders headers = new HttpHeaders();
        headers.set(header, value);
        Map<String, Object> body = rest.exchange("/client", HttpMethod.GET, new HttpEntity<>(headers), Map.class).getBody();
        return (Map<String, Object>) body.get("data");
    }

    @Test
    void operatingSystemTerminalAndAgentComeFromUserAgent() {
        Map<String, Object> data = client("User-Agent", ANDROID_CHROME);
        // Enums come back as their names. This string also holds Linux and Safari tokens, and
        // these have to lose to ANDROID and CHROME.
        assertThat(data).containsEntry("os", "ANDROID").containsEntry("terminal", "MOBILE").containsEntry("agent", "CHROME");
    }

    @Test
    void clientContextCarriesAllAndForwardedIp() {
        // Only the leftmost X-Forwarded-For address becomes ip. The helper sets no browser
        // User-Agent, so os is UNKNOWN, yet the context still has a userAgent key.
        Map<String, Object> context = (Map<String, Object>) client("X-Forwarded-For", "203.0.113.7, 10.0.0.1").get("context");
        assertThat(context).containsEntry("ip", "203.0.113.7").containsEntry("os", "UNKNOWN").containsKey("userAgent");
    }

    @Test
    void instantFromEpochMillisAndIso() {
        // Epoch milliseconds and ISO text must give the same answer, with the instant serialized
        // as ISO text.
        assertThat(rest.getForObject("/instant?at=1700000000000", Map.class))
                .isEqualTo(rest.getForObject("/instant?at=2023-11-14T22:13:20Z", Map.class))
                .containsEntry("data", "2023-11-14T22:13:20Z");
    }

    @Test
    void cursorIsDecodedAndBadTextIsMismatch() {
        // The URL-safe Base64 is decoded into the Cursor, which serializes as an object with a
        // value field.
        assertThat(rest.getForObject("/cursor?after=b2Zmc2V0OjQy", Map.class)).containsEntry("data", Map.of("value", "offset:42"));
        // Text that fails conversion, whether for a Cursor or an Instant, answers
        // PARAMETER_TYPE_MISMATCH.
        assertThat(rest.getForObject("/cursor?after=***", Map.class)).containsEntry("error", "PARAMETER_TYPE_MISMATCH");
        assertThat(rest.getForObject("/instant?at=yesterday", Map.class)).containsEntry("error", "PARAMETER_TYPE_MISMATCH");
    }
}
