/*
 * Reads the feats.json asset and turns each object in its "feats" array into a Feat. Every call to
 * findByName or loadAll reads and parses the file again; nothing is cached. parseFeat treats each
 * key as optional. Fixed counts become plain setter values. Each "select" count becomes a
 * Selection appended to the feat's live selection list, and counts of 0 or below are dropped.
 * Names in "known" arrays are resolved one by one through ProficiencyLoader, LanguageLoader or
 * SpellFactory, all using the same Context.
 */
package app.feats;

import R.Ability;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import app.proficiency.Proficiency;
import app.proficiency.ProficiencyLoader;
import app.ui.DialogUtils;

import languages.Language;
import languages.LanguageLoader;

import android.content.Context;

import dalvelia.dungeonsdragons.character.models.spells.Spell;
import dalvelia.dungeonsdragons.character.models.spells.SpellFactory;
import dalvelia.dungeonsdragons.picker.models.ListType;
import dalvelia.dungeonsdragons.picker.models.Selection;

import dnd.skills.Skill;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Has only static members and is never instantiated; being abstract prevents creating one by
 * accident.
 */
public abstract class FeatLoader {
    /**
     * Each section is guarded by has(), so a missing key leaves the Feat default in place. A key
     * that is present but has the wrong JSON type makes the Gson accessor throw, and that
     * exception leaves this method.
     */
    private static Feat parseFeat(JsonObject json, Context context) {
        Feat feat = new Feat();
        if (json.has("name")) {
            feat.setName(json.get("name").getAsString());
        }
        if (json.has("description")) {
            feat.setDescription(json.get("description").getAsString());
        } else {
            // The fallback keeps description non-null even when the JSON has none.
            feat.setDescription("N/A");
        }

        if (json.has("ability_modifier")) {
            JsonObject abilityModifierJSON = json.get("ability_modifier").getAsJsonObject();
            // "select" here is a count of abilities the player picks; names starts empty. For
            // example, {"select": 2} adds one ABILITY_BONUS selection with amount 2, while
            // {"select": 0} adds nothing.
            if (abilityModifierJSON.has("select")) {
                Selection selection = new Selection();
                selection.setListType(ListType.ABILITY_BONUS);
                selection.setNames(new ArrayList());
                selection.setAmount(abilityModifierJSON.get("select").getAsInt());
                if (selection.getAmount() > 0) {
                    feat.getSelections().add(selection);
                }
            }
            // Only the six lowercase ability keys are read, and any other key is ignored. For
            // example, {"strength": 1, "wisdom": 1} gives {STRENGTH=1, WISDOM=1}. The map replaces
            // the feat's map only when ability_modifier is present.
            Map<Ability, Integer> modifiers = new HashMap();
            if (abilityModifierJSON.has("strength")) {
                modifiers.put(Ability.STRENGTH, abilityModifierJSON.get("strength").getAsInt());
            }
            if (abilityModifierJSON.has("dexterity")) {
                modifiers.put(Ability.DEXTERITY, abilityModifierJSON.get("dexterity").getAsInt());
            }
            if (abilityModifierJSON.has("constitution")) {
                modifiers.put(Ability.CONSTITUTION, abilityModifierJSON.get("constitution").getAsInt());
            }
            if (abilityModifierJSON.has("intelligence")) {
                modifiers.put(Ability.INTELLIGENCE, abilityModifierJSON.get("intelligence").getAsInt());
            }
            if (abilityModifierJSON.has("wisdom")) {
                modifiers.put(Ability.WISDOM, abilityModifierJSON.get("wisdom").getAsInt());
            }
            if (abilityModifierJSON.has("charisma")) {
                modifiers.put(Ability.CHARISMA, abilityModifierJSON.get("charisma").getAsInt());
            }
            feat.setAbilityBonuses(modifiers);
        }

        // Keys are the skill names in lowercase with underscores, such as "sleight_of_hand". Keys
        // not listed here are silently ignored.
        if (json.has("skill_bonus")) {
            JsonObject skillBonusJSON = json.get("skill_bonus").getAsJsonObject();
            Map<Skill, Integer> bonuses = new HashMap();
            if (skillBonusJSON.has("acrobatics")) {
                bonuses.put(Skill.ACROBATICS, skillBonusJSON.get("acrobatics").getAsInt());
            }
            if (skillBonusJSON.has("animal_handling")) {
                bonuses.put(Skill.ANIMAL_HANDLING, skillBonusJSON.get("animal_handling").getAsInt());
            }
            if (skillBonusJSON.has("arcana")) {
                bonuses.put(Skill.ARCANA, skillBonusJSON.get("arcana").getAsInt());
            }
            if (skillBonusJSON.has("athletics")) {
                bonuses.put(Skill.ATHLETICS, skillBonusJSON.get("athletics").getAsInt());
            }
            if (skillBonusJSON.has("deception")) {
                bonuses.put(Skill.DECEPTION, skillBonusJSON.get("deception").getAsInt());
            }
            if (skillBonusJSON.has("history")) {
                bonuses.put(Skill.HISTORY, skillBonusJSON.get("history").getAsInt());
            }
            if (skillBonusJSON.has("insight")) {
                bonuses.put(Skill.INSIGHT, skillBonusJSON.get("insight").getAsInt());
            }
            if (skillBonusJSON.has("intimidation")) {
                bonuses.put(Skill.INTIMIDATION, skillBonusJSON.get("intimidation").getAsInt());
            }
            if (skillBonusJSON.has("investigation")) {
                bonuses.put(Skill.INVESTIGATION, skillBonusJSON.get("investigation").getAsInt());
            }
            if (skillBonusJSON.has("medicine")) {
                bonuses.put(Skill.MEDICINE, skillBonusJSON.get("medicine").getAsInt());
            }
            if (skillBonusJSON.has("nature")) {
                bonuses.put(Skill.NATURE, skillBonusJSON.get("nature").getAsInt());
            }
            if (skillBonusJSON.has("perception")) {
                bonuses.put(Skill.PERCEPTION, skillBonusJSON.get("perception").getAsInt());
            }
            if (skillBonusJSON.has("performance")) {
                bonuses.put(Skill.PERFORMANCE, skillBonusJSON.get("performance").getAsInt());
            }
            if (skillBonusJSON.has("persuasion")) {
                bonuses.put(Skill.PERSUASION, skillBonusJSON.get("persuasion").getAsInt());
            }
            if (skillBonusJSON.has("religion")) {
                bonuses.put(Skill.RELIGION, skillBonusJSON.get("religion").getAsInt());
            }
            if (skillBonusJSON.has("sleight_of_hand")) {
                bonuses.put(Skill.SLEIGHT_OF_HAND, skillBonusJSON.get("sleight_of_hand").getAsInt());
            }
            if (skillBonusJSON.has("stealth")) {
                bonuses.put(Skill.STEALTH, skillBonusJSON.get("stealth").getAsInt());
            }
            if (skillBonusJSON.has("survival")) {
                bonuses.put(Skill.SURVIVAL, skillBonusJSON.get("survival").getAsInt());
            }
            feat.setSkillBonuses(bonuses);
        }

        // The JSON key is initiative_bonus, but it fills the initiative field.
        if (json.has("initiative_bonus")) {
            feat.setInitiative(json.get("initiative_bonus").getAsInt());
        }

        if (json.has("proficiencies")) {
            JsonObject proficienciesJSON = json.get("proficiencies").getAsJsonObject();
            if (proficienciesJSON.has("known")) {
                // Each name is passed to ProficiencyLoader.findByName, and whatever it returns is
                // added with no check. The list then replaces the feat's proficiencies.
                JsonArray profsKnownArray = proficienciesJSON.get("known").getAsJsonArray();

                List<Proficiency> proficiencyList = new ArrayList<>();
                for (int i = 0; i < profsKnownArray.size(); i++) {
                    Proficiency p = ProficiencyLoader.findByName(profsKnownArray.get(i).getAsString(), context);
                    proficiencyList.add(p);
                }
                feat.setProficiencies(proficiencyList);
            }
            // Unlike the "known" array, "select" is an object of up to four counts. Each positive
            // count becomes its own Selection, added in the order skill, weapon, armor, tool,
            // whatever order the keys have in the file.
            if (proficienciesJSON.has("select")) {
                JsonObject profsSelectObject = proficienciesJSON.get("select").getAsJsonObject();
                if (profsSelectObject.has("skill_proficiencies")) {
                    Selection selectSkills = new Selection();

                    selectSkills.setListType(ListType.SKILL_PROFICIENCIES);
                    selectSkills.setNames(new ArrayList());
                    selectSkills.setAmount(profsSelectObject.get("skill_proficiencies").getAsInt());
                    if (selectSkills.getAmount() > 0) {
                        feat.getSelections().add(selectSkills);
                    }
                }
                if (profsSelectObject.has("weapon_proficiencies")) {
                    Selection selectWeapons = new Selection();

                    selectWeapons.setListType(ListType.WEAPON_PROFICIENCIES);
                    selectWeapons.setNames(new ArrayList());
                    selectWeapons.setAmount(profsSelectObject.get("weapon_proficiencies").getAsInt());
                    if (selectWeapons.getAmount() > 0) {
                        feat.getSelections().add(selectWeapons);
                    }
                }
                if (profsSelectObject.has("armor_proficiencies")) {
                    Selection selectArmor = new Selection();

                    selectArmor.setListType(ListType.ARMOR_PROFICIENCIES);
                    selectArmor.setNames(new ArrayList());
                    selectArmor.setAmount(profsSelectObject.get("armor_proficiencies").getAsInt());
                    if (selectArmor.getAmount() > 0) {
                        feat.getSelections().add(selectArmor);
                    }
                }
                if (profsSelectObject.has("tool_proficiencies")) {
                    Selection selectTools = new Selection();

                    selectTools.setListType(ListType.TOOL_PROFICIENCIES);
                    selectTools.setNames(new ArrayList());
                    selectTools.setAmount(profsSelectObject.get("tool_proficiencies").getAsInt());
                    if (selectTools.getAmount() > 0) {
                        feat.getSelections().add(selectTools);
                    }
                }
            }
        }

        // Same pattern as proficiencies: "known" names are resolved through
        // LanguageLoader.findLanguage, and "select" is a single count of languages to pick.
        if (json.has("languages")) {
            JsonObject languageJSON = json.get("languages").getAsJsonObject();

            if (languageJSON.has("known")) {
                JsonArray languageKnownArray = languageJSON.get("known").getAsJsonArray();

                List<Language> languageList = new ArrayList<>();
                for (int i = 0; i < languageKnownArray.size(); i++) {
                    Language l = LanguageLoader.findLanguage(languageKnownArray.get(i).getAsString(), context);
                    languageList.add(l);
                }
                feat.setLanguages(languageList);
            }

            if (languageJSON.has("select")) {
                Selection selectLanguages = new Selection();

                selectLanguages.setListType(ListType.LANGUAGES);
                selectLanguages.setNames(new ArrayList());
                selectLanguages.setAmount(languageJSON.get("select").getAsInt());
                if (selectLanguages.getAmount() > 0) {
                    feat.getSelections().add(selectLanguages);
                }
            }
        }

        // Plain integer effects copied straight from the JSON when present.
        if (json.has("hp")) {
            feat.setHp(json.get("hp").getAsInt());
        }
        if (json.has("speed")) {
            feat.setSpeed(json.get("speed").getAsInt());
        }

        if (json.has("luck")) {
            feat.setLuck(json.get("luck").getAsInt());
        }

        if (json.has("maneuvers")) {
            feat.setManeuvers(json.get("maneuvers").getAsInt());
        }

        if (json.has("spells")) {
            JsonObject spellsJSON = json.get("spells").getAsJsonObject();
            if (spellsJSON.has("known")) {
                // Known spells are resolved by name through SpellFactory.findSpell and replace the
                // feat's spell list.
                JsonArray knownSpellsArray = spellsJSON.get("known").getAsJsonArray();

                List<Spell> parsedSpellList = new ArrayList<>();
                for (int i = 0; i < knownSpellsArray.size(); i++) {
                    Spell s = SpellFactory.findSpell(knownSpellsArray.get(i).getAsString(), context);
                    parsedSpellList.add(s);
                }
                feat.setSpells(parsedSpellList);
            }

            // Here "select" is an array of objects, not a count. An entry that lacks "level" or
            // "amount" is skipped silently. The optional "classes" array becomes the selection's
            // names. For example, [{"level": 0, "amount": 2, "classes": ["wizard"]}] yields one
            // SPELLS selection at level 0, amount 2, with names ["wizard"].
            if (spellsJSON.has("select")) {
                JsonArray selectSpellsArray = spellsJSON.get("select").getAsJsonArray();

                List<Selection> selectionList = new ArrayList<>();
                for (int i = 0; i < selectSpellsArray.size(); i++) {
                    JsonObject selectObject = selectSpellsArray.get(i).getAsJsonObject();

                    if (selectObject.has("level") && selectObject.has("amount")) {
                        int level = selectObject.get("level").getAsInt();
                        int amount = selectObject.get("amount").getAsInt();

                        Selection s = new Selection();
                        s.setListType(ListType.SPELLS);
                        s.setSpellLevel(level);
                        s.setAmount(amount);
                        if (selectObject.has("classes")) {
                            JsonArray classNamesArray = selectObject.get("classes").getAsJsonArray();
                            List<String> classNames = new ArrayList<>();
                            for (int j = 0; j < classNamesArray.size(); j++) {
                                classNames.add(classNamesArray.get(j).getAsString());
                            }
                            s.setNames(classNames);
                        }
                        if (s.getAmount() > 0) {
                            selectionList.add(s);
                        }
                    }
                }
                // Spell selections are collected first and then appended after any ability,
                // proficiency and language selections, so the order of the feat's selections
                // follows the order of parsing.
                feat.getSelections().addAll(selectionList);
            }
        }


        // Each key maps to a preReq setter. Absent keys keep 0 or false, which meetsPrerequisites
        // treats as no requirement.
        if (json.has("pre_requisite")) {
            JsonObject pre_reqJSON = json.get("pre_requisite").getAsJsonObject();
            if (pre_reqJSON.has("strength")) {
                feat.setPreReqStrength(pre_reqJSON.get("strength").getAsInt());
            }
            if (pre_reqJSON.has("dexterity")) {
                feat.setPreReqDexterity(pre_reqJSON.get("dexterity").getAsInt());
            }
            if (pre_reqJSON.has("constitution")) {
                feat.setPreReqConstitution(pre_reqJSON.get("constitution").getAsInt());
            }
            if (pre_reqJSON.has("intelligence")) {
                feat.setPreReqIntelligence(pre_reqJSON.get("intelligence").getAsInt());
            }
            if (pre_reqJSON.has("wisdom")) {
                feat.setPreReqWisdom(pre_reqJSON.get("wisdom").getAsInt());
            }
            if (pre_reqJSON.has("charisma")) {
                feat.setPreReqCharisma(pre_reqJSON.get("charisma").getAsInt());
            }
            if (pre_reqJSON.has("spellcasting")) {
                feat.setPreReqSpellcasting(pre_reqJSON.get("spellcasting").getAsBoolean());
            }

            if (pre_reqJSON.has("proficiencies")) {
                // Required proficiency names are resolved the same way as known proficiencies,
                // through ProficiencyLoader.findByName.
                JsonArray profsArray = pre_reqJSON.get("proficiencies").getAsJsonArray();

                List<Proficiency> profsList = new ArrayList<>();
                for (int i = 0; i < profsArray.size(); i++) {
                    Proficiency p = ProficiencyLoader.findByName(profsArray.get(i).getAsString(), context);
                    profsList.add(p);
                }
                feat.setPreReqProficiencies(profsList);
            }
        }
        return feat;
    }


