/*
 * Holds a request code, a result code and an optional Intent, and writes them to a Parcel as one
 * field-numbered object. A header is opened, fields 1 to 3 are written, and the header is then
 * closed. Reading back goes through CREATOR.
 */
package unnamed;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public final class ActivityResultData extends AbstractParcelable {
   private int resultCode;
   private Intent data;
   final int requestCode;
   public static final Parcelable.Creator<ActivityResultData> CREATOR = new ActivityResultCreator();

   ActivityResultData(int requestCode, int resultCode, Intent data) {
      this.requestCode = requestCode;
      this.resultCode = resultCode;
      this.data = data;
   }

   @Override
   public final void writeToParcel(Parcel dest, int flags) {
      // The position returned here is handed to finishObjectHeader only after all three fields are
      // written, so the header closes around every field.
      int headerPosition = ParcelWriter.beginObjectHeader(dest);
      ParcelWriter.writeInt(dest, 1, this.requestCode);
      ParcelWriter.writeInt(dest, 2, this.resultCode);
      ParcelWriter.writeParcelable(dest, 3, this.data, flags, false);
      ParcelWriter.finishObjectHeader(dest, headerPosition);
   }
}
