/*
 * Plain mutable bean, one getter and setter per text field, handed whole to GXLAPI.setExtData.
 */
package com.jalrirel.model;

/**
 * The player's role as the game reports it; roleLevelMTime holds the level and roleCTime the
 * creation time in seconds, both as text.
 */
public class GXLRoleParam {
    /**
     * All fields start as empty text, so an unset field reads back as empty text, not null, unless
     * a setter was given null.
     */
    private String roleId = "";
    private String roleName = "";
    private String roleLevelMTime = "";
    private String roleCTime = "";
    private String serverNo = "";
    private String zoneName = "";

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevelMTime() {
        return roleLevelMTime;
    }

    public void setRoleLevelMTime(String roleLevelMTime) {
        this.roleLevelMTime = roleLevelMTime;
    }

    public String getRoleCTime() {
        return roleCTime;
    }

    /**
     * Takes text; GameActivity passes currentTimeMillis() / 1000, so 12345678 ms is stored as
     * "12345".
     */
    public void setRoleCTime(String roleCTime) {
        this.roleCTime = roleCTime;
    }

    public String getServerNo() {
        return serverNo;
    }

    /**
     * Server number and zone name are separate fields; GameActivity sets them to "1" and "Server
     * 1".
     */
    public void setServerNo(String serverNo) {
        this.serverNo = serverNo;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    @Override
    public String toString() {
        // Prints every field, quoted, in declaration order.
        return "GXLRoleParam{roleId='" + roleId + "'" + ", roleName='" + roleName + "'" + ", roleLevelMTime='" + roleLevelMTime + "'" + ", roleCTime='" + roleCTime + "'" + ", serverNo='" + serverNo + "'" + ", zoneName='" + zoneName + "'" + "}";
    }
}
