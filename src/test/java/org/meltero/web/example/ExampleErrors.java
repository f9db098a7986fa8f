package org.meltero.web.example;

import org.meltero.data.message.MessageErrorOwner;

/**
 * The example's own error codes; their texts are in messages.properties.
 */
public enum ExampleErrors implements MessageErrorOwner {
    ORDER_NOT_FOUND,
    NAME_TOO_LONG;

    @Override
    public String getErrorCode() {
        return name();
    }
}
