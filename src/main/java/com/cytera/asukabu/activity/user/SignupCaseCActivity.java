/*
 * Hosts a SignupFragment in R.id.ln_main and creates it with newRandomInstance(2) only when the
 * fragment manager has none yet. Activity results and state saving are forwarded to it; both
 * forwarding methods rely on onCreate having set signupFragment.
 */
package com.cytera.asukabu.activity.user;

import android.content.Intent;
import android.os.Bundle;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseActivity;
import com.cytera.asukabu.activity.user.fragment.SignupFragment;

public class SignupCaseCActivity extends BaseActivity {

    private SignupFragment signupFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        // A recreated activity gets its fragment back from the saved state.
        signupFragment = (SignupFragment) getSupportFragmentManager().findFragmentById(R.id.ln_main);
        if (signupFragment == null) {
            signupFragment = SignupFragment.newRandomInstance(2);
            // Added only when none was restored; adding again after recreation would put two
            // fragments in the container.
            getSupportFragmentManager().beginTransaction().add(R.id.ln_main, signupFragment).commit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The activity's result is passed to the fragment, which interprets the request codes.
        signupFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The fragment saves into the same bundle, after super has saved the activity's own state.
        signupFragment.onSaveInstanceState(savedInstanceState);
    }

}
