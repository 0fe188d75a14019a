package dalvelia.dungeonsdragons.character.models.classes;

import R.Ability;

import android.content.Context;

import app.classes.CharacterClassRepository;
import X0.e_2;
import X0.i_2;
import X0.k_2;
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

/**
 * Static helpers that read classes.json on every call. Nothing is cached, so each lookup reads and
 * parses the whole asset again.
 */
public abstract class ClassCatalog {
    /**
     * Builds a CharacterClass from one entry of the "classes" array. Anything the entry does not
     * supply keeps the model defaults: level 1, empty lists and a hit die of 0 rolls with 0 faces.
     */
    private static CharacterClass parseCharacterClass(i_2 jsonCharacterClass, Context context) {
        CharacterClass characterClass = new CharacterClass();

        if ( jsonCharacterClass.q("name") ) {
            characterClass.setName( jsonCharacterClass.p("name").f() );
        }

        if ( jsonCharacterClass.q("description") ) {
            characterClass.setDescription( jsonCharacterClass.p("description").f() );
        }

        // Stored as a single die. For example, 10 becomes 1 roll of 10 faces.
        if ( jsonCharacterClass.q("hit_die") ) {
            int face = jsonCharacterClass.p("hit_die").b();

            HitDie hitDie = new HitDie(1, face);

            characterClass.setHitDie(hitDie);
        }

        // Each listed name is resolved through CharacterClassRepository in order. The result is
        // added to the list without any check.
        if ( jsonCharacterClass.q("sub_classes") ) {
            List subClasses = new ArrayList();

            e_2 jsonSubClasses = jsonCharacterClass.p("sub_classes").c();

            for ( int j = 0; j < jsonSubClasses.size(); j++ ) {
                String subClassCharacterClass = jsonSubClasses.l(j).f();

                subClasses.add( CharacterClassRepository.findCharacterClass(subClassCharacterClass, context) );
            }

            characterClass.setSubClasses(subClasses);
        }

        if ( jsonCharacterClass.q("multiclass_prerequisite") ) {
            e_2 jsonPrerequisites = jsonCharacterClass.p("multiclass_prerequisite").c();

            // Keyed by ability, so a second entry for the same ability replaces the first.
            Map preReqs = new HashMap();

            for ( int j = 0; j < jsonPrerequisites.size(); j++ ) {
                i_2 jsonPrerequisite = jsonPrerequisites.l(j).d();

                if ( jsonPrerequisite.q("ability") && jsonPrerequisite.q("score") ) {
                    String ability = jsonPrerequisite.p("ability").f();
                    int score = jsonPrerequisite.p("score").b();

                    preReqs.put( Ability.fromName(ability), score );
                }
            }

            characterClass.setMultiClassPreReqs(preReqs);
        }

        if ( jsonCharacterClass.q("primary_abilities") ) {
            i_2 primaryAbilitiesObj = jsonCharacterClass.p("primary_abilities").d();

            // A choice is offered only for a positive select count. The offered names are the raw
            // strings, not Ability values.
            if ( primaryAbilitiesObj.q("select") ) {
                int select = primaryAbilitiesObj.p("select").b();

                if ( select > 0 ) {
                    Selection selection = new Selection();
                    selection.setAmount(select);
                    selection.setListType(ListType.PRIMARY_ABILITY);

                    if (primaryAbilitiesObj.q("abilities")) {
                        e_2 abilities = primaryAbilitiesObj.p("abilities").c();

                        List names = new ArrayList();

                        for (int j = 0; j < abilities.size(); j++) {
                            names.add(abilities.l(j).f());
                        }

                        selection.setNames(names);
                    }

                    if ( selection.getAmount() > 0 ) {
                        characterClass.getSelections().add(selection);
                    }
                }
            }

            // Each name must match one of the six spellings exactly, including case. Anything else
            // is dropped without an error, so this list can be shorter than the array.
            if ( primaryAbilitiesObj.q("abilities") ) {
                e_2 abilities = primaryAbilitiesObj.p("abilities").c();

                List primaryAbilities = new ArrayList();

                for ( int j = 0; j < abilities.size(); j++ ) {
                    String ability = abilities.l(j).f();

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

        // Unlike primary abilities, saving throws go through Ability.fromName, so that method
        // decides which spellings are accepted.
        if ( jsonCharacterClass.q("saving_throws") ) {
            e_2 savingThrows = jsonCharacterClass.p("saving_throws").c();

            List savingThrowAbilities = new ArrayList();

            for ( int j = 0; j < savingThrows.size(); j++ ) {
                String ability = savingThrows.l(j).f();

                savingThrowAbilities.add( Ability.fromName(ability) );
            }

            characterClass.setSavingThrows(savingThrowAbilities);
        }

        // The four blocks below append to the same selections list in this order: skill, tool,
        // weapon, then armor. They follow any primary-ability choice added above.
        if ( jsonCharacterClass.q("proficiencies") ) {
            i_2 proficiencies = jsonCharacterClass.p("proficiencies").d();

            if ( proficiencies.q("known") ) {
                e_2 known = proficiencies.p("known").c();

                List proficienciesList = new ArrayList();

                for ( int j = 0; j < known.size(); j++ ) {
                    String proficiency = known.l(j).f();

                    // Each name is looked up through ProficiencyLoader and added without a check
                    // on the result.
                    proficienciesList.add( ProficiencyLoader.findByName(proficiency, context) );
                }

                characterClass.setProficiencies(proficienciesList);
            }

            if ( proficiencies.q("skill_proficiencies") ) {
                i_2 skillProficiencies = proficiencies.p("skill_proficiencies").d();

                if ( skillProficiencies.q("select") ) {
                    e_2 select = skillProficiencies.p("select").c();

                    List selections = new ArrayList();

                    for ( int j = 0; j < select.size(); j++ ) {
                        i_2 selection = select.l(j).d();

                        Selection selectionObj = new Selection();
                        selectionObj.setListType(ListType.SKILL_PROFICIENCIES);

                        // Without an amount, the Selection keeps its own default. The
                        // positive-amount check below then decides whether it is kept.
                        if ( selection.q("amount") ) {
                            selectionObj.setAmount( selection.p("amount").b() );
                        }

                        List names = new ArrayList();

                        if ( selection.q("from") ) {
                            e_2 fromArray = selection.p("from").c();

                            for ( int k = 0; k < fromArray.size(); k++ ) {
                                String fromName = fromArray.l(k).f();

                                names.add(fromName);
                            }
                        }

                        selectionObj.setNames(names);

                        // A choice whose amount is zero or negative is dropped, even when names
                        // were listed for it.
                        if ( selectionObj.getAmount() > 0 ) {
                            selections.add(selectionObj);
                        }
                    }

                    characterClass.getSelections().addAll(selections);
                }
            }

            if ( proficiencies.q("tool_proficiencies") ) {
                i_2 toolProficiencies = proficiencies.p("tool_proficiencies").d();

                if ( toolProficiencies.q("select") ) {
                    e_2 select = toolProficiencies.p("select").c();

                    List selections = new ArrayList();

                    for ( int j = 0; j < select.size(); j++ ) {
                        i_2 selection = select.l(j).d();

                        Selection selectionObj = new Selection();
                        selectionObj.setListType(ListType.TOOL_PROFICIENCIES);

                        if ( selection.q("amount") ) {
                            selectionObj.setAmount( selection.p("amount").b() );
                        }

                        List names = new ArrayList();

                        if ( selection.q("from") ) {
                            e_2 fromArray = selection.p("from").c();

                            for ( int k = 0; k < fromArray.size(); k++ ) {
                                String fromName = fromArray.l(k).f();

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

            if ( proficiencies.q("weapon_proficiencies") ) {
                i_2 weaponProficiencies = proficiencies.p("weapon_proficiencies").d();

                if ( weaponProficiencies.q("select") ) {
                    e_2 select = weaponProficiencies.p("select").c();

                    List selections = new ArrayList();

                    for ( int j = 0; j < select.size(); j++ ) {
                        i_2 selection = select.l(j).d();

                        Selection selectionObj = new Selection();
                        selectionObj.setListType(ListType.WEAPON_PROFICIENCIES);

                        if ( selection.q("amount") ) {
                            selectionObj.setAmount( selection.p("amount").b() );
                        }

                        List names = new ArrayList();

                        if ( selection.q("from") ) {
                            e_2 fromArray = selection.p("from").c();

                            for ( int k = 0; k < fromArray.size(); k++ ) {
                                String fromName = fromArray.l(k).f();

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

            if ( proficiencies.q("armor_proficiencies") ) {
                i_2 armorProficiencies = proficiencies.p("armor_proficiencies").d();

                if ( armorProficiencies.q("select") ) {
                    e_2 select = armorProficiencies.p("select").c();

                    List selections = new ArrayList();

                    for ( int j = 0; j < select.size(); j++ ) {
                        i_2 selection = select.l(j).d();

                        Selection selectionObj = new Selection();
                        selectionObj.setListType(ListType.ARMOR_PROFICIENCIES);

                        if ( selection.q("amount") ) {
                            selectionObj.setAmount( selection.p("amount").b() );
                        }

                        List names = new ArrayList();

                        if ( selection.q("from") ) {
                            e_2 fromArray = selection.p("from").c();

                            for ( int k = 0; k < fromArray.size(); k++ ) {
                                String fromName = fromArray.l(k).f();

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

        // Rows are kept in file order. Nothing sorts them by level or rejects repeated levels.
        if ( jsonCharacterClass.q("progression") ) {
            e_2 progressions = jsonCharacterClass.p("progression").c();

            List progressionList = new ArrayList();
            for ( int j = 0; j < progressions.size(); j++ ) {
                i_2 toAdd = progressions.l(j).d();

                ClassProgression classProgression = new ClassProgression();

                // The level must be set before features are read, because the feature lookup uses
                // classProgression.getLevel(). A row without a level looks its features up at
                // level 1.
                if ( toAdd.q("level") ) {
                    int level = toAdd.p("level").b();

                    classProgression.setLevel(level);
                }

                if ( toAdd.q("proficiency_bonus") ) {
                    int proficiencyBonus = toAdd.p("proficiency_bonus").b();
                    classProgression.setProficiencyBonus(proficiencyBonus);
                }

                if ( toAdd.q("features") ) {
                    e_2 features = toAdd.p("features").c();

                    List featureList = new ArrayList();

                    for ( int k = 0; k < features.size(); k++ ) {
                        String featureName = features.l(k).f();

                        // This relies on the name set at the top. A class entry without a name
                        // looks features up with a null class name.
                        Feature feature = FeatureLoader.findClassFeature(featureName, characterClass.getName(),
                                classProgression.getLevel(),
                                context);

                        featureList.add(feature);
                    }

                    classProgression.setFeatures(featureList);
                }

                if ( toAdd.q("spells") ) {
                    i_2 spells = toAdd.p("spells").d();

                    if ( spells.q("cantrips_known") ) {
                        int cantrips_known = spells.p("cantrips_known").b();

                        classProgression.setCantripsKnown(cantrips_known);
                    }

                    if ( spells.q("spells_known") ) {
                        int spells_known = spells.p("spells_known").b();

                        classProgression.setSpellsKnown(spells_known);
                    }

                    if ( spells.q("slots_per_level") ) {
                        e_2 slots_per_level = spells.p("slots_per_level").c();

                        Set slotList = new HashSet();

                        for ( int k = 0; k < slots_per_level.size(); k++ ) {
                            i_2 spellSlot = slots_per_level.l(k).d();

                            // A slot is built only when both values are read. For example, level 1
                            // and slots 4 give SpellSlot(1, 4).
                            if ( spellSlot.q("level") && spellSlot.q("slots") ) {
                                int level = spellSlot.p("level").b();
                                int slots = spellSlot.p("slots").b();

                                SpellSlot spellSlotObj = new SpellSlot(level, slots);

                                slotList.add(spellSlotObj);
                            }
                        }

                        classProgression.setSpellSlotsPerLevel(slotList);
                    }
                }

                if ( toAdd.q("rages") ) {
                    int rages = toAdd.p("rages").b();

                    classProgression.setRages(rages);
                }

                if ( toAdd.q("rage_damage") ) {
                    int rage_damage = toAdd.p("rage_damage").b();

                    classProgression.setRageDamage(rage_damage);
                }

                // Partial dice data leaves the default die of 0 rolls with 0 faces. For example,
                // rolls 1 and face 4 give HitDie(1, 4). Sneak attack below follows the same rule.
                if ( toAdd.q("martial_arts") ) {
                    i_2 martial_arts = toAdd.p("martial_arts").d();

                    if ( martial_arts.q("rolls") && martial_arts.q("face") ) {
                        int rolls = martial_arts.p("rolls").b();
                        int sides = martial_arts.p("face").b();

                        HitDie hitDie = new HitDie(rolls, sides);

                        classProgression.setMartialArts(hitDie);
                    }
                }

                if ( toAdd.q("ki_points") ) {
                    int ki_points = toAdd.p("ki_points").b();

                    classProgression.setKiPoints(ki_points);
                }

                if ( toAdd.q("unarmored_movement") ) {
                    int unarmored_movement = toAdd.p("unarmored_movement").b();

                    classProgression.setUnarmoredMovement(unarmored_movement);
                }

                if ( toAdd.q("sneak_attack") ) {
                    i_2 sneak_attack = toAdd.p("sneak_attack").d();

                    if ( sneak_attack.q("rolls") && sneak_attack.q("face") ) {
                        int rolls = sneak_attack.p("rolls").b();
                        int sides = sneak_attack.p("face").b();

                        HitDie hitDie = new HitDie(rolls, sides);

                        classProgression.setSneakAttack(hitDie);
                    }
                }

                if ( toAdd.q("sorcery_points") ) {
                    int sorcery_points = toAdd.p("sorcery_points").b();

                    classProgression.setSorceryPoints(sorcery_points);
                }

                // The "invocation_points" key fills invocationsKnown. No key named
                // "invocations_known" is read.
                if ( toAdd.q("invocation_points") ) {
                    int invocation_points = toAdd.p("invocation_points").b();

                    classProgression.setInvocationsKnown(invocation_points);
                }

                progressionList.add(classProgression);
            }

            characterClass.setProgressions(progressionList);
        }

        return characterClass;
    }

    /**
     * The name match ignores case and the first matching entry wins. Returns null when nothing
     * matches, including when the asset could not be read.
     */
    public static CharacterClass getClassByName(String characterClass, Context context) {
        e_2 classes = readClassesJson(context);

        for ( int i = 0; i < classes.size(); i++ ) {
            i_2 jsonCharacterClass = classes.l(i).d();

            if ( jsonCharacterClass.q("name") ) {
                String name = jsonCharacterClass.p("name").f();

                if ( name.equalsIgnoreCase(characterClass) ) {
                    return parseCharacterClass(jsonCharacterClass, context);
                }
            }
        }

        return null;
    }

    /**
     * "N/A" comes back for an unknown class and also when no matching entry has a description.
     * Scanning continues past a match without one, so a later entry with the same name can still
     * supply a description.
     */
    public static String getClassDescription(String characterClass, Context context) {
        e_2 classes = readClassesJson(context);

        for ( int i = 0; i < classes.size(); i++ ) {
            i_2 jsonCharacterClass = classes.l(i).d();

            if ( jsonCharacterClass.q("name") ) {
                String name = jsonCharacterClass.p("name").f();

                if ( name.equalsIgnoreCase(characterClass) ) {
                    if ( jsonCharacterClass.q("description") ) {
                        return jsonCharacterClass.p("description").f();
                    }
                }
            }
        }

        return "N/A";
    }

    // Loads class names from classes.json and returns them in sorted order
    public static List getClassNames(Context context) {
        List classNames = new ArrayList();

        e_2 classes = readClassesJson(context);

        for ( int i = 0; i < classes.size(); i++ ) {
            i_2 jsonCharacterClass = classes.l(i).d();

            if ( jsonCharacterClass.q("name") ) {
                String className = jsonCharacterClass.p("name").f();

                classNames.add(className);
            }
        }

        // The case-insensitive sort puts "bard" and "Bard" next to each other. Duplicate names are
        // kept.
        Collections.sort(classNames, String::compareToIgnoreCase);

        return classNames;
    }

    // Read the classes.json asset and return the "classes" array
    private static e_2 readClassesJson(Context context) {
        // Only IOException is handled. It is logged and an empty array is returned, so callers
        // loop zero times and give null, "N/A" or an empty list. Any other failure while parsing,
        // or while reading the "classes" key, propagates to the caller.
        try {
            String json = DialogUtils.readAssetText(context, "classes.json");

            k_2 parser = new k_2();

            i_2 rootObject = parser.a(json).d();

            e_2 classes = rootObject.p("classes").c();

            return classes;
        } catch ( IOException e ) {
            e.printStackTrace();

            return new e_2();
        }
    }

    /**
     * The result starts with the names of the classes the sheet already has, and the prerequisite
     * checks below add more. Its order follows the set, not the file, and it is not sorted.
     */
    public static List getAvailableClasses(Context context, CharacterSheet characterSheet) {
        e_2 classes = readClassesJson(context);

        // Matching against the sheet here is case-sensitive, unlike getClassByName.
        Set availableClasses = characterSheet.getCharacterClasses().stream().map(cc -> cc.getName()).collect(Collectors.toSet());

        for ( int i = 0; i < classes.size(); i++ ) {
            i_2 jsonCharacterClass = classes.l(i).d();

            if ( jsonCharacterClass.q("name") ) {
                String characterClass = jsonCharacterClass.p("name").f();

                // A class already held is skipped before any prerequisite work. It stays in the
                // result from the starting set.
                if ( availableClasses.contains(characterClass) ) {
                    continue;
                }

                if ( jsonCharacterClass.q("multiclass_prerequisite") ) {
                    e_2 jsonPrerequisites = jsonCharacterClass.p("multiclass_prerequisite").c();

                    Map preReqs = new HashMap();

                    for ( int j = 0; j < jsonPrerequisites.size(); j++ ) {
                        i_2 jsonPrerequisite = jsonPrerequisites.l(j).d();

                        if ( jsonPrerequisite.q("ability") && jsonPrerequisite.q("score") ) {
                            String ability = jsonPrerequisite.p("ability").f();
                            int score = jsonPrerequisite.p("score").b();

                            preReqs.put( Ability.fromName(ability), score );
                        }
                    }

                    // An empty prerequisite list makes the class available without any score
                    // check.
                    if ( preReqs.isEmpty() ) {
                        availableClasses.add(characterClass);
                    } else {
                        // Adding to a set means a class that meets several scores still appears
                        // only once.
                        Set preReqEntries = preReqs.entrySet();

                        Iterator it = preReqEntries.iterator();

                        while ( it.hasNext() ) {
                            Map.Entry preReq = (Map.Entry) it.next();

                            Ability ability = (Ability) preReq.getKey();

                            int score =  (int) preReq.getValue();

                            switch (ability) {
                                case STRENGTH:
                                    if ( characterSheet.getStrength().getScore() >= score ) {
                                        availableClasses.add(characterClass);
                                    }

                                    break;
                                case DEXTERITY:
                                    if ( characterSheet.getDexterity().getScore() >= score ) {
                                        availableClasses.add(characterClass);
                                    }

                                    break;
                                case CONSTITUTION:
                                    if ( characterSheet.getConstitution().getScore() >= score ) {
                                        availableClasses.add(characterClass);
                                    }

                                    break;
                                case INTELLIGENCE:
                                    if ( characterSheet.getIntelligence().getScore() >= score ) {
                                        availableClasses.add(characterClass);
                                    }

                                    break;
                                case WISDOM:
                                    if ( characterSheet.getWisdom().getScore() >= score ) {
                                        availableClasses.add(characterClass);
                                    }

                                    break;
                                case CHARISMA:
                                    if ( characterSheet.getCharisma().getScore() >=  score ) {
                                        availableClasses.add(characterClass);
                                    }

                                    break;
                            }
                        }
                    }
                }
            }
        }

        return new ArrayList(availableClasses);
    }
}
