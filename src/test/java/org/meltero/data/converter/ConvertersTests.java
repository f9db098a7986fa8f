/*
 * Unit tests for the string converters, called directly through their INSTANCE singletons without
 * a Spring context.
 */
package org.meltero.data.converter;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.time.Instant;

import org.junit.jupiter.api.Test;

class ConvertersTests {

    @Test
    void instantFromEpochMillisOrIsoElseFails() {
        TimeConverters.StringToInstantConverter converter = TimeConverters.StringToInstantConverter.INSTANCE;
        // An all-digit string is read as epoch milliseconds.
        assertThat(converter.convert("1700000000000")).isEqualTo(Instant.parse("2023-11-14T22:13:20Z"));
        // ISO text keeps fractional seconds: .5 becomes 500 milliseconds.
        assertThat(converter.convert("2023-11-14T22:13:20.5Z")).isEqualTo(Instant.ofEpochMilli(1700000000500L));
        // Empty text gives null rather than an exception.
        assertThat(converter.convert("")).isNull();
        // A date with no time fits neither form, so conversion throws.
        assertThatThrownBy(() -> converter.convert("2023-11-14")).isInstanceOf(RuntimeException.class);
    }

    @Test
    void cursorFromUrlSafeBase64ElseFails() {
        CursorConverters.StringToCursorConverter converter = CursorConverters.StringToCursorConverter.INSTANCE;
        assertThat(converter.convert("Pz8_").getValue()).isEqualTo("???");
        // Putting the standard-alphabet slash in place of the URL-safe underscore gets the text
        // rejected.
        assertThatThrownBy(() -> converter.convert("Pz8/")).isInstanceOf(IllegalArgumentException.class);
    }
}
