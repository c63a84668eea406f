package de.beltarix.vimcar.mvvm.binding.validators;

import de.beltarix.vimcar.model.utils.StringUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import timber.log.Timber;

/**
 * Subtype of {@link MethodValidator}. The method result is converted to
 * {@link String} using {@link Object#toString()} method and then it is tested
 * <i>not</i> {@link StringUtils#isEmpty(String)}.
 * 
 * @see NotEmpty
 */
public class NotEmptyValidator extends MethodValidator {

	public NotEmptyValidator(Method getter, int messageId) {
		super(getter, messageId);
	}

	@Override
	protected boolean isValid(Object model, Method getter) {
		// An invocation failure is logged and leaves the result false.
		boolean valid = false;
		try {
			Object value = getter.invoke(model);
			// Null counts as empty; other values are judged by their toString text, so the number
			// 0 gives "0" and passes.
			if (value != null && !StringUtils.isEmpty(value.toString())) {
				valid = true;
			}
		} catch (IllegalAccessException | InvocationTargetException e) {
			Timber.e(e, "Can't invoke getter for method: " + getter.getName());
		}
		return valid;
	}

}
