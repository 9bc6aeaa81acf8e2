/*
 * Saved view state that carries a map of named Bundles beside the parent's state. writeToParcel
 * writes the parent state, then a count N, then N keys, then N bundles, all in map order. The
 * Parcel constructor reads them back in that order and pairs keys[i] with bundles[i], so both
 * sides must keep the same layout. CREATOR rebuilds instances with or without a class loader.
 */
package app.state;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.SimpleArrayMap;

import app.util.StringUtils;

public class ExtendableSavedState extends androidx.customview.view.AbsSavedState {
    public final SimpleArrayMap<String, Bundle> states;

    public ExtendableSavedState(Parcelable superState) {
        super(superState);
        this.states = new SimpleArrayMap<>();
    }

    public ExtendableSavedState(Parcel in, ClassLoader loader) {
        super(in, loader);
        // N sizes both arrays; a count of 0 yields an empty map.
        int N = in.readInt();
        String[] keys = new String[N];
        in.readStringArray(keys);
        Bundle[] bundles = new Bundle[N];
        in.readTypedArray(bundles, Bundle.CREATOR);
        // Pre-sized to N; if a key appeared twice in the parcel, the later bundle would replace
        // the earlier one.
        this.states = new SimpleArrayMap<>(N);

        for (int i = 0; i < N; ++i) {
            this.states.put(keys[i], bundles[i]);
        }

    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The parent state goes first because the AbsSavedState parcel constructor reads it first.
        out.writeParcelable(getSuperState(), flags);
        int N = this.states.size();
        out.writeInt(N);
        String[] keys = new String[N];
        Bundle[] bundles = new Bundle[N];

        for (int i = 0; i < N; ++i) {
            keys[i] = this.states.keyAt(i);
            bundles[i] = this.states.valueAt(i);
        }

        out.writeStringArray(keys);
        out.writeTypedArray(bundles, 0);
    }

    @Override
    public String toString() {
        StringBuilder builder = StringUtils.newBuilder("ExtendableSavedState{");
        // The identity hash in hex tells instances apart in log output.
        builder.append(Integer.toHexString(System.identityHashCode(this)));
        builder.append(" states=");
        builder.append(this.states);
        builder.append("}");
        return builder.toString();
    }

    public static final Parcelable.Creator<ExtendableSavedState> CREATOR = new ClassLoaderCreator<ExtendableSavedState>() {
        public ExtendableSavedState createFromParcel(Parcel in, ClassLoader loader) {
            return new ExtendableSavedState(in, loader);
        }

        public ExtendableSavedState createFromParcel(Parcel in) {
            return new ExtendableSavedState(in, null);
        }

        public ExtendableSavedState[] newArray(int size) {
            return new ExtendableSavedState[size];
        }
    };
}
