package com.jh.game.sdk.fusion;

/**
 * The game's side of the fusion layer: SDK passes each channel result on to the object the game
 * sets with SDK.Get().setCallBack.
 */
public interface SDKCallBack {
    void InitCallBack();

    void LoginCallBack(String uid, String token);

    void LoginFailCallBack(int code, String msg);

    void LogoutCallBack();

    void ExitCallBack(boolean isExit);

    /**
     * code: 0 paid, 2 cancelled, 1 failed.
     */
    void PayCallBack(int code, String cpOrder, String jhOrder, String msg);
}
