/*
 * Turns an error or a code into text for the current locale. An ErrorInfo with non-empty text
 * answers with that text. Any other error is looked up by code, first in the application's
 * MessageSource, so the application can override a standard text, then in the bundled
 * standard-errors bundle, and last the code itself is returned.
 */
package org.meltero.data.message;

import com.google.common.base.Strings;

import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.context.support.ResourceBundleMessageSource;

/**
 * 错误消息: 错误自带的消息优先, 再查应用的消息, 再查标准错误码的消息, 都没有时为错误码本身
 */
public class ErrorMessageSource {

    private final MessageSource messageSource;
    private final ResourceBundleMessageSource standardMessages = new ResourceBundleMessageSource();

    public ErrorMessageSource(MessageSource messageSource) {
        this.messageSource = messageSource;
        this.standardMessages.setBasename("org/meltero/data/message/standard-errors");
        this.standardMessages.setDefaultEncoding("UTF-8");
    }

    public String getMessage(IError error) {
        if (error instanceof ErrorInfo && !Strings.isNullOrEmpty(((ErrorInfo) error).getMessage())) {
            return ((ErrorInfo) error).getMessage();
        }
        return getMessage(error.getCode(), null);
    }

    public String getMessage(String code, Object[] args) {
        // A null default makes Spring's message sources return null on a miss instead of throwing,
        // and that null starts the fallback.
        String message = messageSource.getMessage(code, args, null, LocaleContextHolder.getLocale());
        if (message == null) {
            // Giving the code as the default means a miss here yields the code itself.
            message = standardMessages.getMessage(code, args, code, LocaleContextHolder.getLocale());
        }
        return message;
    }
}
