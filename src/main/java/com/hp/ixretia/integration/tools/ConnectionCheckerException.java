/*
 * Exception that carries a ConnectionCheckerResult, so whoever catches a failed check can read its
 * status, message and cause.
 */
package com.hp.ixretia.integration.tools;

import org.hp.ixretia.localization.L10n;
import org.hp.ixretia.localization.LocalizedException;

public class ConnectionCheckerException extends LocalizedException {

	private static final long serialVersionUID = 3956822058399560703L;
	private ConnectionCheckerResult connectionCheckerResult;

	public ConnectionCheckerResult getConnectionCheckerResult() {
		return connectionCheckerResult;
	}

	/**
	 *
	 * @param message
	 *            Localized message of exception.
	 * @param connectionCheckerResult
	 *            Connection checker result.
	 */
	public ConnectionCheckerException(L10n message,
			ConnectionCheckerResult connectionCheckerResult) {
		// The message may differ from the result's own status message.
		super(message);
		this.connectionCheckerResult = connectionCheckerResult;
	}

	public ConnectionCheckerException(ConnectionCheckerResult connectionCheckerResult) {
		// Takes both its message and its cause from the result, so the result must not be null.
		super(connectionCheckerResult.getStatusMessage(), connectionCheckerResult.getException());
		this.connectionCheckerResult = connectionCheckerResult;
	}
}
