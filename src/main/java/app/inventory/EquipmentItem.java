/*
 * Holds one catalogue item's attributes as text, filled through setters (EquipmentLoader sets them
 * from a JSON entry) and read back through getters. buildDescription turns the text fields into an
 * HTML fragment of bold headings and values. It skips any field whose text is "-" in any case, so
 * "-" marks an absent attribute. categoryType is an EquipmentSlot computed outside this class,
 * while category is kept as raw text and never shown in the description.
 */
package app.inventory;

import org.apache.commons.lang3.StringUtils;
import equipment.EquipmentSlot;

import java.io.Serializable;

public class EquipmentItem implements Serializable {

    /**
     * Strength is the only attribute that buildDescription accepts as null or blank; every other
     * text field it shows must be non-null before a description is built.
     */
    private String strength;
    private String name;
    private String save;
    private String target;
    private String damage;
    private String stealth;
    private String weight;
    private String itemRarity;
    private String duration;
    private String damageType;
    private String properties;
    private String range;
    private String modifiers;
    private String requiresAttunement;
    private String secondaryDamage;

    public String getArmorClass() {
        return armorClass;
    }


    public EquipmentSlot getCategoryType() {
        return categoryType;
    }

    public String getCategory() {
        return category;
    }

    public String getDamage() {
        return damage;
    }

    public String getDamageType() {
        return damageType;
    }

    /**
     * armorClass, category and categoryType are declared apart from the other fields but behave
     * like them; of the three, only armorClass appears in the description.
     */
    private String armorClass;
    private String category;
    /**
     * EquipmentLoader derives this from the type text rather than from category, so the two can
     * disagree; a type it does not recognise, or a missing type, gives MISC.
     */
    private EquipmentSlot categoryType;

    /**
     * Sections are appended in a fixed order, type first and strength last, each as a bold
     * heading, a line break, the value and two more line breaks. For example, with type "Ring",
     * weight "1" and every other field "-", the result is
     * <b>Type</b><br/>Ring<br/><br/><b>Weight</b><br/>1 <i>lbs</i><br/><br/>. If every field is
     * "-", the result is an empty string. Values are inserted as they are, so any markup inside
     * them becomes part of the HTML.
     */
    public String buildDescription() {
        StringBuilder builder = new StringBuilder();

        // equalsIgnoreCase is called on the value itself, so a null field here, or in any check
        // below except strength, throws NullPointerException.
        if (!getType().equalsIgnoreCase("-")) {
            builder.append("<b>Type</b><br/>");
            builder.append(getType());
            builder.append("<br/><br/>");
        }

        if (!getArmorClass().equalsIgnoreCase("-")) {
            builder.append("<b>AC</b><br/>");
            builder.append(getArmorClass());
            builder.append("<br/><br/>");
        }

        if (!getDamage().equalsIgnoreCase("-")) {
            builder.append("<b>Damage</b><br/>");
            builder.append(getDamage());
            builder.append("<br/><br/>");
        }

        if (!getDamageType().equalsIgnoreCase("-")) {
            builder.append("<b>Damage Type</b><br/>");
            builder.append(getDamageType());
            builder.append("<br/><br/>");
        }

        if (!getDuration().equalsIgnoreCase("-")) {
            builder.append("<b>Duration</b><br/>");
            builder.append(getDuration());
            builder.append("<br/><br/>");
        }

        if (!getItemRarity().equalsIgnoreCase("-")) {
            builder.append("<b>EquipmentItem Rarity</b><br/>");
            builder.append(getItemRarity());
            builder.append("<br/><br/>");
        }

        if (!getModifiers().equalsIgnoreCase("-")) {
            builder.append("<b>Modifiers</b><br/>");
            builder.append(getModifiers());
            builder.append("<br/><br/>");
        }

        if (!getProperties().equalsIgnoreCase("-")) {
            builder.append("<b>Properties</b><br/>");
            builder.append(getProperties());
            builder.append("<br/><br/>");
        }

        if (!getRange().equalsIgnoreCase("-")) {
            builder.append("<b>Range</b><br/>");
            builder.append(getRange());
            builder.append("<br/><br/>");
        }

        if (!getRequiresAttunement().equalsIgnoreCase("-")) {
            builder.append("<b>Requires Attunement</b><br/>");
            builder.append(getRequiresAttunement());
            builder.append("<br/><br/>");
        }

        if (!getSave().equalsIgnoreCase("-")) {
            builder.append("<b>Save</b><br/>");
            builder.append(getSave());
            builder.append("<br/><br/>");
        }

        if (!getSecondaryDamage().equalsIgnoreCase("-")) {
            builder.append("<b>Secondary Damage</b><br/>");
            builder.append(getSecondaryDamage());
            builder.append("<br/><br/>");
        }

        if (!getStealth().equalsIgnoreCase("-")) {
            builder.append("<b>Stealth</b><br/>");
            builder.append(getStealth());
            builder.append("<br/><br/>");
        }

        if (!getTarget().equalsIgnoreCase("-")) {
            builder.append("<b>Target</b><br/>");
            builder.append(getTarget());
            builder.append("<br/><br/>");
        }

        if (!getWeight().equalsIgnoreCase("-")) {
            builder.append("<b>Weight</b><br/>");
            builder.append(getWeight());
            // Weight is the only value given a unit, so stored text such as "3" is shown as "3
            // lbs".
            builder.append(" <i>lbs</i>");
            builder.append("<br/><br/>");
        }

        // isNotBlank also rejects null, empty and whitespace-only text, so strength may be left
        // unset. Because it is the last section, it adds no trailing line breaks.
        if (StringUtils.isNotBlank(getStrength()) && !getStrength().equalsIgnoreCase("-")) {
            builder.append("<b>Strength</b><br/>");
            builder.append(getStrength());
        }

        return builder.toString();
    }

