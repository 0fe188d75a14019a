/*
 * Serializable bean of three strings (dragon, damage type and breath weapon), filled through
 * setters and read by two renderers. toHtml builds HTML markup with bold labels and br breaks
 * between the sections. getSummary builds one plain line. Both use SpannableStringBuilder but
 * return its toString, so callers get plain strings and no spans.
 */
package dnd.race;

import android.text.SpannableStringBuilder;

import java.io.Serializable;

public class DraconicAncestry implements Serializable {
    private String breathWeapon;
    private String damageType;
    private String dragon;

    public String getBreathWeapon() {
        return breathWeapon;
    }

    public String getDamageType() {
        return damageType;
    }

    public String toHtml()
    {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("<b>Dragon:</b><br/>").append(getDragon());
        builder.append("<br/><br/>");
        builder.append("<b>Damage Type:</b><br/>").append(getDamageType());
        builder.append("<br/><br/>");
        builder.append("<b>Breath Weapon:</b><br/>").append(getBreathWeapon());

        return builder.toString();
    }

    public String getDragon() {
        return dragon;
    }


    public String getSummary() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // For example, dragon Red and damage type Fire give "Red Dragon with Fire Damage".
        builder.append(getDragon()).append(" Dragon");
        builder.append(" with ");
        builder.append(getDamageType()).append(" Damage");

        return builder.toString();
    }

    public void setBreathWeapon(String breathWeapon) {
        this.breathWeapon = breathWeapon;
    }

    public void setDamageType(String damageType) {
        this.damageType = damageType;
    }

    public void setDragon(String dragon) {
        this.dragon = dragon;
    }
}
