// Stand-in for the U8 channel SDK (sign-in and billing): role data submitted to the channel.
package com.u8.sdk;

public class UserExtraData {
    private String serverName;

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getServerName() {
        return serverName;
    }
}
