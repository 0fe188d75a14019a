/*
 * Reads the races array from the races.json asset and builds Race objects, resolving sub-race,
 * trait and language names through their own loaders. findByName, loadNames and getSubRacesByName
 * each re-read the asset through readRacesJson, and none of them caches results. The conversion
 * itself happens in parseRace. A failed read gives an empty array, so lookups return null and name
 * lists come back empty.
 */
package app.race;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import android.content.Context;

import app.model.Size;

import app.race2.SubRace;
import app.race2.SubRaceLoader;

import app.ui.DialogUtils;

import languages.Language;
import languages.LanguageLoader;

import R.Ability;

import dalvelia.dungeonsdragons.picker.models.ListType;
import dalvelia.dungeonsdragons.picker.models.Selection;
import dnd.race.Trait;
import dnd.race.TraitLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

public abstract class RaceLoader
{

    /**
     * Every key is optional, and an absent key leaves the Race default in place. Sections are
     * handled in a fixed order, so when both are present the ability-bonus selection is added to
     * the selections list before the language selection.
     */
    private static Race parseRace( JsonObject data, Context context ) {

        Race race = new Race();

        if( data.has( "name" ) ) {

            race.setName( data.get( "name" ).getAsString() );
        }

        if( data.has( "description" ) ) {

            race.setDescription( data.get( "description" ).getAsString() );
        }

        // Sub-race names are looked up one at a time, and whatever SubRaceLoader returns for each
        // is stored in array order.
        if( data.has( "sub_races" ) ) {

            List<SubRace> mySubRaces = new ArrayList();

            JsonArray subRaces = data.get( "sub_races" ).getAsJsonArray();

            for( int i = 0; i < subRaces.size(); i++ ) {

                String subRaceName = subRaces.get( i ).getAsString();

                SubRace subRace = SubRaceLoader.findByName( subRaceName, context );

                mySubRaces.add( subRace );
            }

            race.setSubRaces( mySubRaces );

        }

        if( data.has( "ability_bonus" ) ) {

            JsonObject abilityBonus = data.get( "ability_bonus" ).getAsJsonObject();

            // A positive "select" count becomes an ABILITY_BONUS selection with an empty name
            // list. For example, "select": 2 adds a selection of amount 2, while 0 or a negative
            // count adds nothing.
            if( abilityBonus.has( "select" ) ) {

                Selection selection = new Selection();

                selection.setAmount( abilityBonus.get( "select" ).getAsInt() );
                selection.setNames( new ArrayList() );
                selection.setListType( ListType.ABILITY_BONUS );

                if( selection.getAmount() > 0 ) {

                    race.getSelections().add( selection );

                }
            }

            // Only the six listed ability keys are read and other keys are ignored. {"strength":
            // 2, "charisma": 1} yields a two-entry map, which replaces the race's existing map.
            if( abilityBonus.has( "bonus" ) ) {

                JsonObject bonus = abilityBonus.get( "bonus" ).getAsJsonObject();

                Map abilityBonuses = new HashMap();

                if( bonus.has( "strength" ) ) {

                    abilityBonuses.put( Ability.STRENGTH, bonus.get( "strength" ).getAsInt() );
                }
                if( bonus.has( "dexterity" ) ) {

                    abilityBonuses.put( Ability.DEXTERITY, bonus.get( "dexterity" ).getAsInt() );
                }
                if( bonus.has( "constitution" ) ) {

                    abilityBonuses.put( Ability.CONSTITUTION, bonus.get( "constitution" ).getAsInt() );
                }
                if( bonus.has( "intelligence" ) ) {

                    abilityBonuses.put( Ability.INTELLIGENCE, bonus.get( "intelligence" ).getAsInt() );
                }
                if( bonus.has( "wisdom" ) ) {

                    abilityBonuses.put( Ability.WISDOM, bonus.get( "wisdom" ).getAsInt() );
                }
                if( bonus.has( "charisma" ) ) {

                    abilityBonuses.put( Ability.CHARISMA, bonus.get( "charisma" ).getAsInt() );
                }

                race.setAbilityBonuses( abilityBonuses );

            }

        }

        if( data.has( "size" ) ) {

            race.setSize( Size.fromName( data.get( "size" ).getAsString() ) );
        }

        // The age, height and weight ranges each read min and max independently; a missing bound
        // stays 0.
        if( data.has( "age_range" ) ) {

            JsonObject ageRange = data.get( "age_range" ).getAsJsonObject();

            if( ageRange.has( "min" ) ) {

                race.setAgeMin( ageRange.get( "min" ).getAsInt() );
            }
            if( ageRange.has( "max" ) ) {

                race.setAgeMax( ageRange.get( "max" ).getAsInt() );
            }
        }

        if( data.has( "height_range" ) ) {

            JsonObject heightRange = data.get( "height_range" ).getAsJsonObject();

            if( heightRange.has( "min" ) ) {

                race.setHeightMin( heightRange.get( "min" ).getAsInt() );
            }
            if( heightRange.has( "max" ) ) {

                race.setHeightMax( heightRange.get( "max" ).getAsInt() );
            }
        }

        if( data.has( "weight_range" ) ) {

            JsonObject weightRange = data.get( "weight_range" ).getAsJsonObject();

            if( weightRange.has( "min" ) ) {

                race.setWeightMin( weightRange.get( "min" ).getAsInt() );
            }
            if( weightRange.has( "max" ) ) {

                race.setWeightMax( weightRange.get( "max" ).getAsInt() );
            }
        }

        if( data.has( "speed" ) ) {

            race.setSpeed( data.get( "speed" ).getAsInt() );
        }

        // Trait names are resolved through TraitLoader and stored in the order given.
        if( data.has( "traits" ) ) {

            JsonArray traits = data.get( "traits" ).getAsJsonArray();

            List myTraits = new ArrayList();

            for( int i = 0; i < traits.size(); i++ ) {

                String traitName = traits.get( i ).getAsString();

                Trait race1 = TraitLoader.findTrait( traitName, context );

                myTraits.add( race1 );
            }

            race.setTraits( myTraits );
        }

        if( data.has( "languages" ) ) {

            JsonObject languages = data.get( "languages" ).getAsJsonObject();

            // Works like the ability-bonus case: a positive count becomes a LANGUAGES selection,
            // and any other count adds nothing.
            if( languages.has( "select" ) ) {

                Selection selection = new Selection();

                selection.setAmount( languages.get( "select" ).getAsInt() );
                selection.setNames( new ArrayList() );
                selection.setListType( ListType.LANGUAGES );

                if( selection.getAmount() > 0 ) {

                    race.getSelections().add( selection );

                }
            }

            // Known language names are resolved through LanguageLoader in array order and replace
            // the race's language list.
            if( languages.has( "known" ) ) {

                JsonArray languageList = languages.get( "known" ).getAsJsonArray();

                List myLanguages = new ArrayList();

                for( int i = 0; i < languageList.size(); i++ ) {

                    String traitName = languageList.get( i ).getAsString();

                    Language language = LanguageLoader.findLanguage( traitName, context );

                    myLanguages.add( language );
                }

                race.setLanguages( myLanguages );
            }
        }

        return race;
    }

