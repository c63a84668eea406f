package de.beltarix.vimcar.mvvm.binding.validators;

/**
 * Model/observer is validated via {@link #isValid(Object)};
 */
public interface Validator {

	/**
	 * @param model
	 *            - the model to validate.
	 * @return true on successful validation.
	 */
	boolean isValid(Object model);

	/**
	 * In case {@link #isValid(Object)} has a chance to fail, this messageId
	 * will be used for displaying a toast message (e.g.). On success not
	 * evaluable.
	 * 
	 * @return Message id for init. toasts
	 */
	int getMessageResourceId();
}
