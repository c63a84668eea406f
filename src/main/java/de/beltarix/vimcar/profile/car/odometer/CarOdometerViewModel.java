/*
 * Holds the state of the odometer screen: the mileage text, the progress flag and the flag that
 * counts repeated error replies. It also carries the stored user and this car's inquiries, which
 * are needed only to build a support ticket. The binding layer reads and writes mileage and
 * showProgress, and validateMileage is named in the annotation on getMileage. The activity drives
 * the ticket flag and calls createOdometerTicketTransport once it decides to file a ticket.
 */
package de.beltarix.vimcar.profile.car.odometer;

import de.beltarix.vimcar.model.Car;
import de.beltarix.vimcar.model.OdometerInquiry;
import de.beltarix.vimcar.model.User;
import de.beltarix.vimcar.model.utils.StringUtils;
import de.beltarix.vimcar.mvvm.binding.annotations.MultipleErrorsValidate;
import de.beltarix.vimcar.profile.car.Cars;
import de.beltarix.vimcar.serverconnector.ServerErrorCode;
import de.beltarix.vimcar.util.Longs;
import de.beltarix.vimcar.zendesk.model.TicketTransport;
import de.beltarix.vimcar.zendesk.model.TicketTransportFactory;

import java.util.List;

public class CarOdometerViewModel {
    private final User user;
    private final List<OdometerInquiry> odometerInquiries;
    private String mileage;
    private boolean showProgress;
    private boolean fireZendeskTicket;

    public CarOdometerViewModel(final User user,
                                final List<OdometerInquiry> odometerInquiries) {
        this.user = user;
        this.odometerInquiries = odometerInquiries;
        this.showProgress = false;
        this.fireZendeskTicket = false;
    }

    /**
     * validateMileage is tied to the six message ids listed here. Only indices 2 to 5 are ever
     * returned, and -1 when all checks pass.
     */
    @MultipleErrorsValidate(messageIds = {
            2131165510,
            2131165509,
            2131165507,
            2131165508,
            2131165513,
            2131165512,
    },
            method = "validateMileage")
    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    // prevents refactor of annotation method ref
    @SuppressWarnings("UnusedDeclaration")
    public int validateMileage() {
        // Trace: "" gives 2; "12345678" (eight characters) gives 4; "-5" gives 3; "4200" gives -1.
        final int errorIndex;
        // The progress check comes first, so any input yields 5 while a request is running.
        if (showProgress) {
            // fixed error index while a request is in progress
            errorIndex = 5;
        } else {
            final String odometerStr = getMileage();
            if (StringUtils.isEmpty(odometerStr)) {
                errorIndex = 2;
            } else if (odometerStr.length() > 7) {
                errorIndex = 4;
            } else if (Longs.fromStringOrZero(odometerStr) < 0) {
                errorIndex = 3;
            } else {
                errorIndex = -1;
            }
        }
        return errorIndex;
    }

    public boolean getShowProgress() {
        return showProgress;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public boolean fireZendeskTicket() {
        return fireZendeskTicket;
    }

    public void setFireZendeskTicket(boolean fireZendeskTicket) {
        this.fireZendeskTicket = fireZendeskTicket;
    }

    public TicketTransport createOdometerTicketTransport(final ServerErrorCode serverErrorCode,
                                                         final Car car) {
        // With no user, the name and email fields become the literal text "null". The car must not
        // be null because its server id is read.
        return TicketTransportFactory.createOdometerUpdateFeedbackTicket(
                user == null ? "null" : user.getFirstname(),
                user == null ? "null" : user.getLastname(),
                user == null ? "null" : user.getEmail(),
                getInitialOdometer(),
                getTotalDistance(),
                getInsertedOdometer(),
                car.getServerId(),
                serverErrorCode.getVimcarErrorDescription()
        );
    }

    private long getInitialOdometer() {
        return Cars.getInitialOdometerKm(odometerInquiries);
    }

    private long getTotalDistance() {
        final long initialOdometer = getInitialOdometer();
        final long currentOdometer = Cars.getCurrentOdometerKm(user, odometerInquiries);

        // Example: an initial odometer of 10000 km and a current one of 12500 km give a distance
        // of 2500 km.
        return currentOdometer - initialOdometer;
    }

    private long getInsertedOdometer() {
        // Parses the mileage the user typed, the same value the activity sends in the inquiry.
        return Longs.fromStringOrZero(getMileage());
    }
}
