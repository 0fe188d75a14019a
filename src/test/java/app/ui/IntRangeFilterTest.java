/*
 * Checks that IntRangeFilter judges an edit by the whole text it would produce: it returns null to
 * keep the edit and an empty string to reject it.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.text.SpannableStringBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ability score fields accept only 1 to 20. */
@RunWith(RobolectricTestRunner.class)
public class IntRangeFilterTest {

    @Test
    public void acceptsAnEditOnlyWhenTheWholeTextStaysInRange() {
        IntRangeFilter filter = new IntRangeFilter("1", "20");
        SpannableStringBuilder two = new SpannableStringBuilder("2");

        assertNull(filter.filter("0", 0, 1, two, 1, 1));       // "20"
        assertEquals("", filter.filter("5", 0, 1, two, 1, 1)); // "25"
        // A lone "0" is below the minimum of 1, so it is rejected even though more digits could
        // follow.
        assertEquals("", filter.filter("0", 0, 1, new SpannableStringBuilder(""), 0, 0));
        // Non-digit input is rejected.
        assertEquals("", filter.filter("x", 0, 1, two, 1, 1));
    }
}
