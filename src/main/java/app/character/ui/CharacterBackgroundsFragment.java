/*
 * Shows a character's background traits (personality traits, ideals, bonds, flaws and one
 * background-specific extra trait) and lets each be edited in a text dialog. The
 * CharacterViewModel's sheet LiveData drives the screen: each emitted sheet fills the text views
 * through updateTraitViews and rebinds the row click listeners so they capture that sheet. A click
 * opens a dialog prefilled from the sheet's list joined by newlines. Save replaces the matching
 * list with one trimmed string, passes the sheet to updateCharacterSheet and then calls refresh on
 * the view model, as onResume does.
 */
package app.character.ui;

import background.Background;
import background.BackgroundLoader;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;

import dalvelia.dungeonsdragons.R;
import dalvelia.dungeonsdragons.repository.models.character.CharacterSheet;

import viewmodel.CharacterViewModel;

import java.util.Collections;

public class CharacterBackgroundsFragment extends TitledFragment{

	/**
	 * Obtained in onCreate; supplies the sheet LiveData this fragment observes and receives every
	 * saved sheet.
	 */
	private CharacterViewModel characterViewModel;

    /**
     * Container for the extra-trait heading and value; updateTraitViews shows or hides it as a
     * whole.
     */
    private ConstraintLayout clCharacterBackgroundsExtraTrait;
    /**
     * Tappable rows; each emitted sheet gives them fresh click listeners that open the matching
     * edit dialog.
     */
    private LinearLayout llPersonalityTraits;
    private LinearLayout llIdeals;
    private LinearLayout llBonds;
    private LinearLayout llFlaws;
    private LinearLayout llExtraTrait;
    /**
     * Display targets filled by updateTraitViews from the newline-joined lists.
     */
    private TextView tvPersonalityTraits;
    private TextView tvIdeals;
    private TextView tvBonds;
    private TextView tvFlaws;
    private TextView tvExtraTrait;
    private TextView tvExtraTraitHeading;

