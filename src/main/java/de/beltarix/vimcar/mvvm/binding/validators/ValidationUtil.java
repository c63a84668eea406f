package de.beltarix.vimcar.mvvm.binding.validators;

import de.beltarix.vimcar.mvvm.binding.annotations.MultipleErrorsValidate;
import de.beltarix.vimcar.mvvm.binding.annotations.NotEmpty;
import de.beltarix.vimcar.mvvm.binding.annotations.Validate;

import java.lang.reflect.Method;

public class ValidationUtil {

	/**
	 * For method marked with {@link NotEmpty} a {@link NotEmptyValidator} is
	 * created. {@link MultipleErrorsValidator} is used for
	 * {@link MultipleErrorsValidate} and {@link MethodValidator} is used for
	 * {@link Validate}.
	 * 
	 * @return the validator, or null if the method carries none of these annotations.
	 */
	public static Validator createValidator(Object model, Method method) {
		// Annotations are checked in fixed precedence: NotEmpty, then MultipleErrorsValidate, then
		// Validate. Only the first one found is used.
		Validator validator = null;
		NotEmpty notEmpty = method.getAnnotation(NotEmpty.class);
		if (notEmpty != null) {
			int messageId = notEmpty.value();
			// NotEmpty tests the annotated getter itself; the other two look up a separately named
			// method.
			validator = new NotEmptyValidator(method, messageId);
		} else {
			MultipleErrorsValidate multipleErrorsValidate = method.getAnnotation(MultipleErrorsValidate.class);
			if (multipleErrorsValidate != null) {
				String methodName = multipleErrorsValidate.method();
				try {
					// getMethod finds only public no-argument methods, inherited ones included; a
					// missing name fails fast with IllegalStateException.
					method = model.getClass().getMethod(methodName);
					int[] messageIds = multipleErrorsValidate.messageIds();
					validator = new MultipleErrorsValidator(method, messageIds);
				} catch (NoSuchMethodException e) {
					throw new IllegalStateException("Failed to find method: " + methodName, e);
				}
			} else {
				Validate validate = method.getAnnotation(Validate.class);
				if (validate != null) {
					String methodName = validate.method();
					int messageId = validate.messageId();
					try {
						method = model.getClass().getMethod(methodName);
						validator = new MethodValidator(method, messageId);
					} catch (NoSuchMethodException e) {
						throw new IllegalStateException("Failed to find method: " + methodName, e);
					}
				}
			}
		}
		return validator;
	}

	/**
	 * Validates the model and does <b>not</b> collect the messageId's.
	 *
	 * @param model
	 *            we take the method out of the model
	 * @return true if all is ok, false otherwise.
	 */
	public static boolean validate(Object model) {
		// getDeclaredMethods covers only the model class's own methods, in no guaranteed order.
		// The first failing validator ends the loop.
		for (Method method : model.getClass().getDeclaredMethods()) {
			Validator validator = createValidator(model, method);
			if (validator != null) {
				if (!validator.isValid(model)) {
					return false;
				}
			}
		}
		return true;
	}
}
