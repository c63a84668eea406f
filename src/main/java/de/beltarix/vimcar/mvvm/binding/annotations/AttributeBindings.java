package de.beltarix.vimcar.mvvm.binding.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation to be used in conjunction with ViewHandler
 * Used to annotate a field (probably a view) with {@link Bind}s
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface AttributeBindings {

    /**
     * Several Binds for one field; createBindings also adds a plain Bind on the same field.
     */
    Bind[] value();
}
