/*
 * Builds Material snackbars with a shared look. The background color comes from an ActionStyle,
 * the padding from dimension resources, and a text appearance is applied to the message and, when
 * there is an action, to the action button too. Duration depends on message length unless the
 * snackbar is indefinite.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.google.android.material.snackbar.Snackbar;

public abstract class SnackbarUtils {
  private static final int paddingStart = ResourceIds6.snackbarPaddingStart;
  private static final int paddingEnd = ResourceIds6.snackbarPaddingEnd;
  private static final int paddingTop = ResourceIds6.snackbarPaddingTop;
  private static final int paddingBottom = ResourceIds6.snackbarPaddingBottom;

  private static final int messageTextStyle = StringResources2.snackbarText;
  private static final int actionTextStyle = StringResources2.snackbarAction;
  private static final int actionButtonColor = ColorRes.snackbarActionText;

  protected static int getDurationFor(String text) {
    // Text over 20 characters gets 5000 ms, and shorter or null text gets 2000 ms. "Saved" (5
    // characters) gives 2000, and a 30-character message gives 5000.
    return ((text != null) && (text.length() > 20)) ? 5000 : 2000;
  }


  public static Snackbar makeSnackbar(View v, String message, boolean isIndefinite,
      ActionStyle actionStyle) {
    // Trimming first means edge whitespace does not count toward the duration. A null message
    // throws here.
    String trimmedMessage = message.trim();
    int duration = isIndefinite ? Snackbar.LENGTH_INDEFINITE
        : getDurationFor(trimmedMessage);

    Snackbar snackBar;
    View rootView;
    TextView textView;

    snackBar = Snackbar.make(v, trimmedMessage, duration);
    rootView = snackBar.getView();
    rootView.setBackgroundColor(actionStyle.getColor(v.getContext()));

    // getDimension returns pixels as a float, and the casts truncate them for setPadding.
    rootView.setPadding((int) v.getResources().getDimension(paddingStart),
        (int) v.getResources().getDimension(paddingTop),
        (int) v.getResources().getDimension(paddingEnd),
        (int) v.getResources().getDimension(paddingBottom));

    textView = rootView.findViewById(ResourceIds8.snackbarText);
    // Long messages wrap to at most 12 lines.
    textView.setMaxLines(12);
    UiUtils.setTextAppearance(textView, messageTextStyle);

    return snackBar;
  }

  public static Snackbar makeSnackbarWithAction(View v, String message, boolean isIndefinite,
      ActionStyle actionStyle, String actionText, View.OnClickListener listener) {
    Snackbar snackBar = makeSnackbar(v, message, isIndefinite, actionStyle);
    snackBar.setAction(actionText, listener);

    UiUtils.setTextAppearance((TextView) snackBar.getView().findViewById(ResourceIds8.snackbarAction),
        actionTextStyle);
    snackBar.setActionTextColor(AppCompatResources.getColorStateList(v.getContext(), actionButtonColor));

    return snackBar;
  }

  public enum ActionStyle {
    /**
     * Each style maps to a color resource, which is resolved only when getColor receives a
     * context.
     */
    POSITIVE(ColorRes.snackbarPositive), NEUTRAL(ColorRes.snackbarNeutral), NEGATIVE(ColorRes.snackbarNegative);

    private final int colorRes;

    private ActionStyle(int colorRes) {
      this.colorRes = colorRes;
    }

    public int getColor(Context context) {
      return UiUtils.getColor(context, colorRes);
    }
  }
}
