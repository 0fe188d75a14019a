/*
 * Shows the update notes inside HomeActivity. onCreateView inflates the layout, keeps the notes
 * TextView and gives the link TextView a LinkMovementMethod so its links respond to taps. Every
 * onResume renders the notes string array as HTML into the kept TextView, and onActivityCreated
 * turns off back navigation on the host.
 */
package app.updates;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dalvelia.dungeonsdragons.R;
import dalvelia.dungeonsdragons.home.views.HomeActivity;

import app.home.HomeViewModel;

public class UpdateNotesFragment extends Fragment {
    private TextView tvUpdateNotes;

    private void showUpdateNotes() {
        String[] notes = getResources().getStringArray(R.array.update_notes_array);
        StringBuilder builder = new StringBuilder();

        for (String note : notes) {
            builder.append(note);
            // Two HTML line breaks after every note, including the last, give each note its own
            // paragraph.
            builder.append("<br/><br/>");
        }

        this.tvUpdateNotes.setText(Html.fromHtml(builder.toString(), 0));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((HomeActivity) requireActivity()).setNavigationBackEnabled(false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The factory's create builds a new HomeViewModel on every call rather than reusing a
        // stored one.
        HomeViewModel model = ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().getApplication()).create(HomeViewModel.class);

        model.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_update_notes, container, false);

        this.tvUpdateNotes = view.findViewById(R.id.tv_upgrade_notes);

        TextView tvClickLink = view.findViewById(R.id.tvClickLink);

        tvClickLink.setMovementMethod(LinkMovementMethod.getInstance());

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Safe to read tvUpdateNotes here because onCreateView always runs before onResume, and
        // the notes are rebuilt on every resume.
        showUpdateNotes();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
