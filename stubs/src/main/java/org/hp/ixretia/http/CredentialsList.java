// Stand-in for the platform's HTTP library: the credentials that a request may present.
package org.hp.ixretia.http;

import java.util.ArrayList;
import java.util.List;

public class CredentialsList {
    private final List<BasicCredentials> credentials = new ArrayList<BasicCredentials>();

    public void addCredentials(BasicCredentials basicCredentials) {
        credentials.add(basicCredentials);
    }

    public List<BasicCredentials> getCredentials() {
        return credentials;
    }
}
