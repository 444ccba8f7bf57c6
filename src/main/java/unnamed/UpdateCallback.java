package unnamed;

import com.pelbefen.timesheet.entity.TimeCode;

import java.util.List;

/**
 * Told when the time codes are being downloaded and when they have been stored.
 */
public interface UpdateCallback {
    void onUpdate(Object item, List<TimeCode> timeCodes, String message);

    void showProgress(boolean show);
}
