/*
 * Lists the outcomes a connection check can report, each paired with the text that
 * ConnectionCheckerResult appends to its message key prefix.
 */
package com.hp.ixretia.integration.tools;

public enum ConnectionStatus {
	SUCCESSFUL("connection-successful"),
    /**
     * MultiConnectionCheckerResult treats this as neither success nor failure.
     */
    SKIPPED("connection-skipped"),
	INVALID_URL_FORMAT("invalid-url-format"),
	UNKNOWN_HOST_NAME("unknown-host-name"),
	CONNECTION_FAILED("connection-failed"),
	INVALID_CREDENTIALS("invalid-credentials"),
	UNTRUSTED_SSL_CERTIFICATE("untrusted-ssl-certificate"),
	INVALID_SERVER_ADDRESS("invalid-server-address"),
	UNEXPECTED_ERROR("unexpected-error");

	private final String value;

	ConnectionStatus(String value) {
		this.value = value;
	}
	public String getValue() { return value; }
}
