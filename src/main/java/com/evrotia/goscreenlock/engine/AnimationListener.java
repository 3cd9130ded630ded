/*
 * Called by a TweenAnimator, with itself, once its elapsed time reaches its limit.
 */
package com.evrotia.goscreenlock.engine;

public interface AnimationListener {
    void onAnimationStep(TweenAnimator animator);
}
