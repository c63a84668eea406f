package de.beltarix.vimcar.mvvm.binding.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation to indicate that the value of a View may not be empty
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface NotEmpty {

    /**
     * Method-targeted and runtime-retained, unlike Bind, which is placed on fields.
     */
    int value() default 2131165768;
}
