package com.pelbefen.timesheet.preference.screen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.pelbefen.timesheet.R;

import unnamed.DynamicTitles;
import unnamed.HostCallback;
import unnamed.IntentHandler;
import unnamed.ReminderSettingsView;

/**
 * Reminder settings screen. The UI logic lives in ReminderSettingsView, and this
 * fragment supplies lifecycle and activity-result plumbing.
 */
public class TimesheetReminderPreferenceFragment extends Fragment
    implements IntentHandler
{
    //region Constants

    /**
     * Request code for ringtone picker activity.
     */
    private static final int sRINGTONE_PICKER_CODE = 1;

    //endregion

    //region Fields

    /**
     * Activity reference.
     */
    private Activity mActivity;

    /**
     * Set in onAttach. The host must implement HostCallback, or the cast there throws.
     */
    private HostCallback mCallBackITitle;

    private ReminderSettingsView mManager;

    //endregion

    //region Overridden Methods

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        initInterfaces(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        final View v = inflater
                .inflate(R.layout.reminder_settings, container, false);

        mActivity = getActivity();

        return v;
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // The manager is rebuilt on every start, so onResume, onActivityResult and updateStrings
        // must not run before onStart. It binds the views of the attached layout.
        mManager = new ReminderSettingsView(getActivity(), this);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        mManager.refreshLabels();
        updateTitle();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The picker's request code is passed along so the manager can recognise its own result.
        mManager.onActivityResult(requestCode, resultCode, data, sRINGTONE_PICKER_CODE);
    }

    @Override
    public void handleIntent(Intent intent)
    {
        startActivityForResult(intent, sRINGTONE_PICKER_CODE);
    }

    /**
     * Updates all string on fragment.
     */
    public void updateStrings()
    {
        mManager.refreshLabels();
    }

    /**
     * Updates fragment's title.
     */
    public void updateTitle()
    {
        // Uses mActivity, which is only set in onCreateView. Title 225 matches the reminder entry
        // in the phone menu.
        mCallBackITitle.updateTitle(
                DynamicTitles.getTitle(mActivity, 225),
                mCallBackITitle.getFragmentId(this));
    }

    //endregion

    //region Private Methods

    /**
     * Initialize interfaces.
     * 
     * @param context
     *            Context to cast from.
     */
    private void initInterfaces(Context context)
    {
        mCallBackITitle = (HostCallback) context;
    }

    //endregion
}
