/*
 * Built-in error codes. Each constant's code is its own name, which is also its key in the
 * standard-errors bundle.
 */
package org.meltero.data.message;

/**
 * 标准错误码, 消息在 org/meltero/data/message/standard-errors.properties
 */
public enum StandardErrors implements MessageErrorOwner {
    BAD_PARAMETER,
    PARAMETER_MISSING,
    PARAMETER_TYPE_MISMATCH,
    SERVICE_INTERNAL_ERROR,
    HTTP_MEDIA_TYPE_NOT_ACCEPTABLE,
    HTTP_REQUEST_METHOD_NOT_SUPPORTED;

    @Override
    public String getErrorCode() {
        return name();
    }
}
