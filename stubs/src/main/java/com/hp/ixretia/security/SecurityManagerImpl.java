// Stand-in for the platform's security manager: a stack of security contexts per thread.
package com.hp.ixretia.security;

import com.hp.ixretia.security.auth.SecurityContext;

import java.util.ArrayDeque;
import java.util.Deque;

public class SecurityManagerImpl {
    private static final SecurityManagerImpl INSTANCE = new SecurityManagerImpl();

    private final ThreadLocal<Deque<SecurityContext>> contexts = new ThreadLocal<Deque<SecurityContext>>() {
        @Override
        protected Deque<SecurityContext> initialValue() {
            return new ArrayDeque<SecurityContext>();
        }
    };

    public static SecurityManagerImpl instance() {
        return INSTANCE;
    }

    public void pushSecurityContext(SecurityContext securityContext) {
        contexts.get().push(securityContext);
    }

    public void popSecurityContext() {
        contexts.get().pop();
    }

    /**
     * The top of this thread's stack, or null when nothing was pushed.
     */
    public SecurityContext currentSecurityContext() {
        return contexts.get().peek();
    }
}
