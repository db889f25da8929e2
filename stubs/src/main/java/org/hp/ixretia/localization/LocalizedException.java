// Stand-in for the platform's localization library: an exception whose message is an L10n's text.
package org.hp.ixretia.localization;

public class LocalizedException extends Exception {
    private static final long serialVersionUID = 1L;

    public LocalizedException(L10n message) {
        super(message.toString());
    }

    public LocalizedException(L10n message, Throwable cause) {
        super(message.toString(), cause);
    }
}
