package app.model;

import java.io.Serializable;

public enum Size implements Serializable
{
   TINY("Tiny"),
   SMALL("Small"),
   MEDIUM("Medium"),
   LARGE("Large"),
   HUGE("Huge"),
   GARGANTUAN("Gargantuan");

   private String name;

   Size(String name)
   {
      this.name = name;
   }

   public static Size fromName(String name)
   {
      // Unknown or null names fall back to MEDIUM instead of returning null.
      Size obj = Size.MEDIUM;

      for(Size size : Size.values())
      {
         if(size.getName().equalsIgnoreCase(name))
         {
            obj = size;
            break;
         }
      }

      return obj;
   }

   public String getName()
   {
      return this.name;
   }
}
