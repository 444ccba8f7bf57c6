/*
 * Keeps objects and their revision numbers in two parallel lists, matched by index. add appends to
 * both lists, so index i in one always pairs with index i in the other. Both lists are created
 * lazily on first access.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class RevisionList<T> {

    /**
     * Null until first accessed through getObjectList; always the same length as revisions.
     */
    private List<T> objects;
    private List<Integer> revisions;

    // region Private
    private List<T> getObjectList() {
        if (objects == null) {
            objects = new ArrayList<>();
        }

        return objects;
    }

    private List<Integer> getRevisionList() {
        if (revisions == null) {
            revisions = new ArrayList<>();
        }

        return revisions;
    }
    // endregion

    public void add(T item, int revisionNumber) {
        getObjectList().add( item );
        getRevisionList().add( revisionNumber );
    }

    public int size() {
        return getObjectList().size();
    }

    /**
     * An index outside 0..size()-1 throws IndexOutOfBoundsException from ArrayList.
     */
    public T getObject(int index) {
        return getObjectList().get( index );
    }

    public int getRevision(int index) {
        return getRevisionList().get( index );
    }

    /**
     * indexOf finds the first equal item only; for items [a, b, a], updateRevision(a, 5) changes
     * index 0 and leaves index 2. An item that isn't present is ignored.
     */
    protected void updateRevision(T item, int revision) {
        int index = getObjectList().indexOf( item );
        if (index > -1) {
            getRevisionList().set( index, revision );
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Two entries produce "object=x, revisionNumber=1; object=y, revisionNumber=2", and an
        // empty list produces "".
        for (int i = 0; i < getObjectList().size(); i ++) {
            if (i > 0) {
                builder.append( "; " );
            }
            builder.append( "object=" )
                   .append( getObjectList().get( i ) )
                   .append( ", revisionNumber=" )
                   .append( getRevision( i ) );
        }

        return builder.toString();
    }

}
