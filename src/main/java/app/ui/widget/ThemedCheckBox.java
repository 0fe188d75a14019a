/*
 * A checkbox that reads Material checkbox attributes from XML and can tint its button with colors
 * derived from the current theme. The constructor wraps the context with a theme overlay, applies
 * any explicit buttonTint and records the useMaterialThemeColors flag. onAttachedToWindow then
 * applies the theme tint only when that flag is set and no tint is already present. The
 * theme-derived ColorStateList is built lazily on first use and cached in a field for later calls.
 */
package app.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.internal.ThemeEnforcement;

import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;

import app.theme.ThemeOverlayHelper;
import app.util.StyleAttributes;

public class ThemedCheckBox extends androidx.appcompat.widget.AppCompatCheckBox
{
   private static final int defStyleRes = R.style.Widget_MaterialComponents_CompoundButton_CheckBox;
   /**
    * State sets follow the same order as the colors built in getMaterialThemeColorsTintList:
    * enabled checked, enabled unchecked, disabled checked, disabled unchecked. A negated attribute
    * id means that state must be absent.
    */
   private static final int[][] TINT_STATES = {{android.R.attr.state_enabled, android.R.attr.state_checked}, {android.R.attr.state_enabled, -android.R.attr.state_checked},
      {-android.R.attr.state_enabled, android.R.attr.state_checked}, {-android.R.attr.state_enabled, -android.R.attr.state_checked}};

   /**
    * Null until the theme tint is first requested, then reused on every later call.
    */
   private ColorStateList materialTint;
   private boolean useMaterialTheme;

   public ThemedCheckBox(Context context, AttributeSet attrs)
   {
      // Defaults to the theme's checkboxStyle attribute, so the themed checkbox style applies
      // unless the XML overrides it.
      this(context, attrs, R.attr.checkboxStyle);
   }

   public ThemedCheckBox(Context context, AttributeSet attrs, int defStyleAttr)
   {
      // Make sure that our Context has the correct theme for this View
      super(ThemeOverlayHelper.wrap(context, attrs, defStyleAttr, defStyleRes), attrs, defStyleAttr);

      // Obtain our themed Context in the View
      Context themedContext = this.getContext();

      // Obtain all the data defined in our XML for this View
      TypedArray styledAttributes = ThemeEnforcement.obtainStyledAttributes(themedContext, attrs, R.styleable.MaterialCheckBox, defStyleAttr, defStyleRes);

      // Apply the values that we need
      if(styledAttributes.hasValue(R.styleable.MaterialCheckBox_buttonTint))
      {
         CompoundButtonCompat.setButtonTintList(this, StyleAttributes.getColorStateList(themedContext, styledAttributes, R.styleable.MaterialCheckBox_buttonTint));
      }

      // Only stored here, because the theme tint is resolved on attach, after any explicit
      // buttonTint has already been set.
      this.useMaterialTheme = styledAttributes.getBoolean(R.styleable.MaterialCheckBox_useMaterialThemeColors, false);

      // Cleanup any resources held by this TypedArray
      styledAttributes.recycle();
   }

   private ColorStateList getMaterialThemeColorsTintList()
   {
      // Material Themed color state list
      if(this.materialTint == null)
      {
         // Each color is a theme color layered over the surface color at an alpha. Enabled checked
         // uses full alpha, enabled unchecked uses 0.54, and both disabled states use 0.38 with
         // the activated color.
         int colorControlNormal = MaterialColors.getColor(this, R.attr.colorControlNormal);
         int colorControlActivated = MaterialColors.getColor(this, R.attr.colorControlActivated);
         int colorSurface = MaterialColors.getColor(this, R.attr.colorSurface);

         int[] tmpTintColors = new int[TINT_STATES.length];

         tmpTintColors[0] = MaterialColors.layer(colorSurface, colorControlActivated, 1.0F);
         tmpTintColors[1] = MaterialColors.layer(colorSurface, colorControlNormal, 0.54F);
         tmpTintColors[2] = MaterialColors.layer(colorSurface, colorControlActivated, 0.38F);
         tmpTintColors[3] = MaterialColors.layer(colorSurface, colorControlActivated, 0.38F);

         this.materialTint = new ColorStateList(TINT_STATES, tmpTintColors);
      }

      return this.materialTint;
   }

   @Override
   protected void onAttachedToWindow()
   {
      super.onAttachedToWindow();

      // Skips the theme tint when a button tint already exists, such as one set from the
      // buttonTint attribute in the constructor.
      if(this.useMaterialTheme && CompoundButtonCompat.getButtonTintList(this) == null)
      {
         this.setUseMaterialThemeColors(true);
      }
   }

   public void setUseMaterialThemeColors(boolean useMaterialThemeColors)
   {
      this.useMaterialTheme = useMaterialThemeColors;

      if(useMaterialThemeColors)
      {
         CompoundButtonCompat.setButtonTintList(this, this.getMaterialThemeColorsTintList());
      }
      else
      {
         // Passing null clears any button tint, including one set from XML.
         CompoundButtonCompat.setButtonTintList(this, null);
      }
   }
}
