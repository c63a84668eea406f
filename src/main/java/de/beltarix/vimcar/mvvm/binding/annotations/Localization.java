/*
 * Runtime field marker naming a string resource that ViewHandler uses as the field's label.
 */
package de.beltarix.vimcar.mvvm.binding.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Localization {

    String value();
}
