package de.beltarix.vimcar.model.utils;

import de.beltarix.vimcar.model.Address;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddressUtil {

	public static final String DEFAULT_COUNTRY = "Deutschland";
	/**
	 * Whitespace followed by trailing digits: "Hauptstrasse 12" matches " 12", while "Hauptstrasse
	 * 12a" does not match.
	 */
	private final static String streetNumberRegexp = "\\s\\d+$";
	private final static Pattern streetNumberPattern = Pattern
			.compile(streetNumberRegexp);

	/**
	 * Creates one comma-separated string representation of all given address
	 * parts.<br>
	 * <br>
	 * Example: <code>Yaam, Anhalter Strasse, Berlin, 123456, Germany</code>
	 * 
	 * @param address
	 *            The address to concatenate to one string.
	 * @return Comma-separated string representation of the given address (all
	 *         parts).
	 */
	public static String getFullString(Address address) {

		// A null address gives an empty string, not null.
		if (address == null) {
			return "";
		}

		return StringUtils.toCommaSeparatedValues(address.getVenueName(),
				address.getStreetName(), address.getCity(),
				address.getPostalCode(), address.getCountry());
	}

	/**
	 * Creates one comma-separated string representation of all given address
	 * parts.<br>
	 * <br>
	 * Example: <code>Anhalter Strasse, Berlin, 123456, Germany</code>
	 * 
	 * @param address
	 *            The address to concatenate to one string.
	 * @return Comma-separated string representation of the given address (all
	 *         parts except the venueName).
	 */
	public static String getFullStringWithoutVenue(Address address) {

		if (address == null) {
			return "";
		}

		String out;
		// If any detail field is missing, the venue-name form is used, even when the other detail
		// fields are set.
		if (detailFieldsArePresent(address)) {
			out = StringUtils.toCommaSeparatedValues(address.getStreetName(),
					address.getCity(), address.getPostalCode(),
					address.getCountry());
		} else {
			// osm address
			out = StringUtils.toCommaSeparatedValues(address.getVenueName(),
					address.getCountry());
		}

		return out;
	}

	/**
	 * Returns the street name without the number, if it has a one.
	 * 
	 * @param address
	 *            The address from which to retrieve the street name without the
	 *            street number.
	 * @return The street name without number, if there is any street number.
	 */
	public static String getStreetNameOnly(Address address) {
		// Example: "Hauptstrasse 12" becomes "Hauptstrasse"; the whitespace before the number is
		// removed too.
		String out = getStreetName(address);
		if (out != null) {
			out = out.replaceAll(streetNumberRegexp, "");
		}
		return out;
	}

	/**
	 * Returns the street number of the address.
	 * 
	 * @param address
	 *            The address from which to extract the street number.
	 * @return The street number or null if no number can be determined.
	 */
	public static String getStreetNumber(Address address) {
		// "Hauptstrasse 12" gives "12", without the whitespace before the number.
		String result = null;
		String streetName = getStreetName(address);
		if (streetName != null) {
			Matcher matcher = streetNumberPattern.matcher(streetName);
			if (matcher.find()) {
				result = matcher.group().trim();
			}
		}
		return result;
	}

	/**
	 * Returns null for an address that isValid rejects. The address must not be null, because
	 * isValid reads its fields. In the venue-only form the street is the text before the first
	 * comma: "Hauptstrasse 12, 10115 Berlin" gives "Hauptstrasse 12".
	 */
	public static String getStreetName(Address address) {

		if (!isValid(address)) {
			return null;
		}

		String out;
		if (detailFieldsArePresent(address)) {
			out = address.getStreetName();
		} else {
			// osm address
			String venueName = address.getVenueName();
			if (venueName == null) {
				return null;
			}
			String[] parts = venueName.split(",[ ]*");
			// A venue name made only of commas splits into an empty array, because trailing empty
			// strings are dropped.
			if (parts.length > 0) {
				out = parts[0];
			} else {
				out = null;
			}
		}

		return out;
	}

	/**
	 * Same rules as getStreetName. In the venue-only form the city is the second comma part
	 * without digits: "10115 Berlin" gives "Berlin".
	 */
	public static String getCity(Address address) {

		if (!isValid(address)) {
			return null;
		}

		String out;
		if (detailFieldsArePresent(address)) {
			out = address.getCity();
		} else {
			// osm address
			String venueName = address.getVenueName();
			if (venueName == null) {
				return null;
			}
			String[] parts = venueName.split(",[ ]*");
			if (parts.length > 1) {
				if (parts[1] != null) {
					// remove all numbers - replace them by empty lines and trim
					// the string
					out = StringUtils.trim(parts[1].replaceAll("\\d", ""));
				} else {
					out = null;
				}
			} else {
				out = null;
			}
		}

		return out;
	}

	/**
	 * In the venue-only form the postal code is the digits of the second comma part: "10115
	 * Berlin" gives "10115".
	 */
	public static String getPostalCode(Address address) {

		if (!isValid(address)) {
			return null;
		}

		String out;
		if (detailFieldsArePresent(address)) {
			out = address.getPostalCode();
		} else {
			// osm address
			String venueName = address.getVenueName();
			if (venueName == null) {
				return null;
			}
			String[] parts = venueName.split(",[ ]*");
			if (parts.length > 1) {
				if (parts[1] != null) {
					// remove all not-numbers
					out = StringUtils.filterNumeric(parts[1]);
				} else {
					out = null;
				}
			} else {
				out = null;
			}
		}

		return out;
	}

	/**
	 * Expects "street, postal code, city, country"; old must not be null. With three or more
	 * parts, only the digits of the second part are kept. With exactly two parts, the second part
	 * holds both code and city: "Hauptstrasse 12, 10115 Berlin" gives postal code "10115" and city
	 * "Berlin". Without a country part, build() treats the address as invalid and folds it into
	 * the venue name with DEFAULT_COUNTRY.
	 */
	public static Address fromComaSeparatedString(String old) {
		// coded as one string: try to parse it back
		String[] myAdr = old.split(",[ ]*");
		AddressBuilder builder = new AddressBuilder();
		if (myAdr.length > 3) {
			builder = builder.country(myAdr[3]);
		}
		if (myAdr.length > 2) {
			builder = builder.city(myAdr[2]);
		}
		if (myAdr.length > 1) {
			// coded street names have normally codes as postalCode !!
			String code = myAdr[1].replaceAll("[^0-9]", "");
			builder = builder.postalCode(code);

			if (myAdr.length == 2) {
				// probably city and code are seperated by a space
				code = myAdr[1].replaceAll("\\d", "");
				builder = builder.city(code);
			}
		}
		if (myAdr.length > 0) {
			builder = builder.streetName(myAdr[0]);
		}
		return builder.build();
	}

	/**
	 * Indicates whether or not the given address has a street number.
	 * Actually, the method looks for a number at the end of the street name of
	 * the address. If there is one, <code>true</code> is
	 * returned, otherwise <code>false</code>.
	 * @param address The address to investigate for a street number.
	 * @return {@link Boolean#TRUE} - If there is a number at the end of the
	 * street name, or {@link Boolean#FALSE} if there is not.
	 */
	public static boolean hasStreetNumber(Address address) {
		// The null check comes first, because getStreetNumber fails on a null address.
		return (address != null && !StringUtils.isEmpty(getStreetNumber(address)));
	}

	/**
	 * Get the country code for the country of the specified address. The
	 * country code is the country code defined in the application country
	 * locale.
	 * 
	 * @param address
	 *            Address from which to get the country code.
	 * @return The country code, or null if no country code can be retrieved.
	 */
	public static String getCountryCode(Address address) {
		// Matches the country name against display names in the application locale (German), so
		// "Deutschland" gives "DE" and "Germany" finds nothing. The first matching locale wins. An
		// empty country returns null at once.
		String out = null;

		if (address != null && !StringUtils.isEmpty(address.getCountry())) {
			Locale[] locales = Locale.getAvailableLocales();

			Locale lookedUpLocale = null;
			String currentCountryCode, currentDisplayCountry;
			for (Locale locale : locales) {
				currentDisplayCountry = locale
						.getDisplayCountry(LocaleFactory.getLocale());
				if (StringUtils.equals(address.getCountry(),
						currentDisplayCountry)) {
					lookedUpLocale = locale;
					break;
				}
			}

			if (lookedUpLocale != null) {
				currentCountryCode = lookedUpLocale.getCountry();

				if (!StringUtils.isEmpty(currentCountryCode)) {
					out = currentCountryCode;
				}
			}
		}

		return out;
	}

	/**
	 * Possible combinations acceptable. The address object is valid, if it
	 * contains either: <br>
	 * <li><code>Venue name, Country</code></li> or <br>
	 * <li><code>Street name, Postal code, City, Country</code></li> or <br>
	 * <li>all of these fields</li>
	 * 
	 * @return <code>true</code>, if valid as described above, or
	 *         <code>false</code>, if not.
	 */
	public static boolean isValid(Address address) {
		// Exactly three combinations pass: all five fields; all fields except the venue name; or
		// venue name plus country with no street, postal code or city. Partial sets such as venue,
		// street and country fail. The address must not be null.
		boolean result = false;

		// Venue name
		boolean areVenueNamePresent = !StringUtils.isEmpty(address
				.getVenueName());

		// Street name
		boolean areStreetNamePresent = !StringUtils.isEmpty(address
				.getStreetName());

		// Postal code
		boolean arePostalCodePresent = !StringUtils.isEmpty(address
				.getPostalCode());

		// City
		boolean areCityPresent = !StringUtils.isEmpty(address.getCity());

		// Country
		boolean areCountryPresent = !StringUtils.isEmpty(address.getCountry());

		if (!areVenueNamePresent && areStreetNamePresent
				&& arePostalCodePresent && areCityPresent && areCountryPresent) {
			// valid
			result = true;
		} else if (areVenueNamePresent && !areStreetNamePresent
				&& !arePostalCodePresent && !areCityPresent && areCountryPresent) {
			// valid
			result = true;
		} else if (areVenueNamePresent && areStreetNamePresent
				&& arePostalCodePresent && areCityPresent && areCountryPresent) {
			// valid
			result = true;
		}

		return result;
	}

	/**
	 * Tells if detail information like <code>Street name, Postal code, City,
	 * Country</code> are <u>all</u> present.
	 * 
	 * @return <code>true</code> if all fields are not empty,
	 *         <code>false</code> as soon as one of them is.
	 */
	public static boolean detailFieldsArePresent(Address address) {
		// Ignores the venue name, so a venue name next to complete details still counts as the
		// detail form.
		boolean result = true;

		// Street name
		boolean areStreetNamePresent = !StringUtils.isEmpty(address
				.getStreetName());

		// Postal code
		boolean arePostalCodePresent = !StringUtils.isEmpty(address
				.getPostalCode());

		// City
		boolean areCityPresent = !StringUtils.isEmpty(address.getCity());

		// Country
		boolean areCountryPresent = !StringUtils.isEmpty(address.getCountry());

		if (!areStreetNamePresent || !arePostalCodePresent || !areCityPresent
				|| !areCountryPresent) {
			result = false;
		}

		return result;
	}
}
