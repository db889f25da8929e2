// Stand-in for the platform's HTTP library: a username and password for a URL.
package org.hp.ixretia.http;

public class BasicCredentials {
    private final String url;
    private final String username;
    private final String password;

    public BasicCredentials(String url, String username, String password) {
        if (username == null || username.length() == 0) {
            throw new IllegalArgumentException("The username may not be empty");
        }
        this.url = url;
        this.username = username;
        this.password = password;
    }

    public String getUrl() {
        return url;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
