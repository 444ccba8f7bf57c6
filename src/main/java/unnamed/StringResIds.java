/*
 * Three string resource ids: the notice's message and its two button labels.
 */
package unnamed;

/**
 * Texts of the old-server notice.
 */
public abstract class StringResIds {
    public static final int legacyDialogMessage = R.string.legacy_message;
    public static final int legacyDialogNegative = R.string.later;
    public static final int legacyDialogPositive = R.string.download_now;
}
