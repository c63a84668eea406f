/*
 * Serializes objects of one class to JSON strings with Jackson and keeps them in a
 * SharedPreferences file, one string per key. Single writes commit immediately. Bulk writes batch
 * all puts, plus a clear for replaceItems, into one editor and commit once. Jackson failures are
 * wrapped in LocalStorageException, and reading a missing key throws instead of returning null.
 */
package de.beltarix.vimcar.localstorage.impl.filebased;

import android.content.SharedPreferences;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Preconditions;

import de.beltarix.vimcar.localstorage.LocalStorageException;
import de.beltarix.vimcar.model.Entity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ObjectPreferenceStorage<T> {

    private final SharedPreferences sharedPreferences;
    private final ObjectMapper objectMapper;
    private final Class<T> entityClass;

    public ObjectPreferenceStorage(SharedPreferences sharedPreferences,
                                   ObjectMapper objectMapper, Class<T> entityClass) {
        this.sharedPreferences = Preconditions.checkNotNull(sharedPreferences);
        this.objectMapper = Preconditions.checkNotNull(objectMapper);
        this.entityClass = Preconditions.checkNotNull(entityClass);
    }

    public void putItem(String key, T val) {
        try {
            String string = objectMapper.writeValueAsString(val);
            // Using commit makes the write synchronous, so the value is on disk when putItem
            // returns.
            sharedPreferences.edit().putString(key, string).commit();
        } catch (JsonProcessingException e) {
            throw new LocalStorageException("Failed to create value with key: " + key, e);
        }
    }

    public T getItem(String key) {

        // Callers that expect absence must check containsItem first, as the single-object store
        // does.
        if (!containsItem(key)) {
            throw new IllegalArgumentException("Storage has no value with key: " + key);
        }
        String string = sharedPreferences.getString(key, null);
        return parseItem(string);
    }

    private T parseItem(String string) {
        T item;
        try {
            item = objectMapper.readValue(string, entityClass);
        } catch (IOException e) {
            throw new LocalStorageException("Failed to parse: " + string, e);
        }
        return item;
    }

    public boolean containsItem(String key) {
        return sharedPreferences.contains(key);
    }

    /**
     * Counts every entry in the file. In the shared single-object file that would span all five
     * types, but the id-keyed stores that call this each have a file of their own.
     */
    public int size() {
        return sharedPreferences.getAll().size();
    }


    public List<T> getAllItems() {

        Map<String, ?> all = sharedPreferences.getAll();
        List<T> list = new ArrayList<>(all.size());

        // Every stored value is treated as a JSON string of entityClass. One unparsable entry
        // makes the whole call throw, and no partial list is returned.
        for (Object obj : all.values()) {
            T item = parseItem(obj.toString());
            list.add(item);
        }

        return list;
    }

    public void remove(String key) {
        sharedPreferences.edit().remove(key).commit();

    }

    public void clear() {
        sharedPreferences.edit().clear().commit();

    }

    /**
     * SharedPreferences applies the clear before the puts at commit time, so the file ends up
     * holding exactly these items.
     */
    public <E extends Entity> void replaceItems(List<E> items) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();

        bulkUpdate(items, editor);

        editor.commit();
    }

    public <E extends Entity> void bulkUpdate(List<E> items) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        bulkUpdate(items, editor);

        editor.commit();
    }

    /**
     * Keys are decimal server ids, matching FilebasedCrudStorage. A serialization failure throws
     * before the caller's commit, so none of the batch is written.
     */
    private <E extends Entity> void bulkUpdate(List<E> items, SharedPreferences.Editor editor) {
        for (E entity : items) {
            long id = entity.getServerId();
            String key = Long.toString(id);

            try {
                String string = objectMapper.writeValueAsString(entity);
                editor.putString(key, string);
            } catch (JsonProcessingException e) {
                throw new LocalStorageException("Failed to create value with key: " + key, e);
            }
        }
    }

}
