// Stand-in for the platform's event placement: before or after the repository operation.
package com.hp.ixretia.repository.events;

public enum EventPlacement {
    PRE, POST
}
