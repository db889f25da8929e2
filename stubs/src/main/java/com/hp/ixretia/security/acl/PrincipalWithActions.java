// Stand-in for the platform's ACL entry: a principal of a domain and the actions it may take.
package com.hp.ixretia.security.acl;

import java.util.List;

public class PrincipalWithActions {
    private final String principal;
    private final String domain;
    private final List<Action> actions;

    public PrincipalWithActions(String principal, String domain, List<Action> actions) {
        this.principal = principal;
        this.domain = domain;
        this.actions = actions;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof PrincipalWithActions)) {
            return false;
        }
        PrincipalWithActions that = (PrincipalWithActions) other;
        return principal.equals(that.principal) && domain.equals(that.domain) && actions.equals(that.actions);
    }

    @Override
    public int hashCode() {
        return principal.hashCode() * 31 + domain.hashCode();
    }

    @Override
    public String toString() {
        return principal + "@" + domain + actions;
    }
}
