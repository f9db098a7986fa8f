package org.meltero.data.converter;

/**
 * relay 分页游标, 请求中为其值的 URL-safe Base64
 */
public class Cursor {

    private final String value;

    public Cursor(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
