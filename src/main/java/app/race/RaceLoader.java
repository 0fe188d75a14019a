package app.race;

import X0.e_2;
import X0.i_2;
import X0.k_2;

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

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

/**
 * Static helpers over the "races" array of the races.json asset; every public call reads and
 * parses the asset again.
 */
public abstract class RaceLoader
{

    /**
     * A key that is absent leaves the Race default. Sub-races, traits and known languages are
     * looked up by name through other loaders, one lookup per entry, and each result is added
     * unchecked.
     */
    private static Race parseRace( i_2 data, Context context ) {

        Race race = new Race();

        if( data.q( "name" ) ) {

            race.setName( data.p( "name" ).f() );
        }

        if( data.q( "description" ) ) {

            race.setDescription( data.p( "description" ).f() );
        }

        // Sub-race order follows the JSON array.
        if( data.q( "sub_races" ) ) {

            List<SubRace> mySubRaces = new ArrayList();

            e_2 subRaces = data.p( "sub_races" ).c();

            for( int i = 0; i < subRaces.size(); i++ ) {

                String subRaceName = subRaces.l( i ).f();

                SubRace subRace = SubRaceLoader.findByName( subRaceName, context );

                mySubRaces.add( subRace );
            }

            race.setSubRaces( mySubRaces );

        }

        if( data.q( "ability_bonus" ) ) {

            i_2 abilityBonus = data.p( "ability_bonus" ).d();

            // A "select" amount of zero or below adds no selection. The names list starts empty.
            if( abilityBonus.q( "select" ) ) {

                Selection selection = new Selection();

                selection.setAmount( abilityBonus.p( "select" ).b() );
                selection.setNames( new ArrayList() );
                selection.setListType( ListType.ABILITY_BONUS );

                if( selection.getAmount() > 0 ) {

                    race.getSelections().add( selection );

                }
            }

            if( abilityBonus.q( "bonus" ) ) {

                i_2 bonus = abilityBonus.p( "bonus" ).d();

                // Only the abilities listed under "bonus" get an entry, and the new map replaces
                // the default one.
                Map abilityBonuses = new HashMap();

                if( bonus.q( "strength" ) ) {

                    abilityBonuses.put( Ability.STRENGTH, bonus.p( "strength" ).b() );
                }
                if( bonus.q( "dexterity" ) ) {

                    abilityBonuses.put( Ability.DEXTERITY, bonus.p( "dexterity" ).b() );
                }
                if( bonus.q( "constitution" ) ) {

                    abilityBonuses.put( Ability.CONSTITUTION, bonus.p( "constitution" ).b() );
                }
                if( bonus.q( "intelligence" ) ) {

                    abilityBonuses.put( Ability.INTELLIGENCE, bonus.p( "intelligence" ).b() );
                }
                if( bonus.q( "wisdom" ) ) {

                    abilityBonuses.put( Ability.WISDOM, bonus.p( "wisdom" ).b() );
                }
                if( bonus.q( "charisma" ) ) {

                    abilityBonuses.put( Ability.CHARISMA, bonus.p( "charisma" ).b() );
                }

                race.setAbilityBonuses( abilityBonuses );

            }

        }

        if( data.q( "size" ) ) {

            race.setSize( Size.fromName( data.p( "size" ).f() ) );
        }

        // Min and max are read independently; a missing bound stays 0 and the pair is not checked
        // for order. Height and weight follow the same rule.
        if( data.q( "age_range" ) ) {

            i_2 ageRange = data.p( "age_range" ).d();

            if( ageRange.q( "min" ) ) {

                race.setAgeMin( ageRange.p( "min" ).b() );
            }
            if( ageRange.q( "max" ) ) {

                race.setAgeMax( ageRange.p( "max" ).b() );
            }
        }

        if( data.q( "height_range" ) ) {

            i_2 heightRange = data.p( "height_range" ).d();

            if( heightRange.q( "min" ) ) {

                race.setHeightMin( heightRange.p( "min" ).b() );
            }
            if( heightRange.q( "max" ) ) {

                race.setHeightMax( heightRange.p( "max" ).b() );
            }
        }

        if( data.q( "weight_range" ) ) {

            i_2 weightRange = data.p( "weight_range" ).d();

            if( weightRange.q( "min" ) ) {

                race.setWeightMin( weightRange.p( "min" ).b() );
            }
            if( weightRange.q( "max" ) ) {

                race.setWeightMax( weightRange.p( "max" ).b() );
            }
        }

        if( data.q( "speed" ) ) {

            race.setSpeed( data.p( "speed" ).b() );
        }

        if( data.q( "traits" ) ) {

            e_2 traits = data.p( "traits" ).c();

            List myTraits = new ArrayList();

            for( int i = 0; i < traits.size(); i++ ) {

                String traitName = traits.l( i ).f();

                dnd.race.Race race1 = dnd.race.RaceLoader.findRace( traitName, context );

                myTraits.add( race1 );
            }

            race.setTraits( myTraits );
        }

        // The "languages" object may carry both a "select" count and a "known" list; each is
        // handled on its own.
        if( data.q( "languages" ) ) {

            i_2 languages = data.p( "languages" ).d();

            if( languages.q( "select" ) ) {

                Selection selection = new Selection();

                selection.setAmount( languages.p( "select" ).b() );
                selection.setNames( new ArrayList() );
                selection.setListType( ListType.LANGUAGES );

                if( selection.getAmount() > 0 ) {

                    race.getSelections().add( selection );

                }
            }

            if( languages.q( "known" ) ) {

                e_2 languageList = languages.p( "known" ).c();

                List myLanguages = new ArrayList();

                for( int i = 0; i < languageList.size(); i++ ) {

                    String traitName = languageList.l( i ).f();

                    Language language = LanguageLoader.findLanguage( traitName, context );

                    myLanguages.add( language );
                }

                race.setLanguages( myLanguages );
            }
        }

        return race;
    }

