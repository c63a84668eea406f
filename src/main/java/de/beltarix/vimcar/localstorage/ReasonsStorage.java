package de.beltarix.vimcar.localstorage;

import de.beltarix.vimcar.localstorage.util.CrudStorage;
import de.beltarix.vimcar.model.Reason;

/**
 * CrudStorage specialised to Reason, declaring no methods of its own.
 */
public interface ReasonsStorage extends CrudStorage<Reason> {

}
