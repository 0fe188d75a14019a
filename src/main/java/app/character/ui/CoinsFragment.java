/*
 * Shows and edits a character's five coin amounts, and hosts a list of equipment slots for the
 * same sheet. The sheet comes from the view model's observable character; each emission that has
 * an id rebuilds the recycler and writes the stored amounts into the five fields. Edits go back
 * through saveCoins, which runs on any focus change of a coin field, whenever the equipment
 * adapter invokes its callback, and on pause. It parses all five fields, copies them into the
 * current sheet and asks the view model to save it. The view model is loaded in onCreate and
 * released in onDestroy.
 */
package app.character.ui;

import equipment.EquipmentSlot;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dalvelia.dungeonsdragons.R;
import dalvelia.dungeonsdragons.character.adapters.EquipmentAdapter;
import dalvelia.dungeonsdragons.repository.models.character.CharacterSheet;
import org.apache.commons.lang3.StringUtils;
import viewmodel.CharacterViewModel;

import java.util.Objects;

public class CoinsFragment extends TitledFragment {

    /**
     * Created per fragment in onCreate; its current character value is both what the fields show
     * and what saveCoins writes into.
     */
    private CharacterViewModel characterViewModel;

    private RecyclerView rvRecyclerView;
    private EditText etCopper;
    private EditText etSilver;
    private EditText etElectrum;
    private EditText etGold;
    private EditText etPlatinum;

    /**
     * Sheets that are null or have no id are skipped, so the fields are never filled from an empty
     * placeholder.
     */
    private void onCharacterLoaded(CharacterSheet character) {
        if (character != null && character.getId() != null) {
            bindCoins(character);
        }
    }

    /**
     * Runs on both gaining and losing focus, since hasFocus is not checked, so every focus change
     * saves all five amounts.
     */
    private void onCopperFocusChanged(View view, boolean hasFocus) {
        saveCoins();
    }

    private void onSilverFocusChanged(View view, boolean hasFocus) {
        saveCoins();
    }

    private void onElectrumFocusChanged(View view, boolean hasFocus) {
        saveCoins();
    }

    private void onGoldFocusChanged(View view, boolean hasFocus) {
        saveCoins();
    }

    private void onPlatinumFocusChanged(View view, boolean hasFocus) {
        saveCoins();
    }

    /**
     * Rebuilds the equipment list first, then overwrites each field with the stored amount,
     * discarding any unsaved text in the fields.
     */
    private void bindCoins(CharacterSheet character) {
        // Set up recycler
        setupRecycler(character);

        // Set up coins
        etCopper.setText(String.valueOf(character.getEquipment().getCopper().getAmount()));
        etSilver.setText(String.valueOf(character.getEquipment().getSilver().getAmount()));
        etElectrum.setText(String.valueOf(character.getEquipment().getElectrum().getAmount()));
        etGold.setText(String.valueOf(character.getEquipment().getGold().getAmount()));
        etPlatinum.setText(String.valueOf(character.getEquipment().getPlatinum().getAmount()));
    }

    private void setupRecycler(CharacterSheet character) {
        // The adapter gets saveCoins as its callback, so changes made through the equipment rows
        // also persist whatever the coin fields currently hold.
        EquipmentAdapter adapter = new EquipmentAdapter(getActivity(), character, () -> saveCoins());
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        rvRecyclerView.setHasFixedSize(true);
        // Sized to the number of enabled slots, so that many off-screen rows can be kept without
        // rebinding.
        rvRecyclerView.setItemViewCacheSize(EquipmentSlot.countEnabled());
        rvRecyclerView.setLayoutManager(mLayoutManager);
        rvRecyclerView.setAdapter(adapter);
    }

    /**
     * Nothing is read or saved while the view model holds no character.
     */
    private void saveCoins() {
        CharacterSheet character = characterViewModel.getCharacter().getValue();
        if (character != null) {
            try {
                // A blank field is written back as "0" before parsing, so clearing a field stores
                // zero and the field shows it; for example copper "12" and silver "" save 12 and
                // 0.
                if (StringUtils.isBlank(etCopper.getText().toString())) {
                    etCopper.setText("0");
                }
                if (StringUtils.isBlank(etSilver.getText().toString())) {
                    etSilver.setText("0");
                }
                if (StringUtils.isBlank(etElectrum.getText().toString())) {
                    etElectrum.setText("0");
                }
                if (StringUtils.isBlank(etGold.getText().toString())) {
                    etGold.setText("0");
                }
                if (StringUtils.isBlank(etPlatinum.getText().toString())) {
                    etPlatinum.setText("0");
                }
                // All five values are parsed before any amount is set. One bad field, such as
                // "abc" or a number beyond int range, therefore leaves every amount unchanged and
                // only the toast is shown. Surrounding spaces are trimmed, so " 5 " reads as 5.
                int copper = Integer.valueOf(etCopper.getText().toString().trim());
                int silver = Integer.valueOf(etSilver.getText().toString().trim());
                int electrum = Integer.valueOf(etElectrum.getText().toString().trim());
                int gold = Integer.valueOf(etGold.getText().toString().trim());
                int platinum = Integer.valueOf(etPlatinum.getText().toString().trim());

                character.getEquipment().getCopper().setAmount(copper);
                character.getEquipment().getSilver().setAmount(silver);
                character.getEquipment().getElectrum().setAmount(electrum);
                character.getEquipment().getGold().setAmount(gold);
                character.getEquipment().getPlatinum().setAmount(platinum);

                characterViewModel.saveCharacter(character);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), "Invalid coin value", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves edits still sitting in a focused field, which have not yet triggered a focus
        // change.
        saveCoins();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        characterViewModel.release();
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.coins_and_equipment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // create() builds a new instance rather than fetching a shared one, so each fragment has
        // its own view model; requireNonNull fails fast if the fragment has no activity.
        characterViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(Objects.requireNonNull(getActivity()).getApplication()).create(CharacterViewModel.class);
        characterViewModel.load();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_coins, container, false);

        etCopper = view.findViewById(R.id.etCopper);
        // Listeners are attached here because the fields are recreated with every new view.
        etCopper.setOnFocusChangeListener((v, hasFocus) -> onCopperFocusChanged(v, hasFocus));
        etSilver = view.findViewById(R.id.etSilver);
        etSilver.setOnFocusChangeListener((v, hasFocus) -> onSilverFocusChanged(v, hasFocus));
        etElectrum = view.findViewById(R.id.etElectrum);
        etElectrum.setOnFocusChangeListener((v, hasFocus) -> onElectrumFocusChanged(v, hasFocus));
        etGold = view.findViewById(R.id.etGold);
        etGold.setOnFocusChangeListener((v, hasFocus) -> onGoldFocusChanged(v, hasFocus));
        etPlatinum = view.findViewById(R.id.etPlatinum);
        etPlatinum.setOnFocusChangeListener((v, hasFocus) -> onPlatinumFocusChanged(v, hasFocus));

        rvRecyclerView = view.findViewById(R.id.rvRecyclerView);
        // Tied to this view, so every new view of the tab is filled with the current sheet.
        characterViewModel.getCharacter().observe(getViewLifecycleOwner(), character -> onCharacterLoaded(character));

        return view;
    }

}
