/*
 * Hosts a single ProfileFragment chosen from the launching intent. A user id selects mode 1 with
 * that id, adding the position extra when one was passed. Without an id it falls back to mode 2
 * with the "username" extra.
 */
package com.daldevik.newzgram.view.profile;

import android.os.Bundle;

import com.daldevik.newzgram.R;
import com.daldevik.newzgram.view.common.BaseActivity;

public class ProfileActivity extends BaseActivity {

    /**
     * -1 marks a missing id. Since getIntExtra also defaults to -1, an id that really is -1 cannot
     * be told apart from no id.
     */
    private int userId = -1;
    private String userName = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clearLightStatusBar();
        setContentView(R.layout.activity_profile);
        if (getIntent() != null) {
            // -1 here means no position was passed, which picks the two-argument newInstance in
            // the id branch.
            int position = getIntent().getIntExtra("position", -1);
            userId = getIntent().getIntExtra("user_id", -1);
            userName = getIntent().getStringExtra("username");
            // without a user id the profile is looked up by user name
            if (userId == -1)
                getSupportFragmentManager().beginTransaction().replace(R.id.rlcontainer,
                        ProfileFragment.newInstance(2, userName))
                        .commit();
            else {
                if (position != -1)
                    getSupportFragmentManager().beginTransaction().replace(R.id.rlcontainer,
                            ProfileFragment.newInstance(1, String.valueOf(userId), position))
                            .commit();
                else
                    getSupportFragmentManager().beginTransaction().replace(R.id.rlcontainer,
                            ProfileFragment.newInstance(1, String.valueOf(userId)))
                            .commit();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
