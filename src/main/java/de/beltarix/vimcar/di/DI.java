package de.beltarix.vimcar.di;

import android.content.Context;

import de.beltarix.vimcar.BeltarixApplication;

/**
 * Helper for getting the {@link ApplicationComponent} for dependency injection.
 */
public class DI {
	/**
	 * Throwing also blocks instantiation through reflection, not just a plain constructor call.
	 */
	private DI() {
		throw new AssertionError("No instances.");
	}

	/**
	 * Returns the {@link ApplicationComponent} for dependency injection from the {@link Context}.
	 */
	public static ApplicationComponent from(Context context) {
		return BeltarixApplication.getApplicationComponent(context);
	}
}
