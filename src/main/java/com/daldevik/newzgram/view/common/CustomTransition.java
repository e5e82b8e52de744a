/*
 * A transition set that runs bounds, image-matrix and transform changes at the same time, used for
 * shared-element enter and return animations.
 */
package com.daldevik.newzgram.view.common;

import android.transition.ChangeBounds;
import android.transition.ChangeImageTransform;
import android.transition.ChangeTransform;
import android.transition.TransitionSet;

public class CustomTransition extends TransitionSet {
    public CustomTransition() {
        setOrdering(ORDERING_TOGETHER);
        addTransition(new ChangeBounds())
                .addTransition(new ChangeImageTransform())
                .addTransition(new ChangeTransform());
    }
}
