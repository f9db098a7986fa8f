/**
 * Marks the package's parameters, return values and fields as non-null by default.
 */
@NonNullApi
@NonNullFields
package org.meltero.web.servlet.error;

import org.springframework.lang.NonNullApi;
import org.springframework.lang.NonNullFields;
