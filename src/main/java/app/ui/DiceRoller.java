package app.ui;

import java.util.Random;

/**
 * Rolls dice the way the rules write them: rollSum(2, 4) is 2d4.
 */
public class DiceRoller {
    private final Random random = new Random();

    /**
     * Sum of dice rolls of a die with the given number of faces, each roll from 1 to faces.
     */
    public int rollSum(int dice, int faces) {
        int sum = 0;

        for (int i = 0; i < dice; i++)
            sum += random.nextInt(faces) + 1;

        return sum;
    }

    /**
     * Same as rollSum, but a result below minimum counts as minimum.
     */
    public int rollAtLeast(int dice, int faces, int minimum) {
        return Math.max(minimum, rollSum(dice, faces));
    }
}
