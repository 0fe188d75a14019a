/*
 * Supplies fourteen character-sheet pages and their tab titles to a ViewPager. The constructor
 * builds every page fragment up front into one list, and that list's order fixes both the page
 * positions and the tab order. getCount, getItem and getPageTitle all read the list by position.
 * Each TitledFragment produces its own title from the stored Context.
 */
package dalvelia.dungeonsdragons.character.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.character.ui.AbilitiesFragment;
import app.character.ui.CharacterBackgroundsFragment;
import app.character.ui.CharacterDetailsFragment;
import app.character.ui.CoinsFragment;
import app.character.ui.DetailsFragment;
import app.character.ui.FeatsFragment;
import app.character.ui.FeaturesFragment;
import app.character.ui.InvocationsFragment;
import app.character.ui.LanguagesFragment;
import app.character.ui.JalnonorFragment;
import app.character.ui.ProficienciesFragment;
import app.character.ui.SkillsFragment;
import app.character.ui.SpellsFragment;
import app.character.ui.TitledFragment;
import app.character.ui.TraitsFragment;

import java.util.ArrayList;
import java.util.List;

public class CharacterPagerAdapter extends FragmentPagerAdapter {

    private Context context;
    /**
     * Holds the same instances for the adapter's lifetime, and getItem hands these out rather than
     * creating new ones.
     */
    private List<TitledFragment> fragments;

    CharacterPagerAdapter(FragmentManager fm, Context context) {
        // behavior 1: only the current fragment is resumed
        super(fm, 1);
        this.context = context;
        this.fragments = new ArrayList<>();
        // This is position 0. The list runs to position 13 with JalnonorFragment last, and
        // CharacterFragment's section ordinal selects among these positions.
        this.fragments.add(new CharacterDetailsFragment());
        this.fragments.add(new CoinsFragment());
        this.fragments.add(new AbilitiesFragment());
        this.fragments.add(new SkillsFragment());
        this.fragments.add(new CharacterBackgroundsFragment());
        this.fragments.add(new DetailsFragment());
        this.fragments.add(new SpellsFragment());
        this.fragments.add(new ProficienciesFragment());
        this.fragments.add(new TraitsFragment());
        this.fragments.add(new FeatsFragment());
        this.fragments.add(new FeaturesFragment());
        this.fragments.add(new LanguagesFragment());
        this.fragments.add(new InvocationsFragment());
        this.fragments.add(new JalnonorFragment());
    }

    @Override
    public int getCount() {
        // The constructor always fills the list, so after construction this returns 14.
        if (fragments == null) {
            return 0;
        }
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The position must be within 0 to 13, or List.get throws.
        return this.fragments.get(position).getTitle(context);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
