package de.beltarix.vimcar.mvvm.binding.annotations;

import de.beltarix.vimcar.mvvm.binding.Binding;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation to be used in conjunction with ViewHandler
 * Used to determine the Binding for the annotated View
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Bind {

    /**
     * Instantiated through its first public constructor (activity, view, model, property).
     */
    Class<? extends Binding> bindingClass();

    /**
     * Empty binds the whole model instead of a property.
     */
    String property() default "";
}
