/*
 * Listener with two hooks, each receiving a width and a height.
 */
package unnamed;

public interface SizeChangeListener {
    void onSizeChanged(int width, int height);
    void onPositionChanged(int width, int height);
}
