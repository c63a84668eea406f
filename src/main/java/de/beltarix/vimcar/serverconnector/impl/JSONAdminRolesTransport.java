package de.beltarix.vimcar.serverconnector.impl;

import de.beltarix.vimcar.model.AdminRole;

import java.util.Set;

/**
 * Helper class to support marshaling JSON requests to the Server - optimized for PUT-style requests (create/update)
 */
public class JSONAdminRolesTransport extends JSONTransport
{
	/**
	 * Shared by every instance; every request path built here starts with it.
	 */
	static final String adminRolesRESTpath = "roles";

	private Set<AdminRole> global_roles;

	public JSONAdminRolesTransport(Set<AdminRole> roles, String for_userid) {
		// A null for_userid gives the bare path "roles"; for_userid "42" gives "roles?userid=42".
		super(adminRolesRESTpath + ((for_userid != null) ? ("?userid="+for_userid) : ""), HttpMethod.PUT);
		global_roles = roles;
	}

	public Set<AdminRole> getGlobal_roles() {
		return global_roles;
	}

	public void setGlobal_roles(Set<AdminRole> global_roles) {
		this.global_roles = global_roles;
	}
}
