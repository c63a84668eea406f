/*
 * Lists ten role constants as a plain enum, with no attached behavior.
 */
package de.beltarix.vimcar.model;

public enum AdminRole {
	superadmin,
	admin,
	roleadmin,
	userreader,
	subscriber,
	configurator,
	lockedaccount,
	dataprovider,
	dataconnector,
	inviter
}
