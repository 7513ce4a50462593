/*
 * Email registration form. Clicking the sign-up button hides the keyboard, reads the email,
 * password and name fields, and passes them unvalidated to the host activity through
 * EmailRegistrationListener. Cancel pops the back stack. The host must implement the interface,
 * which onAttach enforces by casting.
 */
package com.talnorio.screens.register;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.talnorio.talnorio.R;
import com.talnorio.myrollshared.utils.AndroidUtils;

public class EmailRegistrationFragment extends Fragment {

    private EmailRegistrationListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.register_email_fragment, container, false);
        view.findViewById(R.id.register_sign_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Hidden before reading the fields; the host hides it again after validation.
                AndroidUtils.hideKeyboard(getActivity());

                String email = ((EditText) view.findViewById(R.id.register_email_field)).getText().toString();
                String password = ((EditText) view.findViewById(R.id.register_password_field)).getText().toString();
                String name = ((EditText) view.findViewById(R.id.register_name_field)).getText().toString();

                // Fields are read as email, password, name but passed as email, name, password to
                // match the interface order.
                listener.applyEmailRegistration(email, name, password);
            }
        });

        view.findViewById(R.id.register_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to the screen that added this form with addToBackStack.
                getActivity().getSupportFragmentManager().popBackStackImmediate();
            }
        });

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A failed cast is rethrown with a message naming the activity, so attaching to a host
            // without the interface fails at once.
            listener = (EmailRegistrationListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement EmailRegistrationListener");
        }

    }

    public interface EmailRegistrationListener {
        public void applyEmailRegistration(String email, String name, String password);
    }
}
