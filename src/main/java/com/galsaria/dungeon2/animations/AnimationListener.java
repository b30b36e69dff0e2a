/*
 * Callback whose onDone subclasses override to run when an animation ends.
 */
package com.galsaria.dungeon2.animations;

public class AnimationListener {

    public void onDone() {
    }
}
