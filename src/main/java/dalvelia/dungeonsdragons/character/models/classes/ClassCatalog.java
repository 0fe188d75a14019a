/*
 * Turns the "classes" array of the classes.json asset into CharacterClass objects and answers
 * lookups over it. Every public method rereads and reparses the asset through readClassesJson,
 * then walks the array entry by entry, and entries without a "name" are skipped.
 * parseCharacterClass builds one CharacterClass from a single entry. It resolves subclasses,
 * proficiencies and features by name through their loaders and creates Selection objects for
 * choices the player must still make. getAvailableClasses compares a CharacterSheet's ability
 * scores against each class's multiclass prerequisites.
 */
package dalvelia.dungeonsdragons.character.models.classes;

import R.Ability;

import android.content.Context;

import app.classes.CharacterClassRepository;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import app.proficiency.ProficiencyLoader;
import app.ui.DialogUtils;

import dalvelia.dungeonsdragons.character.models.features.Feature;
import dalvelia.dungeonsdragons.character.models.features.FeatureLoader;
import dalvelia.dungeonsdragons.picker.models.ListType;
import dalvelia.dungeonsdragons.picker.models.Selection;
import dalvelia.dungeonsdragons.repository.models.character.CharacterSheet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public abstract class ClassCatalog {
    /**
     * Reads each optional key of one class entry and copies it onto a new CharacterClass; a
     * missing key leaves that field at its default. The name is read first because the progression
     * step passes it to FeatureLoader. Selections are appended in a fixed order: the
     * primary-ability choice first, then skill, tool, weapon and armor choices.
     */
    private static CharacterClass parseCharacterClass(JsonObject jsonCharacterClass, Context context) {
        CharacterClass characterClass = new CharacterClass();

        if ( jsonCharacterClass.has("name") ) {
            characterClass.setName( jsonCharacterClass.get("name").getAsString() );
        }

        if ( jsonCharacterClass.has("description") ) {
            characterClass.setDescription( jsonCharacterClass.get("description").getAsString() );
        }

        if ( jsonCharacterClass.has("hit_die") ) {
            // Only the face is stored in the JSON and rolls is fixed at 1, so "hit_die": 10
            // becomes HitDie(1, 10).
            int face = jsonCharacterClass.get("hit_die").getAsInt();

            HitDie hitDie = new HitDie(1, face);

            characterClass.setHitDie(hitDie);
        }

        if ( jsonCharacterClass.has("sub_classes") ) {
            List subClasses = new ArrayList();

            JsonArray jsonSubClasses = jsonCharacterClass.get("sub_classes").getAsJsonArray();

            for ( int j = 0; j < jsonSubClasses.size(); j++ ) {
                String subClassCharacterClass = jsonSubClasses.get(j).getAsString();

                // Each entry is a subclass name looked up through CharacterClassRepository, and
                // whatever that lookup returns is added as is.
                subClasses.add( CharacterClassRepository.findSubClass(subClassCharacterClass, context) );
            }

            characterClass.setSubClasses(subClasses);
        }

        if ( jsonCharacterClass.has("multiclass_prerequisite") ) {
            JsonArray jsonPrerequisites = jsonCharacterClass.get("multiclass_prerequisite").getAsJsonArray();

            // Keyed by Ability; if an ability appears twice, the later score wins because put
            // overwrites.
            Map preReqs = new HashMap();

            for ( int j = 0; j < jsonPrerequisites.size(); j++ ) {
                JsonObject jsonPrerequisite = jsonPrerequisites.get(j).getAsJsonObject();

                // Entries missing either key are skipped without error.
                if ( jsonPrerequisite.has("ability") && jsonPrerequisite.has("score") ) {
                    String ability = jsonPrerequisite.get("ability").getAsString();
                    int score = jsonPrerequisite.get("score").getAsInt();

                    preReqs.put( Ability.fromName(ability), score );
                }
            }

            characterClass.setMultiClassPreReqs(preReqs);
        }

        if ( jsonCharacterClass.has("primary_abilities") ) {
            JsonObject primaryAbilitiesObj = jsonCharacterClass.get("primary_abilities").getAsJsonObject();

            // A "select" count above zero turns the listed abilities into a choice; zero or less
            // adds no Selection.
            if ( primaryAbilitiesObj.has("select") ) {
                int select = primaryAbilitiesObj.get("select").getAsInt();

                if ( select > 0 ) {
                    Selection selection = new Selection();
                    selection.setAmount(select);
                    selection.setListType(ListType.PRIMARY_ABILITY);

                    if (primaryAbilitiesObj.has("abilities")) {
                        JsonArray abilities = primaryAbilitiesObj.get("abilities").getAsJsonArray();

                        List names = new ArrayList();

                        for (int j = 0; j < abilities.size(); j++) {
                            names.add(abilities.get(j).getAsString());
                        }

                        // The names are the raw strings from "abilities", not Ability values.
                        selection.setNames(names);
                    }

                    if ( selection.getAmount() > 0 ) {
                        characterClass.getSelections().add(selection);
                    }
                }
            }

            // The same "abilities" array is also stored as the fixed primary abilities, whether or
            // not a choice was created above.
            if ( primaryAbilitiesObj.has("abilities") ) {
                JsonArray abilities = primaryAbilitiesObj.get("abilities").getAsJsonArray();

                List primaryAbilities = new ArrayList();

                for ( int j = 0; j < abilities.size(); j++ ) {
                    String ability = abilities.get(j).getAsString();

                    // Only these six exact spellings match. Anything else, such as "strength" in
                    // lower case, is dropped without error, so the list can be shorter than the
                    // JSON array.
                    switch ( ability ) {
                        case "Strength":
                            primaryAbilities.add(Ability.STRENGTH);
                            break;
                        case "Dexterity":
                            primaryAbilities.add(Ability.DEXTERITY);
                            break;
                        case "Constitution":
                            primaryAbilities.add(Ability.CONSTITUTION);
                            break;
                        case "Intelligence":
                            primaryAbilities.add(Ability.INTELLIGENCE);
                            break;
                        case "Wisdom":
                            primaryAbilities.add(Ability.WISDOM);
                            break;
                        case "Charisma":
                            primaryAbilities.add(Ability.CHARISMA);
                            break;
                    }
                }

                characterClass.setPrimaryAbilities(primaryAbilities);
            }
        }

        if ( jsonCharacterClass.has("saving_throws") ) {
            JsonArray savingThrows = jsonCharacterClass.get("saving_throws").getAsJsonArray();

            List savingThrowAbilities = new ArrayList();

            for ( int j = 0; j < savingThrows.size(); j++ ) {
                String ability = savingThrows.get(j).getAsString();

                // Unlike primary abilities, saving throw names go through Ability.fromName rather
                // than the switch above.
                savingThrowAbilities.add( Ability.fromName(ability) );
            }

            characterClass.setSavingThrows(savingThrowAbilities);
        }

        if ( jsonCharacterClass.has("proficiencies") ) {
            JsonObject proficiencies = jsonCharacterClass.get("proficiencies").getAsJsonObject();

            if ( proficiencies.has("known") ) {
                JsonArray known = proficiencies.get("known").getAsJsonArray();

                List proficienciesList = new ArrayList();

                for ( int j = 0; j < known.size(); j++ ) {
                    String proficiency = known.get(j).getAsString();

                    // Each known proficiency is resolved by name through ProficiencyLoader and
                    // added as returned.
                    proficienciesList.add( ProficiencyLoader.findByName(proficiency, context) );
                }

                characterClass.setProficiencies(proficienciesList);
            }

            // The skill, tool, weapon and armor blocks share one shape. Each object in "select"
            // becomes one Selection of that block's list type, with its "amount" and its "from"
            // names.
            if ( proficiencies.has("skill_proficiencies") ) {
                JsonObject skillProficiencies = proficiencies.get("skill_proficiencies").getAsJsonObject();

                if ( skillProficiencies.has("select") ) {
                    JsonArray select = skillProficiencies.get("select").getAsJsonArray();

                    List selections = new ArrayList();

                    for ( int j = 0; j < select.size(); j++ ) {
                        JsonObject selection = select.get(j).getAsJsonObject();

                        Selection selectionObj = new Selection();
                        selectionObj.setListType(ListType.SKILL_PROFICIENCIES);

                        if ( selection.has("amount") ) {
                            // Without "amount", the Selection keeps its own default amount.
                            selectionObj.setAmount( selection.get("amount").getAsInt() );
                        }

                        List names = new ArrayList();

                        if ( selection.has("from") ) {
                            JsonArray fromArray = selection.get("from").getAsJsonArray();

                            for ( int k = 0; k < fromArray.size(); k++ ) {
                                String fromName = fromArray.get(k).getAsString();

                                names.add(fromName);
                            }
                        }

                        selectionObj.setNames(names);

                        // Only choices with a positive amount are kept; for example {"amount": 0,
                        // "from": [...]} is discarded.
                        if ( selectionObj.getAmount() > 0 ) {
                            selections.add(selectionObj);
                        }
                    }

                    // Appended after any primary-ability selection already in the list.
                    characterClass.getSelections().addAll(selections);
                }
            }

            if ( proficiencies.has("tool_proficiencies") ) {
                JsonObject toolProficiencies = proficiencies.get("tool_proficiencies").getAsJsonObject();

                if ( toolProficiencies.has("select") ) {
                    JsonArray select = toolProficiencies.get("select").getAsJsonArray();

                    List selections = new ArrayList();

                    for ( int j = 0; j < select.size(); j++ ) {
                        JsonObject selection = select.get(j).getAsJsonObject();

                        Selection selectionObj = new Selection();
                        // Same shape as the skill block, tagged as a tool choice.
                        selectionObj.setListType(ListType.TOOL_PROFICIENCIES);

                        if ( selection.has("amount") ) {
                            selectionObj.setAmount( selection.get("amount").getAsInt() );
                        }

                        List names = new ArrayList();

                        if ( selection.has("from") ) {
                            JsonArray fromArray = selection.get("from").getAsJsonArray();

                            for ( int k = 0; k < fromArray.size(); k++ ) {
                                String fromName = fromArray.get(k).getAsString();

                                names.add(fromName);
                            }
                        }

                        selectionObj.setNames(names);

                        if ( selectionObj.getAmount() > 0 ) {
                            selections.add(selectionObj);
                        }
                    }

                    characterClass.getSelections().addAll(selections);
                }
            }

            if ( proficiencies.has("weapon_proficiencies") ) {
                JsonObject weaponProficiencies = proficiencies.get("weapon_proficiencies").getAsJsonObject();

                if ( weaponProficiencies.has("select") ) {
                    JsonArray select = weaponProficiencies.get("select").getAsJsonArray();

                    List selections = new ArrayList();

                    for ( int j = 0; j < select.size(); j++ ) {
                        JsonObject selection = select.get(j).getAsJsonObject();

                        Selection selectionObj = new Selection();
                        // Same shape as the skill block, tagged as a weapon choice.
                        selectionObj.setListType(ListType.WEAPON_PROFICIENCIES);

                        if ( selection.has("amount") ) {
                            selectionObj.setAmount( selection.get("amount").getAsInt() );
                        }

                        List names = new ArrayList();

                        if ( selection.has("from") ) {
                            JsonArray fromArray = selection.get("from").getAsJsonArray();

                            for ( int k = 0; k < fromArray.size(); k++ ) {
                                String fromName = fromArray.get(k).getAsString();

                                names.add(fromName);
                            }
                        }

                        selectionObj.setNames(names);

                        if ( selectionObj.getAmount() > 0 ) {
                            selections.add(selectionObj);
                        }
                    }

                    characterClass.getSelections().addAll(selections);
                }
            }

            if ( proficiencies.has("armor_proficiencies") ) {
                JsonObject armorProficiencies = proficiencies.get("armor_proficiencies").getAsJsonObject();

                if ( armorProficiencies.has("select") ) {
                    JsonArray select = armorProficiencies.get("select").getAsJsonArray();

                    List selections = new ArrayList();

                    for ( int j = 0; j < select.size(); j++ ) {
                        JsonObject selection = select.get(j).getAsJsonObject();

                        Selection selectionObj = new Selection();
                        // Same shape as the skill block, tagged as an armor choice.
                        selectionObj.setListType(ListType.ARMOR_PROFICIENCIES);

                        if ( selection.has("amount") ) {
                            selectionObj.setAmount( selection.get("amount").getAsInt() );
                        }

                        List names = new ArrayList();

                        if ( selection.has("from") ) {
                            JsonArray fromArray = selection.get("from").getAsJsonArray();

                            for ( int k = 0; k < fromArray.size(); k++ ) {
                                String fromName = fromArray.get(k).getAsString();

                                names.add(fromName);
                            }
                        }

                        selectionObj.setNames(names);

                        if ( selectionObj.getAmount() > 0 ) {
                            selections.add(selectionObj);
                        }
                    }

                    characterClass.getSelections().addAll(selections);
                }
            }
        }

        if ( jsonCharacterClass.has("progression") ) {
            JsonArray progressions = jsonCharacterClass.get("progression").getAsJsonArray();

            // One ClassProgression per array element, kept in JSON order; nothing sorts them by
            // level.
            List progressionList = new ArrayList();
            for ( int j = 0; j < progressions.size(); j++ ) {
                JsonObject toAdd = progressions.get(j).getAsJsonObject();

                // Fields absent from this row keep the ClassProgression defaults: level 1, every
                // counter 0, and dice of 0 rolls and 0 faces.
                ClassProgression classProgression = new ClassProgression();

                // "level" must be applied before "features" below because each feature lookup
                // reads classProgression.getLevel(); a row without "level" looks up its features
                // at level 1.
                if ( toAdd.has("level") ) {
                    int level = toAdd.get("level").getAsInt();

                    classProgression.setLevel(level);
                }

                if ( toAdd.has("proficiency_bonus") ) {
                    int proficiencyBonus = toAdd.get("proficiency_bonus").getAsInt();
                    classProgression.setProficiencyBonus(proficiencyBonus);
                }

                if ( toAdd.has("features") ) {
                    JsonArray features = toAdd.get("features").getAsJsonArray();

                    List featureList = new ArrayList();

                    for ( int k = 0; k < features.size(); k++ ) {
                        String featureName = features.get(k).getAsString();

                        // Uses the class name set earlier in this method, so an entry without
                        // "name" passes null here.
                        Feature feature = FeatureLoader.findClassFeature(featureName, characterClass.getName(),
                                classProgression.getLevel(),
                                context);

                        featureList.add(feature);
                    }

                    classProgression.setFeatures(featureList);
                }

                // Spell counts sit in a nested "spells" object, and each of its three keys is
                // optional.
                if ( toAdd.has("spells") ) {
                    JsonObject spells = toAdd.get("spells").getAsJsonObject();

                    if ( spells.has("cantrips_known") ) {
                        int cantrips_known = spells.get("cantrips_known").getAsInt();

                        classProgression.setCantripsKnown(cantrips_known);
                    }

                    if ( spells.has("spells_known") ) {
                        int spells_known = spells.get("spells_known").getAsInt();

                        classProgression.setSpellsKnown(spells_known);
                    }

                    if ( spells.has("slots_per_level") ) {
                        JsonArray slots_per_level = spells.get("slots_per_level").getAsJsonArray();

                        // SpellSlot does not override equals or hashCode, so this HashSet compares
                        // by identity. Two entries for the same spell level are both kept, and
                        // iteration order does not follow the JSON order.
                        Set slotList = new HashSet();

                        for ( int k = 0; k < slots_per_level.size(); k++ ) {
                            JsonObject spellSlot = slots_per_level.get(k).getAsJsonObject();

                            // A slot entry lacking "level" or "slots" is skipped.
                            if ( spellSlot.has("level") && spellSlot.has("slots") ) {
                                int level = spellSlot.get("level").getAsInt();
                                int slots = spellSlot.get("slots").getAsInt();

                                SpellSlot spellSlotObj = new SpellSlot(level, slots);

                                slotList.add(spellSlotObj);
                            }
                        }

                        classProgression.setSpellSlotsPerLevel(slotList);
                    }
                }

                // Rages, rage damage, ki points, unarmored movement and sorcery points are each
                // copied as a plain int when present.
                if ( toAdd.has("rages") ) {
                    int rages = toAdd.get("rages").getAsInt();

                    classProgression.setRages(rages);
                }

                if ( toAdd.has("rage_damage") ) {
                    int rage_damage = toAdd.get("rage_damage").getAsInt();

                    classProgression.setRageDamage(rage_damage);
                }

                if ( toAdd.has("martial_arts") ) {
                    JsonObject martial_arts = toAdd.get("martial_arts").getAsJsonObject();

                    // Both "rolls" and "face" are needed; {"rolls": 1, "face": 6} becomes
                    // HitDie(1, 6), and otherwise the default die stays.
                    if ( martial_arts.has("rolls") && martial_arts.has("face") ) {
                        int rolls = martial_arts.get("rolls").getAsInt();
                        int sides = martial_arts.get("face").getAsInt();

                        HitDie hitDie = new HitDie(rolls, sides);

                        classProgression.setMartialArts(hitDie);
                    }
                }

                if ( toAdd.has("ki_points") ) {
                    int ki_points = toAdd.get("ki_points").getAsInt();

                    classProgression.setKiPoints(ki_points);
                }

                if ( toAdd.has("unarmored_movement") ) {
                    int unarmored_movement = toAdd.get("unarmored_movement").getAsInt();

                    classProgression.setUnarmoredMovement(unarmored_movement);
                }

                if ( toAdd.has("sneak_attack") ) {
                    JsonObject sneak_attack = toAdd.get("sneak_attack").getAsJsonObject();

                    if ( sneak_attack.has("rolls") && sneak_attack.has("face") ) {
                        int rolls = sneak_attack.get("rolls").getAsInt();
                        int sides = sneak_attack.get("face").getAsInt();

                        HitDie hitDie = new HitDie(rolls, sides);

                        // Built the same way as martial arts: {"rolls": 3, "face": 6} gives
                        // HitDie(3, 6).
                        classProgression.setSneakAttack(hitDie);
                    }
                }

                if ( toAdd.has("sorcery_points") ) {
                    int sorcery_points = toAdd.get("sorcery_points").getAsInt();

                    classProgression.setSorceryPoints(sorcery_points);
                }

                if ( toAdd.has("invocation_points") ) {
                    int invocation_points = toAdd.get("invocation_points").getAsInt();

                    // The "invocation_points" key feeds the invocationsKnown count.
                    classProgression.setInvocationsKnown(invocation_points);
                }

                progressionList.add(classProgression);
            }

            characterClass.setProgressions(progressionList);
        }

        return characterClass;
    }

    /**
     * Matches names case-insensitively, so "wizard" finds "Wizard", and the first matching entry
     * is parsed freshly on every call. Returns null when nothing matches, which includes the case
     * where the asset could not be read.
     */
    public static CharacterClass getClassByName(String characterClass, Context context) {
        JsonArray classes = readClassesJson(context);

        for ( int i = 0; i < classes.size(); i++ ) {
            JsonObject jsonCharacterClass = classes.get(i).getAsJsonObject();

            // Entries without a name can never match.
            if ( jsonCharacterClass.has("name") ) {
                String name = jsonCharacterClass.get("name").getAsString();

                if ( name.equalsIgnoreCase(characterClass) ) {
                    return parseCharacterClass(jsonCharacterClass, context);
                }
            }
        }

        return null;
    }

    public static String getClassDescription(String characterClass, Context context) {
        JsonArray classes = readClassesJson(context);

        for ( int i = 0; i < classes.size(); i++ ) {
            JsonObject jsonCharacterClass = classes.get(i).getAsJsonObject();

            if ( jsonCharacterClass.has("name") ) {
                String name = jsonCharacterClass.get("name").getAsString();

                // If a matching entry has no description, the loop goes on to later entries with
                // the same name before falling back.
                if ( name.equalsIgnoreCase(characterClass) ) {
                    if ( jsonCharacterClass.has("description") ) {
                        return jsonCharacterClass.get("description").getAsString();
                    }
                }
            }
        }

        // Returned both when no class matches and when the asset read failed, since the loop then
        // runs zero times.
        return "N/A";
    }

    // Loads class names from classes.json and returns them in sorted order
    public static List<String> getClassNames(Context context) {
        List classNames = new ArrayList();

        JsonArray classes = readClassesJson(context);

        for ( int i = 0; i < classes.size(); i++ ) {
            JsonObject jsonCharacterClass = classes.get(i).getAsJsonObject();

            if ( jsonCharacterClass.has("name") ) {
                String className = jsonCharacterClass.get("name").getAsString();

                classNames.add(className);
            }
        }

        // Case-insensitive order, e.g. "bard", "Cleric", "druid"; duplicate names are kept.
        Collections.sort(classNames, String::compareToIgnoreCase);

        return classNames;
    }

    // Read the classes.json asset and return the "classes" array
    private static JsonArray readClassesJson(Context context) {
        try {
            // Only IOException is caught below; Gson's parse exceptions are unchecked and reach
            // the caller, and the root must be an object holding a "classes" array.
            String json = DialogUtils.readAssetText(context, "classes.json");

            JsonParser parser = new JsonParser();

            JsonObject rootObject = parser.parse(json).getAsJsonObject();

            JsonArray classes = rootObject.get("classes").getAsJsonArray();

            return classes;
        } catch ( IOException e ) {
            e.printStackTrace();

            // An empty array makes every caller's loop run zero times, so each lookup ends in its
            // not-found result.
            return new JsonArray();
        }
    }

    /**
     * Returns class names for the character. The set is seeded with the names of classes the sheet
     * already has; the loop skips these and they stay in the returned list. Because the result
     * comes from a set, its order is not defined.
     */
    public static List<String> getAvailableClasses(Context context, CharacterSheet characterSheet) {
        JsonArray classes = readClassesJson(context);

        // The sheet's class names must match the JSON names exactly, since contains on this set is
        // case-sensitive.
        Set availableClasses = characterSheet.getClasses().stream().map(cc -> cc.getName()).collect(Collectors.toSet());

        for ( int i = 0; i < classes.size(); i++ ) {
            JsonObject jsonCharacterClass = classes.get(i).getAsJsonObject();

            if ( jsonCharacterClass.has("name") ) {
                String characterClass = jsonCharacterClass.get("name").getAsString();

                if ( availableClasses.contains(characterClass) ) {
                    continue;
                }

                if ( jsonCharacterClass.has("multiclass_prerequisite") ) {
                    JsonArray jsonPrerequisites = jsonCharacterClass.get("multiclass_prerequisite").getAsJsonArray();

                    // Built the same way as in parseCharacterClass, so a repeated ability keeps
                    // its last score.
                    Map preReqs = new HashMap();

                    for ( int j = 0; j < jsonPrerequisites.size(); j++ ) {
                        JsonObject jsonPrerequisite = jsonPrerequisites.get(j).getAsJsonObject();

                        if ( jsonPrerequisite.has("ability") && jsonPrerequisite.has("score") ) {
                            String ability = jsonPrerequisite.get("ability").getAsString();
                            int score = jsonPrerequisite.get("score").getAsInt();

                            preReqs.put( Ability.fromName(ability), score );
                        }
                    }

                    // An array with no complete ability-and-score pair counts as no prerequisite,
                    // so the class is added.
                    if ( preReqs.isEmpty() ) {
                        availableClasses.add(characterClass);
                    } else {
                        // The class is added first and removed again when any required score is
                        // not met, so every prerequisite must hold.
                        availableClasses.add(characterClass);

                        Set preReqEntries = preReqs.entrySet();

                        Iterator it = preReqEntries.iterator();

                        // Each prerequisite is checked in turn. Removing a name that is already
                        // gone does nothing, so several failed checks on one class are harmless.
                        while ( it.hasNext() ) {
                            Map.Entry preReq = (Map.Entry) it.next();

                            Ability ability = (Ability) preReq.getKey();

                            // Unboxes the Integer stored by the put above.
                            int score =  (int) preReq.getValue();

                            // Each case compares against the matching score getter on the sheet; a
                            // key matching none of these cases leaves the class in the set.
                            switch (ability) {
                                case STRENGTH:
                                    // The check is strict, so a score equal to the requirement
                                    // passes: with Strength 13 required, a score of 12 removes the
                                    // class and 13 keeps it.
                                    if ( characterSheet.getStrength().getScore() < score ) {
                                        availableClasses.remove(characterClass);
                                    }

                                    break;
                                case DEXTERITY:
                                    if ( characterSheet.getDexterity().getScore() < score ) {
                                        availableClasses.remove(characterClass);
                                    }

                                    break;
                                case CONSTITUTION:
                                    if ( characterSheet.getConstitution().getScore() < score ) {
                                        availableClasses.remove(characterClass);
                                    }

                                    break;
                                case INTELLIGENCE:
                                    if ( characterSheet.getIntelligence().getScore() < score ) {
                                        availableClasses.remove(characterClass);
                                    }

                                    break;
                                case WISDOM:
                                    if ( characterSheet.getWisdom().getScore() < score ) {
                                        availableClasses.remove(characterClass);
                                    }

                                    break;
                                case CHARISMA:
                                    if ( characterSheet.getCharisma().getScore() <  score ) {
                                        availableClasses.remove(characterClass);
                                    }

                                    break;
                            }
                        }
                    }
                }
            }
        }

        // Copies the set into a new list for the caller.
        return new ArrayList(availableClasses);
    }
}
