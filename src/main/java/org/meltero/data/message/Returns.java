/*
 * Builds successful Return values with code "OK", a null second argument and the given data.
 */
package org.meltero.data.message;

public final class Returns {

    public static final String SUCCESS_CODE = "OK";

    private Returns() {
    }

    public static <T> Return<T> ok(T data) {
        return new Return<>(SUCCESS_CODE, null, data);
    }
}
