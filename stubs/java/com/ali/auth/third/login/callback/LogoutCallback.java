/*
 * Stand-in for the vendor sign-in SDK, which no registry serves: the logout callback, as MineView
 * implements it.
 */
package com.ali.auth.third.login.callback;

public interface LogoutCallback {

    void onSuccess();

    void onFailure(int code, String msg);
}
