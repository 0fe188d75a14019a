/*
 * Tests EquipmentLoader's static lookups against the app's bundled equipment data, which is read
 * through a Robolectric Context. The tests look up one item by name, list the names filed under
 * each EquipmentSlot, and take the starting gold for a background. The expected name lists fix
 * both the data set and the order in which the loader returns items.
 */
package app.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import background.Background;
import equipment.EquipmentSlot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class EquipmentLoaderTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void findsItemWithItsDetailsAndReturnsNullForUnknown() {
        // The lower-case "longsword" matches, so the name lookup ignores case; the item comes back
        // with its type, damage dice, damage type and slot.
        EquipmentItem sword = EquipmentLoader.findItem("longsword", context);
        assertEquals("Melee Weapon", sword.getType());
        assertEquals("1d8", sword.getDamage());
        assertEquals("Slashing", sword.getDamageType());
        assertEquals(EquipmentSlot.WEAPONS, sword.getCategoryType());
        // An unknown name returns null rather than throwing.
        assertNull(EquipmentLoader.findItem("Vorpal Spoon", context));
    }

    @Test
    public void filesEachItemUnderTheSlotOfItsType() {
        // The expected strings are alphabetical, so the loader's order is checked too. The weapons
        // slot also holds the Shield, the staff and the wand.
        assertEquals(names(EquipmentSlot.WEAPONS), "Dagger,Flame Blade,Longbow,Longsword,Shield,Staff of Embers,Wand of Sparks");
        assertEquals(names(EquipmentSlot.BODY), "Chain Mail,Leather Armor,Robe of Stars");
        assertEquals(names(EquipmentSlot.RINGS), "Ring of Warding");
        assertEquals(names(EquipmentSlot.MISC), "Hempen Rope (50 feet),Potion of Healing");
        // A slot with no items gives an empty list, which joins to "".
        assertEquals(names(EquipmentSlot.HORSE), "");
        // A slot is enabled exactly when it holds items; the slot name is the assertion message,
        // so a failure names the slot.
        for (EquipmentSlot slot : EquipmentSlot.values())
            assertEquals(slot.name(), slot.isEnabled(), !names(slot).isEmpty());
    }

    @Test
    public void startingGoldFollowsTheBackground() {
        Background sage = new Background();
        sage.setName("sage");
        // The background lookup ignores case ("sage"), and an unknown background yields 0 gold
        // rather than an error.
        assertEquals(10, EquipmentLoader.startingGold(sage, context));
        sage.setName("Pirate King");
        assertEquals(0, EquipmentLoader.startingGold(sage, context));
    }

    /**
     * Joins the names in the order the loader returns them, so callers compare both contents and
     * order.
     */
    private String names(EquipmentSlot slot) {
        List<EquipmentItem> items = EquipmentLoader.findItemsByCategory(slot, context);
        return items.stream().map(EquipmentItem::getName).collect(Collectors.joining(","));
    }
}
