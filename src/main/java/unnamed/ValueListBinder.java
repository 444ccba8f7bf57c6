/*
 * Builds a SimpleAdapter over a list of Value objects. Each value becomes a map of its code and
 * description, bound into the value-row layout. getView then restyles the row whose code equals
 * the selected id. Callers read the finished adapter from the public field after construction.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.pelbefen.entity.Value;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows of a value list: the code above its description. The row of the selected value is shown
 * in the changed-value style.
 */
public class ValueListBinder {
    private static final String KEY_VALUE = "value";
    private static final String KEY_DESCRIPTION = "description";

    public final SimpleAdapter adapter;

    public ValueListBinder(Context context, final List values, final String selectedValueId, String searchText) {
        List<Map<String, String>> rows = new ArrayList<>();
        // Every element must be a Value, or the cast throws ClassCastException; rows keep list
        // order, so an adapter position indexes the same item in values.
        for (Object item : values) {
            Value value = (Value) item;
            Map<String, String> row = new HashMap<>();
            row.put(KEY_VALUE, value.value);
            row.put(KEY_DESCRIPTION, value.description);
            rows.add(row);
        }
        adapter = new SimpleAdapter(context, rows, LayoutIds.valueRow,
                new String[]{KEY_VALUE, KEY_DESCRIPTION}, new int[]{RowIds.title, RowIds.value}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // A null selected id leaves every row unselected; matching is on the code, so
                // several values with the same code are all marked.
                boolean selected = selectedValueId != null && selectedValueId.equals(((Value) values.get(position)).value);
                TextView valueView = view.findViewById(RowIds.value);
                // Both branches set an appearance because row views are recycled; without the
                // reset, a reused row that was once selected would keep the changed-value style.
                valueView.setTextAppearance(selected ? TextStyles.changedValue : android.R.style.TextAppearance_Material_Body1);
                return view;
            }
        };
    }
}
