/*
 * Empty event type with no fields; its class alone is the signal.
 */
package de.beltarix.vimcar.statistic.events;

public class OnBusinessCategoryClicked {}
