/*
 * Has no fields or methods; instances differ only by their type.
 */
package de.beltarix.vimcar.profile.events;

public class ProfileChangedEvent {}
