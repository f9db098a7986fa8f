/*
 * Adapts an error-code holder into an IError that calls getErrorCode on each read.
 */
package org.meltero.data.message;

/**
 * 拥有错误码的对象, 通常是错误码枚举
 */
public interface MessageErrorOwner {

    String getErrorCode();

    default IError toError() {
        return this::getErrorCode;
    }
}
