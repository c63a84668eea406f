package de.beltarix.vimcar.util;

/**
 * Callback interface with one doRefresh method; AddressChangeHandler calls it after its saves are
 * answered.
 */
public interface RefreshListener {

    void doRefresh();

}
