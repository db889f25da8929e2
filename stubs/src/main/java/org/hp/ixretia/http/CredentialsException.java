// Stand-in for the platform's HTTP library: the server refused the credentials (status 401).
package org.hp.ixretia.http;

public class CredentialsException extends Exception {
    private static final long serialVersionUID = 1L;

    public CredentialsException(String message) {
        super(message);
    }
}
