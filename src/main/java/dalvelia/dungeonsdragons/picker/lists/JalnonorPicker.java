/*
 * Offers Jalnonor entries for a pending choice and stores the picked ones in a character class's
 * metamagic list. getOptions loads all entries into the metaMagics field and removes those whose
 * name matches an entry already held by any of the character's classes. applySelections resolves
 * checked options against that same field, so getOptions must run first. The picked entries are
 * appended to the picker's class, the pending selection is cleared from the class or from a
 * feature depending on the attribute type, and the edited class replaces the character's
 * same-named one.
 */
package dalvelia.dungeonsdragons.picker.lists;

import app.jalnonor.Jalnonor;
import app.jalnonor.JalnonorRepository;

import android.content.Context;

import dalvelia.dungeonsdragons.character.models.classes.CharacterClass;
import dalvelia.dungeonsdragons.character.models.classes.ClassProgression;
import dalvelia.dungeonsdragons.character.models.features.Feature;
import dalvelia.dungeonsdragons.picker.models.BasePicker;
import dalvelia.dungeonsdragons.picker.models.PickerProperties;
import dalvelia.dungeonsdragons.picker.models.SelectableOption;
import dalvelia.dungeonsdragons.picker.models.Selection;
import dalvelia.dungeonsdragons.repository.models.character.CharacterSheet;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class JalnonorPicker extends BasePicker {

    /**
     * Filled by getOptions and read by applySelections; null until getOptions has run.
     */
    private List<Jalnonor> metaMagics;


    private boolean matchesCurrentSelection(Selection check) {
        return check.equals(getPickerProperties().getSelection());
    }

    private void removeSelection(Selection selection) {
        getPickerProperties().getCharacterClass().getSelections().remove(selection);
    }



    private boolean isCurrentClassLevel(ClassProgression check) {
        // Picks the progression for the class's current level; for example, level 3 selects the
        // progression whose getLevel() is 3, and only an exact int match counts.
        return check.getLevel() == getPickerProperties().getCharacterClass().getLevel();
    }

    private boolean isSameFeature(Feature check) {
        return check.getName().equalsIgnoreCase(getPickerProperties().getFeature().getName());
    }

    private boolean isCurrentChoice(Selection selection) {
        return selection.equals(getPickerProperties().getSelection());
    }

    private static void removeChoice(Feature feature, Selection selection) {
        feature.getSelections().remove(selection);
    }

    private void removeFeatureChoice(Feature feature) {
        // Only the first selection equal to the picker's selection is removed from the feature.
        feature.getSelections().stream()
                .filter(this::isCurrentChoice)
                .findFirst()
                .ifPresent(selection -> removeChoice(feature, selection));
    }

    private static boolean hasSameName(Jalnonor item, Jalnonor other) {
        return other.getName().equalsIgnoreCase(item.getName());
    }

    // checks the metamagics of all of the character's classes
    private boolean isAlreadyOwned(Jalnonor item) {
        // The intermediate collects only flatten the per-class lists; the result is true as soon
        // as any held entry's name matches ignoring case.
        return getCharacter().getClasses().stream()
                .map(CharacterClass::getMetaMagics)
                .collect(Collectors.toList())
                .stream()
                .flatMap(List::stream)
                .collect(Collectors.toList())
                .stream()
                .anyMatch(c -> hasSameName(item, c));
    }

    private static SelectableOption toPickerItem(Jalnonor jalnonor) {
        SelectableOption item = new SelectableOption();
        item.setName(jalnonor.getName());
        item.setDescription(jalnonor.getDescription());
        return item;
    }

    private void clearFeatureChoice(ClassProgression progression) {
        progression.getFeatures().stream()
                .filter(this::isSameFeature)
                .findFirst()
                .ifPresent(this::removeFeatureChoice);
    }

    private boolean isCurrentClass(CharacterClass check) {
        return check.getName().equalsIgnoreCase(getPickerProperties().getCharacterClass().getName());
    }

    private void switchClass(CharacterClass check) {
        // remove works on the object found in the class list, and the picker's class is then
        // appended at the end of that list.
        getCharacter().getClasses().remove(check);

        getCharacter().getClasses().add(getPickerProperties().getCharacterClass());
    }

    public JalnonorPicker(Context context, PickerProperties properties, CharacterSheet character) {
        super(context, properties, character);
    }

    @Override
    public List<SelectableOption> getOptions() {

        // The loaded list is trimmed in place and kept in the field for applySelections.
        metaMagics = JalnonorRepository.getJalnonor(getContext());

        metaMagics.removeAll(metaMagics.stream()
                .filter(this::isAlreadyOwned)
                .collect(Collectors.toList()));

        return metaMagics.stream()
                .map(JalnonorPicker::toPickerItem)
                .collect(Collectors.toList());
    }

    @Override
    public CharacterSheet applySelections(List selections) {
        List<Jalnonor> selectedMetamagics = new ArrayList<>();
        // Each checked option takes the first loaded entry with the same name ignoring case;
        // options with no match are skipped.
        for (SelectableOption option : (List<SelectableOption>) selections) {
            if (option.isSelected()) {
                for (Jalnonor m : metaMagics) {
                    if (m.getName().equalsIgnoreCase(option.getName())) {
                        selectedMetamagics.add(m);
                        break;
                    }
                }
            }
        }

        // With no class in the picker properties nothing is added, cleared or swapped, and the
        // character is returned unchanged.
        if (getPickerProperties().getCharacterClass() != null) {
            getPickerProperties().getCharacterClass().getMetaMagics().addAll(selectedMetamagics);

            // clear the pending choice where the picker was opened from
            switch (getPickerProperties().getAttributeType()) {
                // CLASS removes the selection from the class itself. FEATURE removes it from the
                // same-named feature at the class's current level. Other attribute types remove
                // nothing.
                case CLASS:
                    getPickerProperties().getCharacterClass()
                            .getSelections()
                            .stream()
                            .filter(this::matchesCurrentSelection)
                            .findFirst()
                            .ifPresent(this::removeSelection);
                    break;
                case FEATURE:
                    getPickerProperties().getCharacterClass().getProgressions().stream()
                            .filter(this::isCurrentClassLevel)
                            .findFirst()
                            .ifPresent(this::clearFeatureChoice);
                    break;
                default:break;
            }

            // This runs for every attribute type, so even when no choice was cleared, the
            // character's same-named class is swapped for the picker's class.
            getCharacter().getClasses().stream()
                    .filter(this::isCurrentClass)
                    .findFirst()
                    .ifPresent(this::switchClass);
        }

        return getCharacter();
    }
}
