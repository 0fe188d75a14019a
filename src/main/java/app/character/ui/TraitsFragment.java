/*
 * Lists the names of the entries in a character's resistances list, held as Trait objects, in a
 * card, and shows a dialog with a tapped entry's name and description. Each emission of the view
 * model's observable character that has an id shows or hides the card, fills the list, and
 * replaces the click listener with one bound to that sheet. Descriptions appear only when all
 * content is enabled; otherwise the dialog shows "N/A". The view model is loaded in onCreate and
 * released in onDestroy.
 */
package app.character.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.cardview.widget.CardView;
import androidx.lifecycle.ViewModelProvider;

import dalvelia.dungeonsdragons.R;
import dalvelia.dungeonsdragons.repository.models.character.CharacterSheet;
import app.ui.DialogUtils;
import app.nav.FeatureFlags;
import dnd.race.Trait;
import org.apache.commons.lang3.ObjectUtils;
import viewmodel.CharacterViewModel;

import java.util.ArrayList;
import java.util.List;

public class TraitsFragment extends TitledFragment {

    private CharacterViewModel characterViewModel;

    private ListView lvcTraits;
    private CardView cvCardView;

    /**
     * The row position indexes directly into getResistances(); populateTraits builds the rows from
     * that same list in the same order, so positions line up.
     */
    private void onItemClicked(CharacterSheet character, AdapterView<?> parent, View view, int position, long id) {
        showTraitDetails(position, character.getResistances());
    }

    private void bindCharacter(CharacterSheet character) {
        if (character != null && character.getId() != null) {
            updateCardVisibility(character);
            // The listener captures this emission's sheet and is replaced on the next emission.
            lvcTraits.setOnItemClickListener((parent, view, position, id) -> onItemClicked(character, parent, view, position, id));
        }
    }

    private void updateCardVisibility(CharacterSheet character) {
        // A null or empty resistances list hides the card, and the list is then left unpopulated.
        if (ObjectUtils.isEmpty(character.getResistances())) {
            cvCardView.setVisibility(View.GONE);
        } else {
            cvCardView.setVisibility(View.VISIBLE);
            populateTraits(character.getResistances());
        }
    }

    private void showTraitDetails(int position, List<Trait> characterTraits) {
        String traitName = characterTraits.get(position).getName();
        // The name is always shown; only the description depends on the flag.
        String traitDescription = FeatureFlags.isAllContentEnabled() ? characterTraits.get(position).getDescription() : "N/A";
        DialogUtils.showDialog(getActivity(), traitName, traitDescription);
    }

    private void populateTraits(List<Trait> characterTraits) {
        final List<String> items = new ArrayList<>();
        for (int i = 0; i < characterTraits.size(); i++) {
            items.add(characterTraits.get(i).getName());
        }
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(requireActivity(), android.R.layout.simple_list_item_1, items);
        lvcTraits.setAdapter(arrayAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        characterViewModel.release();
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.traits);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each fragment gets a new view model from create(); the release in onDestroy pairs with
        // this load.
        characterViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().getApplication()).create(CharacterViewModel.class);
        characterViewModel.load();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_traits, container, false);
        lvcTraits = view.findViewById(R.id.lvcTraits);
        cvCardView = view.findViewById(R.id.cvCardView);
        // Tied to this view, so every new view of the tab is filled with the current sheet.
        characterViewModel.getCharacter().observe(getViewLifecycleOwner(), character -> bindCharacter(character));
        return view;
    }

}
