package dalvelia.dungeonsdragons.character.adapters;

import app.model.ListChangeType;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.nav.FeatureFlags;
import app.ui.DialogUtils;

import dalvelia.dungeonsdragons.R;
import dalvelia.dungeonsdragons.character.models.classes.CharacterClass;
import dalvelia.dungeonsdragons.character.models.spells.Spell;
import dalvelia.dungeonsdragons.character.models.spells.SpellFactory;
import dalvelia.dungeonsdragons.character.views.CharacterActivity;
import dalvelia.dungeonsdragons.picker.models.AttributeType;
import dalvelia.dungeonsdragons.picker.models.ListType;
import dalvelia.dungeonsdragons.picker.models.PickerProperties;
import dalvelia.dungeonsdragons.picker.models.ReturnType;
import dalvelia.dungeonsdragons.picker.models.Selection;
import dalvelia.dungeonsdragons.picker.views.PickerWrapperActivity;
import dalvelia.dungeonsdragons.repository.cache.AppCache;
import dalvelia.dungeonsdragons.repository.daos.CharacterDao;
import dalvelia.dungeonsdragons.repository.models.character.CharacterSheet;

import rows.ItemRow;
import rows.GroupRow;
import rows.ListRow;
import rows.RowType;
import rows.SpellGroupRow;
import rows.SpellHeaderRow;
import rows.SpellItemRow;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * A custom adapter for lists of {@link ListRow}
 */
public class SpellListAdapter extends BaseAdapter {

    // the Context in which the adapter operates
    private Context context;
    // the items to be displayed
    private List<ListRow> items;

    /**
     * Stays null when the two-argument constructor is used. The add and remove flows below
     * dereference it, so spell group rows need an adapter built with a character.
     */
    private CharacterSheet character;

    /**
     * A constructor used for the adapter to be initialized with a new context
     * and ListRow list.
     *
     * @param context The current context in which the ListAdapter operates
     * @param items   The ListRow object list to be used as data for the
     *                ListAdapter
     */
    public SpellListAdapter(Context context, List items) {
        // The list is kept by reference, not copied. Every element must be a ListRow, because
        // getItemViewType and getView cast it.
        this.context = context;
        this.items = items;
        this.character = null;
    }

    /**
     * A constructor used for the adapter to be initialized with a new context,
     * ListRow list and CharacterSheet.
     *
     * @param context   The current context in which the ListAdapter operates
     * @param items     The ListRow object list to be used as data for the
     *                  ListAdapter
     * @param character The character to base the edits on
     */
    public SpellListAdapter(Context context, List items, CharacterSheet character) {
        this.context = context;
        this.items = items;
        this.character = character;
    }

    /**
     * Get the number of ListRow items in the ListAdapter
     *
     * @return the number of ListRow items in the ListAdapter. If the ListRow
     * list object is null 0 will be returned instead.
     */
    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    /**
     * Get the ListRow items in the ListAdapter
     *
     * @param index The index of the item in the adapter
     * @return the item in the adapter at the specified index
     */
    @Override
    public Object getItem(int index) {
        return items.get(index);
    }

    /**
     * Get the item id used by the ListAdapter
     *
     * @param index The index of the item in the adapter
     * @return the index itself
     */
    @Override
    public long getItemId(int index) {
        // Ids are positions, so a row's id changes whenever rows are inserted or removed before
        // it.
        return index;
    }

    /**
     * Get the view type of the item at the specified index
     *
     * @param index the index of the item to get the ListRowType
     * @return The ListRowType of the object at the given index
     */
    @Override
    public int getItemViewType(int index) {
        // The view type is the RowType ordinal, and getView maps it back with RowType.fromIndex.
        // Reordering the RowType constants therefore renumbers every view type.
        return this.items.get(index).getListRowType().ordinal();
    }

    /**
     * Creates a {@link View} for each {@link ListRow} in the list
     *
     * @param index       The index in the ListRow list of the object to be
     *                    displayed
     * @param convertView The view returned if no inflater is available
     * @param parent      The view group to be used for assigning layout
     *                    parameters
     * @return the {@link View} of the {@link ListRow} at the specified index
     */
    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        // getSystemService can return null. Each branch then falls back to convertView instead of
        // inflating.
        LayoutInflater mInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is only the fallback. When an inflater exists, every row is inflated fresh
        // and never recycled.
        View item = convertView;

