// Stand-in for the platform's ACL actions.
package com.hp.ixretia.security.acl;

public enum Action {
    READ, WRITE
}
