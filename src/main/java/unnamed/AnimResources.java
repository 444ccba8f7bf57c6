/*
 * Exposes the shake animation resource id as a static constant.
 */
package unnamed;

/**
 * Animations.
 */
public abstract class AnimResources {
    public static final int shake = R.anim.shake;
}
