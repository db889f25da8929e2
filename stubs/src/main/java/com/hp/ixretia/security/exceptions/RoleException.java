// Stand-in for the platform's exception for a caller who lacks a role.
package com.hp.ixretia.security.exceptions;

import org.hp.ixretia.localization.L10n;
import org.hp.ixretia.localization.LocalizedException;

public class RoleException extends LocalizedException {
    private static final long serialVersionUID = 1L;

    public RoleException(L10n message) {
        super(message);
    }
}
