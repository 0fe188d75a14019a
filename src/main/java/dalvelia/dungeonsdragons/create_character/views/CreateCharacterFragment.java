/*
 * Lets the user set a new character's starting coins, either by typing them or by rolling them
 * from the character's class and background. The amounts are saved before moving on to the summary
 * step. onCreate gets the creation view model and observes its character, and onStart starts an
 * asynchronous load. Once a character with an id arrives, the coin fields are filled in and the
 * equipment list and save button appear. Rolling and saving both read the character currently held
 * in the view model's LiveData. Saving checks the five coin fields, writes them into the
 * character's equipment, saves through the view model and swaps in the summary fragment.
 */
package dalvelia.dungeonsdragons.create_character.views;

import dalvelia.dungeonsdragons.R;
import dalvelia.dungeonsdragons.character.adapters.EquipmentAdapter;
import dalvelia.dungeonsdragons.character.models.classes.CharacterClass;
import dalvelia.dungeonsdragons.repository.models.character.CharacterSheet;
import app.charactercreation.CharacterCreationViewModel;
import currency.CopperPieces;
import currency.ElectrumPieces;
import currency.GoldPieces;
import currency.PlatinumPieces;
import currency.SilverPieces;
import app.ui.DiceRoller;
import equipment.EquipmentSlot;
import app.inventory.CharacterEquipment;
import app.inventory.EquipmentLoader;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.Locale;
import java.util.Objects;

public class CreateCharacterFragment extends Fragment {

  private TextView tvStartingWealthRollResults;
  private RecyclerView rvRecyclerView;
  private FloatingActionButton fab;

  private EditText etCopper;
  private EditText etSilver;
  private EditText etElectrum;
  private EditText etGold;
  private EditText etPlatinum;

  private CharacterCreationViewModel createCharacterViewModel;

  @Override
  public void onStart() {
    super.onStart();
    // This runs on every start, so the fields are filled again from the stored character each time
    // the fragment becomes visible.
    createCharacterViewModel.loadCharacterAsync();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // create builds a new instance that is separate from the one the activity made, which is why
    // initLists is called again here.
    createCharacterViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().getApplication()).create(CharacterCreationViewModel.class);
    createCharacterViewModel.initLists();
    // Results of loadCharacterAsync arrive through this observer and are handled by
    // onCharacterLoaded.
    createCharacterViewModel.getCharacter().observe(this, c -> onCharacterLoaded(c));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View return_view = inflater.inflate(R.layout.create_character_fragment, container, false);

    // The toolbar lives in the host activity's layout, so this step changes the activity's title.
    Toolbar toolbar = requireActivity().findViewById(R.id.toolbar);
    toolbar.setTitle(getResources().getString(R.string.starting_wealth));

    tvStartingWealthRollResults = return_view.findViewById(R.id.tvStartingWealthRollResults);

    etCopper = return_view.findViewById(R.id.etCopper);
    etSilver = return_view.findViewById(R.id.etSilver);
    etElectrum = return_view.findViewById(R.id.etElectrum);
    etGold = return_view.findViewById(R.id.etGold);
    etPlatinum = return_view.findViewById(R.id.etPlatinum);

    rvRecyclerView = return_view.findViewById(R.id.rv_equipment);

    Button btnRoll = return_view.findViewById(R.id.btnRoll);
    btnRoll.setOnClickListener((v) -> onRollClicked(v));

    fab = return_view.findViewById(R.id.fab);
    // The save button stays hidden until setupAdapter runs, which means saveCoins cannot run
    // before a character has loaded.
    fab.setVisibility(View.GONE);
    fab.setOnClickListener((v) -> onSaveClicked(v));

