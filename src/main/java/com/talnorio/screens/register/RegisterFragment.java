/*
 * Main sign-up screen. It wires the inherited Google and Facebook buttons and forwards clicks on
 * the email login, email registration and skip views to the host through RegisterFragmentListener.
 * Fragment arguments then hide some of these views. With no arguments Bundle at all, nothing is
 * hidden.
 */
package com.talnorio.screens.register;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.login.widget.LoginButton;
import com.talnorio.talnorio.R;
import com.google.android.gms.common.SignInButton;

public class RegisterFragment extends AbstractRegisterFragment {

    private static final String TAG = "talnorio_register";

    private RegisterFragmentListener listener;

    /**
     * Argument key read in onCreateView; defaults to true, and false hides the email login view.
     */
    public static final String LOGIN_VIEW = "login";
    /**
     * Argument key; defaults to true, and false hides both email views regardless of LOGIN_VIEW.
     */
    public static final String EMAIL_LOGIN = "email";
    /**
     * Argument key; defaults to false, which hides the intro title and text.
     */
    public static final String FROM_INTRO = "intro";
    public static final String BACK_VIEW = "back";
    /**
     * Argument key; defaults to false, which hides the skip view.
     */
    public static final String WITH_SKIP = "skip";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.register_screen, container, false);

        // Inherited setup: the Google button logs analytics for the source and then runs signIn.
        initGplusButton((SignInButton) view.findViewById(R.id.gplus_sign_in_button));
        initFBButton((LoginButton) view.findViewById(R.id.facebook_sign_in_button));

        View loginWithEmail = view.findViewById(R.id.login_with_email);

        loginWithEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.loginWithEmail();
            }
        });

        View registerWithEmail = view.findViewById(R.id.register_with_email);
        registerWithEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.registerWithEmail();
            }
        });

        View skip =  view.findViewById(R.id.login_skip);
                skip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.skipRegister();
                    }
                });

        // An empty Bundle behaves differently from no Bundle: its defaults hide the intro texts
        // and the skip view but keep both email views, while a null Bundle hides nothing.
        if (getArguments() != null) {
            if (!getArguments().getBoolean(LOGIN_VIEW, true)) {
                loginWithEmail.setVisibility(View.GONE);
            }

            if (!getArguments().getBoolean(FROM_INTRO, false)) {
                view.findViewById(R.id.login_text_title).setVisibility(View.GONE);
                view.findViewById(R.id.login_text).setVisibility(View.GONE);
            }

            if (!getArguments().getBoolean(WITH_SKIP, false)) {
                skip.setVisibility(View.GONE);
            }

            // Applied last, so it hides both email views even when LOGIN_VIEW left login visible.
            if (!getArguments().getBoolean(EMAIL_LOGIN, true)) {
                loginWithEmail.setVisibility(View.GONE);
                registerWithEmail.setVisibility(View.GONE);
            }
        }

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A failed cast is rethrown with a message naming the activity, so the host must
            // implement RegisterFragmentListener.
            listener = (RegisterFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement RegisterFragmentListener");
        }

    }

    public interface RegisterFragmentListener {
        public void loginWithEmail();

        public void registerWithEmail();

        public void skipRegister();
    }
}
