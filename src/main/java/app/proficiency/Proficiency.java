/*
 * Holds one proficiency read from data: a name, a tag list and four independent type flags. The
 * flags default to false, loaders set them, and callers then query them to group entries; toHtml
 * turns the flags into a short label string.
 */
package app.proficiency;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Proficiency implements Serializable
{
    private String name;
    private boolean typeSkill = false;
    private boolean typeTool = false;
    private boolean typeWeapon = false;
    private boolean typeArmor = false;
    private List<String> tags = new ArrayList();

    /**
     * Appends a bold label for each set flag in the fixed order skill, tool, weapon, armor, with
     * no separator. A skill-and-tool entry gives "<b>Skill Proficiency</b><b>Tool
     * Proficiency</b>", and an entry with no flags gives an empty string.
     */
    public String toHtml() {

        StringBuilder sb = new StringBuilder();
        if( isTypeSkill() ) {
            sb.append( "<b>Skill Proficiency</b>" );
        }
        if( isTypeTool() )
        {
            sb.append("<b>Tool Proficiency</b>");
        }
        if( isTypeWeapon() )
        {
            sb.append("<b>Weapon Proficiency</b>");
        }
        if( isTypeArmor() )
        {
            sb.append("<b>Armor Proficiency</b>");
        }
        return sb.toString();
    }

    public String getName() {
        return name;
    }

    public boolean isTypeArmor() {
        return typeArmor;
    }

    public boolean isTypeSkill() {
        return typeSkill;
    }

    public boolean isTypeTool() {
        return typeTool;
    }

    public boolean isTypeWeapon() {
        return typeWeapon;
    }

    public void setName( String name ) {
        this.name = name;
    }

    public void setTags( List tags ) {
        this.tags = tags;
    }

    public void setTypeArmor( boolean typeArmor ) {
        this.typeArmor = typeArmor;
    }

    public void setTypeSkill( boolean typeSkill ) {
        this.typeSkill = typeSkill;
    }

    public void setTypeTool( boolean typeTool ) {
        this.typeTool = typeTool;
    }

    public void setTypeWeapon( boolean typeWeapon ) {
        this.typeWeapon = typeWeapon;
    }
}
