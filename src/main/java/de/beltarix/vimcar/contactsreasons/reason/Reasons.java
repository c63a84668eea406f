package de.beltarix.vimcar.contactsreasons.reason;

import de.beltarix.vimcar.model.Reason;
import de.beltarix.vimcar.model.utils.StringUtils;

import java.util.List;

public class Reasons {

    /**
     * Throwing here also stops creation through reflection.
     */
    private Reasons() {
        throw new AssertionError("No instances.");
    }

    /**
     * Tests whether a reason name is unique in the given list.
     *
     * @param allReasons  List of reasons to check against.
     * @param reasonToTest      Reason name which is tested to be unique in the list.
     *
     * @return true if no reason in allReasons has the name reasonToTest, otherwise false.
     */
    public static boolean checkIfReasonUnique(List<Reason> allReasons, String reasonToTest) {
        // An empty list returns true.
        boolean isUnique = true;

        for (Reason reason : allReasons) {
            String reasonName = reason.getName();

            if (StringUtils.equals(reasonName, reasonToTest)) {
                isUnique = false;
                // The first match settles the result, so the rest of the list is skipped.
                break;
            }
        }

        return isUnique;
    }

    /**
     * Returns the first reason with this server id, or null if none has it.
     */
    public static Reason findReasonById(List<Reason> reasons, long serverId) {
        for (Reason reason : reasons) {
            if (reason.getServerId() == serverId) {
                return reason;
            }
        }

        return null;
    }


}
