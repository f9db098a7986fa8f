/*
 * Resolves an error code's owner by asking the wrapped providers in list order; the first non-null
 * answer wins, otherwise the result is null.
 */
package org.meltero.web.bind;

import java.util.List;

import org.meltero.data.message.MessageErrorOwner;

public class CompositeErrorOwnerProvider implements MessageErrorOwnerProvider {

    private List<MessageErrorOwnerProvider> providers;

    public CompositeErrorOwnerProvider(List<MessageErrorOwnerProvider> providers) {
        this.providers = providers;
    }

    @Override
    public MessageErrorOwner ofCode(String code) throws Throwable {
        // An exception from any provider propagates and ends the search before later providers are
        // asked.
        for (MessageErrorOwnerProvider provider : this.providers) {
            MessageErrorOwner owner = provider.ofCode(code);
            if (owner != null) {
                return owner;
            }
        }
        return null;
    }
}
