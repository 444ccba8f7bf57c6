/*
 * A List that also takes listeners, copies, and returns a plain List.
 */
package unnamed;

import java.util.List;

public interface ObservableList extends List {
    void addListener(ByteString byteString);

    ObservableList copy();

    Object getItem(int position);

    List asList();
}
