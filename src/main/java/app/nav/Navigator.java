package app.nav;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import dalvelia.dungeonsdragons.character.views.CharacterActivity;
import dalvelia.dungeonsdragons.choose_character.views.ChooseCharacterActivity;
import dalvelia.dungeonsdragons.create_character.views.CreateCharacterActivity;
import dalvelia.dungeonsdragons.home.views.HomeActivity;
import dalvelia.dungeonsdragons.level_character.views.LevelCharacterActivity;
import dalvelia.dungeonsdragons.picker.models.PickerProperties;
import dalvelia.dungeonsdragons.picker.views.PickerWrapperActivity;
import dalvelia.dungeonsdragons.settings.views.SettingsActivity;

/**
 * Starts the app's screens. Each opener starts its activity from the context; when finishCaller
 * is true the calling activity is finished, so Back does not return to it.
 */
public class Navigator {

    public static void openHome(Activity activity, Context context, boolean finishCaller) {
        open(activity, new Intent(context, HomeActivity.class), finishCaller);
    }

    public static void openCharacter(Activity activity, Context context, boolean finishCaller) {
        open(activity, new Intent(context, CharacterActivity.class), finishCaller);
    }

    public static void openChooseCharacter(Activity activity, Context context, boolean finishCaller) {
        open(activity, new Intent(context, ChooseCharacterActivity.class), finishCaller);
    }

    public static void openCreateCharacter(Activity activity, Context context, boolean finishCaller) {
        open(activity, new Intent(context, CreateCharacterActivity.class), finishCaller);
    }

    public static void openLevelCharacter(Activity activity, Context context, boolean finishCaller) {
        open(activity, new Intent(context, LevelCharacterActivity.class), finishCaller);
    }

    public static void openSettings(Activity activity, Context context, boolean finishCaller) {
        open(activity, new Intent(context, SettingsActivity.class), finishCaller);
    }

    public static void openPicker(Activity activity, Context context, PickerProperties pickerProperties, boolean finishCaller) {
        Intent intent = new Intent(context, PickerWrapperActivity.class);
        intent.putExtra(PickerWrapperActivity.PICKER_PROPERTIES, pickerProperties);
        open(activity, intent, finishCaller);
    }

    private static void open(Activity activity, Intent intent, boolean finishCaller) {
        activity.startActivity(intent);
        if (finishCaller) {
            activity.finish();
        }
    }
}