    /**
     * Scans in file order and parses only the first object whose name equals the argument ignoring
     * case. Objects without a name are skipped, and no match returns null.
     */
    public static Race findByName( String name, Context context ) {

        JsonArray races = readRacesJson( context );

        for( int i = 0; i < races.size(); i++ ) {

            JsonObject raceData = races.get( i ).getAsJsonObject();

            if( raceData.has( "name" ) ) {

                String raceName = raceData.get( "name" ).getAsString();

                if( raceName.equalsIgnoreCase( name ) ) {

                    return parseRace( raceData, context );

                }
            }
        }

        return null;
    }

    /**
     * Collects names without parsing the rest of each race and skips nameless entries. It then
     * sorts them case-insensitively, so "elf" and "Dwarf" come out as Dwarf, elf.
     */
    public static List<String> loadNames( Context context ) {

        List<String> myList = new ArrayList();

        JsonArray races = readRacesJson( context );

        for( int i = 0; i < races.size(); i++ ) {

            JsonObject raceData = races.get( i ).getAsJsonObject();

            if( raceData.has( "name" ) ) {

                myList.add( raceData.get( "name" ).getAsString() );
            }
        }

        Collections.sort( myList, String::compareToIgnoreCase );

        return (List) myList;
    }

    /**
     * Expects the asset to be a JSON object whose "races" key holds an array; an IOException is
     * printed and replaced by an empty array.
     */
    private static JsonArray readRacesJson( Context context ) {

        try {

            JsonParser parser = new JsonParser();

            JsonObject data = parser.parse( DialogUtils.readAssetText( context, "races.json" ) ).getAsJsonObject();

            return data.get( "races" ).getAsJsonArray();

        }
        catch( IOException e ) {

            e.printStackTrace();
        }

        return new JsonArray();
    }

    /**
     * Fully parses the race to get its sub-races; if no race matches, Objects.requireNonNull
     * throws NullPointerException instead of returning a list.
     */
    public static List<SubRace> getSubRacesByName( String name, Context context ) {

        Race race = findByName( name, context );

        return (List) Optional.of( Objects.requireNonNull( race ).getSubRaces() ).orElse( new ArrayList() );
    }
}
