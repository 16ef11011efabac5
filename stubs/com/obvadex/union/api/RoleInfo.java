// Stand-in of the game's mid-platform SDK: the game's current server and role.
package com.obvadex.union.api;

/**
 * Holds five server and role strings fixed at construction.
 */
public class RoleInfo {
	private final String serverId, serverName, roleId, roleName, roleLevel;

	public RoleInfo(String serverId, String serverName, String roleId, String roleName, String roleLevel) {
		this.serverId = serverId;
		this.serverName = serverName;
		this.roleId = roleId;
		this.roleName = roleName;
		this.roleLevel = roleLevel;
	}

	public String getServerId() {
		return serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public String getRoleId() {
		return roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public String getRoleLevel() {
		return roleLevel;
	}
}