    return return_view;
  }

  private void rollStartingWealth() {
    // Does nothing until the character has loaded. Only the first class is used, and a
    // character with no classes throws NoSuchElementException.
    CharacterSheet character = createCharacterViewModel.getCharacter().getValue();
    if (character == null) return;
    CharacterClass classLevel = character.getClasses().iterator().next();

    DiceRoller diceRoller = new DiceRoller();
    int characterWealthInGoldPieces;

    StringBuilder resultsStringBuilder = new StringBuilder();
    // The class name must match one of these strings exactly, and any other name falls to the
    // default of 0 gp. For example, a Fighter whose 5d4 totals 12 gets 120 gp. A Monk's 5d4 is not
    // multiplied, so it stays between 5 and 20 gp.
    switch (classLevel.getName()) {
      case "Barbarian":
        characterWealthInGoldPieces = 10 * diceRoller.rollSum(2, 4);
        resultsStringBuilder.append("2d4 x 10");
        break;
      case "Druid":
        characterWealthInGoldPieces = 10 * diceRoller.rollSum(2, 4);
        resultsStringBuilder.append("2d4 x 10 gp");
        break;
      case "Bard":
      case "Fighter":
      case "Paladin":
      case "Ranger":
      case "Cleric":
        characterWealthInGoldPieces = 10 * diceRoller.rollSum(5, 4);
        resultsStringBuilder.append("5d4 x 10 gp");
        break;
      case "Sorcerer":
        characterWealthInGoldPieces = 10 * diceRoller.rollSum(3, 4);
        resultsStringBuilder.append("3d4 x 10 gp");
        break;
      case "Warlock":
      case "Wizard":
      case "Rogue":
        characterWealthInGoldPieces = 10 * diceRoller.rollSum(4, 4);
        resultsStringBuilder.append("4d4 x 10 gp");
        break;
      case "Monk":
        characterWealthInGoldPieces = diceRoller.rollSum(5, 4);
        resultsStringBuilder.append("5d4 gp");
        break;
      default:
        resultsStringBuilder.append("0 gp");
        characterWealthInGoldPieces = 0;
        break;
    }

    // Background gold is added for every class, including the default case. For example, a Fighter
    // with 120 gp and 15 gp from background shows "5d4 x 10 gp + 15 gp [Background] = 135 gp".
    final int goldFromBackground = EquipmentLoader.startingGold(character.getBackground(), getActivity());
    resultsStringBuilder.append(" + ").append(goldFromBackground).append(" gp [Background]");
    characterWealthInGoldPieces = characterWealthInGoldPieces + goldFromBackground;
    resultsStringBuilder.append(" = ").append(characterWealthInGoldPieces).append(" gp");

    tvStartingWealthRollResults.setVisibility(View.VISIBLE);
    tvStartingWealthRollResults.setText(resultsStringBuilder);

    // The whole roll goes into the gold field and the other coins are reset. Nothing is saved
    // until the save button is pressed.
    etCopper.setText("0");
    etSilver.setText("0");
    etElectrum.setText("0");
    // Locale.US makes the digits plain ASCII, so Integer.valueOf can parse them back when saving.
    etGold.setText(String.format(Locale.US, "%d", characterWealthInGoldPieces));
    etPlatinum.setText("0");
  }

  private void onRollClicked(View v) {
    rollStartingWealth();
  }

  private void onSaveClicked(View v) {
    readCoinInputs();
  }

  private void onCharacterLoaded(CharacterSheet character) {
    // A character without an id is ignored. Missing equipment is replaced by an empty set, so
    // displayCoins and saveCoins always find one once this branch has run.
    if (character != null && character.getId() != null) {
      if (character.getEquipment() == null) {
        final CharacterEquipment newEquipment = new CharacterEquipment();
        character.setEquipment(newEquipment);
      }

      displayCoins(character);
      setupAdapter(character);
    }
  }

  private void setupAdapter(CharacterSheet character) {
    // The adapter's callback is given a no-op here, so nothing in this fragment reacts to it.
    EquipmentAdapter equipmentAdapter = new EquipmentAdapter(
        getActivity(),
        character,
        () -> doNothing());

    LinearLayoutManager layoutManager = new LinearLayoutManager(requireActivity().getApplicationContext());
    rvRecyclerView.setHasFixedSize(true);
    // The view cache is sized to the number of enabled equipment slots.
    rvRecyclerView.setItemViewCacheSize(EquipmentSlot.countEnabled());
    rvRecyclerView.setLayoutManager(layoutManager);
    rvRecyclerView.setAdapter(equipmentAdapter);

    fab.setVisibility(View.VISIBLE);
  }

  private static void doNothing() {
    // no op
  }

  private void displayCoins(CharacterSheet character) {
    if (character.getEquipment() != null) {
      CharacterEquipment equipment = character.getEquipment();

      etCopper.setText(String.valueOf(equipment.getCopper().getAmount()));
      etSilver.setText(String.valueOf(equipment.getSilver().getAmount()));
      etElectrum.setText(String.valueOf(equipment.getElectrum().getAmount()));
      etGold.setText(String.valueOf(equipment.getGold().getAmount()));
      etPlatinum.setText(String.valueOf(equipment.getPlatinum().getAmount()));
    }
  }

  private void readCoinInputs() {
    // Trimming means surrounding spaces do not make Integer.valueOf fail.
    String copper = etCopper.getText().toString().trim();
    String silver = etSilver.getText().toString().trim();
    String electrum = etElectrum.getText().toString().trim();
    String gold = etGold.getText().toString().trim();
    String platinum = etPlatinum.getText().toString().trim();

    parseAndSaveCoins(copper, silver, electrum, gold, platinum);
  }

  private void parseAndSaveCoins(String copperInput, String silverInput, String electrumInput, String goldInput, String platinumInput) {
    // Blank or non-numeric input shows the snackbar below and nothing is saved
    int copper = 0;
    int silver = 0;
    int electrum = 0;
    int gold = 0;
    int platinum = 0;
    try {
      // The first field that fails to parse stops the whole save, and values beyond the int range
      // also throw NumberFormatException. For example, "12abc" in silver shows the snackbar even
      // when copper parsed.
      copper = Integer.valueOf(copperInput);
      silver = Integer.valueOf(silverInput);
      electrum = Integer.valueOf(electrumInput);
      gold = Integer.valueOf(goldInput);
      platinum = Integer.valueOf(platinumInput);
    } catch (NumberFormatException e) {
      e.printStackTrace();
      Snackbar.make(requireActivity().findViewById(R.id.coordinator), "Invalid Coin Amount, Minimum 0", Snackbar.LENGTH_SHORT).show();
      return;
    }

    // Negative amounts are rejected too. For example, "-3" copper shows the snackbar and nothing
    // is saved.
    if (copper < 0 || silver < 0 || electrum < 0 || gold < 0 || platinum < 0) {
      Snackbar.make(requireActivity().findViewById(R.id.coordinator), "Invalid Coin Amount, Minimum 0", Snackbar.LENGTH_SHORT).show();
    } else {
      saveCoins(copper, silver, electrum, gold, platinum);
    }
  }

  private void saveCoins(int copper, int silver, int electrum, int gold, int platinum) {
    CharacterSheet character = createCharacterViewModel.getCharacter().getValue();
    // This throws if no character is loaded. The save button that calls this stays hidden until a
    // character has arrived.
    Objects.requireNonNull(character);
    // The equipment is never null here because onCharacterLoaded gives the character an empty set
    // when it has none.
    CharacterEquipment equipment = character.getEquipment();
    equipment.setCopper(new CopperPieces(copper));
    equipment.setSilver(new SilverPieces(silver));
    equipment.setElectrum(new ElectrumPieces(electrum));
    equipment.setGold(new GoldPieces(gold));
    equipment.setPlatinum(new PlatinumPieces(platinum));
    character.setEquipment(equipment);
    createCharacterViewModel.saveCharacter(character);
    // The new step is shown right after saveCharacter is called, without waiting for that save to
    // complete.
    showCoinsFragment();
  }

  private void showCoinsFragment() {
    CharacterSummaryFragment startingWealthRollFragment = new CharacterSummaryFragment();

    // addToBackStack lets Back return to this coin step, with the class name as the back stack
    // entry's name.
    requireActivity().getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.fragment_container, startingWealthRollFragment)
        .addToBackStack(getClass().getName())
        .commit();
  }
}
