/*
 * Immutable response envelope holding a code, a message and a payload; the tests show a success
 * carrying Returns.SUCCESS_CODE and a null message.
 */
package org.meltero.data.message;

/**
 * 统一响应: 错误码, 消息, 数据
 */
public class Return<T> {

    private final String code;
    private final String message;
    private final T data;

    public Return(String code, String message, T data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
