/*
 * Event holding two sets of ids, added and deleted; both sets are stored by reference, not copied,
 * and may be null.
 */
package com.talnorio.events;

import java.util.Set;

public class MediaItemsChangedEvent {


    private Set<Long> added;
    private Set<Long> deleted;

    public MediaItemsChangedEvent(Set<Long> added, Set<Long> deleted) {
        this.added = added;
        this.deleted = deleted;
    }

    public Set<Long> getAdded() {
        return added;
    }

    public Set<Long> getDeleted() {
        return deleted;
    }
}
