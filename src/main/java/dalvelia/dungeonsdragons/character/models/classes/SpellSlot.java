/*
 * The slot count for one spell level; the filled constructor is package-private, so only code in
 * this package can call it.
 */
package dalvelia.dungeonsdragons.character.models.classes;

import java.io.Serializable;

public class SpellSlot implements Serializable {
    private int level, slots;

    public SpellSlot() {
        level = 0;
        slots = 0;
    }

    public int getLevel() { return level; }

    public int getSlots() { return slots; }

    SpellSlot(int level, int slots) {
        this.level = level;
        this.slots = slots;
    }
}
