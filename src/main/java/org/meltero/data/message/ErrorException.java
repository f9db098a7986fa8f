/*
 * Runtime exception that carries an IError and uses the error's code as its message.
 */
package org.meltero.data.message;

/**
 * 业务异常, 携带一个错误
 */
public class ErrorException extends RuntimeException {

    private final IError error;

    public ErrorException(IError error) {
        super(error.getCode());
        this.error = error;
    }

    public IError getError() {
        return error;
    }
}
