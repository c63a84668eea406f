/*
 * Holds one immutable drawer entry: title, icon resource, click action and badge count. The short
 * constructor sets the count to -1.
 */
package de.beltarix.vimcar.drawer;

public class NavDrawerItem {

	private final String title;
	private final int icon;
	private final Runnable action;
	private final int count;

	public NavDrawerItem(String title, int icon, Runnable action) {
		this(title, icon, -1, action);
	}

	public NavDrawerItem(String title, int icon, int count, Runnable action) {
		this.title = title;
		this.icon = icon;
		this.count = count;
		this.action = action;
	}

	public String getTitle() {
		return title;
	}

	public int getIcon() {
		return icon;
	}

	public int getCount() {
		return count;
	}

	/**
	 * A badge appears only for positive counts, so both -1 and 0 hide it.
	 */
	public boolean isCounterVisible() {
		return count > 0;
	}

	public Runnable getAction() {
		return action;
	}
}
