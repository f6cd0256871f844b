/*
 * Mutable string bean for one game role. The demo game fills one instance and passes that same
 * object to role reporting, role signing and order building, so a value written back into it is
 * seen by later calls.
 */
package com.dralelin.sdk.base;

/** 游戏角色信息，roleType：1 创建角色，2 进入游戏，3 角色升级 */
public class AimiRoleData {
    /**
     * Values such as roleType, level and roleCreateTime are kept as text, e.g. "2", "12" and
     * "1700000000" in the demo, and are not validated here.
     */
    private String roleType;
    private String roleCreateTime;
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;
    private String level;
    private String zs;
    private String vip;
    private String power;
    private String job;
    private String sex;
    private String balance;
    private String partyName;
    /**
     * Null until a role-sign request succeeds and stores the gateway's signature here, as
     * AimiSdkListener code 31 describes; read it only after that callback.
     */
    private String sign;

    public String getRoleType() { return roleType; }
    public void setRoleType(String roleType) { this.roleType = roleType; }
    public String getRoleCreateTime() { return roleCreateTime; }
    public void setRoleCreateTime(String roleCreateTime) { this.roleCreateTime = roleCreateTime; }
    public String getRoleId() { return roleId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public String getServerId() { return serverId; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public String getServerName() { return serverName; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public String getLevel() { return level; }
    public void setLevel(String level) { this.level = level; }
    public String getZs() { return zs; }
    public void setZs(String zs) { this.zs = zs; }
    public String getVip() { return vip; }
    public void setVip(String vip) { this.vip = vip; }
    public String getPower() { return power; }
    public void setPower(String power) { this.power = power; }
    public String getJob() { return job; }
    public void setJob(String job) { this.job = job; }
    public String getSex() { return sex; }
    public void setSex(String sex) { this.sex = sex; }
    public String getBalance() { return balance; }
    public void setBalance(String balance) { this.balance = balance; }
    public String getPartyName() { return partyName; }
    public void setPartyName(String partyName) { this.partyName = partyName; }
    public String getSign() { return sign; }
    public void setSign(String sign) { this.sign = sign; }
}
