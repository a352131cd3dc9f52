/*
 * Role data reported to the channel: six strings fixed at construction and read back through
 * getters. Nothing is checked, so null or non-numeric text passes through as given.
 */
package com.wx.platform.model;

/**
 * 上报的游戏角色信息; 创角时间和等级为数字文本
 */
public class SubmitData {
    private final String zoneId;
    private final String zoneName;
    private final String roleId;
    private final String roleName;
    private final String createRoleTime;
    private final String roleLevel;

    /**
     * All six parameters are strings, so swapped arguments still compile; the order is zone, zone
     * name, role id, role name, creation time, level.
     */
    public SubmitData(String zoneId, String zoneName, String roleId, String roleName, String createRoleTime, String roleLevel) {
        this.zoneId = zoneId;
        this.zoneName = zoneName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.createRoleTime = createRoleTime;
        this.roleLevel = roleLevel;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getCreateRoleTime() {
        return createRoleTime;
    }

    public String getRoleLevel() {
        return roleLevel;
    }
}
