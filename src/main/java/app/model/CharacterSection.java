/*
 * Fixed set of fourteen serializable constants naming character sections, with no fields or
 * behavior.
 */
package app.model;

import java.io.Serializable;

public enum CharacterSection implements Serializable
{
   CHARACTER,
   EQUIPMENT,
   ABILITIES,
   SKILLS,
   BACKGROUND,
   DETAILS,
   SPELLS,
   PROFICIENCIES,
   TRAITS,
   FEATS,
   FEATURES,
   LANGUAGES,
   ELDRITCH_INVOCATIONS,
   JALNONOR
}
