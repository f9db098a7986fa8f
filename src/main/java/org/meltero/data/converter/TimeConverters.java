/*
 * Converts request text to an Instant by reading an optionally negative run of digits as epoch
 * milliseconds and anything else as an ISO-8601 instant, after trimming.
 */
package org.meltero.data.converter;

import java.time.Instant;

import org.springframework.core.convert.converter.Converter;

public final class TimeConverters {

    private TimeConverters() {
    }

    /**
     * 毫秒时间戳或 ISO-8601 时刻 转 Instant
     */
    public enum StringToInstantConverter implements Converter<String, Instant> {
        INSTANCE;

        @Override
        public Instant convert(String source) {
            String text = source.trim();
            if (text.isEmpty()) {
                return null;
            }
            // "-5000" becomes five seconds before the epoch, while text with any non-digit goes to
            // Instant.parse.
            if (text.matches("-?\\d+")) {
                return Instant.ofEpochMilli(Long.parseLong(text));
            }
            return Instant.parse(text);
        }
    }
}
