/*
 * Fragment base whose getTitle returns a label from a string resource; subclasses override it.
 */
package app.character.ui;

import android.content.Context;

import androidx.fragment.app.Fragment;

import dalvelia.dungeonsdragons.R;

public class TitledFragment extends Fragment {
	public String getTitle(final Context context) {
		return context.getString(R.string.lbl_proficiencies);
	}
}
