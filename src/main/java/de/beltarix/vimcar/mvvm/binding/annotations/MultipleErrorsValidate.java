package de.beltarix.vimcar.mvvm.binding.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation for view models to use for validation and error reporting according to
 * the MVVM model.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface MultipleErrorsValidate {

    /**
     * A method given by name as a string, so renaming the method is not caught by the compiler.
     */
    String method();

    int[] messageIds();
}
