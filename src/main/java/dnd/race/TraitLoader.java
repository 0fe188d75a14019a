/*
 * Turns one named entry of the traits asset into a Trait, resolving spell, proficiency and
 * language names through their own loaders with the same Context. findTrait reparses the asset,
 * scans for the name and hands only the matching JSON object to buildTrait, which fills the Trait
 * key by key. Inside an entry every key is optional, and an absent one leaves Trait's default.
 * Choices still to be made become Selection entries, each kept only when its amount is above zero.
 */
package dnd.race;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import android.content.Context;

import dalvelia.dungeonsdragons.character.models.spells.SpellFactory;
import dalvelia.dungeonsdragons.picker.models.ListType;
import dalvelia.dungeonsdragons.picker.models.Selection;

import app.proficiency.Proficiency;
import app.proficiency.ProficiencyLoader;

import languages.LanguageLoader;

import app.ui.DialogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds Trait objects from the "traits" array in the traits.json asset.
 */
public abstract class TraitLoader {
    /**
     * Selections are appended in a fixed order: spells, skill, tool, weapon and armor
     * proficiencies, then languages, then draconic ancestry.
     */
    private static Trait buildTrait(JsonObject traitNode, Context context) {
        // Fields absent from the JSON keep Trait's defaults: null name and description, empty
        // lists and speed 0.
        Trait race = new Trait();
        if (traitNode.has("name")) {
            race.setName(traitNode.get("name").getAsString());
        }
        if (traitNode.has("description")) {
            race.setDescription(traitNode.get("description").getAsString());
        }
        // One counter is shared by the loops below, and each loop resets it to 0 first.
        int index;
        if (traitNode.has("spells")) {
            // The spells value must be a JSON object with optional known and select arrays; Gson's
            // getAsJsonObject throws IllegalStateException for any other element.
            JsonObject spellNode = traitNode.get("spells").getAsJsonObject();

            if(spellNode.has("known"))
            {
                JsonArray known = spellNode.get("known").getAsJsonArray();
                // Known spells are set directly on the trait rather than offered as a choice.
                List spells = new ArrayList();
                for(index = 0; index < known.size(); index++)
                {
                    // Whatever SpellFactory.findSpell returns for a name is added unchanged.
                    spells.add(SpellFactory.findSpell(known.get(index).getAsString(), context));
                }
                race.setSpells(spells);
            }

            if(spellNode.has("select"))
            {
                // Each array entry describes one pick and can become one SPELLS selection.
                JsonArray select = spellNode.get("select").getAsJsonArray();

                List selections = new ArrayList();
                for(index = 0; index < select.size(); index++)
                {
                    JsonObject sel = select.get(index).getAsJsonObject();
                    // An entry without both level and amount is skipped entirely. The "from" key
                    // is optional, so names may be empty.
                    if(sel.has("level") && sel.has("amount"))
                    {
                        // For example {"level": 1, "amount": 2, "from": ["A", "B"]} becomes a
                        // SPELLS selection with spell level 1, amount 2 and names [A, B]; the same
                        // entry with amount 0 is dropped below.
                        int spellLevel = sel.get("level").getAsInt();
                        int amount = sel.get("amount").getAsInt();
                        List names = new ArrayList();
                        if(sel.has("from")) {
                            JsonArray from = sel.get("from").getAsJsonArray();
                            for(int j = 0; j < from.size(); j++)
                            {
                                names.add(from.get(j).getAsString());
                            }
                        }
                        Selection selection = new Selection();
                        selection.setListType( ListType.SPELLS);
                        selection.setSpellLevel(spellLevel);
                        selection.setAmount(amount);
                        selection.setNames(names);
                        // Only a positive amount creates a selection.
                        if(selection.getAmount() > 0) {
                            selections.add(selection);
                        }
                    }
                }
                // Appended, so selections already on the race are kept.
                race.getSelections().addAll(selections);
            }
        }

        if (traitNode.has("proficiencies")) {
            JsonObject proficiencies = traitNode.get("proficiencies").getAsJsonObject();
            if(proficiencies.has("known"))
            {
                JsonArray known = proficiencies.get("known").getAsJsonArray();
                // Known proficiencies are granted outright; whatever ProficiencyLoader.findByName
                // returns for each name is stored unchanged.
                List knownProficiencies = new ArrayList();
                for(index = 0; index < known.size(); index++)
                {
                    String pro = known.get(index).getAsString();
                    Proficiency proficiency = ProficiencyLoader.findByName(pro, context);
                    knownProficiencies.add(proficiency);
                }
                race.setProficiencies(knownProficiencies);
            }
        }

        if(traitNode.has("skill_proficiencies"))
        {
            // The skill, tool, weapon and armor blocks share one shape, an object with optional
            // amount and from keys, and differ only in the JSON key and list type. E.g. {"amount":
            // 2, "from": ["X", "Y", "Z"]} yields a selection with amount 2 and names [X, Y, Z].
            JsonObject select = traitNode.get("skill_proficiencies").getAsJsonObject();
            Selection selection = new Selection();
            selection.setListType(ListType.SKILL_PROFICIENCIES);
            // Without an amount key, the selection keeps Selection's default amount and is
            // added only if that is above zero.
            if(select.has("amount"))
            {
                selection.setAmount(select.get("amount").getAsInt());
            }
            // Without from, setNames is never called, so the names stay whatever a new Selection
            // holds.
            if(select.has("from"))
            {
                JsonArray from = select.get("from").getAsJsonArray();
                List names = new ArrayList();
                for(int j = 0; j < from.size(); j++)
                {
                    names.add(from.get(j).getAsString());
                }
                selection.setNames(names);
            }
            if(selection.getAmount() > 0)
            {
                race.getSelections().add(selection);
            }
        }

        if(traitNode.has("tool_proficiencies"))
        {
            // Read from tool_proficiencies and tagged TOOL_PROFICIENCIES; otherwise identical to
            // the skill block.
            JsonObject select = traitNode.get("tool_proficiencies").getAsJsonObject();
            Selection selection = new Selection();
            selection.setListType(ListType.TOOL_PROFICIENCIES);
            if(select.has("amount"))
            {
                selection.setAmount(select.get("amount").getAsInt());
            }
            if(select.has("from"))
            {
                JsonArray from = select.get("from").getAsJsonArray();
                List names = new ArrayList();
                for(int j = 0; j < from.size(); j++)
                {
                    names.add(from.get(j).getAsString());
                }
                selection.setNames(names);
            }
            if(selection.getAmount() > 0)
            {
                race.getSelections().add(selection);
            }
        }

        if(traitNode.has("weapon_proficiencies"))
        {
            // Read from weapon_proficiencies and tagged WEAPON_PROFICIENCIES; otherwise identical
            // to the skill block.
            JsonObject select = traitNode.get("weapon_proficiencies").getAsJsonObject();
            Selection selection = new Selection();
            selection.setListType(ListType.WEAPON_PROFICIENCIES);
            if(select.has("amount"))
            {
                selection.setAmount(select.get("amount").getAsInt());
            }
            if(select.has("from"))
            {
                JsonArray from = select.get("from").getAsJsonArray();
                List names = new ArrayList();
                for(int j = 0; j < from.size(); j++)
                {
                    names.add(from.get(j).getAsString());
                }
                selection.setNames(names);
            }
            if(selection.getAmount() > 0)
            {
                race.getSelections().add(selection);
            }
        }

        if(traitNode.has("armor_proficiencies"))
        {
            // Read from armor_proficiencies and tagged ARMOR_PROFICIENCIES; otherwise identical to
            // the skill block.
            JsonObject select = traitNode.get("armor_proficiencies").getAsJsonObject();
            Selection selection = new Selection();
            selection.setListType(ListType.ARMOR_PROFICIENCIES);
            if(select.has("amount"))
            {
                selection.setAmount(select.get("amount").getAsInt());
            }
            if(select.has("from"))
            {
                JsonArray from = select.get("from").getAsJsonArray();
                List names = new ArrayList();
                for(int j = 0; j < from.size(); j++)
                {
                    names.add(from.get(j).getAsString());
                }
                selection.setNames(names);
            }
            if(selection.getAmount() > 0)
            {
                race.getSelections().add(selection);
            }
        }

        if(traitNode.has("languages"))
        {
            JsonObject languageNode = traitNode.get("languages").getAsJsonObject();

            if(languageNode.has("known"))
            {
                // Known languages are set on the trait; each name goes through
                // LanguageLoader.findLanguage and the result is stored unchanged.
                JsonArray known = languageNode.get("known").getAsJsonArray();
                List languages = new ArrayList();
                for(index = 0; index < known.size(); index++)
                {
                    String language = known.get(index).getAsString();
                    languages.add(LanguageLoader.findLanguage(language, context));
                }
                race.setLanguages(languages);
            }

            if(languageNode.has("select"))
            {
                // This "select" is a bare count, unlike the spell "select" array. The empty names
                // list places no restriction on the choice.
                int amount = languageNode.get("select").getAsInt();
                Selection selection = new Selection();
                // For example "select": 2 produces one LANGUAGES selection with amount 2, while 0
                // adds nothing.
                selection.setAmount(amount);
                selection.setNames(new ArrayList<>());
                selection.setListType(ListType.LANGUAGES);
                if(selection.getAmount() > 0) {
                    race.getSelections().add(selection);
                }
            }
        }

        if(traitNode.has("speed"))
        {
            race.setSpeed(traitNode.get("speed").getAsInt());
        }

        if(traitNode.has("draconic_ancestry"))
        {
            // Every array entry must be a JSON object; each one becomes a DraconicAncestry even if
            // it has none of the three keys.
            JsonArray draconic_ancestry = traitNode.get("draconic_ancestry").getAsJsonArray();
            List ancestries = new ArrayList();
            for(index = 0; index < draconic_ancestry.size(); index++)
            {
                JsonObject ancestry = draconic_ancestry.get(index).getAsJsonObject();
                DraconicAncestry draconicAncestry = new DraconicAncestry();
                // Each ancestry field is optional; a missing one stays null.
                if(ancestry.has("dragon"))
                {
                    draconicAncestry.setDragon(ancestry.get("dragon").getAsString());
                }
                if(ancestry.has("damage_type"))
                {
                    draconicAncestry.setDamageType(ancestry.get("damage_type").getAsString());
                }
                if(ancestry.has("breath_weapon"))
                {
                    draconicAncestry.setBreathWeapon(ancestry.get("breath_weapon").getAsString());
                }
                ancestries.add(draconicAncestry);
            }
            race.setDraconicAncestries(ancestries);

            Selection selection = new Selection();
            // Exactly one ancestry pick is requested, even when the ancestry list is empty.
            selection.setAmount(1);
            selection.setNames(new ArrayList<>());
            selection.setListType(ListType.DRACONIC_ANCESTRY);
            // With the amount fixed at 1 this check always passes, so a draconic_ancestry key
            // always yields exactly one selection.
            if(selection.getAmount() > 0) {
                race.getSelections().add(selection);
            }
        }


        // A new Trait with new lists is built on every call, so changing its lists does not affect
        // later lookups.
        return race;
    }

    /**
     * Names match case-insensitively and the first match wins. Returns null when no trait matches.
     * The asset is read and parsed again on every call.
     */
    public static Trait findTrait(String str, Context context) {
        JsonArray traits = loadTraits(context);
        for (int i = 0; i < traits.size(); i++) {
            JsonObject trait = traits.get(i).getAsJsonObject();
            // Entries without a name are skipped, and a null str never matches because
            // equalsIgnoreCase(null) is false.
            if (trait.has("name") && trait.get("name").getAsString().equalsIgnoreCase(str)) {
                // Only the matched entry is built, so the spell, proficiency and language loaders
                // are not consulted for other entries.
                return buildTrait(trait, context);
            }
        }
        return null;
    }

    private static JsonArray loadTraits(Context activity) {
        try {
            // The asset text is parsed as one JSON object and only its traits member is returned.
            return new JsonParser().parse(DialogUtils.readAssetText(activity, "traits.json")).getAsJsonObject().get("traits").getAsJsonArray();
        } catch (IOException e) {
            // An IOException is printed and an empty array returned, so findTrait then returns
            // null exactly as for an unknown name.
            e.printStackTrace();
            return new JsonArray();
        }
    }
}
