package com.jh.game.sdk.data;

/**
 * Role data the game sets on FusionSDK.UserInfo before SubmitExtraData or Pay. type is the event:
 * createRole, levelUp, enterServer or another.
 */
public class UserExtraObject {
    public String type;
    public int zoneid;
    public String zonename;
    public String roleid;
    public String rolename;
    public int rolelevel;
    public int vip;
    public int balancenum;
    public String gender;
    public long power;
}
