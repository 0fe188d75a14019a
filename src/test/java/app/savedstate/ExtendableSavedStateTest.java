/*
 * Round-trips an ExtendableSavedState through a Parcel. Two named Bundles go into its states map,
 * with AbsSavedState.EMPTY_STATE as the super state. The parcel is written, rewound and read back
 * through CREATOR, and the test checks the super state, the entry count and each Bundle's value.
 */
package app.savedstate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Bundle;
import android.os.Parcel;

import androidx.customview.view.AbsSavedState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExtendableSavedStateTest {

    @Test
    public void statesSurviveAParcel() {
        // EMPTY_STATE is the super state, so the read-back can be checked by identity.
        ExtendableSavedState state = new ExtendableSavedState(AbsSavedState.EMPTY_STATE);
        Bundle first = new Bundle();
        first.putInt("level", 3);
        Bundle second = new Bundle();
        second.putString("name", "Mira");
        // The map values are read back with a cast to Bundle, so the map is not typed as holding
        // Bundles.
        state.states.put("first", first);
        state.states.put("second", second);

        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        // Rewinding to the start is required, because after writing the position sits at the end
        // and a read there would find nothing.
        parcel.setDataPosition(0);
        ExtendableSavedState read = ExtendableSavedState.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        // The test expects the EMPTY_STATE instance itself back, not an equal copy.
        assertSame(AbsSavedState.EMPTY_STATE, read.getSuperState());
        assertEquals(2, read.states.size());
        assertEquals(3, ((Bundle) read.states.get("first")).getInt("level"));
        assertEquals("Mira", ((Bundle) read.states.get("second")).getString("name"));
    }
}