    /**
     * buildDescription reads this first, and EquipmentLoader uses it to pick categoryType; it
     * stays null when the item's JSON has no details array.
     */
    private String type;

    public void setModifiers(String modifiers) {
        this.modifiers = modifiers;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProperties(String properties) {
        this.properties = properties;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public void setRequiresAttunement(String requiresAttunement) {
        this.requiresAttunement = requiresAttunement;
    }

    public void setSave(String save) {
        this.save = save;
    }

    public void setSecondaryDamage(String secondaryDamage) {
        this.secondaryDamage = secondaryDamage;
    }

    public void setStealth(String stealth) {
        this.stealth = stealth;
    }

    public void setStrength(String strength) {
        this.strength = strength;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getDuration() {
        return duration;
    }

    public String getItemRarity() {
        return itemRarity;
    }

    public String getModifiers() {
        return modifiers;
    }

    public String getName() {
        return name;
    }

    public String getProperties() {
        return properties;
    }

    public String getRange() {
        return range;
    }

    public String getRequiresAttunement() {
        return requiresAttunement;
    }

    public String getSave() {
        return save;
    }

    public String getSecondaryDamage() {
        return secondaryDamage;
    }

    public String getStealth() {
        return stealth;
    }

    public String getStrength() {
        return strength;
    }

    public String getTarget() {
        return target;
    }

    public String getType() {
        return type;
    }

    public String getWeight() {
        return weight;
    }

    public void setArmorClass(String armorClass) {
        this.armorClass = armorClass;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Nothing ties this to type; a caller that sets type later must set this too, or the slot
     * keeps the value chosen for the old type.
     */
    public void setCategoryType(EquipmentSlot categoryType) {
        this.categoryType = categoryType;
    }

    public void setDamage(String damage) {
        this.damage = damage;
    }

    public void setDamageType(String damageType) {
        this.damageType = damageType;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setItemRarity(String itemRarity) {
        this.itemRarity = itemRarity;
    }
}
