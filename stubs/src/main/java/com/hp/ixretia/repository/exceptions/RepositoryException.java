// Stand-in for the platform's checked repository failure; thrown by a listener, it stops the operation.
package com.hp.ixretia.repository.exceptions;

import org.hp.ixretia.localization.L10n;

public class RepositoryException extends Exception {
    private static final long serialVersionUID = 1L;

    public RepositoryException(Throwable cause) {
        super(cause);
    }

    public RepositoryException(L10n message) {
        super(message.toString());
    }
}
