package app.inventory;

import app.json.JsonArray;
import app.json.JsonObject;
import app.json.JsonParser;
import app.json.JsonValue;
import app.ui.DialogUtils;
import background.Background;
import equipment.EquipmentSlot;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Static helpers only. Every public call reads and parses its JSON asset again, with no caching
 * between calls.
 */
public abstract class EquipmentLoader {

    /**
     * "name" and "details" are each optional. The context argument is not used here.
     */
    private static EquipmentItem parseItem(JsonObject obj, Context context) {
        EquipmentItem equipment = new EquipmentItem();
        if (obj.q("name")) {
            equipment.setName(obj.p("name").f());
        }
        if (obj.q("details")) {
            // "details" lists the item's attributes at fixed positions
            JsonArray details = obj.p("details").c();
            // Index 2 goes to category, which is a separate field from the categoryType derived
            // below. Changing this index order without changing items.json shifts every later
            // attribute into the wrong field.
            equipment.setType(details.l(0).f());
            equipment.setArmorClass(details.l(1).f());
            equipment.setCategory(details.l(2).f());
            equipment.setDamage(details.l(3).f());
            equipment.setDamageType(details.l(4).f());
            equipment.setDuration(details.l(5).f());
            equipment.setItemRarity(details.l(6).f());
            equipment.setModifiers(details.l(7).f());
            equipment.setProperties(details.l(8).f());
            equipment.setRange(details.l(9).f());
            equipment.setRequiresAttunement(details.l(10).f());
            equipment.setSave(details.l(11).f());
            equipment.setSecondaryDamage(details.l(12).f());
            equipment.setStealth(details.l(13).f());
            equipment.setTarget(details.l(14).f());
            equipment.setWeight(details.l(15).f());
            equipment.setStrength(details.l(16).f());
        }
        // Set after details so that it reflects the type just read from index 0.
        equipment.setCategoryType(categoryTypeOf(equipment.getType()));
        return equipment;
    }

    /**
     * Matches the type text exactly and with case, since a switch on a String uses equals. Any
     * unlisted type, including a different spelling or case, falls through to MISC. For example, a
     * Shield is filed under WEAPONS and "ring" goes to MISC.
     */
    private static EquipmentSlot categoryTypeOf(String itemType) {
        EquipmentSlot type;
        switch (itemType) {
            case "Shield":
            case "Sword":
            case "Rod":
            case "Wand":
            case "Staff":
            case "Ranged Weapon":
            case "Melee Weapon":
            case "Weapon (any sword)":
            case "Weapon (any axe or sword)":
            case "Weapon (any axe)":
                type = EquipmentSlot.WEAPONS;
                break;
            case "Helmet":
            case "Headband":
            case "Hat":
            case "Circlet":
                type = EquipmentSlot.HEAD;
                break;
            case "Shirt":
            case "Tunic":
                type = EquipmentSlot.TORSO;
                break;
            case "Bracers":
                type = EquipmentSlot.ARMS;
                break;
            case "Instrument":
                type = EquipmentSlot.INSTRUMENT;
                break;
            case "Gloves":
            case "Gauntlets":
                type = EquipmentSlot.HANDS;
                break;
            case "Medallion":
            case "Amulet":
            case "Necklace":
            case "Periapt":
            case "Scarab":
            case "Brooch":
                type = EquipmentSlot.THROAT;
                break;
            case "Goggles":
            case "Lenses":
                type = EquipmentSlot.FACE;
                break;
            case "Mantle":
            case "Cloak":
            case "Cape":
                type = EquipmentSlot.SHOULDERS;
                break;
            case "Slippers":
            case "Boots":
                type = EquipmentSlot.FEET;
                break;
            case "Belt":
                type = EquipmentSlot.WAIST;
                break;
            case "Ring":
                type = EquipmentSlot.RINGS;
                break;
            case "Armor (medium or heavy, but not hide)":
            case "Robe":
            case "Light Armor":
            case "Medium Armor":
            case "Heavy Armor":
            case "Plate Armor":
            case "Scale Mail":
                type = EquipmentSlot.BODY;
                break;

            case "Ammunition":
                type = EquipmentSlot.AMMUNITION;
                break;
            case "Bag":
                type = EquipmentSlot.BAG;
                break;
            case "Adventuring Gear":
            case "Potion":
            case "Wondrous":
            case "Scroll":
            default:
                type = EquipmentSlot.MISC;
                break;

        }

        return type;
    }

