package dnd.race;

import X0.e_2;
import X0.i_2;

import android.content.Context;

import dalvelia.dungeonsdragons.character.models.spells.SpellFactory;
import dalvelia.dungeonsdragons.picker.models.ListType;
import dalvelia.dungeonsdragons.picker.models.Selection;

import app.proficiency.Proficiency;
import app.proficiency.ProficiencyLoader;

import languages.LanguageLoader;

import utils.AssetUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds Race objects from the "traits" array in the traits.json asset.
 */
public abstract class RaceLoader {
    /**
     * Selections are appended in a fixed order: spells, skill, tool, weapon and armor
     * proficiencies, then languages, then draconic ancestry.
     */
    private static Race buildRace(i_2 traitNode, Context context) {
        Race race = new Race();
        if (traitNode.q("name")) {
            race.setName(traitNode.p("name").f());
        }
        if (traitNode.q("description")) {
            race.setDescription(traitNode.p("description").f());
        }
        // One counter is shared by the loops below, and each loop resets it to 0 first.
        int index;
        if (traitNode.q("spells")) {
            i_2 spellNode = traitNode.p("spells").d();

            if(spellNode.q("known"))
            {
                e_2 known = spellNode.p("known").c();
                List spells = new ArrayList();
                for(index = 0; index < known.size(); index++)
                {
                    // Whatever SpellFactory.findByName returns for a name is added unchanged.
                    spells.add(SpellFactory.findByName(known.l(index).f(), context));
                }
                race.setSpells(spells);
            }

            if(spellNode.q("select"))
            {
                e_2 select = spellNode.p("select").c();

                List selections = new ArrayList();
                for(index = 0; index < select.size(); index++)
                {
                    i_2 sel = select.l(index).d();
                    // An entry without both level and amount is skipped entirely. The "from" key
                    // is optional, so names may be empty.
                    if(sel.q("level") && sel.q("amount"))
                    {
                        int spellLevel = sel.p("level").b();
                        int amount = sel.p("amount").b();
                        List names = new ArrayList();
                        if(sel.q("from")) {
                            e_2 from = sel.p("from").c();
                            for(int j = 0; j < from.size(); j++)
                            {
                                names.add(from.l(j).f());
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

        if (traitNode.q("proficiencies")) {
            i_2 proficiencies = traitNode.p("proficiencies").d();
            if(proficiencies.q("known"))
            {
                e_2 known = proficiencies.p("known").c();
                List knownProficiencies = new ArrayList();
                for(index = 0; index < known.size(); index++)
                {
                    String pro = known.l(index).f();
                    Proficiency proficiency = ProficiencyLoader.findByName(pro, context);
                    knownProficiencies.add(proficiency);
                }
                race.setProficiencies(knownProficiencies);
            }

            // These four keys are read from the trait itself, yet only when the trait also has a
            // "proficiencies" key.
            if(traitNode.q("skill_proficiencies"))
            {
                i_2 select = traitNode.p("skill_proficiencies").d();
                Selection selection = new Selection();
                selection.setListType(ListType.SKILL_PROFICIENCIES);
                // Without an amount key, the selection keeps Selection's default amount and is
                // added only if that is above zero.
                if(select.q("amount"))
                {
                    selection.setAmount(select.p("amount").b());
                }
                if(select.q("from"))
                {
                    e_2 from = select.p("from").c();
                    List names = new ArrayList();
                    for(int j = 0; j < from.size(); j++)
                    {
                        names.add(from.l(j).f());
                    }
                    selection.setNames(names);
                }
                if(selection.getAmount() > 0)
                {
                    race.getSelections().add(selection);
                }
            }

            if(traitNode.q("tool_proficiencies"))
            {
                i_2 select = traitNode.p("tool_proficiencies").d();
                Selection selection = new Selection();
                selection.setListType(ListType.TOOL_PROFICIENCIES);
                if(select.q("amount"))
                {
                    selection.setAmount(select.p("amount").b());
                }
                if(select.q("from"))
                {
                    e_2 from = select.p("from").c();
                    List names = new ArrayList();
                    for(int j = 0; j < from.size(); j++)
                    {
                        names.add(from.l(j).f());
                    }
                    selection.setNames(names);
                }
                if(selection.getAmount() > 0)
                {
                    race.getSelections().add(selection);
                }
            }

            if(traitNode.q("weapon_proficiencies"))
            {
                i_2 select = traitNode.p("weapon_proficiencies").d();
                Selection selection = new Selection();
                selection.setListType(ListType.WEAPON_PROFICIENCIES);
                if(select.q("amount"))
                {
                    selection.setAmount(select.p("amount").b());
                }
                if(select.q("from"))
                {
                    e_2 from = select.p("from").c();
                    List names = new ArrayList();
                    for(int j = 0; j < from.size(); j++)
                    {
                        names.add(from.l(j).f());
                    }
                    selection.setNames(names);
                }
                if(selection.getAmount() > 0)
                {
                    race.getSelections().add(selection);
                }
            }

            if(traitNode.q("armor_proficiencies"))
            {
                i_2 select = traitNode.p("armor_proficiencies").d();
                Selection selection = new Selection();
                selection.setListType(ListType.ARMOR_PROFICIENCIES);
                if(select.q("amount"))
                {
                    selection.setAmount(select.p("amount").b());
                }
                if(select.q("from"))
                {
                    e_2 from = select.p("from").c();
                    List names = new ArrayList();
                    for(int j = 0; j < from.size(); j++)
                    {
                        names.add(from.l(j).f());
                    }
                    selection.setNames(names);
                }
                if(selection.getAmount() > 0)
                {
                    race.getSelections().add(selection);
                }
            }
        }
        if(traitNode.q("languages"))
        {
            i_2 languageNode = traitNode.p("languages").d();

            if(languageNode.q("known"))
            {
                e_2 known = languageNode.p("known").c();
                List languages = new ArrayList();
                for(index = 0; index < known.size(); index++)
                {
                    String language = known.l(index).f();
                    languages.add(LanguageLoader.findLanguage(language, context));
                }
                race.setLanguages(languages);
            }

            if(languageNode.q("select"))
            {
                // This "select" is a bare count, unlike the spell "select" array. The empty names
                // list places no restriction on the choice.
                int amount = languageNode.p("select").b();
                Selection selection = new Selection();
                selection.setAmount(amount);
                selection.setNames(new ArrayList<>());
                selection.setListType(ListType.LANGUAGES);
                if(selection.getAmount() > 0) {
                    race.getSelections().add(selection);
                }
            }
        }

        if(traitNode.q("speed"))
        {
            race.setSpeed(traitNode.p("speed").b());
        }

        if(traitNode.q("draconic_ancestry"))
        {
            e_2 draconic_ancestry = traitNode.p("draconic_ancestry").c();
            List ancestries = new ArrayList();
            for(index = 0; index < draconic_ancestry.size(); index++)
            {
                i_2 ancestry = draconic_ancestry.l(index).d();
                DraconicAncestry draconicAncestry = new DraconicAncestry();
                // Each ancestry field is optional; a missing one stays null.
                if(ancestry.q("dragon"))
                {
                    draconicAncestry.setDragon(ancestry.p("dragon").f());
                }
                if(ancestry.q("damage_type"))
                {
                    draconicAncestry.setDamageType(ancestry.p("damage_type").f());
                }
                if(ancestry.q("breath_weapon"))
                {
                    draconicAncestry.setBreathWeapon(ancestry.p("breath_weapon").f());
                }
                ancestries.add(draconicAncestry);
            }
            race.setDraconicAncestries(ancestries);

            Selection selection = new Selection();
            // Exactly one ancestry pick is requested, even when the ancestry list is empty.
            selection.setAmount(1);
            selection.setNames(new ArrayList<>());
            selection.setListType(ListType.DRACONIC_ANCESTRY);
            if(selection.getAmount() > 0) {
                race.getSelections().add(selection);
            }
        }


        return race;
    }

    /**
     * Names match case-insensitively and the first match wins. Returns null when no trait matches.
     * The asset is read and parsed again on every call.
     */
    public static Race findRace(String str, Context context) {
        e_2 traits = loadTraits(context);
        for (int i = 0; i < traits.size(); i++) {
            i_2 trait = traits.l(i).d();
            if (trait.q("name") && trait.p("name").f().equalsIgnoreCase(str)) {
                return buildRace(trait, context);
            }
        }
        return null;
    }

    private static e_2 loadTraits(Context activity) {
        try {
            return new X0.k_2().a(AssetUtils.readAssetText(activity, "traits.json")).d().p("traits").c();
        } catch (IOException e) {
            e.printStackTrace();
            return new e_2();
        }
    }
}
