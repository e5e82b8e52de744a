/*
 * A base fragment that keeps its host BaseActivity in the protected activity field from onAttach
 * until onDetach, so subclasses can reach the toolbar helpers. It sets fade and shared-element
 * transitions on Lollipop and later, and offers a back helper that pops the back stack or closes
 * the activity.
 */
package com.daldevik.newzgram.view.common;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.transition.Fade;

public class BaseFragment extends Fragment {

    protected BaseActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to any host that is not a BaseActivity fails at once, so the cast below cannot
        // fail.
        if (!(context instanceof BaseActivity)) {
            throw new RuntimeException(context.toString() + " must implement BaseActivity");
        }
        activity = (BaseActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAnimations();
    }

    protected void setAnimations() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setExitTransition(new Fade());
            setEnterTransition(new Fade());
            setReenterTransition(new Fade());
            setSharedElementEnterTransition(new CustomTransition());
            setSharedElementReturnTransition(new CustomTransition());
        }
    }

    @Override
    public void onDetach() {
        // Cleared on detach, so subclasses must not use activity after this point, for example in
        // late async callbacks.
        activity = null;
        super.onDetach();
    }

    /**
     * Finishes the activity when the back stack is empty; otherwise it pops only the top entry.
     */
    protected void onBackPressed() {
        if (activity.getSupportFragmentManager().getBackStackEntryCount() == 0) {
            activity.finish();
        } else {
            activity.getSupportFragmentManager().popBackStack();
        }
    }
}
