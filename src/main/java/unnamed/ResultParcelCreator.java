/*
 * Creates ResultParcels; one read from a parcel carries no callback.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ResultParcelCreator implements Parcelable.Creator<ResultParcel> {
    public final int kind;

    public ResultParcelCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public final ResultParcel createFromParcel(Parcel source) {
        // Reads the callback's binder only to move past it. The binder is not kept.
        source.readStrongBinder();
        return new ResultParcel();
    }

    @Override
    public final ResultParcel[] newArray(int size) {
        // Slots start null, as Parcelable.Creator expects.
        return new ResultParcel[size];
    }
}
