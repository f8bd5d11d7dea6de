/*
 * Stand-in for the vendor sign-in SDK, which no registry serves: a plain stand-in written from
 * the app's callers. It never signs anyone in: the session has no user (null fields) unless a
 * test's own setSession call sets one; login answers onFailure; logout clears the session and
 * answers onSuccess. Like the SDK, it answers later, on the main thread.
 */
package com.alibaba.baichuan.android.trade.adapter.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.login.callback.LogoutCallback;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcLoginCallback;

public class AlibcLogin {

    /** The message login answers with. */
    public static final String MSG_LOGIN_ABSENT = "The sign-in service is absent from this build";

    private static final AlibcLogin INSTANCE = new AlibcLogin();

    private Session session = new Session();

    public static AlibcLogin getInstance() {
        return INSTANCE;
    }

    /** Never null; a session with no user unless a test set one. */
    public Session getSession() {
        return session;
    }

    /** For tests only: the session getSession() returns (null for none). */
    public void setSession(Session session) {
        this.session = session != null ? session : new Session();
    }

    public void login(Activity activity, final AlibcLoginCallback callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(AlibcTradeSDK.ERR_SERVICE_ABSENT, MSG_LOGIN_ABSENT);
                }
            });
        }
    }

    public void logout(Activity activity, final LogoutCallback callback) {
        session = new Session();
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
        }
    }
}
