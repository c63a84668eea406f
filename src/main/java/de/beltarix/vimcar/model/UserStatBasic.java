/*
 * Holds change statistics for one kind of entity: a count, the times of the last modification and
 * last deletion, and the changed entities, each wrapped in an EntityWrapper. extractEntities
 * unwraps these into a plain list of payloads.
 */
package de.beltarix.vimcar.model;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class UserStatBasic<T extends Entity> {

    private int count;

    private DateTime lastModified;
    private DateTime lastDeletion;

    private List<EntityWrapper<T>> entities;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public DateTime getLastModified() {
        return lastModified;
    }

    public void setLastModified(DateTime lastModified) {
        this.lastModified = lastModified;
    }

    public DateTime getLastDeletion() {
        return lastDeletion;
    }

    public void setLastDeletion(DateTime lastDeletion) {
        this.lastDeletion = lastDeletion;
    }

    public List<EntityWrapper<T>> getEntities() {
        return entities;
    }

    public void setEntities(List<EntityWrapper<T>> entities) {
        this.entities = entities;
    }

    /**
     * Returns null rather than an empty list when no entities are set, so callers can tell unset
     * from empty. Otherwise it returns a new list with each wrapper's payload, in the same order.
     */
    public List<T> extractEntities() {
        List<T> result;
        final List<EntityWrapper<T>> entityList = getEntities();
        if (entityList == null) {
            result = null;
        } else {
            result = new ArrayList<>();
            for (EntityWrapper<T> wrapper : entityList) {
                result.add(wrapper.getPayload());
            }
        }
        return result;
    }

}
