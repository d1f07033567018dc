// Stand-in for Google Play services' SignInButton: a plain button with the sign-in label; the app
// sets its click listener.
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public final class SignInButton extends Button {
    public SignInButton(Context context) {
        this(context, null);
    }

    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Iniciar sessão com o Google");
    }
}
