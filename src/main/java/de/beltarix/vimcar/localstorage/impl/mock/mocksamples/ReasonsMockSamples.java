/*
 * Adds three sample reasons; with ReasonsStorageMock, a reason equal to one already stored is
 * skipped.
 */
package de.beltarix.vimcar.localstorage.impl.mock.mocksamples;

import de.beltarix.vimcar.localstorage.ReasonsStorage;
import de.beltarix.vimcar.model.Reason;

public class ReasonsMockSamples {

    public static void addThemAll(ReasonsStorage rs) {
        rs.create(new Reason("Kundenbesuch"));
        rs.create(new Reason("Betriebsfeier"));
        rs.create(new Reason("Test-Anlass"));
    }

}
