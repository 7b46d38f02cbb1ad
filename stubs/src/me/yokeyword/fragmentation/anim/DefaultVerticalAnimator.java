// Stand-in for Fragmentation 1.3.x (me.yokeyword:fragmentation), not served here: the vertical animator
// (the stand-in runs transitions without animation).
package me.yokeyword.fragmentation.anim;

/**
 * In this stub all four animations stay 0, unlike the library's class, which sets vertical slide
 * animations.
 */
public class DefaultVerticalAnimator extends FragmentAnimator {
}
