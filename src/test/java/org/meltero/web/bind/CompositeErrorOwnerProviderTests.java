/*
 * Tests that the composite asks its providers in list order and returns the first non-null owner.
 */
package org.meltero.web.bind;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.meltero.data.message.StandardErrors;

class CompositeErrorOwnerProviderTests {

    @Test
    void triesEachProviderInTurn() throws Throwable {
        MessageErrorOwnerProvider none = code -> null;
        MessageErrorOwnerProvider standard = code -> code.equals("BAD_PARAMETER") ? StandardErrors.BAD_PARAMETER : null;
        MessageErrorOwnerProvider last = code -> StandardErrors.SERVICE_INTERNAL_ERROR;
        // none gives null, so standard answers before last is asked.
        assertThat(new CompositeErrorOwnerProvider(List.of(none, standard, last)).ofCode("BAD_PARAMETER"))
                .isEqualTo(StandardErrors.BAD_PARAMETER);
        // Only last knows OTHER.
        assertThat(new CompositeErrorOwnerProvider(List.of(none, standard, last)).ofCode("OTHER"))
                .isEqualTo(StandardErrors.SERVICE_INTERNAL_ERROR);
        // When every provider gives null, the composite gives null too.
        assertThat(new CompositeErrorOwnerProvider(List.of(none, standard)).ofCode("OTHER")).isNull();
    }
}
