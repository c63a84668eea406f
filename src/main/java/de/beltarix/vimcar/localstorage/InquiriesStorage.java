package de.beltarix.vimcar.localstorage;

import de.beltarix.vimcar.localstorage.util.CrudStorage;
import de.beltarix.vimcar.model.OdometerInquiry;

/**
 * CrudStorage specialised to OdometerInquiry, declaring no methods of its own.
 */
public interface InquiriesStorage extends CrudStorage<OdometerInquiry> {
}
