package com.pelbefen.timesheet.preference.screen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelbefen.interfaces.ITitle;
import com.pelbefen.screen.CommonFragment;
import com.pelbefen.timesheet.R;
import com.pelbefen.timesheet.interfaces.IReminderFragment;
import com.pelbefen.timesheet.preference.TimesheetDynamicPreference;
import com.pelbefen.timesheet.preference.TimesheetReminderPreferenceManager;

/**
 * Reminder settings screen. The UI logic lives in TimesheetReminderPreferenceManager, and this
 * fragment supplies lifecycle and activity-result plumbing.
 */
public class TimesheetReminderPreferenceFragment extends CommonFragment
    implements IReminderFragment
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
     * Set in performOnAttach. The host must implement ITitle, or the cast there throws.
     */
    private ITitle mCallBackITitle;

    private TimesheetReminderPreferenceManager mManager;

    //endregion

    //region Overridden Methods

    @Override
    protected void performOnAttach(Context context)
    {
        initInterfaces(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        final View v = inflater
                .inflate(R.layout.reminder_layout, container, false);

        mActivity = getActivity();

        return v;
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // The manager is rebuilt on every start, so onResume, onActivityResult and updateStrings
        // must not run before onStart.
        mManager = new TimesheetReminderPreferenceManager(getActivity(), this);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        mManager.setupElements(mActivity);
        updateTitle();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The picker's request code is passed along so the manager can recognise its own result.
        mManager.onActivityReturn(requestCode, resultCode, data, sRINGTONE_PICKER_CODE);
    }

    @Override
    public void startReminderToneActivity(Intent intent)
    {
        startActivityForResult(intent, sRINGTONE_PICKER_CODE);
    }

    /**
     * Updates all string on fragment.
     */
    public void updateStrings()
    {
        mManager.updateStrings();
    }

    /**
     * Updates fragment's title.
     */
    public void updateTitle()
    {
        // Uses mActivity, which is only set in onCreateView. Title 216 matches the reminder entry
        // in the phone menu.
        mCallBackITitle.setTitleFromFragment(
                TimesheetDynamicPreference
                        .getTitle(mActivity, 216),
                mCallBackITitle.getTitlePathLevel(this));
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
        mCallBackITitle = (ITitle) context;
    }

    //endregion
}
