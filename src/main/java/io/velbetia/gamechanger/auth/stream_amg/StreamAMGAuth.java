package io.velbetia.gamechanger.auth.stream_amg;

import android.content.Context;

import io.velbetia.gamechanger.auth.AuthMethod;

/* SKELETON: to be written */
public class StreamAMGAuth extends AuthMethod {

    public StreamAMGAuth(Context context) {
        super(context);
    }

    public void saveSAMGUserDetails(String email, String password) {
    }
}
