/*
 * Base activity that runs injection and then hosts at most one pane fragment in a fixed container.
 * Subclasses supply the first pane through onCreatePane, and replaceFragment swaps it for another
 * with back-stack support.
 */
package com.talnorio.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.avast.android.burger.BurgerInterface;
import com.talnorio.application.ProjectApp;
import com.talnorio.talnorio.R;
import com.talnorio.tracking.AppTracker;

/**
 * Base of every app screen: a single-pane activity. The screen's fragment comes from
 * onCreatePane(), gets the intent extras as its arguments and sits in the root container; a screen
 * that returns no pane sets its own content view.
 */
public class ProjectBaseActivity extends AppCompatActivity {

    protected AppTracker mAppTracker;

    protected BurgerInterface mBurger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs before onCreatePane, so a subclass may rely on injected members when it
        // builds its pane.
        ProjectApp.getInstance().getComponent().inject(this);

        Fragment pane = savedInstanceState == null ? onCreatePane() : null;
        // The layout is also set when a restored fragment exists, so that fragment finds
        // root_container again; with neither, the subclass sets its own content view.
        if (pane != null || getCurrentFragment() != null) {
            setContentView(R.layout.activity_singlepane_empty);
        }
        // After recreation the fragment manager restores the pane itself.
        if (pane != null) {
            // The intent extras become the pane's arguments; a null extras bundle leaves it with
            // none.
            pane.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.root_container, pane)
                    .commit();
        }
    }

    /**
     * The screen's fragment, or null for a screen that builds its own content.
     */
    protected Fragment onCreatePane() {
        return null;
    }

    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.root_container);
    }

    /**
     * Shows another fragment in the pane; Back returns to the previous one.
     */
    public void replaceFragment(Class<? extends Fragment> fragmentClass, Bundle arguments) {
        // instantiate needs a public no-argument constructor on the fragment class.
        Fragment fragment = Fragment.instantiate(this, fragmentClass.getName(), arguments);
        // The class name doubles as the name of the back-stack entry.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.root_container, fragment)
                .addToBackStack(fragmentClass.getName())
                .commit();
    }

    public void hideKeyboard() {
        View focused = getCurrentFocus();
        // Without a focused view there is no window token to pass, so nothing happens.
        if (focused != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }
}
