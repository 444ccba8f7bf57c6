/*
 * An immutable record holding a major/minor/patch triple, a start and end time in milliseconds, a
 * title, a description, flags and a sort order. writeToParcel writes it as one headered object
 * with field ids 1 to 9. CREATOR, a RecordCreator, rebuilds it, and it has to read the same ids.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableRecord extends AbstractParcelable {
    /**
     * The Parcelable contract looks up this static CREATOR field to rebuild instances from a
     * parcel.
     */
    public static final Parcelable.Creator<ParcelableRecord> CREATOR = new RecordCreator();

    private final int versionMajor;

    private final int versionMinor;

    private final int versionPatch;

    private final long startMillis;

    private final long endMillis;

    private final String title;

    private final String description;

    private final int flags;

    private final int sortOrder;

    public ParcelableRecord(int versionMajor,
                            int versionMinor,
                            int versionPatch,
                            long startMillis,
                            long endMillis,
                            String title,
                            String description,
                            int flags,
                            int sortOrder) {
        this.versionMajor = versionMajor;
        this.versionMinor = versionMinor;
        this.versionPatch = versionPatch;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
        this.title = title;
        this.description = description;
        this.flags = flags;
        this.sortOrder = sortOrder;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The token returned by beginObjectHeader must be passed to finishObjectHeader, which
        // closes the object in the parcel. Field ids must stay stable for the reader to match
        // them.
        int headerToken = ParcelWriter.beginObjectHeader(parcel);
        ParcelWriter.writeInt(parcel, 1, versionMajor);
        ParcelWriter.writeInt(parcel, 2, versionMinor);
        ParcelWriter.writeInt(parcel, 3, versionPatch);
        ParcelWriter.writeLong(parcel, 4, startMillis);
        ParcelWriter.writeLong(parcel, 5, endMillis);
        ParcelWriter.writeString(parcel, 6, title, false);
        ParcelWriter.writeString(parcel, 7, description, false);
        // Uses this.flags because the flags parameter shadows the field. The parcel-writing flags
        // argument is never written.
        ParcelWriter.writeInt(parcel, 8, this.flags);
        ParcelWriter.writeInt(parcel, 9, sortOrder);
        ParcelWriter.finishObjectHeader(parcel, headerToken);
    }
}
