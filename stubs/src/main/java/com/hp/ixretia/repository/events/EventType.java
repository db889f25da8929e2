// Stand-in for the platform's repository operations that raise events.
package com.hp.ixretia.repository.events;

public enum EventType {
    CREATE, DELETE, UNDELETE, PURGE, ADD_ACL, REMOVE_ACL, UPDATE_ACL, CHANGE_OWNERSHIP
}
