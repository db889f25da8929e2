/*
 * Holds the outcome of one connection check: a status, a localized message and an optional cause.
 * Factory methods fix the status and build the message key by appending to a common prefix, either
 * the status value or a fixed suffix. Their "_with-prefix" variants also pass the caller's text as
 * the message argument. The public constructor starts as SUCCESSFUL with no message or cause, and
 * MultiConnectionCheckerResult extends it.
 */
package com.hp.ixretia.integration.tools;

import com.ixretia.platform.integration.IntegrationL10n;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.hp.ixretia.localization.L10n;

public class ConnectionCheckerResult {

	/**
	 * Key example: SUCCESSFUL yields "CONNECTION_STATUS_MESSAGE_connection-successful".
	 */
	private static final String STATUS_MESSAGE_PREFIX = "CONNECTION_STATUS_MESSAGE_";
    /**
     * Protected so that a subclass can change the status after construction.
     */
    protected ConnectionStatus status;
	protected L10n statusMessage;
	protected Throwable exception;
    private static final String WITH_PREFIX = "_with-prefix";

	private ConnectionCheckerResult(ConnectionStatus status, L10n statusMessage, Throwable exception) {
		this.status = status;
		this.statusMessage = statusMessage;
		this.exception = exception;
	}

	/**
	 * Leaves statusMessage and exception null, so getStatusMessage returns null unless a subclass
	 * overrides it.
	 */
	public ConnectionCheckerResult() {
		this.status = ConnectionStatus.SUCCESSFUL;
	}

	public ConnectionStatus getStatus() {
		return status;
	}	
	
	public L10n getStatusMessage() {
		return statusMessage;
	}

	public Throwable getException() {
		return exception;
	}

	/**
	 * The formater is not used here; the detail is the cause's full stack trace, or an empty
	 * string when there is no cause.
	 */
	public String getHtmlDetailMessage(StatusHtmlFormater formater) {
		if (exception != null) {
			return getStacktrace(exception);
		}
		
		return "";
	}
	
	private static String getStacktrace(Throwable e) {
		StringWriter writer = new StringWriter();
		PrintWriter printer = new PrintWriter(writer, true);
		e.printStackTrace(printer);
		printer.flush();
		writer.flush();
		return writer.toString();
	}

	protected static ConnectionCheckerResult newSuccessfulResult() {
		ConnectionStatus status = ConnectionStatus.SUCCESSFUL;
		L10n message = new IntegrationL10n(STATUS_MESSAGE_PREFIX + status.getValue());
		return new ConnectionCheckerResult(status, message, null);
	}

	/**
	 * Unlike most factories, the key ends in "invalid-url_nourl" rather than the status value.
	 */
	protected static ConnectionCheckerResult newInvalidUrlResult(Throwable e) {
        ConnectionStatus status = ConnectionStatus.INVALID_URL_FORMAT;
        L10n message = new IntegrationL10n(STATUS_MESSAGE_PREFIX + "invalid-url_nourl");
        return new ConnectionCheckerResult(status, message, e);
    }

    protected static ConnectionCheckerResult newInvalidUrlResult(String messagePrefix, Throwable e) {
        ConnectionStatus status = ConnectionStatus.INVALID_URL_FORMAT;
        // Key example: "CONNECTION_STATUS_MESSAGE_invalid-url_nourl_with-prefix", with
        // messagePrefix as its one argument.
        L10n message = new IntegrationL10n(STATUS_MESSAGE_PREFIX + "invalid-url_nourl" + WITH_PREFIX, new Object[] {messagePrefix});
        return new ConnectionCheckerResult(status, message, e);
    }

	protected static ConnectionCheckerResult newInvalidUrlResult() {
		ConnectionStatus status = ConnectionStatus.INVALID_URL_FORMAT;
		// Used for an empty URL, so no cause is attached.
		L10n message = new IntegrationL10n(STATUS_MESSAGE_PREFIX + "empty_url");
		return new ConnectionCheckerResult(status, message, null);
	}

