/*
 * Shows eighteen skill values for a loaded character and marks the skills the character is
 * proficient in with a different text appearance. onCreate builds a CharacterViewModel, starts
 * loading and observes the character, and onCreateView looks up one text view per skill. Each
 * sheet with an id passes through bindIfLoaded to bindSkillValues. For every skill, that method
 * writes the number from getAbilityModifier and then picks one of two text appearances. The choice
 * comes from comparing the skill's name with the names in the sheet's skill proficiencies.
 * onResume asks the model to refresh, so a later emission redraws all eighteen views.
 */
package app.character.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;
import androidx.lifecycle.ViewModelProvider;

import dalvelia.dungeonsdragons.repository.models.character.CharacterSheet;

import dnd.skills.Skill;

import viewmodel.CharacterViewModel;

import app.proficiency.Proficiency;

import java.util.Objects;

public class SkillsFragment extends TitledFragment {
    /**
     * Assigned in onCreate; each run of onCreate builds a new instance through the factory.
     */
    private CharacterViewModel characterViewModel;
    /**
     * One view per skill, each assigned in onCreateView and rewritten on every bind, so once a
     * sheet with an id arrives no value is left over from an earlier sheet.
     */
    private TextView tvCharacterAcrobatics;
    private TextView tvCharacterAnimalHandling;
    private TextView tvCharacterArcana;
    private TextView tvCharacterAthletics;
    private TextView tvCharacterDeception;
    private TextView tvCharacterHistory;
    private TextView tvCharacterInsight;
    private TextView tvCharacterIntimidation;
    private TextView tvCharacterInvestigation;
    private TextView tvCharacterMedicine;
    private TextView tvCharacterNature;
    private TextView tvCharacterPerception;
    private TextView tvCharacterPerformance;
    private TextView tvCharacterPersuasion;
    private TextView tvCharacterReligion;
    private TextView tvCharacterSleightOfHand;
    private TextView tvCharacterStealth;
    private TextView tvCharacterSurvival;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment host attaches the returned view to the
        // container itself.
        View inflate = layoutInflater.inflate(2131492938, viewGroup, false);
        this.tvCharacterAcrobatics = (TextView) inflate.findViewById(2131296826);
        this.tvCharacterAnimalHandling = (TextView) inflate.findViewById(2131296829);
        this.tvCharacterArcana = (TextView) inflate.findViewById(2131296830);
        this.tvCharacterAthletics = (TextView) inflate.findViewById(2131296832);
        this.tvCharacterDeception = (TextView) inflate.findViewById(2131296842);
        this.tvCharacterHistory = (TextView) inflate.findViewById(2131296848);
        this.tvCharacterInsight = (TextView) inflate.findViewById(2131296851);
        this.tvCharacterIntimidation = (TextView) inflate.findViewById(2131296856);
        this.tvCharacterInvestigation = (TextView) inflate.findViewById(2131296857);
        this.tvCharacterMedicine = (TextView) inflate.findViewById(2131296860);
        this.tvCharacterNature = (TextView) inflate.findViewById(2131296862);
        this.tvCharacterPerception = (TextView) inflate.findViewById(2131296864);
        this.tvCharacterPerformance = (TextView) inflate.findViewById(2131296865);
        this.tvCharacterPersuasion = (TextView) inflate.findViewById(2131296866);
        this.tvCharacterReligion = (TextView) inflate.findViewById(2131296869);
        this.tvCharacterSleightOfHand = (TextView) inflate.findViewById(2131296872);
        this.tvCharacterStealth = (TextView) inflate.findViewById(2131296874);
        this.tvCharacterSurvival = (TextView) inflate.findViewById(2131296880);
        return inflate;
    }

    @Override
    public void onResume() {
        // characterViewModel is assigned only in onCreate, so this refresh relies on onCreate having run
        // before onResume.
        super.onResume();
        this.characterViewModel.refresh();
    }

    @Override
    public String getTitle(Context context) {
        // The title is read from a string resource through the given context, so it follows that
        // context's configuration.
        return context.getString(2131820949);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Throws here, with a clear stack, when getActivity() returns null, instead of failing later inside
        // getApplication().
        Activity activity = getActivity();
        Objects.requireNonNull(activity);
        // create on the factory builds a fresh model each time onCreate runs, rather than
        // returning one kept by a ViewModelStore.
        this.characterViewModel = (CharacterViewModel) ViewModelProvider.AndroidViewModelFactory.getInstance(activity.getApplication()).create(CharacterViewModel.class);
        // Loading starts before the observer is added; LiveData delivers any value already present
        // once the fragment is started, which happens after onCreateView has set the views.
        this.characterViewModel.loadCharacter();
        // The fragment, not its view, is the lifecycle owner, so the observer stays registered
        // until the fragment itself is destroyed.
        this.characterViewModel.getCharacter().observe(this, characterSheet -> bindIfLoaded(characterSheet));
    }

    private void bindIfLoaded(CharacterSheet characterSheet) {
        // Both checks must pass; a null sheet or a sheet whose id is null leaves every view with
        // its previous text and style.
        if (characterSheet != null && characterSheet.getId() != null) {
            bindSkillValues(characterSheet);
        }
    }

    private void bindSkillValues(CharacterSheet characterSheet) {
        // The displayed number is whatever getAbilityModifier returns for the skill, turned into
        // text with String.valueOf; nothing is added to it here.
        this.tvCharacterAcrobatics.setText(String.valueOf(characterSheet.getAbilityModifier(Skill.ACROBATICS)));
        // The appearance is applied after the text; setTextAppearance changes style attributes
        // such as size and colour but leaves the text itself alone.
        updateProficiencyView(characterSheet, Skill.ACROBATICS, this.tvCharacterAcrobatics);

        this.tvCharacterAnimalHandling.setText(String.valueOf(characterSheet.getAbilityModifier(Skill.ANIMAL_HANDLING)));
        updateProficiencyView(characterSheet, Skill.ANIMAL_HANDLING, this.tvCharacterAnimalHandling);

        this.tvCharacterArcana.setText(String.valueOf(characterSheet.getAbilityModifier(Skill.ARCANA)));
        updateProficiencyView(characterSheet, Skill.ARCANA, this.tvCharacterArcana);

        this.tvCharacterAthletics.setText(String.valueOf(characterSheet.getAbilityModifier(Skill.ATHLETICS)));
        updateProficiencyView(characterSheet, Skill.ATHLETICS, this.tvCharacterAthletics);

        this.tvCharacterDeception.setText(String.valueOf(characterSheet.getAbilityModifier(Skill.DECEPTION)));
        updateProficiencyView(characterSheet, Skill.DECEPTION, this.tvCharacterDeception);

        this.tvCharacterHistory.setText(String.valueOf(characterSheet.getAbilityModifier(Skill.HISTORY)));
        updateProficiencyView(characterSheet, Skill.HISTORY, this.tvCharacterHistory);

        this.tvCharacterInsight.setText(String.valueOf(characterSheet.getAbilityModifier(Skill.INSIGHT)));
        updateProficiencyView(characterSheet, Skill.INSIGHT, this.tvCharacterInsight);

        this.tvCharacterIntimidation.setText(String.valueOf(characterSheet.getAbilityModifier(Skill.INTIMIDATION)));
        updateProficiencyView(characterSheet, Skill.INTIMIDATION, this.tvCharacterIntimidation);

        this.tvCharacterInvestigation.setText(String.valueOf(characterSheet.getAbilityModifier(Skill.INVESTIGATION)));
        updateProficiencyView(characterSheet, Skill.INVESTIGATION, this.tvCharacterInvestigation);

        this.tvCharacterMedicine.setText(String.valueOf(characterSheet.getAbilityModifier(Skill.MEDICINE)));
        updateProficiencyView(characterSheet, Skill.MEDICINE, this.tvCharacterMedicine);

        this.tvCharacterNature.setText(String.valueOf(characterSheet.getAbilityModifier(Skill.NATURE)));
        updateProficiencyView(characterSheet, Skill.NATURE, this.tvCharacterNature);

        this.tvCharacterPerception.setText(String.valueOf(characterSheet.getAbilityModifier(Skill.PERCEPTION)));
        updateProficiencyView(characterSheet, Skill.PERCEPTION, this.tvCharacterPerception);

        this.tvCharacterPerformance.setText(String.valueOf(characterSheet.getAbilityModifier(Skill.PERFORMANCE)));
        updateProficiencyView(characterSheet, Skill.PERFORMANCE, this.tvCharacterPerformance);

        this.tvCharacterPersuasion.setText(String.valueOf(characterSheet.getAbilityModifier(Skill.PERSUASION)));
        updateProficiencyView(characterSheet, Skill.PERSUASION, this.tvCharacterPersuasion);

        this.tvCharacterReligion.setText(String.valueOf(characterSheet.getAbilityModifier(Skill.RELIGION)));
        updateProficiencyView(characterSheet, Skill.RELIGION, this.tvCharacterReligion);

        this.tvCharacterSleightOfHand.setText(String.valueOf(characterSheet.getAbilityModifier(Skill.SLEIGHT_OF_HAND)));
        updateProficiencyView(characterSheet, Skill.SLEIGHT_OF_HAND, this.tvCharacterSleightOfHand);

        this.tvCharacterStealth.setText(String.valueOf(characterSheet.getAbilityModifier(Skill.STEALTH)));
        updateProficiencyView(characterSheet, Skill.STEALTH, this.tvCharacterStealth);

        this.tvCharacterSurvival.setText(String.valueOf(characterSheet.getAbilityModifier(Skill.SURVIVAL)));
        updateProficiencyView(characterSheet, Skill.SURVIVAL, this.tvCharacterSurvival);
    }

    // Highlights the skill with a different text style when the character is proficient in it
    private void updateProficiencyView(CharacterSheet characterSheet, Skill skill, TextView textView) {
        // anyMatch stops at the first proficiency whose name matches; an empty skill list gives
        // false, so the skill gets the second appearance.
        boolean anyMatch = characterSheet.getSkills().stream().anyMatch(proficiency -> isSkillMatch(skill, proficiency));
        if (anyMatch) {
            // Both branches set an appearance, so a skill that loses its proficiency on a later
            // sheet is switched back rather than keeping the highlighted style.
            TextViewCompat.setTextAppearance(textView, 2131886422);
        } else {
            TextViewCompat.setTextAppearance(textView, 2131886423);
        }
    }

    private static boolean isSkillMatch(Skill skill, Proficiency proficiency) {
        // The match ignores case but is otherwise exact: a proficiency named "stealth" matches a
        // skill whose getName is "Stealth", while "Stealth " with a trailing space does not.
        return proficiency.getName().equalsIgnoreCase(skill.getName());
    }
}
