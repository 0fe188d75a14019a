/*
 * Adds a map from string keys to Bundles to a view's saved state, so extra named states can travel
 * with the parent state through a Parcel. writeToParcel writes the parent state, then the entry
 * count, then the keys as a string array and the values as a typed Bundle array. The private
 * Parcel constructor reads them back in that same order and rebuilds the map. CREATOR sends both
 * createFromParcel forms to that constructor, passing a null class loader when none is given.
 */
package app.savedstate;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.SimpleArrayMap;
import androidx.customview.view.AbsSavedState;

public class ExtendableSavedState extends AbsSavedState {

    public static final Parcelable.Creator<ExtendableSavedState> CREATOR =
            new Parcelable.ClassLoaderCreator<ExtendableSavedState>() {

                @Override
                public ExtendableSavedState createFromParcel(Parcel in) {
                    return new ExtendableSavedState(in, null);
                }

                @Override
                public ExtendableSavedState createFromParcel(Parcel in, ClassLoader loader) {
                    return new ExtendableSavedState(in, loader);
                }

                @Override
                public ExtendableSavedState[] newArray(int size) {
                    return new ExtendableSavedState[size];
                }
            };

    /**
     * The map has a raw type, but writeToParcel casts every key to String and every value to
     * Bundle, so only such pairs may be put in it.
     */
    public final SimpleArrayMap states;

    @Override
    public String toString() {
        return "ExtendableSavedState{"
                + Integer.toHexString(System.identityHashCode(this))
                + " states="
                + states
                + "}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        int n = states.size();
        dest.writeInt(n);

        String[] keys = new String[n];
        Bundle[] values = new Bundle[n];
        // keys[i] and values[i] share an index, so the pairs stay matched. With entries a and b,
        // the output is 2, then [a, b], then [bundleA, bundleB].
        for (int i = 0; i < n; i++) {
            keys[i] = (String) states.keyAt(i);
            values[i] = (Bundle) states.valueAt(i);
        }
        dest.writeStringArray(keys);
        dest.writeTypedArray(values, 0);
    }

    public ExtendableSavedState(Parcelable superState) {
        super(superState);
        this.states = new SimpleArrayMap();
    }

    private ExtendableSavedState(Parcel source, ClassLoader loader) {
        // The reads must mirror writeToParcel exactly, starting with the parent state, or every
        // later field is read from the wrong position.
        super(source, loader);

        int size = source.readInt();
        // The arrays are sized from the stored count, so their lengths equal those of the arrays
        // that were written.
        String[] keys = new String[size];
        source.readStringArray(keys);
        Bundle[] values = new Bundle[size];
        source.readTypedArray(values, Bundle.CREATOR);

        states = new SimpleArrayMap(size);
        for (int i = 0; i < size; i++) {
            states.put(keys[i], values[i]);
        }
    }
}