	/**
	 * Title comes from the backgrounds string resource, overriding the default label in
	 * TitledFragment.
	 */
	@Override
	public String getTitle(Context context) { return context.getString(R.string.trait_character_backgrounds); }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The factory's create builds a new CharacterViewModel instance directly rather than
		// looking one up in a ViewModelStore, and initialize is called on that instance right
		// after.
		characterViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().getApplication()).create(CharacterViewModel.class);
		characterViewModel.initialize();
		// Observed with the fragment as lifecycle owner, so LiveData delivers only once the
		// fragment is started, which comes after onCreateView has assigned the views that
		// bindTraitClickListeners touches.
		characterViewModel.getCharacterSheet().observe(this, this::bindTraitClickListeners);
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View characterBackgroundsView = inflater.inflate(R.layout.fragment_character_backgrounds, container, false);

        // All view fields are assigned here, so they are non-null only after onCreateView; the
        // sheet observer relies on that ordering.
        clCharacterBackgroundsExtraTrait = characterBackgroundsView.findViewById(R.id.clCharacterBackgroundsExtraTrait);

        llPersonalityTraits = characterBackgroundsView.findViewById(R.id.llPersonalityTraits);
        llIdeals = characterBackgroundsView.findViewById(R.id.llIdeals);
        llBonds = characterBackgroundsView.findViewById(R.id.llBonds);
        llFlaws = characterBackgroundsView.findViewById(R.id.llFlaws);
        llExtraTrait = characterBackgroundsView.findViewById(R.id.llExtraTrait);

        tvPersonalityTraits = characterBackgroundsView.findViewById(R.id.tvPersonalityTraits);
        tvIdeals = characterBackgroundsView.findViewById(R.id.tvIdeals);
        tvBonds = characterBackgroundsView.findViewById(R.id.tvBonds);
        tvFlaws = characterBackgroundsView.findViewById(R.id.tvFlaws);
        tvExtraTrait = characterBackgroundsView.findViewById(R.id.tvExtraTrait);
        tvExtraTraitHeading = characterBackgroundsView.findViewById(R.id.tvExtraTraitHeading);

        return characterBackgroundsView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Asks the view model to reload on every resume, not just on first creation.
        characterViewModel.refresh();
    }

    // Trait listeners

    private void bindTraitClickListeners(CharacterSheet sheet) {
        // A null sheet or one without an id is skipped entirely: views keep their previous text
        // and the rows keep any listeners from an earlier sheet, or none on the first emission.
        if (sheet != null && sheet.getId() != null) {

            updateTraitViews(sheet);

            // Listeners are replaced on each emission, so every click works on the latest sheet
            // object that the lambda captures.
            llPersonalityTraits.setOnClickListener(v -> onPersonalityTraitsClick(sheet, v));
            llIdeals.setOnClickListener(v -> onIdealsClick(sheet, v));
            llBonds.setOnClickListener(v -> onBondsClick(sheet, v));
            llFlaws.setOnClickListener(v -> onFlawsClick(sheet, v));
            llExtraTrait.setOnClickListener(v -> onExtraTraitClick(sheet, v));
        }
    }

    /**
     * Click handlers only forward to the dialog for their trait.
     */
    private void onPersonalityTraitsClick(CharacterSheet sheet, View v) {
	    showPersonalityTraitsDialog(sheet);
    }

    private void onIdealsClick(CharacterSheet sheet, View v) {
	    showIdealsDialog(sheet);
    }

    private void onBondsClick(CharacterSheet sheet, View v) {
        showBondsDialog(sheet);
    }

    private void onFlawsClick(CharacterSheet sheet, View v) {
        showFlawsDialog(sheet);
    }

    /**
     * The extra-trait row opens the background dialog, which picks its field from the loaded
     * background template rather than from the sheet.
     */
    private void onExtraTraitClick(CharacterSheet sheet, View v) {
	    showBackgroundDialog(sheet);
    }

	// Dialogs

    private static void cancelPersonalityEdit(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    /**
     * Replaces the whole personality list with a single trimmed entry holding the dialog text.
     * Example: a sheet with ["Brave","Loyal"] prefills "Brave\nLoyal"; saving it unchanged stores
     * ["Brave\nLoyal"], one element that still displays as two lines because updateTraitViews
     * joins with newlines. Saving an empty field stores [""], which updateTraitViews then shows as
     * empty text.
     */
    private void savePersonalityTraits(CharacterSheet sheet, EditText eProficiency, DialogInterface dialogbox, int id) {
        sheet.getBackground().setPersonalityTraits(Collections.singletonList(eProficiency.getText().toString().trim()));
        characterViewModel.updateCharacterSheet(sheet);
        characterViewModel.refresh();
    }

    private static void cancelIdealEdit(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    /**
     * Same single-entry replacement as savePersonalityTraits, applied to ideals.
     */
    private void saveIdeals(CharacterSheet sheet, EditText eProficiency, DialogInterface dialogbox, int id) {
        sheet.getBackground().setIdeals(Collections.singletonList(eProficiency.getText().toString().trim()));
        characterViewModel.updateCharacterSheet(sheet);
        characterViewModel.refresh();
    }

    private static void cancelFlawEdit(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    /**
     * Same single-entry replacement as savePersonalityTraits, applied to flaws.
     */
    private void saveFlaws(CharacterSheet sheet, EditText eProficiency, DialogInterface dialogbox, int id) {
        sheet.getBackground().setFlaws(Collections.singletonList(eProficiency.getText().toString().trim()));
        characterViewModel.updateCharacterSheet(sheet);
        characterViewModel.refresh();
    }

    private static void cancelBackgroundEdit(DialogInterface dialog, int id) {
        dialog.cancel();
    }


    /**
     * The template background, not the sheet, decides which fields are written: every extra-trait
     * list that is non-empty on the template receives the same single trimmed entry. If the
     * template has none, nothing changes before the update and refresh. Example: a template with
     * only routines sets the sheet's routines to ["text"].
     */
    private void saveBackgrounds(Background background, CharacterSheet sheet, EditText eProficiency, DialogInterface dialogbox, int id) {
        if (!CollectionUtils.isEmpty(background.getScams())) {
            sheet.getBackground().setScams(Collections.singletonList(eProficiency.getText().toString().trim()));
        }
        if (!CollectionUtils.isEmpty(background.getSpecialities())) {
            sheet.getBackground().setSpecialities(Collections.singletonList(eProficiency.getText().toString().trim()));
        }
        if (!CollectionUtils.isEmpty(background.getRoutines())) {
            sheet.getBackground().setRoutines(Collections.singletonList(eProficiency.getText().toString().trim()));
        }
        if (!CollectionUtils.isEmpty(background.getDefiningEvents())) {
            sheet.getBackground().setDefiningEvents(Collections.singletonList(eProficiency.getText().toString().trim()));
        }
        if (!CollectionUtils.isEmpty(background.getGuildBusinesses())) {
            sheet.getBackground().setGuildBusinesses(Collections.singletonList(eProficiency.getText().toString().trim()));
        }
        if (!CollectionUtils.isEmpty(background.getLifeOfSeclusions())) {
            sheet.getBackground().setLifeOfSeclusions(Collections.singletonList(eProficiency.getText().toString().trim()));
        }
        if (!CollectionUtils.isEmpty(background.getOrigins())) {
            sheet.getBackground().setOrigins(Collections.singletonList(eProficiency.getText().toString().trim()));
        }

        characterViewModel.updateCharacterSheet(sheet);
        characterViewModel.refresh();
    }

    private static void cancelBondEdit(DialogInterface dialog, int id) {
        dialog.cancel();
    }


    /**
     * Same single-entry replacement as savePersonalityTraits, applied to bonds.
     */
    private void saveBonds(CharacterSheet sheet, EditText eProficiency, DialogInterface dialogbox, int id) {
        sheet.getBackground().setBonds(Collections.singletonList(eProficiency.getText().toString().trim()));
        characterViewModel.updateCharacterSheet(sheet);
        characterViewModel.refresh();
    }

	// Helpers

    private void updateTraitViews(CharacterSheet sheet) {
        // CollectionUtils.isEmpty is true for null or empty lists, and then the text view is left
        // as it was, so an emptied list does not blank a value shown earlier.
        if (!CollectionUtils.isEmpty(sheet.getBackground().getPersonalityTraits())) {
            tvPersonalityTraits.setText(StringUtils.join(sheet.getBackground().getPersonalityTraits().toArray(),"\n"));
        }

        if (!CollectionUtils.isEmpty(sheet.getBackground().getIdeals())) {
            tvIdeals.setText(StringUtils.join(sheet.getBackground().getIdeals().toArray(),"\n"));
        }

        if (!CollectionUtils.isEmpty(sheet.getBackground().getBonds())) {
            tvBonds.setText(StringUtils.join(sheet.getBackground().getBonds().toArray(),"\n"));
        }

        if (!CollectionUtils.isEmpty(sheet.getBackground().getFlaws())) {
            tvFlaws.setText(StringUtils.join(sheet.getBackground().getFlaws().toArray(),"\n"));
        }

        // The extra-trait checks run in a fixed order and each match overwrites the previous one,
        // so the last non-empty list wins. Example: with both scams and origins set, the heading
        // is the origins label and only the origins text is shown.
        String sHeadline = "";
        String sValue = "";
        if (!CollectionUtils.isEmpty(sheet.getBackground().getScams())) {
            sHeadline = getString(R.string.trait_scams);
            sValue = StringUtils.join(sheet.getBackground().getScams().toArray(), "\n");
        }

        if (!CollectionUtils.isEmpty(sheet.getBackground().getSpecialities())) {
            sHeadline = getString(R.string.trait_specialities);
            sValue = StringUtils.join(sheet.getBackground().getSpecialities().toArray(), "\n");
        }

        if (!CollectionUtils.isEmpty(sheet.getBackground().getRoutines())) {
            sHeadline = getString(R.string.trait_routines);
            sValue = StringUtils.join(sheet.getBackground().getRoutines().toArray(), "\n");
        }

        if (!CollectionUtils.isEmpty(sheet.getBackground().getDefiningEvents())) {
            sHeadline = getString(R.string.trait_defining_events);
            sValue = StringUtils.join(sheet.getBackground().getDefiningEvents().toArray(), "\n");
        }

        if (!CollectionUtils.isEmpty(sheet.getBackground().getGuildBusinesses())) {
            sHeadline = getString(R.string.trait_guild_businesses);
            sValue = StringUtils.join(sheet.getBackground().getGuildBusinesses().toArray(), "\n");
        }

        if (!CollectionUtils.isEmpty(sheet.getBackground().getLifeOfSeclusions())) {
            sHeadline = getString(R.string.trait_life_of_seclusions);
            sValue = StringUtils.join(sheet.getBackground().getLifeOfSeclusions().toArray(), "\n");
        }

        if (!CollectionUtils.isEmpty(sheet.getBackground().getOrigins())) {
            sHeadline = getString(R.string.trait_origins);
            sValue = StringUtils.join(sheet.getBackground().getOrigins().toArray(), "\n");
        }

        // Visibility of the extra-trait block follows StringUtils.isNotBlank on the collected value. The heading
        // and value are set only when it shows.
        if( StringUtils.isNotBlank(sValue)) {
            clCharacterBackgroundsExtraTrait.setVisibility(View.VISIBLE);
            tvExtraTraitHeading.setText(sHeadline);
            tvExtraTrait.setText(sValue);
        } else {
            clCharacterBackgroundsExtraTrait.setVisibility(View.GONE);
        }


    }

    /**
     * Nothing is shown when getActivity() returns null. The same guard applies to every dialog below.
     */
    private void showPersonalityTraitsDialog(CharacterSheet sheet) {
        if (getActivity() != null) {
            LayoutInflater li = LayoutInflater.from(getActivity());
            // Inflated with a null root because the AlertDialog supplies the parent through
            // setView.
            View promptsView = li.inflate(R.layout.edit_text_dialog, null);
            final EditText eProficiency = promptsView.findViewById(R.id.editText);
            // Prefills the field with the current list joined by newlines; the save path stores
            // that text back as one entry.
            eProficiency.setText(StringUtils.join(sheet.getBackground().getPersonalityTraits().toArray(), "\n"));

            // Save reads the same EditText that was prefilled. Because the dialog is cancelable,
            // back or an outside tap also dismisses it, and that saves nothing.
            new AlertDialog
                    .Builder(getActivity()).setTitle(getActivity().getString(R.string.trait_personality_traits))
                    .setCancelable(true)
                    .setIcon(getActivity().getDrawable(R.drawable.ic_baseline_info_24px))
                    .setNeutralButton(getActivity().getString(R.string.dialog_option_cancel), (dialogInterface, i) -> cancelPersonalityEdit(dialogInterface, i))
                    .setPositiveButton(getActivity().getString(R.string.dialog_option_save), (dialogInterface, i) -> savePersonalityTraits(sheet, eProficiency, dialogInterface, i))
                    .setView(promptsView).show();
        }
    }

    /**
     * Same flow as showPersonalityTraitsDialog, for ideals.
     */
    private void showIdealsDialog(CharacterSheet sheet) {
        if (getActivity() != null) {
            LayoutInflater li = LayoutInflater.from(getActivity());
            View promptsView = li.inflate(R.layout.edit_text_dialog, null);
            final EditText eProficiency = promptsView.findViewById(R.id.editText);
            eProficiency.setText(StringUtils.join(sheet.getBackground().getIdeals().toArray(), "\n"));

            new AlertDialog
                    .Builder(getActivity()).setTitle(getActivity().getString(R.string.trait_ideals))
                    .setCancelable(true)
                    .setIcon(getActivity().getDrawable(R.drawable.ic_baseline_info_24px))
                    .setNeutralButton(getActivity().getString(R.string.dialog_option_cancel), (dialogInterface, i) -> cancelIdealEdit(dialogInterface, i))
                    .setPositiveButton(getActivity().getString(R.string.dialog_option_save), (dialogInterface, i) -> saveIdeals(sheet, eProficiency, dialogInterface, i))
                    .setView(promptsView).show();
        }
    }

    /**
     * Same flow as showPersonalityTraitsDialog, for flaws.
     */
    private void showFlawsDialog(CharacterSheet sheet) {
        if (getActivity() != null) {
            LayoutInflater li = LayoutInflater.from(getActivity());
            View promptsView = li.inflate(R.layout.edit_text_dialog, null);
            final EditText eProficiency = promptsView.findViewById(R.id.editText);
            eProficiency.setText(StringUtils.join(sheet.getBackground().getFlaws().toArray(), "\n"));

            new AlertDialog
                    .Builder(getActivity()).setTitle(getActivity().getString(R.string.trait_flaws))
                    .setCancelable(true)
                    .setIcon(getActivity().getDrawable(R.drawable.ic_baseline_info_24px))
                    .setNeutralButton(getActivity().getString(R.string.dialog_option_cancel), (dialogInterface, i) -> cancelFlawEdit(dialogInterface, i))
                    .setPositiveButton(getActivity().getString(R.string.dialog_option_save), (dialogInterface, i) -> saveFlaws(sheet, eProficiency, dialogInterface, i))
                    .setView(promptsView).show();
        }
    }


    /**
     * Same flow as showPersonalityTraitsDialog, for bonds.
     */
    private void showBondsDialog(CharacterSheet sheet) {
        if (getActivity() != null) {
            LayoutInflater li = LayoutInflater.from(getActivity());
            View promptsView = li.inflate(R.layout.edit_text_dialog, null);
            final EditText eProficiency = promptsView.findViewById(R.id.editText);
            eProficiency.setText(StringUtils.join(sheet.getBackground().getBonds().toArray(), "\n"));

            new AlertDialog
                    .Builder(getActivity()).setTitle(getActivity().getString(R.string.trait_bonds))
                    .setCancelable(true)
                    .setIcon(getActivity().getDrawable(R.drawable.ic_baseline_info_24px))
                    .setNeutralButton(getActivity().getString(R.string.dialog_option_cancel), (dialogInterface, i) -> cancelBondEdit(dialogInterface, i))
                    .setPositiveButton(getActivity().getString(R.string.dialog_option_save), (dialogInterface, i) -> saveBonds(sheet, eProficiency, dialogInterface, i))
                    .setView(promptsView).show();
        }
    }

    private void showBackgroundDialog(CharacterSheet sheet) {
        if (getActivity() != null) {

            // Looks up the background template by the sheet's background name; its non-empty lists
            // decide which extra field the dialog edits and which fields saveBackgrounds writes.
            Background background = BackgroundLoader.findBackground(sheet.getBackground().getName(), getActivity());

            LayoutInflater li = LayoutInflater.from(getActivity());
            View promptsView = li.inflate(R.layout.edit_text_dialog, null);
            final EditText eProficiency = promptsView.findViewById(R.id.editText);

            // Each matching category appends its label with no separator and overwrites the field
            // text. With one match the title is, for example, "Update Routine" and the field holds
            // the sheet's routines. With several matches the labels follow the check order and the
            // field shows the last match's text.
            String sHeadline = "Update ";
            if (!CollectionUtils.isEmpty(background.getScams())) {
                eProficiency.setText(StringUtils.join(sheet.getBackground().getScams().toArray(), "\n"));
                sHeadline += "Scam";
            }
            if (!CollectionUtils.isEmpty(background.getSpecialities())) {
                eProficiency.setText(StringUtils.join(sheet.getBackground().getSpecialities().toArray(), "\n"));
                sHeadline += "Speciality";
            }
            if (!CollectionUtils.isEmpty(background.getRoutines())) {
                eProficiency.setText(StringUtils.join(sheet.getBackground().getRoutines().toArray(), "\n"));
                sHeadline += "Routine";
            }
            if (!CollectionUtils.isEmpty(background.getDefiningEvents())) {
                eProficiency.setText(StringUtils.join(sheet.getBackground().getDefiningEvents().toArray(), "\n"));
                sHeadline += "Defining Event";
            }
            if (!CollectionUtils.isEmpty(background.getGuildBusinesses())) {
                eProficiency.setText(StringUtils.join(sheet.getBackground().getGuildBusinesses().toArray(), "\n"));
                sHeadline += "Guild Business";
            }
            if (!CollectionUtils.isEmpty(background.getLifeOfSeclusions())) {
                eProficiency.setText(StringUtils.join(sheet.getBackground().getLifeOfSeclusions().toArray(), "\n"));
                sHeadline += "Life of Seclusion";
            }
            if (!CollectionUtils.isEmpty(background.getOrigins())) {
                eProficiency.setText(StringUtils.join(sheet.getBackground().getOrigins().toArray(), "\n"));
                sHeadline += "Origin";
            }

            // The background object found above goes to saveBackgrounds, so Save writes exactly
            // the categories that were checked here.
            new AlertDialog
                    .Builder(getActivity()).setTitle(sHeadline)
                    .setCancelable(true)
                    .setIcon(getActivity().getDrawable(R.drawable.ic_baseline_info_24px))
                    .setNeutralButton(getActivity().getString(R.string.dialog_option_cancel), (dialogInterface, i) -> cancelBackgroundEdit(dialogInterface, i))
                    .setPositiveButton(getActivity().getString(R.string.dialog_option_save), (dialogInterface, i) -> saveBackgrounds(background, sheet, eProficiency, dialogInterface, i))
                    .setView(promptsView).show();
        }
    }

}
