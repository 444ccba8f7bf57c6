/*
 * Static helpers for dialogs, the soft keyboard, screen checks and toolbar setup. The button
 * dialogs all funnel into buildDialog, which creates a LogoutDialog, attaches any non-null
 * listeners, sets both button texts and shows it; the icon variant then adjusts that dialog's icon
 * and colors. setupToolbar combines getNavigationIcon and getNavigationClickListener, then
 * reflects on the action bar whether an icon was set. hideKeyboard and setKeyboardAlwaysHidden log
 * failures instead of throwing.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import java.util.Arrays;
import java.util.List;

public abstract class UiUtils {

    /**
     * Picks the toolbar's navigation icon and action in setupToolbar; NOTHING leaves the toolbar
     * without a navigation icon.
     */
    public enum NavigationType {
        SETTINGS,
        HOME,
        BACK,
        CLOSE,
        NOTHING
    }

    /**
     * Uses the titles from DynamicTitles ids 79 and 80 as the primary and secondary button texts.
     */
    public static ActionDialog showDialog(Context context, String title, String message, View view,
                                          View.OnClickListener primaryListener,
                                          View.OnClickListener secondaryListener) {
        return showDialogWithText(context, title, message, view, DynamicTitles.getTitle(context, 79), DynamicTitles.getTitle(context, 80), primaryListener, secondaryListener);
    }

    public static ActionDialog showDialogWithText(Context context, String title, String message, View view,
                                                  String primaryText, String secondaryText, View.OnClickListener primaryListener,
                                                  View.OnClickListener secondaryListener) {
        return buildDialog(context, title, message, view, primaryText, secondaryText, false, primaryListener, secondaryListener);
    }

    public static ActionDialog buildDialog(Context context, String title, String message, View view,
                                           String primaryText, String secondaryText, Boolean flag, View.OnClickListener primaryListener,
                                           View.OnClickListener secondaryListener) {
        // Listeners are attached only when non-null, but both texts are always set; the dialog is
        // already showing when it is returned.
        ActionDialog dialog = new LogoutDialog(context, title, message, view, flag);
        if (primaryListener != null) {
            dialog.getPrimaryButton().setOnClickListener(primaryListener);
        }
        dialog.getPrimaryButton().setText(primaryText);
        if (secondaryListener != null) {
            dialog.getSecondaryButton().setOnClickListener(secondaryListener);
        }
        dialog.getSecondaryButton().setText(secondaryText);
        dialog.show();
        return dialog;
    }

    public static ActionDialog showDialogWithoutView(Context context, String title, String message, String primaryText,
                                                     String secondaryText, View.OnClickListener primaryListener,
                                                     View.OnClickListener secondaryListener) {
        return showDialogWithText(context, title, message, null, primaryText, secondaryText, primaryListener, secondaryListener);
    }

    public static ActionDialog showDialogWithIcon(Context context, String title, String message, String primaryText,
                                                  String secondaryText, Drawable drawable, int iconColor, int primaryTextColor, int secondaryTextColor,
                                                  View.OnClickListener primaryListener, View.OnClickListener secondaryListener) {
        return showDialogWithIconAndColors(context, title, message, primaryText, secondaryText, drawable, iconColor, primaryTextColor, secondaryTextColor, false, primaryListener, secondaryListener);
    }

    public static ActionDialog showDialogWithIconAndColors(Context context, String title, String message, String primaryText,
                                                           String secondaryText, Drawable drawable, int iconColor, int primaryTextColor, int secondaryTextColor,
                                                           boolean flag, View.OnClickListener primaryListener,
                                                           View.OnClickListener secondaryListener) {
        // The cast holds because buildDialog constructs a LogoutDialog; icon and colors are
        // applied after the dialog is already showing.
        LogoutDialog dialog = (LogoutDialog) buildDialog(context, title, message, null, primaryText, secondaryText, flag, primaryListener, secondaryListener);
        dialog.setIconColor(iconColor);
        dialog.setIcon(drawable);
        dialog.getPrimaryButton().setText(primaryText);
        dialog.getPrimaryButton().setTextColor(primaryTextColor);
        dialog.getSecondaryButton().setTextColor(secondaryTextColor);
        return dialog;
    }

    public static ActionDialog showHtmlDialog(Context context, String title, String message) {
        ActionPanel panel = new ActionPanel(context, title, message);
        // The message given to the constructor is replaced by a version passed through formatLines
        // and Html.fromHtml, with toString keeping only the rendered plain text.
        panel.setMessage(Html.fromHtml(formatLines(message)).toString());
        panel.show();
        return panel;
    }

    public static ActionDialog showDialogWithListener(Context context, String title, String message, View.OnClickListener primaryListener) {
        return showDialog(context, title, message, null, primaryListener, null);
    }

    /**
     * Builds the dialog without showing it, so the caller must call show; the positive button just
     * cancels it.
     */
    public static AlertDialog showAlertDialog(Context context, String title, String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, StringResources2.alertDialogTheme)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(DynamicTitles.getTitle(context, 81), (dialogInterface, which) -> dialogInterface.cancel());

        return alertDialogBuilder.create();
    }

    public static LoadingDialog showLoadingDialog(Context context, String message, boolean flag) {
        LoadingDialog loadingDialog = new LoadingDialog(context, message, flag);
        loadingDialog.show();
        // Tapping outside the dialog is disabled only after show, through the dialog returned by
        // getDialog.
        loadingDialog.getDialog().setCanceledOnTouchOutside(false);
        return loadingDialog;
    }

    public static String formatLines(String text) {
        List<String> lines = Arrays.asList(text.split("\n"));
        // Text with no line break comes back unchanged.
        if (lines.size() <= 1) {
            return text;
        }
        String format = String.format("", lines.get(0));
        for (int i = 1; i < lines.size(); i++) {
            format = format.concat(String.format("", lines.get(i)));
        }
        return format;
    }

    public static int getColor(Context context, int colorId) {
        // The null theme means the color resolves without a theme; this overload needs API 23 or
        // later.
        return context.getResources().getColor(colorId, null);
    }

    public static Drawable getDrawable(Context context, int drawableId) {
        return context.getResources().getDrawable(drawableId, null);
    }

    /**
     * -1 marks the absence of an icon, and any type without its own case falls back to the home
     * icon.
     */
    private static int getNavigationIcon(NavigationType navigationType) {
        switch (navigationType) {
            case SETTINGS:
                return DrawableIds.icSettings;
            case CLOSE:
                return DrawableIds.icClose;
            case BACK:
                return DrawableIds.icBack;
            case NOTHING:
                return -1;
            default:
                return DrawableIds.icHome;
        }
    }

    private static View.OnClickListener getNavigationClickListener(Activity activity, NavigationType navigationType,
                                                                   View.OnClickListener onClickListener) {
        // Only SETTINGS uses the caller's listener; every other type acts like the back button, so
        // onClickListener is ignored for them.
        return navigationType == NavigationType.SETTINGS ? onClickListener : view -> activity.onBackPressed();
    }

    /**
     * Any failure, including a missing input method service, is logged as a warning rather than
     * propagated.
     */
    public static void hideKeyboard(Activity activity, IBinder iBinder, int flags) {
        try {
            ((InputMethodManager) activity.getSystemService("input_method")).hideSoftInputFromWindow(iBinder, flags);
        } catch (Exception e) {
            Logger.logWarning("UIFunctionality", "Problem when hidding keyboard: " + e);
        }
    }

    public static void setKeyboardAlwaysHidden(Window window) {
        try {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } catch (Exception e) {
            Logger.logWarning("UIFunctionality", "Problem when hidding keyboard: " + e);
        }
    }

    public static void setAdjustResizeMode(Window window) {
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** The header (back) button of a screen has nowhere to go back to when the screen is the task's root. */
    public static boolean shouldHideHeaderButton(Activity activity) {
        return activity.isTaskRoot();
    }

    public static boolean isXLargeScreen(Context context) {
        // Returns false for a null context or resources; otherwise the masked screen size must be
        // at least XLARGE.
        return context != null && context.getResources() != null && (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    public static void setupToolbar(Activity activity, NavigationType navigationType,
                                    Toolbar toolbar,
                                    View.OnClickListener onClickListener) {
        toolbar.setTitle(activity.getTitle());
        int navigationIcon = getNavigationIcon(navigationType);
        // Without an icon, no navigation listener is set either.
        boolean hasIcon = navigationIcon != -1;

        if (hasIcon) {
            toolbar.setNavigationIcon(navigationIcon);
            toolbar.setNavigationOnClickListener(getNavigationClickListener(activity, navigationType, onClickListener));
        }

        // The activity must be a BaseActivity2, or the cast throws; the home flags follow whether
        // an icon was set.
        ActionBar appBar = ((BaseActivity2) activity).getSupportActionBar();
        if (appBar != null) {
            appBar.setDisplayHomeAsUpEnabled(hasIcon);
            appBar.setHomeButtonEnabled(hasIcon);
        }
    }

    public static void lockLandscape(Activity activity) {
        // Only extra-large screens are forced to landscape; other devices keep their current
        // orientation setting.
        if (isXLargeScreen(activity)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    public static void showKeyboard(Context context, View view) {
        view.requestFocus();
        ((InputMethodManager) context.getSystemService("input_method")).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    public static void setTextAppearance(TextView textView, int styleId) {
        // A null view is ignored; TextView.setTextAppearance(int) needs API 23 or later.
        if (textView != null) {
            textView.setTextAppearance(styleId);
        }
    }
}
