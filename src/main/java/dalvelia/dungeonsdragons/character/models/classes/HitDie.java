/*
 * A count of rolls and a die face, e.g. (2, 6) for two six-sided dice; the no-argument form gives
 * 0 and 0.
 */
package dalvelia.dungeonsdragons.character.models.classes;

import java.io.Serializable;

public class HitDie implements Serializable {
    private int rolls, face;

    public HitDie() {
        rolls = 0;
        face = 0;
    }

    public int getFace() { return face; }

    public int getRolls() { return rolls; }

    public HitDie(int rolls, int face) {
        this.rolls = rolls;
        this.face = face;
    }
}
