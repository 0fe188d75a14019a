package app.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.appcompat.widget.TintTypedArray;

import app.resources.ResourceHelper;

import com.google.android.material.resources.TextAppearance;

/**
 * Helpers for reading colors, drawables, dimensions and text appearances from styled attributes.
 */
public abstract class StyleAttributes
{
   /**
    * Used to obtain the base ColorStateList but will use the possible ColorStateList if one is available first.
    * <p/>
    * The problem is that getColorStateList can return a regular color as a ColorStateList so we validate that with
    * the ResourceHelper and call that first to ensure that we get the real ColorStateList type.
    *
    * @param context          The current Context
    * @param a                The TypedArray for the StyleSet
    * @param type             Represents the attribute within the StyleSet that our TypedArray of values is obtained
    *                         from.
    * @return a color state list, or null if the attribute is not defined.
    */
   public static ColorStateList getColorStateList(Context context, TypedArray a, int type)
   {
      // Check if there is an actual value for the specified attribute type
      if(a.hasValue(type))
      {
         // If so, try and get the resourceId associated with that attribute
         int resourceId = a.getResourceId(type, 0);

         // Verify that the resourceId is not the default value
         if(resourceId != 0)
         {
            // If we have a valid resourceId attempt to get the associated ColorStateList
            ColorStateList value = ResourceHelper.getColorStateList(context, resourceId);

            // If we have a valid ColorStateList return it
            if(value != null)
            {
               return value;
            }
         }
      }

      // Fall back to the TypedArray's own value; a plain color is returned as a single-color ColorStateList
      return a.getColorStateList(type);
   }

   /**
    * Resolves a dimension that may be a theme attribute reference rather than a direct value.
    * Returns defaultValue when neither resolves.
    */
   public static int getThemeDimensionPixelSize(Context context, TypedArray a, int type, int defaultValue)
   {
      TypedValue value = new TypedValue();

      // getValue returns false when the attribute has no value. The fallback call then yields
      // defaultValue.
      if(a.getValue(type, value) && value.type == TypedValue.TYPE_ATTRIBUTE)
      {
         // For TYPE_ATTRIBUTE, data holds the referenced attribute id, so it is looked up in the
         // Context's theme.
         TypedArray tempArray = context.getTheme().obtainStyledAttributes(new int[]{value.data});

         int dimensionPixelSize = tempArray.getDimensionPixelSize(0, defaultValue);

         // The size is read before recycling, because the array must not be used afterwards.
         tempArray.recycle();

         return dimensionPixelSize;
      }

      return a.getDimensionPixelSize(type, defaultValue);
   }

   /**
    * Retrieves the Drawable associated with the specified 'type' declared in the TypedArray, preferring the
    * ResourceHelper lookup of the referenced resource.
    *
    * @param a                The TypedArray for the StyleSet
    * @param type             Represents the attribute within the StyleSet that our TypedArray of values is obtained
    *                         from.
    * @return The drawable for the specified attribute type or null if not found.
    */
   public static Drawable getDrawable(Context context, TypedArray a, int type)
   {
      // Check if there is an actual value for the specified attribute type
      if(a.hasValue(type))
      {
         // If so, try and get the resourceId associated with that attribute
         int resourceId = a.getResourceId(type, 0);

         // Verify that the resourceId is not the default value
         if(resourceId != 0)
         {
            // If we have a valid resourceId attempt to get the associated Drawable
            Drawable value = ResourceHelper.getDrawable(context, resourceId);

            // If we have a valid Drawable return it
            if(value != null)
            {
               return value;
            }
         }
      }

      // If not then we will either return the Drawable or will resolve to the fallback of null
      return a.getDrawable(type);
   }

   /**
    * Same as {@link #getColorStateList(Context, TypedArray, int)} but for a TintTypedArray.
    *
    * @param context          The current Context
    * @param a      The TintTypedArray for the current Android theme compatible implementation
    * @param type             Represents the attribute within the StyleSet that our TypedArray of values is obtained
    *                         from.
    * @return The ColorStateList of the current TintTypedArray.
    */
   public static ColorStateList getColorStateListFromTint(Context context, TintTypedArray a, int type)
   {
      // Check if there is an actual value for the specified attribute type
      if(a.hasValue(type))
      {
         // If so, try and get the resourceId associated with that attribute
         int resourceId = a.getResourceId(type, 0);

         // Verify that the resourceId is not the default value
         if(resourceId != 0)
         {
            // If we have a valid resourceId attempt to get the associated ColorStateList
            ColorStateList value = ResourceHelper.getColorStateList(context, resourceId);

            // If we have a valid ColorStateList return it
            if(value != null)
            {
               return value;
            }
         }
      }

      // Fall back to the TintTypedArray's own value
      return a.getColorStateList(type);
   }

   /**
    * Builds the style referenced by the specified attribute, or returns null if there is no such reference.
    */
   public static TextAppearance getTextAppearance(Context context, TypedArray a, int type)
   {
      if(a.hasValue(type))
      {
         // A value that is not a resource reference gives 0 here, and the method then returns
         // null.
         int font = a.getResourceId(type, 0);
         if(font != 0)
         {
            return new TextAppearance(context, font);
         }
      }

      return null;
   }

   /**
    * For example, a fontScale of 1.3 counts as large, and 2.0 counts as both large and extra
    * large.
    */
   public static boolean isLargeFontScale(Context context) { return StyleAttributes.getFontScale(context) >= 1.3f; }
   public static boolean isExtraLargeFontScale(Context context) { return StyleAttributes.getFontScale(context) >= 2.0f; }
   public static float getFontScale(Context context) { return context.getResources().getConfiguration().fontScale; }

   /**
    * Returns the attribute index itself, not its value, so callers can choose which index to read.
    */
   static int getIndexIfHasValue(TypedArray a, int type, int fallback)
   {
      return a.hasValue(type) ? type : fallback;
   }
}
