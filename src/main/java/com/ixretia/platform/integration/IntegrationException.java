/*
 * Exception for integration failures that carries a localized message (an L10n), optionally with a
 * cause, and hands both to LocalizedException.
 */
package com.ixretia.platform.integration;

import org.hp.ixretia.localization.L10n;
import org.hp.ixretia.localization.LocalizedException;

public class IntegrationException extends LocalizedException {
    private static final long serialVersionUID = 4729572713715423741L;

    public IntegrationException(L10n message) {
        super(message);
    }

    public IntegrationException(L10n message, Throwable cause) {
        super(message, cause);
    }
}
