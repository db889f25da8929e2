// Stand-in for the platform's HTTP library: requests through commons-httpclient with the given
// connection manager and credentials. The parameters that the module passes as null are not used.
package org.hp.ixretia.http;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpConnectionManager;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;

public class HTTPClient {
    private HTTPClient() {
    }

    public static HttpMethod doGet(String url, CredentialsList credentials, Object unused1, Object unused2,
            HttpConnectionManager connectionManager)
            throws URISyntaxException, IOException, CredentialsException, HTTPException {
        new URI(url);
        return execute(new GetMethod(url), credentials, connectionManager);
    }

    public static HttpMethod doPost(String url, CredentialsList credentials, Object unused1, Object unused2,
            Object unused3, HttpConnectionManager connectionManager)
            throws URISyntaxException, IOException, CredentialsException, HTTPException {
        new URI(url);
        return execute(new PostMethod(url), credentials, connectionManager);
    }

    /**
     * Executes the method and returns it with its response unread. A 401 throws
     * CredentialsException, any other status of 400 or more HTTPException.
     */
    private static HttpMethod execute(HttpMethod method, CredentialsList credentials,
            HttpConnectionManager connectionManager) throws IOException, CredentialsException, HTTPException {
        HttpClient client = new HttpClient(connectionManager);
        if (credentials != null) {
            client.getParams().setAuthenticationPreemptive(true);
            for (BasicCredentials basic : credentials.getCredentials()) {
                URI uri = URI.create(basic.getUrl());
                client.getState().setCredentials(new AuthScope(uri.getHost(), uri.getPort()),
                        new UsernamePasswordCredentials(basic.getUsername(), basic.getPassword()));
            }
        }
        int status = client.executeMethod(method);
        if (status >= 400) {
            String statusLine = method.getStatusLine().toString();
            method.releaseConnection();
            if (status == HttpStatus.SC_UNAUTHORIZED) {
                throw new CredentialsException(statusLine);
            }
            throw new HTTPException(statusLine);
        }
        return method;
    }
}
