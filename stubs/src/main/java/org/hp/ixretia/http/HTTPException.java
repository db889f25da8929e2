// Stand-in for the platform's HTTP library: the server answered with an error status.
package org.hp.ixretia.http;

public class HTTPException extends Exception {
    private static final long serialVersionUID = 1L;

    public HTTPException(String message) {
        super(message);
    }
}
