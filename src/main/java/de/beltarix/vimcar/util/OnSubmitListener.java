/*
 * Callback interface with one no-argument onSubmit method.
 */
package de.beltarix.vimcar.util;

public interface OnSubmitListener {

    void onSubmit();
}
