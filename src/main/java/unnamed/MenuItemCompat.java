package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.MenuItem;

import androidx.core.internal.view.SupportMenuItem;
import androidx.core.view.ActionProvider;

public abstract class MenuItemCompat {
    private static final String TAG = "MenuItemCompat";

    abstract static class ApiImpl {
        static MenuItem setNumericShortcut(MenuItem item, char numericChar, int numericModifiers) {
            return item.setNumericShortcut(numericChar, numericModifiers);
        }

        static int getAlphabeticModifiers(MenuItem item) {
            return item.getAlphabeticModifiers();
        }

        static int getNumericModifiers(MenuItem item) {
            return item.getNumericModifiers();
        }

        static MenuItem setAlphabeticShortcut(MenuItem item, char alphaChar, int alphaModifiers) {
            return item.setAlphabeticShortcut(alphaChar, alphaModifiers);
        }

        static MenuItem setShortcut(MenuItem item, char numericChar, char alphaChar, int numericModifiers,
                                    int alphaModifiers) {
            return item.setShortcut(numericChar, alphaChar, numericModifiers, alphaModifiers);
        }

        static MenuItem setContentDescription(MenuItem item, CharSequence contentDescription) {
            return item.setContentDescription(contentDescription);
        }

        static CharSequence getContentDescription(MenuItem item) {
            return item.getContentDescription();
        }

        static MenuItem setTooltipText(MenuItem item, CharSequence tooltipText) {
            return item.setTooltipText(tooltipText);
        }

        static CharSequence getTooltipText(MenuItem item) {
            return item.getTooltipText();
        }

        static MenuItem setIconTintList(MenuItem item, ColorStateList tint) {
            return item.setIconTintList(tint);
        }

        static ColorStateList getIconTintList(MenuItem item) {
            return item.getIconTintList();
        }

        static MenuItem setIconTintMode(MenuItem item, PorterDuff.Mode tintMode) {
            return item.setIconTintMode(tintMode);
        }

        static PorterDuff.Mode getIconTintMode(MenuItem item) {
            return item.getIconTintMode();
        }
    }

    /**
     * Sets an action provider on the item if it implements {@link SupportMenuItem};
     * otherwise logs a warning and leaves the item unchanged.
     *
     * @param item           Item to set the action provider on
     * @param actionProvider Provider to set
     * @return the item returned by the support call, or the given item
     */
    public static MenuItem setActionProvider(MenuItem item, ActionProvider actionProvider) {
        if (item instanceof SupportMenuItem) {
            return ((SupportMenuItem) item).setSupportActionProvider(actionProvider);
        }
        Log.w(TAG, "setActionProvider: item does not implement SupportMenuItem; ignoring");
        return item;
    }

    /**
     * Sets the alphabetic shortcut and its modifiers on the item.
     *
     * @param item           Item to set the alphabetic shortcut on
     * @param alphaChar      The shortcut character
     * @param alphaModifiers The modifiers for the shortcut
     */
    public static void setAlphabeticShortcut2(MenuItem item, char alphaChar, int alphaModifiers) {
        if (item instanceof SupportMenuItem) {
            ((SupportMenuItem) item).setAlphabeticShortcut(alphaChar, alphaModifiers);
        } else {
            ApiImpl.setAlphabeticShortcut(item, alphaChar, alphaModifiers);
        }
    }

    /**
     * Sets the content description of the item.
     *
     * @param item               Item to set the content description on
     * @param contentDescription Content description to set
     */
    public static void setContentDescription2(MenuItem item, CharSequence contentDescription) {
        if (item instanceof SupportMenuItem) {
            ((SupportMenuItem) item).setContentDescription(contentDescription);
        } else {
            ApiImpl.setContentDescription(item, contentDescription);
        }
    }

    /**
     * Sets the icon tint list of the item.
     *
     * @param item     Item to set the tint on
     * @param tintList The tint to apply, may be null
     */
    public static void setIconTintList2(MenuItem item, ColorStateList tintList) {
        if (item instanceof SupportMenuItem) {
            ((SupportMenuItem) item).setIconTintList(tintList);
        } else {
            ApiImpl.setIconTintList(item, tintList);
        }
    }

    /**
     * Sets the icon tint blending mode of the item.
     *
     * @param item     Item to set the tint mode on
     * @param tintMode A Porter Duff blending mode, may be null
     */
    public static void setIconTintMode2(MenuItem item, PorterDuff.Mode tintMode) {
        if (item instanceof SupportMenuItem) {
            ((SupportMenuItem) item).setIconTintMode(tintMode);
        } else {
            ApiImpl.setIconTintMode(item, tintMode);
        }
    }

    /**
     * Sets the numeric shortcut and its modifiers on the item.
     *
     * @param item             Item to set the numeric shortcut on
     * @param numericChar      The shortcut character
     * @param numericModifiers The modifiers for the shortcut
     */
    public static void setNumericShortcut2(MenuItem item, char numericChar, int numericModifiers) {
        if (item instanceof SupportMenuItem) {
            ((SupportMenuItem) item).setNumericShortcut(numericChar, numericModifiers);
        } else {
            ApiImpl.setNumericShortcut(item, numericChar, numericModifiers);
        }
    }

    /**
     * Sets the tooltip text of the item.
     *
     * @param item        Item to set the tooltip on
     * @param tooltipText Tooltip text for this {@link MenuItem}
     */
    public static void setTooltipText2(MenuItem item, CharSequence tooltipText) {
        if (item instanceof SupportMenuItem) {
            ((SupportMenuItem) item).setTooltipText(tooltipText);
        } else {
            ApiImpl.setTooltipText(item, tooltipText);
        }
    }
}
