package com.pelbefen.timesheet.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * {@link RemoteViewsService} for displaying periods in a widget.
 */
public class TimesheetPeriodsWidgetService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // The intent, and with it the widget id, is not passed on. Every widget gets a factory
        // built only from the service.
        return new TimesheetPeriodsRemoteViewsFactory(this);
    }
}
