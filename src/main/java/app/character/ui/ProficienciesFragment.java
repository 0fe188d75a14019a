/*
 * Shows the character's skills as a sectioned list inside a card and hides the card when there are
 * none. onCreate builds and loads its own CharacterViewModel and observes the character; each
 * emission with an id runs updateProficiencies. onResume calls refresh so the list follows the
 * stored sheet.
 */
package app.character.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.cardview.widget.CardView;
import androidx.lifecycle.ViewModelProvider;

import app.proficiency.ProficiencyLoader;
import org.apache.commons.lang3.ObjectUtils;

import dalvelia.dungeonsdragons.R;
import dalvelia.dungeonsdragons.character.adapters.SpellListAdapter;
import dalvelia.dungeonsdragons.repository.models.character.CharacterSheet;

import viewmodel.CharacterViewModel;

import java.util.List;

public class ProficienciesFragment extends TitledFragment {

    private ListView lvcProficiencies;
    private CardView cvCardView;

    private CharacterViewModel characterViewModel;

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.nav_proficiencies);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        characterViewModel = ViewModelProvider.AndroidViewModelFactory
                .getInstance(requireActivity().getApplication())
                .create(CharacterViewModel.class);

        characterViewModel.load();

        characterViewModel.getCharacter().observe(this, character -> bindCharacter(character));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.proficiencies_screen, container, false);

        lvcProficiencies = root.findViewById(R.id.lvcProficiencies);
        cvCardView = root.findViewById(R.id.cvCardView);

        return root;
    }

    private void bindCharacter(CharacterSheet character) {

        if (character == null || character.getId() == null) return;

        updateProficiencies(character);
    }

    private void updateProficiencies(CharacterSheet character) {

        // ObjectUtils.isEmpty is true for a null skills value as well as an empty one; in that
        // case the earlier adapter stays set but hidden with the card.
        if (ObjectUtils.isEmpty(character.getSkills())) {
            cvCardView.setVisibility(View.GONE);
        } else {
            cvCardView.setVisibility(View.VISIBLE);
            showProficiencies(character.getSkills());
        }
    }

    private void showProficiencies(List list) {

        // ProficiencyLoader groups the raw skill list into sections, and SpellListAdapter draws
        // those sections in the list view.
        List sections = ProficiencyLoader.buildSections(list);

        SpellListAdapter adapter = new SpellListAdapter(getActivity(), sections);

        lvcProficiencies.setAdapter(adapter);
    }

    @Override
    public void onResume() {

        super.onResume();

        // Reloads the sheet on each onResume so skill changes made elsewhere appear.
        characterViewModel.refresh();
    }
}
