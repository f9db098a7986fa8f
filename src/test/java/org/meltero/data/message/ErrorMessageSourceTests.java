/*
 * Checks the lookup order of ErrorMessageSource against an in-memory StaticMessageSource that
 * serves as the application's messages.
 */
package org.meltero.data.message;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.springframework.context.support.StaticMessageSource;

class ErrorMessageSourceTests {

    @Test
    void applicationTextThenStandardTextThenCode() {
        StaticMessageSource messages = new StaticMessageSource();
        // These are registered under the default locale, which LocaleContextHolder falls back to
        // when no request locale is set.
        messages.addMessage("ORDER_NOT_FOUND", Locale.getDefault(), "Order not found");
        messages.addMessage("BAD_PARAMETER", Locale.getDefault(), "Check your input");
        ErrorMessageSource source = new ErrorMessageSource(messages);
        assertThat(source.getMessage(() -> "ORDER_NOT_FOUND")).isEqualTo("Order not found");
        // The application text overrides the standard text for the same code.
        assertThat(source.getMessage(StandardErrors.BAD_PARAMETER.toError())).isEqualTo("Check your input");
        // The application has no text for this code, so the standard bundle's text is used, with
        // the arguments filled in.
        assertThat(source.getMessage("PARAMETER_TYPE_MISMATCH", new Object[]{"n", "int"})).isEqualTo("Parameter n must be of type int");
        // An error's own text beats the application text.
        assertThat(source.getMessage(new ErrorInfo("ORDER_NOT_FOUND", "archived"))).isEqualTo("archived");
        // An unknown code comes back as itself.
        assertThat(source.getMessage(() -> "NO_SUCH_CODE")).isEqualTo("NO_SUCH_CODE");
    }
}
