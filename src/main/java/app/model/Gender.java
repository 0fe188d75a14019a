/*
 * Two constants, each holding a display name, with lookups by ordinal and by case-insensitive
 * name.
 */
package app.model;

import java.io.Serializable;

public enum Gender implements Serializable
{
   MALE("Male"),
   FEMALE("Female");

   /*****
    * Instance Properties
    *****/
   private String name;

   /*****
    * Constructors
    *****/
   Gender(String name)
   {
      this.name = name;
   }

   /*****
    * Static Utilities
    *****/
   public static Gender fromOrdinal(int ordinal)
   {
      // Indexes values() directly, so any ordinal outside 0 to 1 throws
      // ArrayIndexOutOfBoundsException.
      return Gender.values()[ordinal];
   }

   public static Gender fromName(String name)
   {
      // Unmatched names, including null, fall back to MALE instead of returning null.
      Gender obj = Gender.MALE;

      for(Gender gender : Gender.values())
      {
         if(gender.getName().equalsIgnoreCase(name))
         {
            obj = gender;
            break;
         }
      }

      return obj;
   }

   /*****
    * Instance Methods
    *****/
   public String getName()
   {
      return this.name;
   }
}