	/**
	 * Uses the caller's message as it is, as ConnectionChecker does for the missing-host and port
	 * errors.
	 */
	protected static ConnectionCheckerResult newInvalidUrlResult(L10n message) {
		ConnectionStatus status = ConnectionStatus.INVALID_URL_FORMAT;
		return new ConnectionCheckerResult(status, message, null);
	}

	public static ConnectionCheckerResult newUnexpectedErrorResult(
			Throwable e) {
		ConnectionStatus status = ConnectionStatus.UNEXPECTED_ERROR;
		L10n message = new IntegrationL10n(STATUS_MESSAGE_PREFIX + status.getValue());
		return new ConnectionCheckerResult(status, message, e);
	}

    public static ConnectionCheckerResult newUnexpectedErrorResult(
            String messagePrefix, Throwable e) {
        ConnectionStatus status = ConnectionStatus.UNEXPECTED_ERROR;
        L10n message = new IntegrationL10n(STATUS_MESSAGE_PREFIX + status.getValue() + WITH_PREFIX, new Object[]{messagePrefix});
        return new ConnectionCheckerResult(status, message, e);
    }


	public static ConnectionCheckerResult newInvalidServerAddressResult(String url) {
		ConnectionStatus status = ConnectionStatus.INVALID_SERVER_ADDRESS;
		// The checked URL becomes the message argument, so the text can name the address that
		// answered with the wrong root element.
		L10n message = new IntegrationL10n(STATUS_MESSAGE_PREFIX + status.getValue()).arg(url);
		return new ConnectionCheckerResult(status, message, null);
	}

	public static ConnectionCheckerResult newConnectionFailedResult(Throwable e) {
		ConnectionStatus status = ConnectionStatus.CONNECTION_FAILED;
		L10n message = new IntegrationL10n(STATUS_MESSAGE_PREFIX + status.getValue());
		return new ConnectionCheckerResult(status, message, e);
	}

	public static ConnectionCheckerResult newConnectionFailedResult(
			L10n message, Throwable e) {
		// Same status as the single-argument version, but with a caller-chosen message, such as
		// the untrusted-certificate text.
		ConnectionStatus status = ConnectionStatus.CONNECTION_FAILED;
		return new ConnectionCheckerResult(status, message, e);
	}

	public static ConnectionCheckerResult newInvalidCredentialsResult(Throwable e) {
		ConnectionStatus status = ConnectionStatus.INVALID_CREDENTIALS;
		L10n message = new IntegrationL10n(STATUS_MESSAGE_PREFIX + status.getValue());
		return new ConnectionCheckerResult(status, message, e);
	}

    public static ConnectionCheckerResult newInvalidCredentialsResult(String messagePrefix, Throwable e) {
        ConnectionStatus status = ConnectionStatus.INVALID_CREDENTIALS;
        L10n message = new IntegrationL10n(STATUS_MESSAGE_PREFIX + status.getValue() + WITH_PREFIX, new Object[] {messagePrefix});
        return new ConnectionCheckerResult(status, message, e);
    }

    protected static ConnectionCheckerResult newUnknownHostNameResult(Throwable e) {
        ConnectionStatus status = ConnectionStatus.UNKNOWN_HOST_NAME;
        L10n message = new IntegrationL10n(STATUS_MESSAGE_PREFIX + status.getValue());
        return new ConnectionCheckerResult(status, message, e);
    }

	/**
	 * method is used for message customization
	 * @return ConnectionCheckerResult with modified message
	 */
	public static ConnectionCheckerResult newChangedMessageResult(L10n changedMessage, Throwable e, ConnectionStatus connectionStatus) {
		// Sets no status and no key of its own; the caller supplies all three parts.
		return new ConnectionCheckerResult(connectionStatus, changedMessage, e);
	}
}
