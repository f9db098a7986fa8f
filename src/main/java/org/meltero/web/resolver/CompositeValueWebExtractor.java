/*
 * Combines several string extractors and returns the first non-null value they yield, trying them
 * in the order passed to of.
 */
package org.meltero.web.resolver;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;
import java.util.Objects;

public class CompositeValueWebExtractor implements WebExtractor<String> {

    private List<WebExtractor<String>> extractors;


    private CompositeValueWebExtractor(WebExtractor<String>... extractors) {
        // List.of keeps the given order and rejects a null extractor with a NullPointerException.
        this.extractors = List.of(extractors);
    }

    public static CompositeValueWebExtractor of(WebExtractor<String>... extractors) {
        return new CompositeValueWebExtractor(extractors);
    }

    @Override
    public String extract(HttpServletRequest servletRequest) {

        // The stream is lazy, so extractors after the first hit are never called. Example: a
        // header extractor returns null and a cookie extractor returns "x", so the result is "x".
        // With no extractors, or all returning null, the result is null.
        return this.extractors
                .stream()
                .map(extractor -> extractor.extract(servletRequest))
                .filter(Objects::nonNull)
                .findFirst()
                .orElse(null);
    }
}
