/*
 * Shows a loaded character's six ability scores, their modifiers and their saving throws in
 * eighteen text views. onCreate builds a CharacterViewModel, starts loading and observes its
 * character, and onCreateView looks up the views. Each emitted sheet with an id is then written
 * into the views by bindAbilities and bindAbilityValues. onResume asks the model to refresh, which
 * can bring a new emission and a full rebind. The views are written from the observer, so
 * onCreateView must have filled the fields before the first sheet is delivered.
 */
package app.character.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import dalvelia.dungeonsdragons.repository.models.character.CharacterSheet;

import viewmodel.CharacterViewModel;

import java.util.Objects;

public class AbilitiesFragment extends TitledFragment {
    /**
     * Assigned in onCreate and used again by onResume; each run of onCreate builds a new instance
     * for this fragment.
     */
    private CharacterViewModel characterViewModel;
    /**
     * Score views, one per ability; the Modifier and Save fields below follow the same six
     * abilities in the same order, and all eighteen are assigned in onCreateView before any bind.
     */
    private TextView tvCharacterStrength;
    private TextView tvCharacterDexterity;
    private TextView tvCharacterConstitution;
    private TextView tvCharacterIntelligence;
    private TextView tvCharacterWisdom;
    private TextView tvCharacterCharisma;
    private TextView tvCharacterStrengthModifier;
    private TextView tvCharacterDexterityModifier;
    private TextView tvCharacterConstitutionModifier;
    private TextView tvCharacterIntelligenceModifier;
    private TextView tvCharacterWisdomModifier;
    private TextView tvCharacterCharismaModifier;
    private TextView tvCharacterStrengthSave;
    private TextView tvCharacterDexteritySave;
    private TextView tvCharacterConstitutionSave;
    private TextView tvCharacterIntelligenceSave;
    private TextView tvCharacterWisdomSave;
    private TextView tvCharacterCharismaSave;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment host adds the returned view to the container
        // itself; attaching here as well would add it twice.
        View inflate = layoutInflater.inflate(2131492928, viewGroup, false);
        this.tvCharacterStrength = (TextView) inflate.findViewById(2131296875);
        this.tvCharacterDexterity = (TextView) inflate.findViewById(2131296843);
        this.tvCharacterConstitution = (TextView) inflate.findViewById(2131296839);
        this.tvCharacterIntelligence = (TextView) inflate.findViewById(2131296853);
        this.tvCharacterWisdom = (TextView) inflate.findViewById(2131296882);
        this.tvCharacterCharisma = (TextView) inflate.findViewById(2131296834);
        this.tvCharacterStrengthModifier = (TextView) inflate.findViewById(2131296876);
        this.tvCharacterDexterityModifier = (TextView) inflate.findViewById(2131296844);
        this.tvCharacterConstitutionModifier = (TextView) inflate.findViewById(2131296840);
        this.tvCharacterIntelligenceModifier = (TextView) inflate.findViewById(2131296854);
        this.tvCharacterWisdomModifier = (TextView) inflate.findViewById(2131296883);
        this.tvCharacterCharismaModifier = (TextView) inflate.findViewById(2131296835);
        this.tvCharacterStrengthSave = (TextView) inflate.findViewById(2131296877);
        this.tvCharacterDexteritySave = (TextView) inflate.findViewById(2131296845);
        this.tvCharacterConstitutionSave = (TextView) inflate.findViewById(2131296841);
        this.tvCharacterIntelligenceSave = (TextView) inflate.findViewById(2131296855);
        this.tvCharacterWisdomSave = (TextView) inflate.findViewById(2131296884);
        this.tvCharacterCharismaSave = (TextView) inflate.findViewById(2131296836);
        return inflate;
    }

    @Override
    public void onResume() {
        super.onResume();
        // characterViewModel is assigned only in onCreate, so this refresh relies on onCreate having run
        // before onResume.
        this.characterViewModel.refresh();
    }

    @Override
    public String getTitle(Context context) {
        // The title is read from a string resource through the given context, so it follows that
        // context's configuration.
        return context.getString(2131820938);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Activity activity = this.getActivity();
        // Throws here when getActivity() returns null, instead of failing later inside getApplication().
        Objects.requireNonNull(activity);
        // Calling create on the factory directly builds a new model each time onCreate runs,
        // rather than returning one kept by a ViewModelStore, so this instance belongs to this
        // fragment alone.
        this.characterViewModel = (CharacterViewModel) ViewModelProvider.AndroidViewModelFactory.getInstance(activity.getApplication()).create(CharacterViewModel.class);
        // Loading is started before observing; a value already present when observe is called is
        // still handed to the observer once the fragment is started.
        this.characterViewModel.loadCharacter();
        // With the fragment as lifecycle owner, updates arrive only while it is started, which
        // comes after onCreateView has assigned the views, and the observer is removed when the
        // fragment is destroyed.
        this.characterViewModel.getCharacter().observe(this, characterSheet -> bindAbilities(characterSheet));
    }

    private void bindAbilities(CharacterSheet characterSheet) {
        // A null sheet or one without an id is skipped, leaving the text from the previous bind,
        // or the layout's initial text if nothing has been bound yet.
        if (characterSheet == null || characterSheet.getId() == null) {
            return;
        }
        this.bindAbilityValues(characterSheet);
    }

    private void bindAbilityValues(CharacterSheet characterSheet) {
        // Each ability getter is given the sheet as its argument and the result is shown through
        // String.valueOf; the same sheet is used for all eighteen values, so they come from one
        // snapshot.
        this.tvCharacterStrength.setText(String.valueOf(characterSheet.getStrength().getScore(characterSheet)));
        this.tvCharacterDexterity.setText(String.valueOf(characterSheet.getDexterity().getScore(characterSheet)));
        this.tvCharacterConstitution.setText(String.valueOf(characterSheet.getConstitution().getScore(characterSheet)));
        this.tvCharacterIntelligence.setText(String.valueOf(characterSheet.getIntelligence().getScore(characterSheet)));
        this.tvCharacterWisdom.setText(String.valueOf(characterSheet.getWisdom().getScore(characterSheet)));
        this.tvCharacterCharisma.setText(String.valueOf(characterSheet.getCharisma().getScore(characterSheet)));

        // Modifiers are shown exactly as returned, with no sign or formatting added here, so a
        // modifier of 3 reads "3" and one of -1 reads "-1".
        this.tvCharacterStrengthModifier.setText(String.valueOf(characterSheet.getStrength().getModifier(characterSheet)));
        this.tvCharacterDexterityModifier.setText(String.valueOf(characterSheet.getDexterity().getModifier(characterSheet)));
        this.tvCharacterConstitutionModifier.setText(String.valueOf(characterSheet.getConstitution().getModifier(characterSheet)));
        this.tvCharacterIntelligenceModifier.setText(String.valueOf(characterSheet.getIntelligence().getModifier(characterSheet)));
        this.tvCharacterWisdomModifier.setText(String.valueOf(characterSheet.getWisdom().getModifier(characterSheet)));
        this.tvCharacterCharismaModifier.setText(String.valueOf(characterSheet.getCharisma().getModifier(characterSheet)));

        // Saving throws are read the same way; this fragment adds nothing to what getSavingThrow
        // returns.
        this.tvCharacterStrengthSave.setText(String.valueOf(characterSheet.getStrength().getSavingThrow(characterSheet)));
        this.tvCharacterDexteritySave.setText(String.valueOf(characterSheet.getDexterity().getSavingThrow(characterSheet)));
        this.tvCharacterConstitutionSave.setText(String.valueOf(characterSheet.getConstitution().getSavingThrow(characterSheet)));
        this.tvCharacterIntelligenceSave.setText(String.valueOf(characterSheet.getIntelligence().getSavingThrow(characterSheet)));
        this.tvCharacterWisdomSave.setText(String.valueOf(characterSheet.getWisdom().getSavingThrow(characterSheet)));
        this.tvCharacterCharismaSave.setText(String.valueOf(characterSheet.getCharisma().getSavingThrow(characterSheet)));
    }
}
