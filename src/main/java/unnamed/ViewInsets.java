/*
 * ViewDecoration that reads start, end and top inset dimensions from the parent's resources once,
 * at construction, as pixel values.
 */
package unnamed;

import android.content.res.Resources;
import android.view.View;

public class ViewInsets extends ViewDecoration {
    private final float endInset;
    private final float startInset;
    private final float topInset;

    public ViewInsets(View parent) {
        super( parent );
        Resources resources = parent.getResources();
        this.startInset = resources.getDimension( ResourceIds5.startInset );
        this.endInset = resources.getDimension( ResourceIds5.endInset );
        this.topInset = resources.getDimension( ResourceIds5.topInset );
    }
    
}
