package de.beltarix.vimcar.model.utils;

import java.util.Locale;

import org.joda.time.DateTimeZone;

/**
 * Tunnel class for easy switch of the locale independent of the vimcar env
 * environment
 * 
 */
public class LocaleFactory {
	private LocaleFactory() {
		throw new AssertionError("No instances.");
	}

	/**
	 * Gets the locale to use for all process in vimcar.
	 * 
	 * @return The locale set for vimcar.
	 */
	public static Locale getLocale() {
		// getCountryCode compares country names in this locale, so stored country names must be in
		// German.
		Locale locale = Locale.GERMANY;
        return locale;
    }

    /**
     * Gets the DateTimeZone to use in vimcar overall.
     * 
     * @return The DateTimeZone set for vimcar.
     */
    public static DateTimeZone getDateTimeZone() {
        DateTimeZone dateTimeZone = DateTimeZone.forID("Europe/Berlin");
        return dateTimeZone;
    }

}
