// Stand-in for the platform's security context: who the caller is, in which domain, with which roles.
package com.hp.ixretia.security.auth;

import com.hp.ixretia.security.SecurityManagerImpl;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class SecurityContext {
    private final String name;
    private final String workingDomainId;
    private final Set<String> roles;

    public SecurityContext(String name, String workingDomainId, Collection<String> roles) {
        this.name = name;
        this.workingDomainId = workingDomainId;
        this.roles = new HashSet<String>(roles);
    }

    /**
     * The context on top of the current thread's stack.
     */
    public static SecurityContext current() {
        return SecurityManagerImpl.instance().currentSecurityContext();
    }

    public String getName() {
        return name;
    }

    public String getWorkingDomainId() {
        return workingDomainId;
    }

    public boolean isInRole(String role) {
        return roles.contains(role);
    }
}
