/*
 * Static helpers that read menu shortcut and scroll factor settings from a ViewConfiguration by
 * delegating to two nested classes that hold the direct platform calls.
 */
package unnamed;

import android.content.Context;
import android.view.ViewConfiguration;

public abstract class ViewConfigurationCompat
{
    /**
     * True when the configuration says menu shortcuts should be shown while a hardware keyboard is
     * present.
     */
    public static boolean shouldShowMenuShortcuts(final ViewConfiguration config,
                                                  final Context context)
    {
        return ViewConfigImpl.showMenuShortcutsWhenKeyboardPresent(config);
    }

    /**
     * Returns the scaled factor that converts a horizontal scroll axis value into pixels.
     */
    public static float getHorizontalScrollFactor(final ViewConfiguration config,
                                                  final Context context)
    {
        return ScrollFactorImpl.horizontalScrollFactor(config);
    }

    /**
     * Returns the scaled factor that converts a vertical scroll axis value into pixels.
     */
    public static float getVerticalScrollFactor(final ViewConfiguration config,
                                                final Context context)
    {
        return ScrollFactorImpl.verticalScrollFactor(config);
    }

    abstract static class ViewConfigImpl
    {
        ViewConfigImpl()
        {
        }

        static boolean showMenuShortcutsWhenKeyboardPresent(final ViewConfiguration config)
        {
            return config.shouldShowMenuShortcutsWhenKeyboardPresent();
        }

        /**
         * Returns the hover slop scaled for the display density, in pixels.
         */
        static int hoverSlop(final ViewConfiguration config)
        {
            return config.getScaledHoverSlop();
        }
    }

    abstract static class ScrollFactorImpl
    {
        ScrollFactorImpl()
        {
        }

        static float horizontalScrollFactor(final ViewConfiguration config)
        {
            return config.getScaledHorizontalScrollFactor();
        }

        static float verticalScrollFactor(final ViewConfiguration config)
        {
            return config.getScaledVerticalScrollFactor();
        }
    }
}
