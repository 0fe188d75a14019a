/*
 * Says where a picker's result is loaded from and saved to. The four creation values use the
 * creation character, and every other value uses the stored character.
 */
package dalvelia.dungeonsdragons.picker.models;

import java.io.Serializable;

public enum ReturnType implements Serializable {
    RACE_CREATION,
    SUB_RACE_CREATION,
    CLASS_CREATION,
    BACKGROUND_CREATION,
    SPELL_SPECIFIC,
    FEAT_SPECIFIC,
    LEVEL_UP_PROCESS,
    ELDRITCH_INVOCATION_SPECIFIC,
    JALNONOR_SPECIFIC,
    LANGUAGE_SPECIFIC,
    BACKGROUND_SPECIFIC
}