    /**
     * Linear scan where the name match ignores case and the first match wins. Returns null when no
     * entry matches or the asset could not be read.
     */
    public static EquipmentItem findItem(String itemsName, Context context) {
        JsonArray arrayOfItems = loadItemArray(context);
        for (int counter = 0; counter < arrayOfItems.size(); counter++) {
            JsonObject obj = arrayOfItems.l(counter).d();
            if (obj.q("name")) {
                if (obj.p("name").f().equalsIgnoreCase(itemsName)) {
                    return parseItem(obj, context);
                }

            }
        }
        return null;
    }

    /**
     * Only IOException is caught. In that case callers get an empty array, so a missing asset
     * looks like a list with no items.
     */
    private static JsonArray loadItemArray(Context context) {
        JsonArray arrayOfItems;
        try {
            String equipmentjson = DialogUtils.readAssetText(context, "items.json");
            JsonParser parser = new JsonParser();
            JsonValue val = parser.a(equipmentjson);
            JsonObject object = val.d();
            arrayOfItems = object.p("items").c();
        } catch (IOException ex) {
            ex.printStackTrace();
            arrayOfItems = new JsonArray();
        }
        return arrayOfItems;
    }

    /**
     * Each entry is classified by details index 0 before it is fully parsed, so entries that don't
     * match cost only that lookup. Entries without "details" are never included. The list holds
     * EquipmentItem objects, sorted by name.
     */
    public static List findItemsByCategory(EquipmentSlot category, Context context) {
        List items = new ArrayList<>();
        JsonArray arrayOfItems = loadItemArray(context);
        for (int counter = 0; counter < arrayOfItems.size(); counter++) {
            JsonObject obj = arrayOfItems.l(counter).d();
            if (obj.q("details")) {
                EquipmentSlot type = categoryTypeOf(obj.p("details").c().l(0).f());
                if (type.equals(category)) {
                    EquipmentItem equipment = parseItem(obj, context);
                    items.add(equipment);
                }
            }
        }
        // compareByName needs every matched item to have a name.
        Collections.sort(items, (equipment1, equipment2) -> compareByName((EquipmentItem) equipment1, (EquipmentItem) equipment2));
        return items;
    }

    /**
     * Finds the background by name, ignoring case, under starting_equipment.background_equipment.
     * A matching entry without "gold" does not end the search, so a later entry for the same
     * background can still supply the amount. Returns 0 when nothing matches or the asset cannot
     * be read.
     */
    public static int startingGold(Background background, Context context) {
        try {

            String startingEquipmentJson = DialogUtils.readAssetText(context, "starting_equipment.json");
            JsonParser parser = new JsonParser();
            JsonValue startingEquipment = parser.a(startingEquipmentJson);
            JsonObject startingEquipmentObject = startingEquipment.d();
            startingEquipmentObject = startingEquipmentObject.p("starting_equipment").d();

            if (startingEquipmentObject.q("background_equipment")) {
                 JsonArray backgroundEquipment = startingEquipmentObject.p("background_equipment").c();
                 for (int counter = 0; counter < backgroundEquipment.size(); counter++) {
                     JsonObject item = backgroundEquipment.l(counter).d();
                     if (item.q("background")) {
                         if (background.getName().equalsIgnoreCase(item.p("background").f())) {
                             if (item.q("gold")) {
                                 return item.p("gold").b();
                             }
                         }
                     }
                 }
            }

        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    private static int compareByName(EquipmentItem leftItem, EquipmentItem rightItem) {
        // Ignores case, so "dagger" sorts before "Longsword".
        return leftItem.getName().compareToIgnoreCase(rightItem.getName());
    }
}
