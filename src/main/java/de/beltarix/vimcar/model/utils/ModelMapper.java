/*
 * Copies field values by name from one object to another through reflection, either into an
 * existing target or into a new instance of a given class. Only fields declared on the source's
 * own runtime class are read. Each matching target field receives the same reference, so the copy
 * is shallow.
 */
package de.beltarix.vimcar.model.utils;

import java.lang.reflect.Field;

public class ModelMapper {

    public <T> T map(Object from, Class<T> clazz) {
        T copy = createInstanceOf(clazz);
        map(from, copy);
        return copy;
    }

    public void map(Object from, Object to) {
        doMap(from, to);
    }

    private <T> T createInstanceOf(Class<T> clazz) {
        try {
            // Needs an accessible no-argument constructor; otherwise an IllegalArgumentException
            // naming the class is thrown.
            return clazz.newInstance();
        } catch (final InstantiationException | IllegalAccessException e) {
            throw new IllegalArgumentException("could not create instance of type " + clazz.getName());
        }
    }

    private void doMap(Object from, Object to) {
        copyProperties(from, to);
    }

    private static void copyProperties(Object from, Object to) {
        for (Field fromField : from.getClass().getDeclaredFields()) {
            fromField.setAccessible(true);
            try {
                // getDeclaredField searches only the target's own class, so source fields with no
                // same-named field there are skipped silently.
                Field toField = to.getClass().getDeclaredField(fromField.getName());
                toField.setAccessible(true);
                toField.set(to, fromField.get(from));
            } catch (NoSuchFieldException | IllegalAccessException e) {
                // unable to copy this value
            }
        }
    }
}
