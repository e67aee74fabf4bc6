/*
 * Plain holder pairing a numeric permission id, which starts at 36, with a privilege string that
 * starts null.
 */
package com.almero.src.develop.store.user;

public class UserPermission{
	private int permissionId =36;
	private String privilege;
	
	public int getPermissionId() {
		return permissionId;
	}
	public void setPermissionId(int permissionId) {
		this.permissionId = permissionId;
	}
	public String getPrivilege() {
		return privilege;
	}
	public void setPrivilege(String privilege) {
		this.privilege = privilege;
	}
	
	
}
