/*
 * Pairs an error code with its own text, which ErrorMessageSource prefers over any looked-up
 * message whenever that text is non-empty.
 */
package org.meltero.data.message;

/**
 * 带自身消息的错误
 */
public class ErrorInfo implements IError {

    private final String code;
    private final String message;

    public ErrorInfo(String code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
