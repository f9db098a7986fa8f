/*
 * Maps a code string to a MessageErrorOwner; a lookup may throw any Throwable.
 */
package org.meltero.web.bind;

import org.meltero.data.message.MessageErrorOwner;

public interface MessageErrorOwnerProvider {

    MessageErrorOwner ofCode(String code) throws Throwable;


}
