/*
 * Lists the eldritch invocations held by the character's classes and lets the user view, add or
 * remove them. onCreate builds a CharacterViewModel and observes its character. Each sheet with an
 * id rebuilds the list adapter and replaces both item listeners. It also shows or hides the card
 * and add button, depending on whether some class is named Warlock, ignoring case. A tap opens a
 * dialog with the invocation's name and description, a long press asks to confirm removal and then
 * starts CharacterActivity, and the add button opens the picker for one invocation. Row positions
 * are mapped back to invocations by collecting them again in the same class order used to build
 * the list.
 */
package app.character.ui;

import invocation.EldritchInvocation;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import androidx.cardview.widget.CardView;
import androidx.lifecycle.ViewModelProvider;

import dalvelia.dungeonsdragons.R;
import dalvelia.dungeonsdragons.character.models.classes.CharacterClass;
import dalvelia.dungeonsdragons.character.views.CharacterActivity;
import dalvelia.dungeonsdragons.picker.models.AttributeType;
import dalvelia.dungeonsdragons.picker.models.ListType;
import dalvelia.dungeonsdragons.picker.models.PickerProperties;
import dalvelia.dungeonsdragons.picker.models.ReturnType;
import dalvelia.dungeonsdragons.picker.models.Selection;
import dalvelia.dungeonsdragons.repository.models.character.CharacterSheet;

import app.nav.FeatureFlags;
import app.nav.Navigator;
import app.ui.DialogUtils;

import viewmodel.CharacterViewModel;

import java.util.ArrayList;
import java.util.List;

