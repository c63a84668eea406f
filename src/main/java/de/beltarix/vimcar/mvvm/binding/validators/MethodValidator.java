package de.beltarix.vimcar.mvvm.binding.validators;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * This validator is initialized with a method from the model. On every {@link #isValid(Object)}
 * call the method is evaluated on that model/observable instance.
 * <p>
 * Mark your getter with a
 *
 * <pre>
 *  &#64;Validate(method = "isValidLicensePlate", messageId = R.string.invalid)
 * </pre>
 * 
 * and {@link MethodValidator} will call the method only when validation is performed.
 */
public class MethodValidator implements Validator {
	/**
	 * The method is fixed at construction and looked up by ValidationUtil from the name given in
	 * the annotation.
	 */
	protected final Method method;
	protected final int messageId;

	/**
	 * Creates a new method validator. The method will be evaluated on model.
	 * 
	 * @param method
	 *            this method will be called when {@link #isValid(Object)} is
	 *            performed.
	 * @param messageId
	 *            in case of invalid
	 *            {@link Validate#messageId()} will be returned.
	 */
	protected MethodValidator(Method method, int messageId) {
		this.method = method;
		this.messageId = messageId;
	}

	/**
	 * Final, so subclasses change the test by overriding the two-argument isValid instead.
	 */
	public final boolean isValid(Object model) {
		return isValid(model, method);
	}

	public final int getMessageResourceId() {
		return messageId;
	}

	/**
	 * Used with some custom getter.
	 * 
	 * @see MultipleErrorsValidator
	 * @see NotEmptyValidator
	 */
	protected boolean isValid(Object model, Method getter) {
		// Only a Boolean true result is valid; null, any other return type or an invocation
		// failure leaves this false.
		boolean valid = false;
		try {
			Object value = getter.invoke(model);
			if (value instanceof Boolean) {
				valid = ((Boolean) value) ? true : false;
			}
		} catch (IllegalAccessException | InvocationTargetException e) {
		}
		return valid;
	}

}
