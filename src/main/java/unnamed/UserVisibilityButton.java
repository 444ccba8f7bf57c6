package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public abstract class UserVisibilityButton extends ImageButton {

    private int userVisibility;

    public UserVisibilityButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        userVisibility = getVisibility();
    }

    /**
     * Sets the visibility of this view, optionally recording it as the
     * visibility set by the user.
     *
     * @param visibility The new visibility.
     * @param fromUser   Whether to store the visibility state so that it can
     *                   be retrieved by {@link #getUserSetVisibility()}
     */
    public final void setVisibilityAndRecord(int visibility, boolean fromUser) {
        super.setVisibility(visibility);
        if (fromUser) {
            userVisibility = visibility;
        }
    }

    /**
     * Returns the visibility that the user last set on this button.
     *
     * @see #setVisibility(int)
     * @see #setVisibilityAndRecord(int, boolean)
     */
    public final int getUserSetVisibility() {
        return userVisibility;
    }


    @Override
    public void setVisibility(int visibility) {
        setVisibilityAndRecord(visibility, true);
    }
}
