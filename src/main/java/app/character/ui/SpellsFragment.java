/*
 * Shows the character's spells in a list inside a card once a character with an id is loaded.
 * onCreate builds a CharacterViewModel and observes its character. Each qualifying sheet makes the
 * card visible and gets a new SpellListAdapter over the list SpellFactory builds from it. onResume
 * asks the model to refresh.
 */
package app.character.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.cardview.widget.CardView;
import androidx.lifecycle.ViewModelProvider;

import dalvelia.dungeonsdragons.character.adapters.SpellListAdapter;
import dalvelia.dungeonsdragons.character.models.spells.SpellFactory;
import dalvelia.dungeonsdragons.repository.models.character.CharacterSheet;

import viewmodel.CharacterViewModel;

import java.util.List;
import java.util.Objects;

public class SpellsFragment extends TitledFragment {
    private CharacterViewModel characterViewModel;
    private ListView lvcSpells;
    private CardView cvCardView;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(2131492939, viewGroup, false);
        this.lvcSpells = (ListView) inflate.findViewById(2131296561);
        this.cvCardView = (CardView) inflate.findViewById(2131296418);
        return inflate;
    }

    @Override
    public void onResume() {
        super.onResume();
        this.characterViewModel.refresh();
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(2131820950);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Activity activity = this.getActivity();
        Objects.requireNonNull(activity);
        this.characterViewModel = (CharacterViewModel) ViewModelProvider.AndroidViewModelFactory.getInstance(activity.getApplication()).create(CharacterViewModel.class);
        this.characterViewModel.loadCharacter();
        this.characterViewModel.getCharacter().observe(this, characterSheet -> bindSpells(characterSheet));
    }

    private void bindSpells(CharacterSheet characterSheet) {
        // Null sheets and sheets without an id leave the card and list as they were.
        if (characterSheet == null || characterSheet.getId() == null) {
            return;
        }
        this.showSpellsCard(characterSheet);
    }

    private void showSpellsCard(CharacterSheet characterSheet) {
        // The card is only made visible in this class and never hidden, so once shown it stays
        // visible for later sheets.
        this.cvCardView.setVisibility(View.VISIBLE);
        this.setSpellAdapter(characterSheet);
    }

    private void setSpellAdapter(CharacterSheet characterSheet) {
        // A new list and adapter are built on every emission, and the sheet goes to the adapter
        // alongside the list built from it.
        List spells = SpellFactory.buildSpellList(characterSheet);
        SpellListAdapter spellListAdapter = new SpellListAdapter(this.getActivity(), spells, characterSheet);
        this.lvcSpells.setAdapter(spellListAdapter);
    }
}
