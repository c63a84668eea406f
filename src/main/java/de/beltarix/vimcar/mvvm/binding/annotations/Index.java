/*
 * Runtime field marker whose double value sets where ViewHandler orders that field among generated
 * views.
 */
package de.beltarix.vimcar.mvvm.binding.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Index {

    double value();
}
