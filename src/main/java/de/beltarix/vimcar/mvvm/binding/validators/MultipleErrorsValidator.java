package de.beltarix.vimcar.mvvm.binding.validators;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import timber.log.Timber;

/**
 * @see MultipleErrorsValidate#method()
 * @see MultipleErrorsValidate#messageIds()
 */
public class MultipleErrorsValidator implements Validator {
	private static final int RESULT_OK = -1;
	protected final Method method;
	protected final int[] messageIds;
	/**
	 * Holds the code from the last isValid call; it is RESULT_OK until the first validation.
	 */
	protected int validatedResult;

	protected MultipleErrorsValidator(Method method, int[] messageIds) {
		this.method = method;
		this.messageIds = messageIds;
		validatedResult = RESULT_OK;
	}

	@Override
	public final boolean isValid(Object model) {
		validatedResult = validateWithCode(model, method);
		return validatedResult == RESULT_OK;
	}

	@Override
	public final int getMessageResourceId() {
		// Meaningful only after isValid returned false: a code of 2 selects messageIds[2], while
		// RESULT_OK would index -1.
		return messageIds[validatedResult];
	}

	/**
	 * Invokes the validation method on the model and returns its result.
	 * Value equal -1 means no error.
	 * Any other value will be used as the index for messageId array.
	 */
	protected int validateWithCode(Object model, Method getter) {
		int intValue;
		try {
			Object value = getter.invoke(model);
			// Only invocation failures are caught; a null or non-Integer return escapes as an
			// exception.
			intValue = (Integer) value;
		} catch (IllegalAccessException | InvocationTargetException e) {
			Timber.e(e, "Can't invoke getter for method: " + getter.getName());
			// A method that cannot be invoked counts as passing.
			intValue = RESULT_OK;
		}
		return intValue;
	}
}
