package unnamed;

/**
 * Callback that receives one Bq result.
 */
public interface ResultCallback {
    void onResult(Bq result);
}