        switch (RowType.fromIndex(getItemViewType(index))) {
            case GROUP_ROW:
                final GroupRow groupRow = (GroupRow) items.get(index);

                // inflates a GroupRow view from spell row layout XML
                if (mInflater != null) {
                    item = mInflater.inflate(R.layout.spell_row, parent, false);
                }

                // attach group text to the inflated text view
                TextView name = item.findViewById(R.id.spellRowName);
                name.setText(groupRow.getName());
                break;
            case ITEM_ROW:
                final ItemRow itemRow = (ItemRow) items.get(index);

                // inflates an ItemRow view from built-in android layout XML
                if (mInflater != null) {
                    item = mInflater.inflate(android.R.layout.simple_list_item_1,
                            parent, false);
                }

                // attach item text to the inflated text view
                TextView text = item.findViewById(android.R.id.text1);
                text.setText(itemRow.getName());

                // set the dialog click to be activated when an item is tapped
                item.setOnClickListener(v -> copyClassItem(itemRow, v));
                break;
            case SPELL_HEADER_ROW:
                final SpellHeaderRow spellHeaderRow = (SpellHeaderRow) items.get(index);

                // inflates a SpellHeaderRow view from spell header row layout XML
                if (mInflater != null) {
                    item = mInflater.inflate(R.layout.spell_header_row, parent, false);
                }

                // attach spellcasting ability text to the inflated text view
                TextView spellcastingAbilityName = item.findViewById(R.id.spellcastingAbilityName);
                spellcastingAbilityName.setText(spellHeaderRow.getSpellcastingAbility());

                // attach spell attack modifier text to the inflated text view
                TextView spellAttackModifier = item.findViewById(R.id.spellAttackModifier);
                // The number goes through String.valueOf because setText(int) would treat it as a
                // string resource id. The same applies to the save DC and spell slot counts.
                spellAttackModifier.setText(String.valueOf(spellHeaderRow.getSpellAttackModifier()));

                // attach spell save DC text to the inflated text view
                TextView spellSaveDC = item.findViewById(R.id.spellSaveDC);
                spellSaveDC.setText(String.valueOf(spellHeaderRow.getSpellSaveDC()));
                break;
            case SPELL_GROUP_ROW:
                final SpellGroupRow spellGroupRow = (SpellGroupRow) items.get(index);

                // inflates a SpellGroupRow view from spell group row layout XML
                if (mInflater != null) {
                    item = mInflater.inflate(R.layout.spell_group_row, parent, false);
                }

                // attach group text to the inflated text view
                TextView spellGroupName = item.findViewById(R.id.spellGroupRowName);
                spellGroupName.setText(spellGroupRow.getName());

                // attach spellSlots to the rightmost text view
                TextView spellSlots = item.findViewById(R.id.spellGroupRowSpellSlots);
                spellSlots.setText(String.valueOf(spellGroupRow.getSpellSlots()));

                // a click offers to add a spell, a long click to remove the level's spells
                item.setOnClickListener(v -> onAddSpellClick(spellGroupRow, v));
                item.setOnLongClickListener(v -> onRemoveSpellsLongClick(spellGroupRow, v));
                break;
            case SPELL_ITEM_ROW:
                final SpellItemRow spellItemRow = (SpellItemRow) items.get(index);

                // inflates a SpellItemRow view from built-in android layout XML
                if (mInflater != null) {
                    item = mInflater.inflate(android.R.layout.simple_list_item_1,
                            parent, false);
                }

                // attach item text to the inflated text view
                TextView itemText = item.findViewById(android.R.id.text1);
                itemText.setText(spellItemRow.getName());

                // set the dialog click to be activated when an item is tapped
                item.setOnClickListener(v -> copySpellItem(spellItemRow, v));
                break;
        }

