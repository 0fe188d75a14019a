/*
 * Shows each CharacterSheet as a row with its name and level, and passes taps and long presses on
 * a row to two listeners given by the caller. The adapter reads the list it was given each time it
 * binds a row or counts items. A change to that list shows only after the adapter is notified.
 */
package characterlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import dalvelia.dungeonsdragons.R;
import dalvelia.dungeonsdragons.repository.models.character.CharacterSheet;

import java.util.List;

/**
 * One row per saved character: a tap selects it, a long press asks to delete it.
 */
public class CharacterListAdapter extends RecyclerView.Adapter<CharacterListAdapter.CharacterViewHolder> {

    public interface OnCharacterClickListener {
        void onCharacterClick(View v, CharacterSheet character);
    }

    /**
     * Held by reference and read directly by getItemCount and onBindViewHolder.
     */
    private final List<CharacterSheet> characters;
    private final OnCharacterClickListener onSelect;
    private final OnCharacterClickListener onDelete;

    public CharacterListAdapter(List<CharacterSheet> characters, OnCharacterClickListener onSelect, OnCharacterClickListener onDelete) {
        this.characters = characters;
        this.onSelect = onSelect;
        this.onDelete = onDelete;
    }

    @NonNull
    @Override
    public CharacterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // still gives the row its layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_character, parent, false);
        return new CharacterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CharacterViewHolder holder, int position) {
        CharacterSheet character = characters.get(position);
        holder.tvName.setText(character.getCharacterName());
        // The level is formatted into the character_row_level string resource.
        holder.tvLevel.setText(holder.itemView.getResources().getString(R.string.character_row_level, character.getLevel()));
        // Listeners are set again on every bind, so a recycled row reports the character now bound
        // to it rather than an earlier one.
        holder.itemView.setOnClickListener(v -> onSelect.onCharacterClick(v, character));
        holder.itemView.setOnLongClickListener(v -> {
            onDelete.onCharacterClick(v, character);
            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return characters.size();
    }

    static class CharacterViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvName;
        private final TextView tvLevel;

        /**
         * The two text views are looked up once per holder and reused across binds.
         */
        CharacterViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tv_character_row_name);
            tvLevel = view.findViewById(R.id.tv_character_row_level);
        }
    }
}
