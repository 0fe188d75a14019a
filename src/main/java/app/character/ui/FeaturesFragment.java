/*
 * Lists the names of a character's features in a card, and shows a dialog with a tapped feature's
 * name and its descriptions. Each emission of the view model's observable character that has an id
 * shows or hides the card, fills the list, and replaces the click listener with one bound to that
 * sheet. The description text is shown only when all content is enabled; otherwise the dialog
 * shows "N/A". The view model is loaded in onCreate and released in onDestroy.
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
import dalvelia.dungeonsdragons.character.models.features.Feature;
import dalvelia.dungeonsdragons.repository.models.character.CharacterSheet;
import app.ui.DialogUtils;
import app.nav.FeatureFlags;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import viewmodel.CharacterViewModel;

import java.util.ArrayList;
import java.util.List;

public class FeaturesFragment extends TitledFragment {

    private CharacterViewModel characterViewModel;

    private ListView lvcFeatures;
    private CardView cvCardView;

    /**
     * The row position indexes directly into getFeatures(); populateFeatures builds the rows from
     * that same list in the same order, so positions line up.
     */
    private void onItemClicked(CharacterSheet character, AdapterView<?> parent, View view, int position, long id) {
        showFeatureDetails(position, character.getFeatures());
    }

    private void bindFeatures(CharacterSheet character) {
        if (character != null && character.getId() != null) {
            updateCardVisibility(character);
            // The listener captures this emission's sheet and is replaced on the next emission.
            lvcFeatures.setOnItemClickListener((parent, view, position, id) -> onItemClicked(character, parent, view, position, id));
        }
    }

    private void updateCardVisibility(CharacterSheet character) {
        // A null or empty feature list hides the card, and the list is then left unpopulated.
        if (ObjectUtils.isEmpty(character.getFeatures())) {
            cvCardView.setVisibility(View.GONE);
        } else {
            cvCardView.setVisibility(View.VISIBLE);
            populateFeatures(character.getFeatures());
        }
    }

    private void showFeatureDetails(int position, List<Feature> characterFeatures) {
        String featureName = characterFeatures.get(position).getName();
        // A feature can have several description paragraphs, which are joined with line breaks;
        // for example ["A", "B"] becomes "A\nB". The name is shown whatever the flag says.
        String featureDescription = FeatureFlags.isAllContentEnabled() ? StringUtils.join(characterFeatures.get(position).getDescriptions(), "\n") : "N/A";
        DialogUtils.showDialog(getActivity(), featureName, featureDescription);
    }

    private void populateFeatures(List<Feature> characterFeatures) {
        final List<String> items = new ArrayList<>();
        for (int i = 0; i < characterFeatures.size(); i++) {
            items.add(characterFeatures.get(i).getName());
        }
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(requireActivity(), android.R.layout.simple_list_item_1, items);
        lvcFeatures.setAdapter(arrayAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        characterViewModel.release();
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.features);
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
        View view = inflater.inflate(R.layout.fragment_features, container, false);
        lvcFeatures = view.findViewById(R.id.lvcFeatures);
        cvCardView = view.findViewById(R.id.cvCardView);
        // Tied to this view, so every new view of the tab is filled with the current sheet.
        characterViewModel.getCharacter().observe(getViewLifecycleOwner(), character -> bindFeatures(character));
        return view;
    }

}