        // final view item to be returned for display
        return item;
    }

    /**
     * Shows a dialog with the spell's name and description when it is clicked
     *
     * @param spellItemRow the clicked row
     * @param view the clicked view
     */
    private void copySpellItem(SpellItemRow spellItemRow, View view) {
        String powerName = spellItemRow.getName();
        // The real description is shown only when all content is enabled; otherwise the dialog
        // text is "N/A".
        String description = FeatureFlags.isAllContentEnabled()
                ? spellItemRow.getDescription()
                : "N/A";
        DialogUtils.showDialog(context, powerName, description);
    }

    /**
     * Shows a dialog with the item's name and description when it is clicked
     *
     * @param itemRow the clicked row
     * @param view the clicked view
     */
    private void copyClassItem(ItemRow itemRow, View view) {
        String powerName = itemRow.getName();
        String description = FeatureFlags.isAllContentEnabled()
                ? itemRow.getDescription()
                : "N/A";
        DialogUtils.showDialog(context, powerName, description);
    }

    /**
     * Asks whether all class spells of the spell group's level should be
     * removed when the group is long clicked.
     *
     * @param spellGroupRow the long clicked spell group
     * @param view the long clicked view
     * @return true, as the long click is always consumed
     */
    private boolean onRemoveSpellsLongClick(SpellGroupRow spellGroupRow, View view) {
        showSpellActionDialog(spellGroupRow.getSpellLevel(), ListChangeType.REMOVE);
        // Returning true consumes the long click, so the row's plain click listener does not also
        // fire.
        return true;
    }

    /**
     * Asks whether a spell of the spell group's level should be added when
     * the group is clicked.
     *
     * @param spellGroupRow the clicked spell group
     * @param view the clicked view
     */
    private void onAddSpellClick(SpellGroupRow spellGroupRow, View view) {
        showSpellActionDialog(spellGroupRow.getSpellLevel(), ListChangeType.ADD);
    }

    /**
     * This is the first of two dialogs. Apply opens showLevelDialog with the same level and change
     * type. Any level of 0 or less is named "Cantrip", so 0 gives "Cantrip" and 3 gives "Level 3".
     */
    private void showSpellActionDialog(int level, ListChangeType changeType) {
        // instantiates the confirmation alert dialog
        String message = "";
        // Title and message stay empty for a change type other than ADD or REMOVE.
        String title = "";
        String levelName = (level > 0)
                ? "Level " + level
                : "Cantrip";

        // update alert dialog content based on selection type
        switch (changeType) {
            case ADD:
                message = "Would you like to add a " + levelName + " spell to the list?";
                title = "Add Spell";
                break;
            case REMOVE:
                message = "Would you like to remove all " + levelName + " class spells from the list?";
                title = "Remove Spells";
                break;
        }

        // The message passes through Html.fromHtml, so any markup added to it is rendered. The
        // two-argument fromHtml needs API 24 or later.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setCancelable(true)
                .setIcon(context.getDrawable(R.drawable.ic_party_popper))
                .setPositiveButton(context.getString(R.string.apply),
                        (dialog, which) -> onAddConfirmed(level, changeType, dialog, which))
                .setNegativeButton(context.getString(R.string.cancel),
                        SpellListAdapter::dismissDialog)
                .setMessage(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY))
                .show();
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * This runs for both ADD and REMOVE; the change type is passed on unchanged.
     */
    private void onAddConfirmed(int level, ListChangeType changeType, DialogInterface dialog, int which) {
        showLevelDialog(level, changeType);
    }

    private static void addClassSpellName(ArrayAdapter classArrayAdapter, CharacterClass characterClass) {
        classArrayAdapter.add(characterClass.getName());
    }

    private static void removeSpellsOfLevel(int level, CharacterClass characterClass) {
        // Matches are collected into a separate list before removeAll, so the spell list is not
        // modified while it is being streamed. Otherwise a ConcurrentModificationException would
        // follow.
        characterClass.getSpells().removeAll(characterClass.getSpells().stream()
                .filter(spell -> matchesLevel(level, spell))
                .collect(Collectors.toList()));
    }

    private static boolean matchesLevel(int level, Spell spell) {
        // The level text of the spell is parsed by SpellFactory.
        return SpellFactory.parseLevel(spell.getLevel()) == level;
    }

    /**
     * For ADD, the character's classes are listed, and choosing one opens the spell picker. For
     * REMOVE, a second confirmation is asked, and that level is then stripped from every class.
     */
    private void showLevelDialog(int level, ListChangeType changeType) {

        String levelName = (level > 0)
                ? "Level " + level
                : "Cantrip";

        switch (changeType) {
            case ADD:
                // create an adapter with the character's class names
                final ArrayAdapter<String> classes = new ArrayAdapter<>
                        (context, android.R.layout.select_dialog_item);
                // Names are added in getClasses order, so the dialog's which index matches the
                // position of the chosen class name.
                character.getClasses().forEach(characterClass ->
                        addClassSpellName(classes, characterClass));

                new AlertDialog.Builder(context)
                        .setTitle("Choose Spells From Class")
                        .setCancelable(true)
                        .setIcon(context.getDrawable(R.drawable.ic_party_popper))
                        .setNegativeButton(context.getString(R.string.cancel),
                                SpellListAdapter::cancelChooseDialog)
                        .setAdapter(classes, (dialog, which) ->
                                onSpellChosen(classes, level, dialog, which))
                        .show();
                break;
            case REMOVE:
                String title = "Remove All " + levelName + " Spells";

                new AlertDialog.Builder(context)
                        .setTitle(title)
                        .setCancelable(true)
                        .setIcon(context.getDrawable(R.drawable.ic_party_popper))
                        .setNegativeButton(context.getString(R.string.cancel),
                                SpellListAdapter::cancelRemoveDialog)
                        .setPositiveButton(context.getString(R.string.apply),
                                (dialog, which) -> onRemoveConfirmed(level, dialog, which))
                        .show();
                break;
        }
    }

    private static void cancelChooseDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void onSpellChosen(ArrayAdapter<String> classes, int level, DialogInterface dialog, int which) {
        // which is the position tapped in the class name adapter.
        String className = classes.getItem(which);
        openSpellPicker(className, level);
    }

    /**
     * Builds a one-spell selection for the given class and level, then starts the picker. The
     * picker starts even when no class matches the name; the properties then carry no class and
     * the selection is not recorded anywhere.
     */
    private void openSpellPicker(String className, int selectedLevel) {
        // create new Selection
        Selection selection = new Selection();

        selection.setListType(ListType.SPELLS);

        // a single spell is picked
        selection.setAmount(1);

        // Level 0 is used for cantrips, matching the "Cantrip" naming above.
        selection.setSpellLevel(selectedLevel);

        selection.setNames(Collections.singletonList(className));

        // create new Properties to send class information
        PickerProperties pickerProperties = new PickerProperties();

        pickerProperties.setAttributeType(AttributeType.SPELL);

        pickerProperties.setReturnType(ReturnType.SPELL_SPECIFIC);

        pickerProperties.setSelection(selection);

        // add the selection to the matching class and pass that class along
        character.getClasses().stream()
                .filter(characterClass -> hasClassNamed(className, characterClass))
                .findFirst()
                .ifPresent(characterClass -> attachSpellToClass(selection, pickerProperties, characterClass));

        // create intent to launch the picker activity
        Intent spellListActivityIntent = new Intent(context,
                PickerWrapperActivity.class);

        // pass in the properties
        spellListActivityIntent.putExtra("PICKER_PROPERTIES", pickerProperties);

        // assign the intent as a new activity and begin activity
        spellListActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_ACTIVITY_NEW_TASK is set because the context may not be an Activity. Starting an
        // activity from a non-Activity context without it throws.
        context.startActivity(spellListActivityIntent);
    }

    private static boolean hasClassNamed(String className, CharacterClass characterClass) {
        // Names match case-insensitively, and the caller takes only the first matching class.
        return characterClass.getName().equalsIgnoreCase(className);
    }

    private static void attachSpellToClass(Selection selection, PickerProperties pickerProperties, CharacterClass characterClass) {
        // This appends the selection to the in-memory class held by this adapter. Nothing is saved
        // here.
        characterClass.getSelections().add(selection);
        pickerProperties.setCharacterClass(characterClass);
        // The subclass is only set when the class has one; otherwise the properties keep their own
        // value.
        if (characterClass.getSubClass() != null) {
            pickerProperties.setSubClass(characterClass.getSubClass());
        }
    }

    private static void cancelRemoveDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void onRemoveConfirmed(int level, DialogInterface dialog, int which) {
        removeSpellsAndReturn(level);
    }

    /**
     * Spells are removed in memory first, and the save is then queued on a background thread.
     * CharacterActivity is started without waiting for that save to finish.
     */
    private void removeSpellsAndReturn(int level) {
        character.getClasses().forEach(characterClass ->
                removeSpellsOfLevel(level, characterClass));

        saveCharacterAsync(character);

        Intent intent = new Intent(context, CharacterActivity.class);
        intent.putExtra("RETURN_TO_SPELLS", true);
        // CLEAR_TOP closes the activities above an existing CharacterActivity in the task instead
        // of stacking another copy. NEW_TASK allows starting from a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void saveCharacterAsync(CharacterSheet characterSheet) {
        // The DAO is obtained on the calling thread. Only the writes run on AsyncTask's serial
        // executor, so queued saves run one at a time in submission order.
        CharacterDao characterDao = AppCache.getInstance(context).characterDao();
        AsyncTask.execute(() -> saveCharacter(characterDao, characterSheet));
    }

    /**
     * Every character is marked inactive before this one is inserted as active, leaving it as the
     * only active character. setActive also changes the sheet held in memory, not just the stored
     * copy.
     */
    private static void saveCharacter(CharacterDao characterDao, CharacterSheet character) {
        // set all other characters inactive
        characterDao.setAllCharactersInactive();

        // set the current character as active
        character.setActive(true);

        // save the character changes to the database
        characterDao.insert(new CharacterSheet().toDto(character));
    }
}
