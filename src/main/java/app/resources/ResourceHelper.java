/*
 * Static shortcuts that load a color state list through ContextCompat and a drawable through
 * AppCompat's ResourceManagerInternal, each from a context and a resource id.
 */
package app.resources;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.ResourceManagerInternal;
import androidx.core.content.ContextCompat;

public abstract class ResourceHelper
{
    public static ColorStateList getColorStateList( Context context, int id )
    {

        return ContextCompat.getColorStateList( context, id );

    }

    public static Drawable getDrawable( Context context, int id )
    {

        return ResourceManagerInternal.get().getDrawable( context, id );

    }
}
