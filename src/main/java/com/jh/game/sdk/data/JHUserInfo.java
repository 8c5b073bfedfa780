/*
 * Holds one role's details as a plain bean that the game fills before calling SubmitUserInfo;
 * setters store values as given, with no checks or conversion.
 */
package com.jh.game.sdk.data;

/**
 * Role data the game passes to SubmitUserInfo.
 */
public class JHUserInfo {
    /**
     * Fields that are never set keep Java defaults. The example sets only zone id and name and
     * role id, name and level, so vip, balanceNumber, createRoleTimestamp and power stay 0 and
     * roleGender stays null.
     */
    private int zoneId;
    private String zoneName;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private int vip;
    private int balanceNumber;
    private long createRoleTimestamp;
    private String roleGender;
    private long power;

    public int getZoneId() {
        return zoneId;
    }

    public void setZoneId(int zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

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

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public int getBalanceNumber() {
        return balanceNumber;
    }

    public void setBalanceNumber(int balanceNumber) {
        this.balanceNumber = balanceNumber;
    }

    public long getCreateRoleTimestamp() {
        return createRoleTimestamp;
    }

    public void setCreateRoleTimestamp(long createRoleTimestamp) {
        this.createRoleTimestamp = createRoleTimestamp;
    }

    public String getRoleGender() {
        return roleGender;
    }

    public void setRoleGender(String roleGender) {
        this.roleGender = roleGender;
    }

    public long getPower() {
        return power;
    }

    public void setPower(long power) {
        this.power = power;
    }
}
