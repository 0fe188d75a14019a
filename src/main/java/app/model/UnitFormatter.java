/*
 * Static helpers that turn whole-number ages, heights and weights into short display strings with
 * singular or plural unit suffixes. Ages and weights below one print as zero, and a height prints
 * as 0" when both parts are zero or negative.
 */
package app.model;

public abstract class UnitFormatter
{
      /*
       * Age
       */
      public static String formatYears(int age)
      {
         StringBuilder builder = new StringBuilder();

         // For example, 30 gives "30 yrs", 1 gives "1 yr", and 0 or any negative age gives "0
         // yrs".
         if(age > 1)
         {
            builder.append(age);
            builder.append(" yrs");
         }
         else if(age == 1)
         {
            builder.append(age);
            builder.append(" yr");
         }
         else
         {
            builder.append("0 yrs");
         }

         return builder.toString();
      }

      /*
       * Height Formatting
       */
      public static String formatHeight(int feet, int inches)
      {
         StringBuilder builder = new StringBuilder();

         if(feet > 0 || inches > 0)
         {
            // Carries whole feet out of the inches, so (5, 14) becomes 6 feet 2 inches and prints
            // 6' 2".
            if(inches >= 12)
            {
               while(inches >= 12)
               {
                  feet++;
                  inches -= 12;
               }
            }

            if(feet > 0)
            {
               builder.append(feet);
               builder.append("'");
            }

            // A negative inch count is left out, so (5, -3) prints only 5'. A zero or negative
            // foot count leaves out the feet, so (0, 9) prints 9".
            if(feet > 0 && inches >= 0)
            {
               builder.append(" ");
            }

            if(inches >= 0)
            {
               builder.append(inches);
               builder.append("\"");
            }
         }
         else
         {
            // Reached only when both feet and inches are zero or negative.
            builder.append("0\"");
         }

         return builder.toString();
      }

      /*
       * Weight Formatting
       */
      public static String formatWeight(int weight)
      {
         StringBuilder builder = new StringBuilder();

         // Only exactly 1 takes the singular "lb", and 0 and negatives print "0 lbs".
         if(weight > 1)
         {
            builder.append(weight);
            builder.append(" lbs");
         }
         else if(weight == 1)
         {
            builder.append(weight);
            builder.append(" lb");
         }
         else
         {
            builder.append("0 lbs");
         }

         return builder.toString();
      }
   }
