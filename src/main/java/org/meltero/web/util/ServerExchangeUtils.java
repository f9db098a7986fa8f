/*
 * Holds request attribute keys prefixed with this class's full name, which keeps them apart from
 * other attributes.
 */
package org.meltero.web.util;

/**
 * server exchange 用工具类  常量
 */
public class ServerExchangeUtils {


    public static final String ERROR_ATTR = qualify("error");
    public static final String MESSAGE_ATTR = qualify("message");



    /**
     * For example, "error" becomes "org.meltero.web.util.ServerExchangeUtils.error".
     */
    private static String qualify(String attr) {
        return ServerExchangeUtils.class.getName() + "." + attr;
    }

}
