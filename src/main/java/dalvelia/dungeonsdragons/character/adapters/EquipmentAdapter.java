/*
 * Lists each enabled equipment category of a character as a row of up to four slot toggles and
 * lets the user equip or unequip an item per slot. The category list is built once from
 * EquipmentSlot in declaration order, and each category's slot count is its view type, which picks
 * the row layout in onCreateViewHolder. Binding a row sets its name, checks the toggles of filled
 * slots from the shared CharacterEquipment, and wires click and long-click handlers for as many
 * toggles as the category has slots. A click opens a dialog of the category's items from
 * EquipmentLoader: choosing one writes it to that slot through assignItem, and UNEQUIP empties it
 * through clearSlot, both then calling the OnUpdateListener. A long click on a checked toggle
 * looks its item up by the toggle's on-text and shows its description.
 */
package dalvelia.dungeonsdragons.character.adapters;

import app.inventory.CharacterEquipment;
import app.inventory.EquipmentItem;
import app.inventory.EquipmentLoader;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.DialogUtils;

import dalvelia.dungeonsdragons.repository.models.character.CharacterSheet;

import equipment.CategoryEntry;
import equipment.EquipmentSlot;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class EquipmentAdapter extends RecyclerView.Adapter {

    /**
     * The character's equipment, read by bindSlots and storedSlots and edited through its setters
     * by assignItem and clearSlot; the adapter keeps no other record of slot contents.
     */
    private CharacterEquipment equipment;
    /**
     * Built once in the constructor; RecyclerView positions index this list, and getItemViewType
     * reads each entry's slot count.
     */
    private List<CategoryEntry> equipmentCategories;
    /**
     * Used to build dialogs and to look items up through EquipmentLoader.
     */
    private Context context;

    public EquipmentAdapter(Context context, CharacterSheet characterSheet, OnUpdateListener onUpdateListener) {
        this.context = context;
        this.equipment = characterSheet.getEquipment();
        this.equipmentCategories = buildCategories();
        this.onUpdateListener = onUpdateListener;
    }

    /**
     * Called at the end of every assignItem and clearSlot; it must be set, as neither checks it
     * for null.
     */
    private OnUpdateListener onUpdateListener;

    /**
     * Lets the owner react after any slot of the equipment has been changed from a dialog.
     */
    public interface OnUpdateListener {
        void onEquipmentChanged();
    }

    /**
     * Keeps the enum's declaration order and drops slots whose isEnabled() is false, so row
     * positions follow that order.
     */
    private List buildCategories() {
        List categories = new ArrayList();
        for (EquipmentSlot equipmentSlot : EquipmentSlot.values()) {
            if (equipmentSlot.isEnabled()) {
                categories.add(new CategoryEntry(equipmentSlot));
            }
        }
        return categories;
    }

    /**
     * Opens the chooser for one slot. The title joins the category name, " - Slot " and the slot
     * number, so a category named X opened from its second toggle reads "X - Slot 2".
     */
    private void showSlotDialog(CategoryEntry category, final int slot, final CategoryViewHolder viewHolder) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);

        builder.setIcon(2131230872);
        StringBuilder title = new StringBuilder();
        title.append(category.getName());
        title.append(" - Slot ");
        title.append(slot);
        builder.setTitle(title);

        // The adapter below shows these items' names in this order, and equipItemFromDialog maps a
        // tapped row back to an item by its name, not by its index in this list.
        List<EquipmentItem> itemDatas = loadItemsForSlot(category.getCategoryType());

        final ArrayAdapter categoryItemAdapter = new ArrayAdapter(this.context, 2131492960);

        for (EquipmentItem itemData : itemDatas) {
            categoryItemAdapter.add(itemData.getName());
        }
        // CANCEL only closes the dialog, UNEQUIP empties the slot and unchecks its toggle, and
        // tapping a row equips that item; each handler closes the dialog itself.
        builder.setNegativeButton("CANCEL", (dialog, which) -> dismissDialog(dialog, which));
        builder.setNeutralButton("UNEQUIP", (dialog, which) -> unequipSlot(category, slot, viewHolder, dialog, which));
        builder.setAdapter(categoryItemAdapter, (dialog, which) -> equipItemFromDialog(categoryItemAdapter, slot, viewHolder, dialog, which));
        builder.show();
    }

    // Shows the equipped items of this category on the slot toggles in order
    private void bindSlots(CategoryEntry category, CategoryViewHolder viewholder) {
        // Toggle numbers are 1-based; this is the next toggle an item may take.
        int slotIndex = 1;
        // A recycled holder may still show another category's items, so every toggle starts off.
        for (ToggleButton toggle : new ToggleButton[]{viewholder.getInventoryToggle1(), viewholder.getInventoryToggle2(), viewholder.getInventoryToggle3(), viewholder.getInventoryToggle4()}) {
            if (toggle != null) {
                toggle.setChecked(false);
            }
        }
        EquipmentItem[] storedSlots = storedSlots(category.getCategoryType());
        // getAllSlots must hold no null entries, since each is dereferenced. It lists a category's
        // filled slots in slot order, so each item goes on the toggle of its stored slot once the
        // empty slots before it are skipped. Items past the fourth are dropped by bindToggle.
        for (EquipmentItem itemData : (List<EquipmentItem>) equipment.getAllSlots()) {
            if (itemData.getCategoryType() == category.getCategoryType()) {
                // Example for a four-slot category stored as [null, A, null, B]. For A, index 1
                // points at an empty slot, so it moves to 2, A goes on toggle 2, and the index
                // becomes 3. For B, slot 3 is empty, so B goes on toggle 4. A category with an
                // empty storedSlots array never enters this loop, and its items fill toggles 1, 2
                // and onward in list order.
                while (slotIndex <= storedSlots.length && storedSlots[slotIndex - 1] == null) {
                    slotIndex++;
                }
                bindToggle(viewholder, slotIndex, itemData);
                slotIndex++;
            }
        }
    }

    /**
     * The stored slots of a category with more than one slot, empty ones included; other
     * categories give none.
     */
    private EquipmentItem[] storedSlots(EquipmentSlot equipmentSlot) {
        // Index i holds the slot that assignItem and clearSlot address as slot i + 1, which
        // bindSlots relies on when placing items on toggles.
        switch (equipmentSlot) {
            case RINGS:
                // RINGS, MISC and INSTRUMENT have four slots, WEAPONS and BAG three, AMMUNITION
                // two; these lengths bound how far bindSlots can skip empty slots.
                return new EquipmentItem[]{equipment.getRingsSlot1(), equipment.getRingsSlot2(), equipment.getRingsSlot3(), equipment.getRingsSlot4()};
            case WEAPONS:
                return new EquipmentItem[]{equipment.getWeaponsSlot1(), equipment.getWeaponsSlot2(), equipment.getWeaponsSlot3()};
            case BAG:
                return new EquipmentItem[]{equipment.getBagSlot1(), equipment.getBagSlot2(), equipment.getBagSlot3()};
            case MISC:
                return new EquipmentItem[]{equipment.getMiscSlot1(), equipment.getMiscSlot2(), equipment.getMiscSlot3(), equipment.getMiscSlot4()};
            case INSTRUMENT:
                return new EquipmentItem[]{equipment.getInstrumentSlot1(), equipment.getInstrumentSlot2(), equipment.getInstrumentSlot3(), equipment.getInstrumentSlot4()};
            case AMMUNITION:
                return new EquipmentItem[]{equipment.getAmmunitionSlot1(), equipment.getAmmunitionSlot2()};
            default:
                // Every other category gets an empty array, so bindSlots skips no slots for it.
                return new EquipmentItem[0];
        }
    }

    /**
     * Candidate items for the dialog, in the order EquipmentLoader returns them for this category.
     */
    private List<EquipmentItem> loadItemsForSlot(EquipmentSlot equipmentSlot) {
        return EquipmentLoader.findItemsByCategory(equipmentSlot, context);
    }

    private void equipItemFromDialog(ArrayAdapter categoryItemAdapter, int slot, CategoryViewHolder viewHolder, DialogInterface dialog, int which) {
        // The tapped row's text is looked up again by name; if no item has that name,
        // requireNonNull throws before the equipment is touched.
        EquipmentItem selection = EquipmentLoader.findItem((String) categoryItemAdapter.getItem(which), context);
        // The model is written, and the listener told, before the toggle shows the new name.
        assignItem(Objects.requireNonNull(selection), slot);
        bindToggle(viewHolder, slot, Objects.requireNonNull(selection));
        dialog.dismiss();
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Empties the slot through clearSlot, which also notifies the listener, then unchecks the
     * matching toggle; a slot outside 1 to 4 changes no toggle.
     */
    private void unequipSlot(CategoryEntry category, int slot, CategoryViewHolder viewHolder, DialogInterface dialog, int which) {
        clearSlot(category, slot);
        // Only the checked state is reset and the old on-text stays; the long-click handlers never
        // read it, since they act only while the toggle is checked.
        switch (slot) {
            case 1:
                viewHolder.getInventoryToggle1().setChecked(false);
                break;
            case 2:
                viewHolder.getInventoryToggle2().setChecked(false);
                break;
            case 3:
                viewHolder.getInventoryToggle3().setChecked(false);
                break;
            case 4:
                viewHolder.getInventoryToggle4().setChecked(false);
                break;
            default:
                break;
        }
        dialog.dismiss();
    }

    /**
     * Click on the first toggle, which opens the chooser for slot 1.
     */
    private void onFirstToggleClicked(CategoryViewHolder viewHolder, CategoryEntry category, View v) {
        // A ToggleButton flips its own checked state before its click listener runs, so this flips
        // it back; the toggle then changes only when the dialog equips or unequips.
        viewHolder.getInventoryToggle1().setChecked(viewHolder.getInventoryToggle1().isChecked() ? false : true);
        showSlotDialog(category, 1, viewHolder);
    }

    /**
     * Returns true, consuming the long press, only when the toggle is checked and a description is
     * shown; an unchecked toggle returns false.
     */
    private boolean onFirstToggleLongClicked(CategoryViewHolder viewHolder, View v) {
        if (viewHolder.getInventoryToggle1().isChecked()) {
            // The on-text holds the item name set by bindToggle; it is trimmed and looked up
            // again, and requireNonNull throws if nothing matches.
            EquipmentItem itemData = EquipmentLoader.findItem(viewHolder.getInventoryToggle1().getTextOn().toString().trim(), context);
            DialogUtils.showDialog(context, Objects.requireNonNull(itemData).getName(), itemData.buildDescription());
            return true;
        }
        return false;
    }

    /**
     * Same as the first toggle's click handler, for slot 2; it is wired only for categories with
     * at least two slots.
     */
    private void onSecondToggleClicked(CategoryViewHolder viewHolder, CategoryEntry category, View v) {
        viewHolder.getInventoryToggle2().setChecked(viewHolder.getInventoryToggle2().isChecked() ? false : true);
        showSlotDialog(category, 2, viewHolder);
    }

    /**
     * Same as the first toggle's long-click handler, reading toggle 2's on-text.
     */
    private boolean onSecondToggleLongClicked(CategoryViewHolder viewHolder, View v) {
        if (viewHolder.getInventoryToggle2().isChecked()) {
            EquipmentItem itemData = EquipmentLoader.findItem(viewHolder.getInventoryToggle2().getTextOn().toString().trim(), context);
            DialogUtils.showDialog(context, Objects.requireNonNull(itemData).getName(), itemData.buildDescription());
            return true;
        }
        return false;
    }

    /**
     * Same click handling for slot 3, wired only when the category has at least three slots.
     */
    private void onThirdToggleClicked(CategoryViewHolder viewHolder, CategoryEntry category, View v) {
        viewHolder.getInventoryToggle3().setChecked(viewHolder.getInventoryToggle3().isChecked() ? false : true);
        showSlotDialog(category, 3, viewHolder);
    }

    /**
     * Same long-click handling, reading toggle 3's on-text.
     */
    private boolean onThirdToggleLongClicked(CategoryViewHolder viewHolder, View v) {
        if (viewHolder.getInventoryToggle3().isChecked()) {
            EquipmentItem itemData = EquipmentLoader.findItem(viewHolder.getInventoryToggle3().getTextOn().toString().trim(), context);
            DialogUtils.showDialog(context, Objects.requireNonNull(itemData).getName(), itemData.buildDescription());
            return true;
        }
        return false;
    }

    /**
     * Same click handling for slot 4, wired only when the category has at least four slots.
     */
    private void onFourthToggleClicked(CategoryViewHolder viewHolder, CategoryEntry category, View v) {
        viewHolder.getInventoryToggle4().setChecked(viewHolder.getInventoryToggle4().isChecked() ? false : true);
        showSlotDialog(category, 4, viewHolder);
    }

    /**
     * Same long-click handling, reading toggle 4's on-text.
     */
    private boolean onFourthToggleLongClicked(CategoryViewHolder viewHolder, View v) {
        if (viewHolder.getInventoryToggle4().isChecked()) {
            EquipmentItem itemData = EquipmentLoader.findItem(viewHolder.getInventoryToggle4().getTextOn().toString().trim(), context);
            DialogUtils.showDialog(context, Objects.requireNonNull(itemData).getName(), itemData.buildDescription());
            return true;
        }
        return false;
    }

    /**
     * Chooses the setter from the item's own category rather than the dialog's; the dialog lists
     * only that category's items, so the two agree. Single-slot categories ignore the slot number
     * and always fill slot 1. For example, a RINGS item with slot 3 goes to setRingsSlot3, while a
     * WEAPONS item with slot 4 matches no case and nothing is stored.
     */
    private void assignItem(EquipmentItem item, int slot) {
        switch (item.getCategoryType()) {
            case FACE:
                equipment.setFaceSlot1(item);
                break;
            case HEAD:
                equipment.setHeadSlot1(item);
                break;
            case THROAT:
                equipment.setThroatSlot1(item);
                break;
            case SHOULDERS:
                equipment.setShouldersSlot1(item);
                break;
            case BODY:
                equipment.setBodySlot1(item);
                break;
            case TORSO:
                equipment.setTorsoSlot1(item);
                break;
            case HANDS:
                equipment.setHandsSlot1(item);
                break;
            case ARMS:
                equipment.setArmsSlot1(item);
                break;
            case WAIST:
                equipment.setWaistSlot1(item);
                break;
            case RINGS:
                switch (slot) {
                    case 1:
                        equipment.setRingsSlot1(item);
                        break;
                    case 2:
                        equipment.setRingsSlot2(item);
                        break;
                    case 3:
                        equipment.setRingsSlot3(item);
                        break;
                    case 4:
                        equipment.setRingsSlot4(item);
                        break;
                    default:
                        break;
                }
                break;
            case FEET:
                equipment.setFeetSlot1(item);
                break;
            case WEAPONS:
                switch (slot) {
                    case 1:
                        equipment.setWeaponsSlot1(item);
                        break;
                    case 2:
                        equipment.setWeaponsSlot2(item);
                        break;
                    case 3:
                        equipment.setWeaponsSlot3(item);
                        break;
                    default:
                        break;
                }
                break;
            case BAG:
                switch (slot) {
                    case 1:
                        equipment.setBagSlot1(item);
                        break;
                    case 2:
                        equipment.setBagSlot2(item);
                        break;
                    case 3:
                        equipment.setBagSlot3(item);
                        break;
                    default:
                        break;
                }
                break;
            case MISC:
                switch (slot) {
                    case 1:
                        equipment.setMiscSlot1(item);
                        break;
                    case 2:
                        equipment.setMiscSlot2(item);
                        break;
                    case 3:
                        equipment.setMiscSlot3(item);
                        break;
                    case 4:
                        equipment.setMiscSlot4(item);
                        break;
                    default:
                        break;
                }
                break;
            case INSTRUMENT:
                switch (slot) {
                    case 1:
                        equipment.setInstrumentSlot1(item);
                        break;
                    case 2:
                        equipment.setInstrumentSlot2(item);
                        break;
                    case 3:
                        equipment.setInstrumentSlot3(item);
                        break;
                    case 4:
                        equipment.setInstrumentSlot4(item);
                        break;
                    default:
                        break;
                }
                break;
            case AMMUNITION:
                switch (slot) {
                    case 1:
                        equipment.setAmmunitionSlot1(item);
                        break;
                    case 2:
                        equipment.setAmmunitionSlot2(item);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        // Runs on every path, including those that stored nothing.
        onUpdateListener.onEquipmentChanged();
    }

    /**
     * Sets the on-text before checking, so the checked toggle shows the item's name. Slot numbers
     * outside 1 to 4 change nothing, which is how bindSlots drops items past the fourth.
     */
    private void bindToggle(CategoryViewHolder viewHolder, int slot, EquipmentItem equipmentItem) {
        switch (slot) {
            case 1:
                viewHolder.getInventoryToggle1().setTextOn(equipmentItem.getName());
                viewHolder.getInventoryToggle1().setChecked(true);
                break;
            case 2:
                viewHolder.getInventoryToggle2().setTextOn(equipmentItem.getName());
                viewHolder.getInventoryToggle2().setChecked(true);
                break;
            case 3:
                viewHolder.getInventoryToggle3().setTextOn(equipmentItem.getName());
                viewHolder.getInventoryToggle3().setChecked(true);
                break;
            case 4:
                viewHolder.getInventoryToggle4().setTextOn(equipmentItem.getName());
                viewHolder.getInventoryToggle4().setChecked(true);
                break;
            default:
                break;
        }
    }

    /**
     * Mirrors assignItem but stores null, and picks the setter from the row's category because
     * there may be no item to read it from; single-slot categories again ignore the slot number.
     */
    private void clearSlot(CategoryEntry category, int slot) {
        switch (category.getCategoryType()) {
            case FACE:
                equipment.setFaceSlot1(null);
                break;
            case HEAD:
                equipment.setHeadSlot1(null);
                break;
            case THROAT:
                equipment.setThroatSlot1(null);
                break;
            case SHOULDERS:
                equipment.setShouldersSlot1(null);
                break;
            case BODY:
                equipment.setBodySlot1(null);
                break;
            case TORSO:
                equipment.setTorsoSlot1(null);
                break;
            case HANDS:
                equipment.setHandsSlot1(null);
                break;
            case ARMS:
                equipment.setArmsSlot1(null);
                break;
            case WAIST:
                equipment.setWaistSlot1(null);
                break;
            case RINGS:
                switch (slot) {
                    case 1:
                        equipment.setRingsSlot1(null);
                        break;
                    case 2:
                        equipment.setRingsSlot2(null);
                        break;
                    case 3:
                        equipment.setRingsSlot3(null);
                        break;
                    case 4:
                        equipment.setRingsSlot4(null);
                        break;
                    default:
                        break;
                }
                break;
            case FEET:
                equipment.setFeetSlot1(null);
                break;
            case WEAPONS:
                switch (slot) {
                    case 1:
                        equipment.setWeaponsSlot1(null);
                        break;
                    case 2:
                        equipment.setWeaponsSlot2(null);
                        break;
                    case 3:
                        equipment.setWeaponsSlot3(null);
                        break;
                    default:
                        break;
                }
                break;
            case BAG:
                switch (slot) {
                    case 1:
                        equipment.setBagSlot1(null);
                        break;
                    case 2:
                        equipment.setBagSlot2(null);
                        break;
                    case 3:
                        equipment.setBagSlot3(null);
                        break;
                    default:
                        break;
                }
                break;
            case MISC:
                switch (slot) {
                    case 1:
                        equipment.setMiscSlot1(null);
                        break;
                    case 2:
                        equipment.setMiscSlot2(null);
                        break;
                    case 3:
                        equipment.setMiscSlot3(null);
                        break;
                    case 4:
                        equipment.setMiscSlot4(null);
                        break;
                    default:
                        break;
                }
                break;
            case INSTRUMENT:
                switch (slot) {
                    case 1:
                        equipment.setInstrumentSlot1(null);
                        break;
                    case 2:
                        equipment.setInstrumentSlot2(null);
                        break;
                    case 3:
                        equipment.setInstrumentSlot3(null);
                        break;
                    case 4:
                        equipment.setInstrumentSlot4(null);
                        break;
                    default:
                        break;
                }
                break;
            case AMMUNITION:
                switch (slot) {
                    case 1:
                        equipment.setAmmunitionSlot1(null);
                        break;
                    case 2:
                        equipment.setAmmunitionSlot2(null);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        // As in assignItem, the listener runs even when the slot number matched no case.
        onUpdateListener.onEquipmentChanged();
    }

    /**
     * Called from onBindViewHolder for each row that comes into view.
     */
    public void bindCategory(CategoryViewHolder viewHolder, int position) {
        CategoryEntry category = this.equipmentCategories.get(position);
        viewHolder.getCategoryName().setText(category.getName());
        bindSlots(category, viewHolder);

        // Holders are reused only among rows of the same view type, that is, the same slot count,
        // so every listener an earlier row set on this holder is replaced here. Toggles beyond the
        // slot count get no listener.
        viewHolder.getInventoryToggle1().setOnClickListener(v -> onFirstToggleClicked(viewHolder, category, v));
        viewHolder.getInventoryToggle1().setOnLongClickListener(v -> onFirstToggleLongClicked(viewHolder, v));

        // For a category with two slots only this block of the three runs, so toggles 1 and 2 get
        // listeners.
        if (category.getSlots() > 1) {
            viewHolder.getInventoryToggle2().setOnClickListener(v -> onSecondToggleClicked(viewHolder, category, v));
            viewHolder.getInventoryToggle2().setOnLongClickListener(v -> onSecondToggleLongClicked(viewHolder, v));
        }

        if (category.getSlots() > 2) {
            viewHolder.getInventoryToggle3().setOnClickListener(v -> onThirdToggleClicked(viewHolder, category, v));
            viewHolder.getInventoryToggle3().setOnLongClickListener(v -> onThirdToggleLongClicked(viewHolder, v));
        }

        if (category.getSlots() > 3) {
            viewHolder.getInventoryToggle4().setOnClickListener(v -> onFourthToggleClicked(viewHolder, category, v));
            viewHolder.getInventoryToggle4().setOnLongClickListener(v -> onFourthToggleLongClicked(viewHolder, v));
        }
    }

    // The view type is the category's slot count, which picks the layout
    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        switch (viewType) {
            case 1:
                return new CategoryViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(2131492963, viewGroup, false));
            case 2:
                return new CategoryViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(2131492964, viewGroup, false));
            case 3:
                return new CategoryViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(2131492965, viewGroup, false));
            // Any other count, four and above or zero and below, gets this last layout.
            default:
                return new CategoryViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(2131492966, viewGroup, false));
        }
    }

    @Override
    public int getItemCount() {
        if (this.equipmentCategories == null) {
            return 0;
        }
        return this.equipmentCategories.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A category with two slots gives view type 2, which selects the second layout in
        // onCreateViewHolder.
        return equipmentCategories.get(position).getSlots();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder builds only CategoryViewHolder instances.
        bindCategory((CategoryViewHolder) viewHolder, position);
    }
}
