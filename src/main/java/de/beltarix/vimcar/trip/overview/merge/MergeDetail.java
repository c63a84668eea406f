/*
 * Captures the attributes a merged trip can take over from one source trip: always the category,
 * and the contact, reason, comment and detour fields only for business trips. Non-business details
 * hold null in those fields, so two such details differ only by category. equals, hashCode and
 * compareTo all read the same seven fields, which lets a TreeSet collapse trips with identical
 * attributes into one choice.
 */
package de.beltarix.vimcar.trip.overview.merge;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

import de.beltarix.vimcar.model.Address;
import de.beltarix.vimcar.model.Trip;
import de.beltarix.vimcar.model.utils.AddressUtil;
import de.beltarix.vimcar.model.utils.StringUtils;

/**
 * Used to keep track of attributes that trips can be merged along with.
 */
public class MergeDetail implements Comparable<MergeDetail> {
	
	private final Trip.TripCategory category;

	private final String contactName;

	private final String contactCompany;

	private final Address contactAddress;

	private final String reason;

	private final String comment;

	private final String detour;

	/**
	 * Throws NullPointerException for a null trip or a trip without a category. equals, hashCode
	 * and compareTo dereference category without null checks, so it must never be null.
	 */
	public MergeDetail(final Trip trip) {
		// detail source
		checkNotNull(trip);

		// attributes
		category = checkNotNull(trip.getCategory());

		// business trip only
		if(category == Trip.TripCategory.BUSINESS) {
			contactName = trip.getContactName();
			contactCompany = trip.getContactCompany();
			contactAddress = trip.getContactAddress();
			reason = trip.getReason();
			comment = trip.getComment();
			detour = trip.getDetour();
		} else {
			// Non-business trips drop these fields, so text on a non-business trip never makes it
			// a separate merge choice.
			contactName = null;
			contactCompany = null;
			contactAddress = null;
			reason = null;
			comment = null;
			detour = null;
		}
	}


	public Trip.TripCategory getCategory() {
		return category;
	}

	public String getContactName() {
		return contactName;
	}

	public String getContactCompany() {
		return contactCompany;
	}

	public Address getContactAddress() {
		return contactAddress;
	}

	public String getReason() {
		return reason;
	}

	public String getComment() {
		return comment;
	}

	public String getDetour() {
		return detour;
	}


	@Override
	public boolean equals(Object o) {
		// trivial
		if (this == o) {
			return true;
		}

		// same class?
		if (!(o instanceof MergeDetail)) {
			return false;
		}

		// cast it
		final MergeDetail that = (MergeDetail) o;

		// compare attributes
		return (
				this.category == that.category &&
				(this.contactName != null ? this.contactName.equals(that.contactName) : that.contactName == null) &&
				(this.contactCompany != null ? this.contactCompany.equals(that.contactCompany) : that.contactCompany == null) &&
				(this.contactAddress != null ? this.contactAddress.equals(that.contactAddress) : that.contactAddress == null) &&
				(this.reason != null ? this.reason.equals(that.reason) : that.reason == null) &&
				(this.comment != null ? this.comment.equals(that.comment) : that.comment == null) &&
				(this.detour != null ? this.detour.equals(that.detour) : that.detour == null)
				);
	}

	@Override
	public int hashCode() {
		// hash code according to equals
		int result = category.hashCode();
		// Null fields contribute 0. For a non-business detail all six are null, so the hash is the
		// category's hash times 31 to the sixth power, with int wrap-around.
		result = 31 * result + (contactName != null ? contactName.hashCode() : 0);
		result = 31 * result + (contactCompany != null ? contactCompany.hashCode() : 0);
		result = 31 * result + (contactAddress != null ? contactAddress.hashCode() : 0);
		result = 31 * result + (reason != null ? reason.hashCode() : 0);
		result = 31 * result + (comment != null ? comment.hashCode() : 0);
		result = 31 * result + (detour != null ? detour.hashCode() : 0);
		return result;
	}


	@Override
	public int compareTo(MergeDetail aThat) {
		// trivial
		if (this == aThat) {
			return 0;
		}

		// stepwise compare
		int comparison;

		// trip category
		comparison = this.category.compareTo(aThat.category);
		// The category decides first, in the enum's declaration order, so all details of one
		// category sort together.
		if (comparison != 0) {
			return comparison;
		}

		// comparison from here. Concatenate and compare with string.compareTo
		final String thisView = StringUtils.toCommaSeparatedValues(
				this.contactName, this.contactCompany,
				AddressUtil.getFullString(this.contactAddress), this.reason, this.comment, this.detour
		);

		final String aThatView = StringUtils.toCommaSeparatedValues(
				aThat.contactName, aThat.contactCompany,
				AddressUtil.getFullString(aThat.contactAddress), aThat.reason, aThat.comment, aThat.detour
		);

		// The address enters only as its full-string text. When the joined views are equal, the
		// following checkState throws IllegalStateException unless equals also holds, because a
		// TreeSet would take 0 as a duplicate and drop one of two differing details.
		comparison = thisView.compareTo(aThatView);
		if (comparison != 0) {
			return comparison;
		}

		// consistent with equals?
		checkState(this.equals(aThat), "compareTo inconsistent with equals. Required by SortedSet");
		return 0;
	}
}
