package unnamed;

import com.google.android.gms.tasks.Task;

/**
 * Callback that receives one Task result.
 */
public interface ResultCallback {
    void onResult(Task result);
}