    /**
     * Matches "name" ignoring case; entries without a name are skipped, the first match wins, and
     * null is returned when nothing matches.
     */
    public static Race findByName( String name, Context context ) {

        e_2 races = readRacesJson( context );

        for( int i = 0; i < races.size(); i++ ) {

            i_2 raceData = races.l( i ).d();

            if( raceData.q( "name" ) ) {

                String raceName = raceData.p( "name" ).f();

                if( raceName.equalsIgnoreCase( name ) ) {

                    return parseRace( raceData, context );

                }
            }
        }

        return null;
    }

    /**
     * Only entries with a "name" are listed, sorted ignoring case; duplicates are kept.
     */
    public static List loadNames( Context context ) {

        List<String> myList = new ArrayList();

        e_2 races = readRacesJson( context );

        for( int i = 0; i < races.size(); i++ ) {

            i_2 raceData = races.l( i ).d();

            if( raceData.q( "name" ) ) {

                myList.add( raceData.p( "name" ).f() );
            }
        }

        Collections.sort( myList, String::compareToIgnoreCase );

        return (List) myList;
    }

    /**
     * On IOException the trace is printed and an empty array is returned, so callers see no races.
     * Other failures propagate.
     */
    private static e_2 readRacesJson( Context context ) {

        try {

            k_2 parser = new k_2();

            i_2 data = parser.a( DialogUtils.readAssetText( context, "races.json" ) ).d();

            return data.p( "races" ).c();

        }
        catch( IOException e ) {

            e.printStackTrace();
        }

        return new e_2();
    }

    /**
     * An unknown name throws NullPointerException from requireNonNull instead of yielding an empty
     * list.
     */
    public static List getSubRacesByName( String name, Context context ) {

        Race race = findByName( name, context );

        return (List) Optional.of( Objects.requireNonNull( race ).getSubRaces() ).orElse( new ArrayList() );
    }
}
