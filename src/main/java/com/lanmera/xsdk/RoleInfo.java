/*
 * A plain holder for the role data the game passes to SdkInterface.setRoleInfo. Every string field
 * starts as "" rather than null, so a field the game never sets reads as empty text.
 */
package com.lanmera.xsdk;

/**
 * 角色信息
 */
public class RoleInfo {
    /**
     * 上报类型: 102 创建角色, 103 进入游戏, 104 改名, 105 退出游戏, 其他 角色升级
     */
    public int type;
    public String serverId = "";
    public String serverName = "";
    public String roleId = "";
    public String roleName = "";
    public String roleLevel = "";
    public String roleGender = "";
    public String roleVip = "";
    public String roleBalance = "";
    public String roleFightValue = "";
    public String roleProfession = "";
    public String rolePartyName = "";
    public String roleOldName = "";

    @Override
    public String toString() {
        // Only type, server id, role id, name and level appear in this text; the other fields are
        // left out of log output.
        return "RoleInfo{type=" + type + ", serverId='" + serverId + "', roleId='" + roleId
                + "', roleName='" + roleName + "', roleLevel='" + roleLevel + "'}";
    }
}
