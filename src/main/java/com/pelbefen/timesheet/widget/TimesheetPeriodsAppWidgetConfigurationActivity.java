/*
 * Configuration screen shown when a periods widget is placed. It reads the widget id from the
 * launching intent and shows one checkbox for the show-only-not-submitted setting. On confirm it
 * stores that flag in the app preferences and returns RESULT_OK with the same id. The result is
 * preset to cancelled, so leaving any other way makes the host drop the new widget. The static
 * getter and setter share one preference key and take only a Context, so other code can read or
 * write the flag.
 */
package com.pelbefen.timesheet.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import unnamed.AppPreferences2;
import unnamed.BaseActivity2;
import unnamed.DynamicTitles;
import unnamed.LayoutIds;
import unnamed.ResourceIds9;
import unnamed.TimesheetUtils;

/**
 * A widget configuration Activity for the {@link TimesheetPeriodsAppWidgetProvider}.
 */
public class TimesheetPeriodsAppWidgetConfigurationActivity extends BaseActivity2 {

    private CheckBox checkBox;

    private int appWidgetId = android.appwidget.AppWidgetManager.INVALID_APPWIDGET_ID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(DynamicTitles.getTitle(this, 215));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

        // This must come before any early finish, so that back navigation or an invalid id reports
        // cancellation.
        setResult(RESULT_CANCELED);

        setContentView(LayoutIds.periodsWidgetConfiguration);

        checkBox = findViewById(ResourceIds9.showOnlyNotSubmittedCheckBox);
        checkBox.setText(DynamicTitles.getTitle(this, 214));

        View.OnClickListener onClickListener = view -> onSaveClicked(view);

        findViewById(ResourceIds9.confirmButton)
                .setOnClickListener(onClickListener);

        final Bundle extras = getIntent().getExtras();

        if (extras != null) {
            appWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // finish() does not return, so the checkbox below is still initialised before the activity
        // closes.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }

        checkBox.setChecked(isShowOnlyNotSubmitted(this));
    }

    @Override
    protected void onPause() {
        super.onPause();

        // This also runs after onSaveClicked finishes the activity; apply() has already updated
        // the in-memory preferences, so the widgets redraw with the new choice.
        TimesheetUtils.updateWidgets(this);
    }

    private void onSaveClicked(View view) {
        setShowOnlyNotSubmitted(this, checkBox.isChecked());

        final Intent resultValue =
                new Intent()
                    .putExtra(
                            AppWidgetManager.EXTRA_APPWIDGET_ID,
                            appWidgetId);

        setResult(RESULT_OK, resultValue);

        finish();
    }

    /**
     * Checks if the Widget shows only periods that are not submitted.
     */
    public static boolean isShowOnlyNotSubmitted(Context context) {
        // Returns false until the flag has been saved once.
        return AppPreferences2.Companion.getPreferences(context)
                .getBoolean("showOnlyNotSubmittedPeriods", false);
    }

    /**
     * Sets whether the Widget should hide the submitted periods or not.
     *
     * @param value a Boolean value that indicates whether only periods that are not submitted should be displayed in the Widget.
     */
    public static void setShowOnlyNotSubmitted(Context context, boolean value) {
        SharedPreferences.Editor editor =
                AppPreferences2.Companion.getPreferences(context).edit();

        editor.putBoolean("showOnlyNotSubmittedPeriods", value);
        editor.apply();
    }

}
