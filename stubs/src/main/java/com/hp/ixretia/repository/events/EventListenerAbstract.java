// Stand-in for the platform's base of repository event listeners.
package com.hp.ixretia.repository.events;

import com.hp.ixretia.repository.exceptions.RepositoryException;

public abstract class EventListenerAbstract {
    public abstract RepositoryEvent onEvent(RepositoryEvent repositoryEvent) throws RepositoryException;
}
