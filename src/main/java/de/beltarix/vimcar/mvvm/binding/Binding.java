package de.beltarix.vimcar.mvvm.binding;

import android.support.v4.app.FragmentActivity;

import com.google.common.base.Preconditions;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import timber.log.Timber;

/**
 * Represents a (D)ata (B)inding between a View and a Model
 * <p>
 * Also provides View to Model and Model to View Methods
 */
public abstract class Binding<V> {

    protected final FragmentActivity context;

    public final V view;

    public Object model;

    protected Method getter;

    protected Method setter;

    /**
     * A null property binds to the whole model: no getter or setter is looked up, and get()
     * returns the model. With a non-null property the model must be non-null.
     */
    protected Binding(FragmentActivity context, V view, Object model, String property) {
        Preconditions.checkNotNull(context, "context must not be null");
        Preconditions.checkNotNull(view, "view must not be null");

        this.context = context;
        this.view = view;

        this.model = model;

        if (property != null) {
            try {
                // For example, property "speed" looks up getSpeed(). A missing getter fails
                // construction.
                getter = getMethod(model.getClass(), "get" + capitalize(property));
            } catch (NoSuchMethodException e) {
                throw (new IllegalArgumentException(
                        "No getter found for property " + property + "."));
            }
            try {
                // The setter must take exactly the getter's return type. Any other parameter type
                // leaves setter null, and set() then throws.
                setter = getMethod(model.getClass(), "set" + capitalize(property),
                        getter.getReturnType());
            } catch (NoSuchMethodException e) {
                // setter is allowed to not exist
            }
        }
    }

    /**
     * Performs validation on this bindings model -> view. The validation results are displayed
     * in the view (if any)
     */
    public void validate() {
        // default implementation is empty
    }

    /**
     * Writes the value of the model into the view.
     */
    public abstract void writeView();

    /**
     * Reads the value of the view into the model
     */
    public abstract void writeModel();

    /**
     * Sets the new value based on the setter. If no setter exists, an IllegalStateException is thrown.
     */
    protected void set(Object newValue) {
        if (setter == null) {
            throw new IllegalStateException(
                    "Tried to invoke set while no setter present.\nGetter is " + getter);
        }

        try {
            setter.invoke(model, newValue);
        } catch (InvocationTargetException | IllegalAccessException e) {
            // TODO: handle error
        }
    }

    /**
     * Gets the value of the model using the getter.  If there is no getter or
     * no model, the model itself is returned.  If the getter throws an exception, returns null.
     */
    protected Object get() {
        Object result;
        try {
            // With no getter or no model, the model itself is the value.
            if (getter != null && model != null) {
                result = getter.invoke(model);
            } else {
                result = model;
            }
        } catch (InvocationTargetException | IllegalAccessException e) {
            Timber.e(e, "Failed to get");
            result = null;
        }
        return result;
    }

    /**
     * Finds a public method even in a superclass
     */
    public Method getMethod(Class klass, String name, Class<?>... parameterTypes) throws NoSuchMethodException {
        // Walks the superclass chain until getSuperclass() returns null, then throws
        // NoSuchMethodException without a message.
        Class currentClass = klass;
        while (true) {
            try {
                Method method = currentClass.getMethod(name, parameterTypes);
                return method;
            } catch (NoSuchMethodException e) {
                currentClass = currentClass.getSuperclass();
                if (currentClass == null) {
                    throw new NoSuchMethodException();
                }
            }
        }
    }

    /**
     * Capitalizes the first character of a String
     */
    private static String capitalize(String name) {
        // For example, "a" becomes "A" and "speed" becomes "Speed". An empty string would throw at
        // charAt(0); ViewHandler passes null instead of "".
        return name == null ? null
                : name.length() == 1 ? "" + Character.toUpperCase(name.charAt(0))
                : Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    /**
     * Only the instance changes. getter and setter stay bound to the first model's class, so the
     * new model must have the same methods.
     */
    public void setModel(final Object newModel) {
        model = newModel;
    }
}
