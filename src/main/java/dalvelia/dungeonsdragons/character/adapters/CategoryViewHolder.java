/*
 * Holds the views of one equipment category row: a name label and four slot toggles, each looked
 * up once when the holder is built.
 */
package dalvelia.dungeonsdragons.character.adapters;

import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import dalvelia.dungeonsdragons.R;

class CategoryViewHolder extends RecyclerView.ViewHolder {

    private TextView tvCategoryName;

    /**
     * Each toggle is null when the inflated layout has no view with that id, since findViewById
     * returns null then; bindSlots in EquipmentAdapter checks for that before unchecking.
     */
    private ToggleButton tbInventoryEquipment_1;
    private ToggleButton tbInventoryEquipment_2;
    private ToggleButton tbInventoryEquipment_3;
    private ToggleButton tbInventoryEquipment_4;

    private View view;
    
    /**
     * The lookups happen once here, so binding a recycled holder repeats no view searches.
     */
    CategoryViewHolder(View view) {
        super(view);
        this.view = view;
        tvCategoryName = view.findViewById(R.id.tvCategoryName);
        tbInventoryEquipment_1 = view.findViewById(R.id.tbInventoryEquipment_1);
        tbInventoryEquipment_2 = view.findViewById(R.id.tbInventoryEquipment_2);
        tbInventoryEquipment_3 = view.findViewById(R.id.tbInventoryEquipment_3);
        tbInventoryEquipment_4 = view.findViewById(R.id.tbInventoryEquipment_4);
    }

    public ToggleButton getInventoryToggle1() {
        return tbInventoryEquipment_1;
    }

    public ToggleButton getInventoryToggle2() {
        return tbInventoryEquipment_2;
    }

    public ToggleButton getInventoryToggle3() {
        return tbInventoryEquipment_3;
    }

    public ToggleButton getInventoryToggle4() {
        return tbInventoryEquipment_4;
    }

    public TextView getCategoryName() {
        return tvCategoryName;
    }
}
