package ui.backdrop;

import android.graphics.drawable.Drawable;

/**
 * Defines the contract for a backdrop
 */
public interface Backdrop
{
    /**
     * Defines the size of the backdrop
     */
    void setBounds(int x, int y, int z, int h);

    void setDrawable(Drawable drawable);

    boolean isReady();
}
