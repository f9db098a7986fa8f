/*
 * Marks a handler parameter to be filled with a tenant id, and supplies the resolver that fills
 * it. The resolver reads the X-Tenant-Id header and falls back to the tenant cookie.
 * AbstractArgumentResolver drives the steps through the overrides below; the tests show a missing
 * required tenant answering PARAMETER_MISSING.
 */
package org.meltero.web.example;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.meltero.web.resolver.AbstractArgumentResolver;
import org.meltero.web.resolver.CompositeValueWebExtractor;
import org.meltero.web.resolver.CookieValueWebExtractor;
import org.meltero.web.resolver.HeaderValueWebExtractor;
import org.meltero.web.resolver.WebExtractor;
import org.springframework.core.MethodParameter;
import org.springframework.web.bind.MissingServletRequestParameterException;
import org.springframework.web.context.request.NativeWebRequest;

/**
 * The example's own parameter annotation: the tenant from the X-Tenant-Id header or the tenant cookie.
 */
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface TenantId {

    /**
     * When this is false, a missing value is no error; the tests show a primitive boolean then
     * receiving false.
     */
    boolean required() default true;

    class Resolver extends AbstractArgumentResolver<TenantId> {

        /**
         * The header comes first, so when both are present the header's value wins.
         */
        private final WebExtractor<String> extractor = CompositeValueWebExtractor.of(
                new HeaderValueWebExtractor("X-Tenant-Id"), new CookieValueWebExtractor("tenant"));

        public Resolver() {
            super(TenantId.class);
        }

        @Override
        public boolean isRequired(TenantId annotation) {
            return annotation.required();
        }

        @Override
        protected void handleMissingValue(MethodParameter parameter) throws MissingServletRequestParameterException {
            // Spring's standard missing-parameter exception, carrying the parameter name and the
            // simple type name such as Long, which maps to PARAMETER_MISSING.
            throw new MissingServletRequestParameterException(parameter.getParameterName(),
                    parameter.getParameterType().getSimpleName());
        }

        @Override
        protected Object resolveValue(TenantId annotation, MethodParameter parameter, NativeWebRequest webRequest) {
            // Returns the header or cookie text, or null. The tests show the text then converted
            // to the Long parameter, with non-numeric text answering PARAMETER_TYPE_MISMATCH.
            return extractor.extract(parameter, webRequest);
        }
    }
}