    /**
     * The name match ignores case and the first matching entry wins. Only that entry is parsed, so
     * errors in other entries don't surface here. Entries without a name are skipped, and the
     * method returns null when nothing matches or when readFeats returned an empty array.
     */
    public static Feat findByName(String featName, Context context) {
        JsonArray featArray = readFeats(context);
        for (int i = 0; i < featArray.size(); i++) {
            JsonObject featObject = featArray.get(i).getAsJsonObject();
            if (featObject.has("name")) {
                String name = featObject.get("name").getAsString();
                if (name.equalsIgnoreCase(featName)) {
                    return parseFeat(featObject, context);
                }
            }
        }
        return null;
    }

    /**
     * Expects a top-level object whose "feats" key holds an array. Only IOException is caught: it
     * is printed and turned into an empty array, so findByName returns null and loadAll returns an
     * empty list. Any exception thrown while parsing goes to the caller.
     */
    private static JsonArray readFeats(Context context) {
        try {
            String JSONInput = DialogUtils.readAssetText(context, "feats.json");
            JsonParser jp = new JsonParser();
            JsonObject json = jp.parse(JSONInput).getAsJsonObject();

            return json.get("feats").getAsJsonArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new JsonArray();
    }

    /**
     * Parses every entry with no filtering, so a single malformed entry fails the whole load. The
     * list is then sorted by name.
     */
    public static List<Feat> loadAll(Context context) {
        List<Feat> featList = new ArrayList<>();
        JsonArray featArray = readFeats(context);
        for (int i = 0; i < featArray.size(); i++) {
            featList.add(parseFeat(featArray.get(i).getAsJsonObject(), context));
        }

        // Collections.sort is stable, so feats whose names differ only in case keep their order
        // from the file.
        Collections.sort(featList, (feat, feat2) -> compareByName(feat, feat2));
        return featList;
    }

    /**
     * Compares names ignoring case. For example, "alert" sorts before "Grappler", whereas plain
     * compareTo would put "Grappler" first because uppercase letters have lower char codes.
     */
    private static int compareByName(Feat f1, Feat f2) {
        return f1.getName().compareToIgnoreCase(f2.getName());
    }
}
