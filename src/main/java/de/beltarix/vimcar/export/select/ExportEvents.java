/*
 * Groups empty marker classes posted on the Otto bus, for example by ExportView. None of them has
 * fields, so subscribers tell events apart only by their class.
 */
package de.beltarix.vimcar.export.select;

public class ExportEvents {

    public static final class OnDateFromClickEvent {
    }

    public static final class OnDateToClickEvent {
    }

    public static final class OnTaxAddressClickEvent {
    }

    public static final class OnNextScreenClickEvent {
    }

    public static final class OnExportClickEvent {
    }

    public static final class OnExportFormatChanged {
    }

    public static final class OnExportInstallClickEvent {
    }

    public static final class OnExportCancelledEvent {
    }

    public static final class OnExportInstallEvent {
    }

}
