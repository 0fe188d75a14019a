/*
 * Shows a character as swipeable tabbed pages and keeps the activity toolbar titled with the
 * character's name. newInstance packs a CharacterSection into the arguments. onCreate loads the
 * character through CharacterViewModel and observes it. onViewCreated builds the pager, links the
 * tabs to it and jumps once to the packed section.
 */
package dalvelia.dungeonsdragons.character.adapters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import app.model.CharacterSection;

import dalvelia.dungeonsdragons.R;
import dalvelia.dungeonsdragons.repository.models.character.CharacterSheet;

import com.google.android.material.tabs.TabLayout;

import viewmodel.CharacterViewModel;

public class CharacterFragment extends Fragment {

    private static final String CURRENT_FRAGMENT = "CURRENT_FRAGMENT";

    /**
     * Runs from the LiveData observer; a null value leaves the toolbar title unchanged, so only a
     * loaded sheet renames it.
     */
    private void updateTitle(CharacterSheet character) {
        if (character != null) {
            ((Toolbar) requireActivity().findViewById(R.id.toolbar))
                    .setTitle(character.getCharacterName());
        }
    }

    public static CharacterFragment newInstance(CharacterSection section) {
        CharacterFragment fragment = new CharacterFragment();
        Bundle args = new Bundle();
        // The enum ordinal is used directly as the pager position, so the constant with ordinal 2
        // opens the third page of CharacterPagerAdapter's list.
        args.putInt(CURRENT_FRAGMENT, section.ordinal());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The page fragments are nested under this fragment through its child fragment manager.
        CharacterPagerAdapter pagerAdapter = new CharacterPagerAdapter(getChildFragmentManager(), getActivity());
        ViewPager viewPager = view.findViewById(R.id.character_view_pager);
        viewPager.setAdapter(pagerAdapter);
        TabLayout tabLayout = view.findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);

        // open the requested page once, then forget it
        if (getArguments() != null) {
            viewPager.setCurrentItem(getArguments().getInt(CURRENT_FRAGMENT, 0), true);
            // Clearing keeps the bundle but empties it, so a later onViewCreated reads the default
            // 0, the first page.
            getArguments().clear();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CharacterViewModel characterViewModel = ViewModelProvider.AndroidViewModelFactory
                .getInstance(requireActivity().getApplication()).create(CharacterViewModel.class);
        characterViewModel.load();

        // With this fragment as the lifecycle owner, title updates stop once it is destroyed.
        characterViewModel.getCharacter().observe(this, this::updateTitle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_character, container, false);
    }
}
