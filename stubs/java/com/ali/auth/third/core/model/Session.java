/*
 * Stand-in for the vendor sign-in SDK, which no registry serves: the signed-in account, with the
 * two fields MineView reads. Both are null when nobody is signed in.
 */
package com.ali.auth.third.core.model;

public class Session {

    public String avatarUrl;

    public String nick;
}
