/*
 * Two level-up options, each pairing a display name with a rule description, and fromDisplayName
 * maps a name back to its constant.
 */
package app.model;

import java.io.Serializable;

public enum LevelUpFeature implements Serializable
{
   ABILITY_SCORE_IMPROVEMENT("Ability Score Improvement", "Increase one ability score of your choice by 2, or increase two ability scores by 1."),
   FEAT_SELECTION("Feat Selection", "Choose 1 feat in place of ability score improvement.");

   private String name;
   private String description;

   LevelUpFeature(String name, String description)
   {
      this.name = name;
      this.description = description;
   }

   /**
    * Matches case-insensitively, so "feat selection" yields FEAT_SELECTION, and returns null when
    * nothing matches, so callers must check the result.
    */
   public static LevelUpFeature fromDisplayName(String displayName)
   {
      for(LevelUpFeature property : LevelUpFeature.values())
      {
         if(property.getName().equalsIgnoreCase(displayName))
         {
            return property;
         }
      }

      return null;
   }

   public String getDescription()
   {
      return this.description;
   }

   public String getName()
   {
      return name;
   }
}