public class InvocationsFragment extends TitledFragment {
    private static final String WARLOCK = "Warlock";
    private CharacterViewModel characterViewModel;
    private ListView lvcInvocations;
    private CardView cvCardView;
    private Button btnAddInvocation;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(2131492931, viewGroup, false);
        this.lvcInvocations = (ListView) inflate.findViewById(2131296557);
        this.cvCardView = (CardView) inflate.findViewById(2131296418);
        this.btnAddInvocation = (Button) inflate.findViewById(2131296348);
        // The click handler is set once here; it reads the current character at click time rather
        // than a sheet captured now.
        this.btnAddInvocation.setOnClickListener((view) -> this.onAddButtonClick(view));
        return inflate;
    }

    @Override
    public void onResume() {
        super.onResume();
        this.characterViewModel.refresh();
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(2131820945);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // requireActivity throws if the fragment is not attached, so the factory is never handed
        // an application taken from a null activity.
        this.characterViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(this.requireActivity().getApplication()).create(CharacterViewModel.class);
        this.characterViewModel.loadCharacter();
        this.characterViewModel.getCharacter().observe(this, characterSheet -> bindInvocations(characterSheet));
    }

    private void onAddButtonClick(View view) {
        openInvocationPicker();
    }

    private void onInvocationClick(CharacterSheet characterSheet, AdapterView adapterView, View view, int i, long l) {
        // The list is collected again from the sheet captured when the listener was set, the same
        // sheet the adapter was built from, so position i points at the row that was tapped.
        List<EldritchInvocation> invocations = collectInvocations(characterSheet);
        showInvocationDetail(i, invocations);
    }

    private boolean onInvocationLongClick(CharacterSheet characterSheet, AdapterView adapterView, View view, int i, long l) {
        List<EldritchInvocation> invocations = collectInvocations(characterSheet);
        // Passes on the result of confirmRemoveInvocation, which is always true, so the long press
        // is consumed and no ordinary click follows it.
        return confirmRemoveInvocation(i, invocations);
    }

    private void bindInvocations(CharacterSheet characterSheet) {
        if (characterSheet == null || characterSheet.getId() == null) {
            return;
        }
        // Adapter and listeners are replaced on every emission so both use the newest sheet;
        // listeners from an older sheet would map positions against a stale list.
        this.loadInvocationList(characterSheet);
        this.lvcInvocations.setOnItemClickListener((adapterView, view, i, l) -> this.onInvocationClick(characterSheet, adapterView, view, i, l));
        this.lvcInvocations.setOnItemLongClickListener((adapterView, view, i, l) -> this.onInvocationLongClick(characterSheet, adapterView, view, i, l));
        this.updateInvocationVisibility(characterSheet);
    }

    // Opens the picker for one eldritch invocation, attached to the character's Warlock class
    private void openInvocationPicker() {
        // Reads the model's current value instead of a captured sheet; null means nothing has
        // loaded yet, and the picker does not open.
        CharacterSheet characterSheet = this.characterViewModel.getCharacter().getValue();
        if (characterSheet == null) {
            return;
        }
        Selection selection = new Selection();
        selection.setListType(ListType.ELDRITCH_INVOCATIONS);
        selection.setAmount(1);
        PickerProperties pickerProperties = new PickerProperties();
        pickerProperties.setAttributeType(AttributeType.CLASS);
        pickerProperties.setReturnType(ReturnType.ELDRITCH_INVOCATION_SPECIFIC);
        pickerProperties.setSelection(selection);
        // Only the first class whose name equals Warlock, ignoring case, gets the selection added
        // to its selections and is set as the picker's class. With no such class the picker still
        // opens, with no class set.
        characterSheet.getClasses().stream().filter(cc -> InvocationsFragment.isWarlockClass(cc)).findFirst().ifPresent(cc -> InvocationsFragment.addInvocationToClass(selection, pickerProperties, cc));
        Navigator.openPicker(this.getActivity(), this.getActivity(), pickerProperties, true);
    }

    private void updateInvocationVisibility(CharacterSheet characterSheet) {
        // A class named "warlock" or "WARLOCK" counts, but "Warlock " with a trailing space does
        // not, since equalsIgnoreCase compares whole strings.
        boolean anyMatch = characterSheet.getClasses().stream().anyMatch(charClass -> InvocationsFragment.hasWarlockClass(charClass));
        if (anyMatch) {
            this.cvCardView.setVisibility(View.VISIBLE);
            this.btnAddInvocation.setVisibility(View.VISIBLE);
        } else {
            this.cvCardView.setVisibility(View.GONE);
            this.btnAddInvocation.setVisibility(View.GONE);
        }
    }

    private List<EldritchInvocation> collectInvocations(CharacterSheet characterSheet) {
        List<EldritchInvocation> invocations = new ArrayList<>();
        // Invocations are appended class by class in getClasses order, and duplicates are kept.
        // For example, class A with two invocations and class B with one give positions 0 and 1
        // from A and 2 from B.
        characterSheet.getClasses().forEach((cc -> InvocationsFragment.addClassInvocations(invocations, (CharacterClass) cc)));
        return invocations;
    }

    private static boolean isWarlockClass(CharacterClass charClass) {
        return charClass.getName().equalsIgnoreCase("Warlock");
    }

    private static void addInvocationToClass(Selection selection, PickerProperties pickerProperties, CharacterClass charClass) {
        charClass.getSelections().add(selection);
        pickerProperties.setCharacterClass(charClass);
    }

    private static boolean hasWarlockClass(CharacterClass charClass) {
        return charClass.getName().equalsIgnoreCase("Warlock");
    }

    private static void addClassInvocations(List<EldritchInvocation> invocations, CharacterClass charClass) {
        invocations.addAll(charClass.getEldritchInvocations());
    }

    private void onConfirmRemove(List<EldritchInvocation> invocations, int i, DialogInterface dialogInterface, int which) {
        // The invocation is chosen by the same position used when the dialog opened;
        // CharacterActivity is then started with RETURN_TO_INVOCATIONS set to true.
        this.characterViewModel.removeEldritchInvocation(invocations.get(i));
        this.openCharacterActivity();
    }

    private static void onCancelRemove(DialogInterface dialogInterface, int which) {
        // cancel dismisses the dialog and leaves the character unchanged.
        dialogInterface.cancel();
    }

    private void loadInvocationList(CharacterSheet characterSheet) {
        List<EldritchInvocation> invocations = collectInvocations(characterSheet);
        // With no invocations an empty list replaces any list already shown.
        setInvocationAdapter(invocations);
    }

    private void showInvocationDetail(int i, List<EldritchInvocation> invocations) {
        String title = invocations.get(i).getName();
        // Without all content enabled, the dialog shows the literal "N/A" in place of the
        // description; the name is shown either way.
        String msg = FeatureFlags.isAllContentEnabled() ? invocations.get(i).getDescription() : "N/A";
        DialogUtils.showDialog(this.getActivity(), title, msg);
    }

    private boolean confirmRemoveInvocation(int i, List<EldritchInvocation> invocations) {
        // The dialog is shown without waiting; removal happens only if the positive button is
        // pressed, using the list and position captured at the long press.
        new AlertDialog.Builder(this.getActivity()).setTitle(this.getResources().getString(R.string.remove_invocation_title)).setMessage(this.getResources().getString(R.string.remove_invocation_description)).setPositiveButton(android.R.string.yes, (dialogInterface, which) -> this.onConfirmRemove(invocations, i, dialogInterface, which)).setNegativeButton(android.R.string.no, (dialogInterface, which) -> InvocationsFragment.onCancelRemove(dialogInterface, which)).setIcon(android.R.drawable.ic_dialog_alert).show();
        return true;
    }

    private void openCharacterActivity() {
        Intent intent = new Intent(this.getActivity(), CharacterActivity.class);
        intent.putExtra("RETURN_TO_INVOCATIONS", true);
        // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TOP
        intent.setFlags(335544320);
        this.startActivity(intent);
    }

    private void setInvocationAdapter(List<EldritchInvocation> invocations) {
        ArrayList<String> listNames = new ArrayList<>();
        // Names are added in list order, so row i of the adapter shows invocations.get(i), which
        // is what the click handlers rely on.
        for (int i = 0; i < invocations.size(); i++) {
            listNames.add(invocations.get(i).getName());
        }
        // requireActivity throws if the fragment has been detached by the time a sheet arrives.
        this.lvcInvocations.setAdapter(new ArrayAdapter<>(this.requireActivity(), android.R.layout.simple_list_item_1, listNames));
    }
}
