/*
 * Odometer inquiries are held in the map keyed by server id, unchanged.
 */
package de.beltarix.vimcar.localstorage.impl.mock;

import de.beltarix.vimcar.localstorage.InquiriesStorage;
import de.beltarix.vimcar.model.OdometerInquiry;

public class InquiriesStorageMock extends AbstractCrudStorageMock<OdometerInquiry> implements InquiriesStorage {
}
