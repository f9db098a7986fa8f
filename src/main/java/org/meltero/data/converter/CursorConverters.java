/*
 * Decodes URL-safe Base64 request text into a Cursor holding the decoded bytes read as UTF-8,
 * through a stateless enum singleton that can be registered as a Spring converter.
 */
package org.meltero.data.converter;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.springframework.core.convert.converter.Converter;

public final class CursorConverters {

    private CursorConverters() {
    }

    /**
     * URL-safe Base64 文本 转 Cursor
     */
    public enum StringToCursorConverter implements Converter<String, Cursor> {
        INSTANCE;

        @Override
        public Cursor convert(String source) {
            // Empty text yields null rather than a Cursor with an empty value.
            if (source.isEmpty()) {
                return null;
            }
            return new Cursor(new String(Base64.getUrlDecoder().decode(source), StandardCharsets.UTF_8));
        }
    }
}
