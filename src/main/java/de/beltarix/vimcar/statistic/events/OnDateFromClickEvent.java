/*
 * Final, empty event type; its class alone is the signal, carrying no data.
 */
package de.beltarix.vimcar.statistic.events;

public final class OnDateFromClickEvent {}
