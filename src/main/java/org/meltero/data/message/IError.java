package org.meltero.data.message;

/**
 * 错误: 一个错误码
 */
public interface IError {

    String getCode();
}
