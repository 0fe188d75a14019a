package app.classes;

import X0.e_2;
import X0.i_2;
import X0.k_2;

import app.nav.FeatureFlags;
import app.ui.DialogUtils;

import android.content.Context;

import dalvelia.dungeonsdragons.character.models.classes.SubClassProgression;
import dalvelia.dungeonsdragons.character.models.features.FeatureLoader;
import dalvelia.dungeonsdragons.character.models.spells.SpellFactory;
import dalvelia.dungeonsdragons.picker.models.SelectableOption;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class CharacterClassRepository {

    /**
     * A missing key leaves name and description null, and progressions stay the empty default
     * list.
     */
    private static CharacterClass parseCharacterClass(i_2 classObj, Context context) {
        CharacterClass cClass = new CharacterClass();

        if (classObj.q("name")) {
            cClass.setName(
                    classObj.p("name").f()
            );
        }

        if (classObj.q("description")) {
            cClass.setDescription(
                    classObj.p("description").f()
            );
        }

        if (classObj.q("progression")) {
            e_2 progressionJsonArray = classObj.p("progression").c();

            List<SubClassProgression> progressionList = new ArrayList<>();

            for (int j = 0; j < progressionJsonArray.size(); j++) {
                i_2 progressionObj = progressionJsonArray.l(j).d();
                SubClassProgression progression = new SubClassProgression();

                // Level must be set before features are read, because findFeature receives this
                // level and the class name parsed above.
                if (progressionObj.q("level")) {
                    progression.setLevel(
                            progressionObj.p("level").b()
                    );
                }

                if (progressionObj.q("features")) {
                    e_2 featureJsonArray = progressionObj.p("features").c();
                    List featureList = new ArrayList<>();
                    for (int k = 0; k < featureJsonArray.size(); k++) {
                        featureList.add(FeatureLoader.findFeature(
                                featureJsonArray.l(k).f(),
                                cClass.getName(),
                                progression.getLevel(),
                                context
                        ));
                    }
                    progression.setFeatures(featureList);
                }

                if (progressionObj.q("spells")) {
                    e_2 spellJsonArray = progressionObj.p("spells").c();
                    List spellList = new ArrayList<>();
                    for (int k = 0; k < spellJsonArray.size(); k++) {
                        spellList.add(SpellFactory.findSpell(
                                spellJsonArray.l(k).f(),
                                context
                        ));
                    }
                    progression.setSpells(spellList);
                }

                progressionList.add(progression);
            }
            cClass.setProgressions(progressionList);
        }
        return cClass;
    }

    /**
     * Reloads and reparses sub_classes.json on every call; the first entry whose name matches,
     * ignoring case, wins. Returns null when nothing matches.
     */
    public static CharacterClass findCharacterClass(String name, Context context) {
        e_2 subClassesArr = loadClassArray(context);
        for (int i = 0; i < subClassesArr.size(); i++) {
            i_2 classObj = subClassesArr.l(i).d();
            // Entries without a "name" are skipped rather than read.
            if (classObj.q("name") && classObj.p("name").f().equalsIgnoreCase(name)) {
                return parseCharacterClass(classObj, context);
            }
        }
        return null;
    }

    /**
     * Builds only a name and a description, without resolving features or spells. The stored name
     * keeps the file's casing, which can differ from the argument.
     */
    public static SelectableOption findClassOption(String name, Context context) {
        e_2 subClassesArr = loadClassArray(context);
        for (int i = 0; i < subClassesArr.size(); i++) {
            i_2 classObj = subClassesArr.l(i).d();
            if (classObj.q("name") && classObj.p("name").f().equalsIgnoreCase(name)) {
                SelectableOption subClassOption = new SelectableOption();

                subClassOption.setName(classObj.p("name").f());
                if (classObj.q("description")) {
                    // The real description is shown only when all content is enabled; otherwise,
                    // and when the key is missing, it is "N/A".
                    subClassOption.setDescription(
                            (FeatureFlags.isAllContentEnabled())
                                    ? classObj.p("description").f()
                                    : "N/A"
                    );
                } else {
                    subClassOption.setDescription("N/A");
                }
                return subClassOption;
            }
        }
        return null;
    }

    /**
     * On IOException the stack trace is printed and a new e_2 is returned instead of throwing, so
     * both lookups still run their loops.
     */
    private static e_2 loadClassArray(Context context) {
        try {
            return new k_2().a(
                    DialogUtils.readAssetText(context, "sub_classes.json")
            ).d().p("sub_classes").c();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new e_2();
    }
}
