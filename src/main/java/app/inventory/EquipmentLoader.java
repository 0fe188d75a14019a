/*
 * Looks up equipment in the items.json asset and starting gold in the starting_equipment.json
 * asset, both read through DialogUtils.readAssetText and parsed with Gson. No parsed data is
 * cached: every public call rereads and reparses its file, then scans the array in file order.
 * findItem and findItemsByCategory both turn matching JSON objects into EquipmentItem instances
 * through parseItem, which maps the type text to an EquipmentSlot with categoryTypeOf. A failed
 * read gives an empty result (no item, an empty list or zero gold) rather than an exception.
 */
package app.inventory;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonElement;
import app.ui.DialogUtils;
import background.Background;
import equipment.EquipmentSlot;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class EquipmentLoader {

    /**
     * Keys other than name and details are ignored, and missing ones leave fields null. When
     * details is present it needs at least 17 entries, or get throws IndexOutOfBoundsException;
     * without it every text field stays null and the slot falls to MISC.
     */
    private static EquipmentItem parseItem(JsonObject obj, Context context) {
        EquipmentItem equipment = new EquipmentItem();
        if (obj.has("name")) {
            equipment.setName(obj.get("name").getAsString());
        }
        if (obj.has("details")) {
            // "details" lists the item's attributes at fixed positions
            JsonArray details = obj.get("details").getAsJsonArray();
            equipment.setType(details.get(0).getAsString());
            equipment.setArmorClass(details.get(1).getAsString());
            equipment.setCategory(details.get(2).getAsString());
            equipment.setDamage(details.get(3).getAsString());
            equipment.setDamageType(details.get(4).getAsString());
            equipment.setDuration(details.get(5).getAsString());
            equipment.setItemRarity(details.get(6).getAsString());
            equipment.setModifiers(details.get(7).getAsString());
            equipment.setProperties(details.get(8).getAsString());
            equipment.setRange(details.get(9).getAsString());
            equipment.setRequiresAttunement(details.get(10).getAsString());
            equipment.setSave(details.get(11).getAsString());
            equipment.setSecondaryDamage(details.get(12).getAsString());
            equipment.setStealth(details.get(13).getAsString());
            equipment.setTarget(details.get(14).getAsString());
            equipment.setWeight(details.get(15).getAsString());
            equipment.setStrength(details.get(16).getAsString());
        }
        // The slot is computed after details are read, so it comes from the type text at position
        // 0, or from null when there were no details.
        equipment.setCategoryType(categoryTypeOf(equipment.getType()));
        return equipment;
    }

    /**
     * Matches the type text exactly and with case, since a switch on a String uses equals. Any
     * unlisted type, including a different spelling or case, falls through to MISC, and so does an
     * item with no type. For example, a Shield is filed under WEAPONS and "ring" goes to MISC.
     */
    private static EquipmentSlot categoryTypeOf(String itemType) {
        EquipmentSlot type;
        // Switching on a null String would throw NullPointerException, so null is replaced by the
        // empty string, which matches no label and lands in default.
        switch (itemType == null ? "" : itemType) {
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
            // These four labels give the same result as default; to move one to another slot, it
            // must be taken out of this group.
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

    public static EquipmentItem findItem(String itemsName, Context context) {
        JsonArray arrayOfItems = loadItemArray(context);
        // Returns on the first name match in file order, so a later entry with the same name, even
        // in different case, is never reached.
        for (int counter = 0; counter < arrayOfItems.size(); counter++) {
            JsonObject obj = arrayOfItems.get(counter).getAsJsonObject();
            if (obj.has("name")) {
                // A null itemsName matches nothing, because equalsIgnoreCase returns false for
                // null, and the method then returns null.
                if (obj.get("name").getAsString().equalsIgnoreCase(itemsName)) {
                    return parseItem(obj, context);
                }

            }
        }
        // Null both when no entry matches and when items.json could not be read.
        return null;
    }

    private static JsonArray loadItemArray(Context context) {
        JsonArray arrayOfItems;
        try {
            // Only a failed read is caught and turned into an empty array; malformed JSON makes
            // the parser throw out of this method.
            String equipmentjson = DialogUtils.readAssetText(context, "items.json");
            JsonParser parser = new JsonParser();
            JsonElement val = parser.parse(equipmentjson);
            JsonObject object = val.getAsJsonObject();
            arrayOfItems = object.get("items").getAsJsonArray();
        } catch (IOException ex) {
            ex.printStackTrace();
            arrayOfItems = new JsonArray();
        }
        return arrayOfItems;
    }

    public static List<EquipmentItem> findItemsByCategory(EquipmentSlot category, Context context) {
        List items = new ArrayList<>();
        JsonArray arrayOfItems = loadItemArray(context);
        for (int counter = 0; counter < arrayOfItems.size(); counter++) {
            JsonObject obj = arrayOfItems.get(counter).getAsJsonObject();
            if (obj.has("details")) {
                // The slot is found from the raw first detail before any full parse, so only
                // matching objects become EquipmentItem instances. Entries without details are
                // skipped outright, so they never appear even in a MISC listing, though parseItem
                // would file them as MISC.
                EquipmentSlot type = categoryTypeOf(obj.get("details").getAsJsonArray().get(0).getAsString());
                if (type.equals(category)) {
                    EquipmentItem equipment = parseItem(obj, context);
                    items.add(equipment);
                }
            }
        }
        // Names compare without case, so "dagger" sorts before "Longsword". Collections.sort is
        // stable, so names that differ only in case keep their file order. When two or more items
        // match, each needs a name, because compareByName calls compareToIgnoreCase on it.
        Collections.sort(items, (equipment1, equipment2) -> compareByName((EquipmentItem) equipment1, (EquipmentItem) equipment2));
        return items;
    }

    public static int startingGold(Background background, Context context) {
        try {

            String startingEquipmentJson = DialogUtils.readAssetText(context, "starting_equipment.json");
            JsonParser parser = new JsonParser();
            JsonElement startingEquipment = parser.parse(startingEquipmentJson);
            JsonObject startingEquipmentObject = startingEquipment.getAsJsonObject();
            startingEquipmentObject = startingEquipmentObject.get("starting_equipment").getAsJsonObject();

            if (startingEquipmentObject.has("background_equipment")) {
                 JsonArray backgroundEquipment = startingEquipmentObject.get("background_equipment").getAsJsonArray();
                 // An entry whose background matches but has no gold key is passed over and the
                 // scan goes on, so a later matching entry can still supply the amount. For
                 // background "Acolyte" and an entry {"background": "acolyte", "gold": 15}, the
                 // result is 15.
                 for (int counter = 0; counter < backgroundEquipment.size(); counter++) {
                     JsonObject item = backgroundEquipment.get(counter).getAsJsonObject();
                     if (item.has("background")) {
                         if (background.getName().equalsIgnoreCase(item.get("background").getAsString())) {
                             if (item.has("gold")) {
                                 return item.get("gold").getAsInt();
                             }
                         }
                     }
                 }
            }

        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // Zero covers an unmatched background, a missing background_equipment array and a failed
        // read alike.
        return 0;
    }

    private static int compareByName(EquipmentItem leftItem, EquipmentItem rightItem) {
        return leftItem.getName().compareToIgnoreCase(rightItem.getName());
    }
}
