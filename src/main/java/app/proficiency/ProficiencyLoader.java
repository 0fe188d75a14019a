/*
 * Reads the proficiencies array from the proficiencies.json asset and turns each JSON object into
 * a Proficiency. It offers the results sorted by name, filtered by type, looked up by name, or
 * flattened into headed rows for a list view. Every public method re-reads and re-parses the asset
 * on each call, and nothing is cached. readJson is the one source for both loadAll and findByName;
 * when reading fails it yields an empty array, so callers get empty lists or null rather than an
 * exception.
 */
package app.proficiency;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import android.content.Context;

import rows.GroupRow;
import rows.ItemRow;

import org.apache.commons.lang3.ObjectUtils;
import app.ui.DialogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public abstract class ProficiencyLoader
{

    /**
     * Builds a flat list with a GroupRow header followed by one ItemRow per matching entry, in the
     * order armor, skill, tool, weapon. Groups with no entries are left out, so an empty input
     * gives an empty list. An entry with several flags set appears once under each of its groups.
     * Input order is kept within each group, so passing the sorted output of loadAll gives
     * alphabetical rows.
     */
    public static List buildSections( List<Proficiency> allList ) {

        List<Proficiency> armorList = allList.stream().filter( ( p ) -> p.isTypeArmor() ).collect( Collectors.toList() );

        List<Proficiency> skillList = allList.stream().filter( ( p ) -> p.isTypeSkill() ).collect( Collectors.toList() );

        List<Proficiency> toolList = allList.stream().filter( ( p ) -> p.isTypeTool() ).collect( Collectors.toList() );

        List<Proficiency> weaponList = allList.stream().filter( ( p ) -> p.isTypeWeapon() ).collect( Collectors.toList() );

        List mySections = new ArrayList();

        if( !armorList.isEmpty() ) {

            mySections.add( new GroupRow( "Armor Proficiencies" ) );

            armorList.forEach( ( p ) -> addArmorEntry( mySections, p ) );

        }

        if( !ObjectUtils.isEmpty( skillList ) ) {

            mySections.add( new GroupRow( "Skill Proficiencies" ) );

            skillList.forEach( ( p ) -> addSkillEntry( mySections, p ) );

        }

        if( !ObjectUtils.isEmpty( toolList ) ) {

            mySections.add( new GroupRow( "Tool Proficiencies" ) );

            toolList.forEach( ( p ) -> addToolEntry( mySections, p ) );

        }

        if( !ObjectUtils.isEmpty( weaponList ) ) {

            mySections.add( new GroupRow( "Weapon Proficiencies" ) );

            weaponList.forEach( ( p ) -> addWeaponEntry( mySections, p ) );

        }

        return mySections;
    }

    /**
     * Copies each known key onto a new Proficiency; a missing key leaves that field at its default
     * (null name, false flags, empty tags). A tags array such as ["martial","simple"] becomes a
     * list of those two strings in array order.
     */
    private static Proficiency parseProficiency( JsonObject data, Context context ) {

        Proficiency proficiency = new Proficiency();

        if( data.has( "name" ) ) {

            proficiency.setName( data.get( "name" ).getAsString() );

        }

        if( data.has( "type_skill" ) ) {

            proficiency.setTypeSkill( data.get( "type_skill" ).getAsBoolean() );

        }

        if( data.has( "type_tool" ) ) {

            proficiency.setTypeTool( data.get( "type_tool" ).getAsBoolean() );

        }

        if( data.has( "type_weapon" ) ) {

            proficiency.setTypeWeapon( data.get( "type_weapon" ).getAsBoolean() );

        }

        if( data.has( "type_armor" ) ) {

            proficiency.setTypeArmor( data.get( "type_armor" ).getAsBoolean() );

        }

        if( data.has( "tags" ) ) {

            List<String> tags = new ArrayList();

            if( data.has( "tags" ) ) {

                JsonArray arrays = data.get( "tags" ).getAsJsonArray();

                for( int i = 0; i < arrays.size(); i++ ) {

                    tags.add( arrays.get( i ).getAsString() );
                }
            }

            proficiency.setTags( tags );
        }

        return proficiency;
    }

    /**
     * Loads every proficiency, already sorted by name, and keeps only the armor ones; loadSkills,
     * loadTools and loadWeapons follow the same pattern.
     */
    public static List<Proficiency> loadArmor( Context context ) {

        List<Proficiency> allList = loadAll( context );

        List<Proficiency> myList = allList.stream().filter( ( p ) -> p.isTypeArmor() ).collect( Collectors.toList() );

        return myList;
    }

    /**
     * Expects the asset to be a JSON object whose "proficiencies" key holds an array; an
     * IOException is printed and turned into an empty array.
     */
    private static JsonArray readJson( Context context ) {

        try {

            JsonParser parser = new JsonParser();

            JsonObject data = parser.parse( DialogUtils.readAssetText( context, "proficiencies.json" ) ).getAsJsonObject();

            return data.get( "proficiencies" ).getAsJsonArray();

        }
        catch( IOException e ) {

            e.printStackTrace();

        }
        return new JsonArray();
    }

    private static List<Proficiency> loadAll( Context context ) {

        List<Proficiency> myList = new ArrayList();

        JsonArray proficiencyList = readJson( context );

        for( int i = 0; i < proficiencyList.size(); i++ ) {

            JsonObject proficiencyData = proficiencyList.get( i ).getAsJsonObject();

            Proficiency proficiency = parseProficiency( proficiencyData, context );

            myList.add( proficiency );

        }

        // Sorting here means every filtered loader returns entries in case-insensitive
        // alphabetical order of name.
        Collections.sort( myList, ( r1, r2 ) -> compareByName( r1, r2 ) );

        return myList;
    }

    /**
     * Scans the raw JSON rather than the sorted list and parses only the first object whose name
     * matches ignoring case, so "SHIELDS" finds "Shields". Objects without a name are skipped, and
     * no match returns null.
     */
    public static Proficiency findByName( String name, Context context ) {

        JsonArray races = readJson( context );

        for( int i = 0; i < races.size(); i++ ) {

            JsonObject proficiencyData = races.get( i ).getAsJsonObject();

            if( proficiencyData.has( "name" ) ) {

                String proficiencyName = proficiencyData.get( "name" ).getAsString();

                if( proficiencyName.equalsIgnoreCase( name ) ) {

                    return parseProficiency( proficiencyData, context );

                }
            }
        }

        return null;
    }

    public static List<Proficiency> loadSkills( Context context ) {

        List<Proficiency> allList = loadAll( context );

        List<Proficiency> myList = allList.stream().filter( ( p ) -> p.isTypeSkill() ).collect( Collectors.toList() );

        return myList;
    }

    public static List<Proficiency> loadTools( Context context ) {

        List<Proficiency> allList = loadAll( context );

        List<Proficiency> myList = allList.stream().filter( ( p ) -> p.isTypeTool() ).collect( Collectors.toList() );

        return myList;
    }

    public static List<Proficiency> loadWeapons( Context context ) {

        List<Proficiency> allList = loadAll( context );

        List<Proficiency> myList = allList.stream().filter( ( p ) -> p.isTypeWeapon() ).collect( Collectors.toList() );

        return myList;
    }

    /**
     * Each add*Entry method builds the same row, with the name as title and the toHtml label
     * string as body.
     */
    private static void addArmorEntry( List sections, Proficiency entry ) {

        sections.add( new ItemRow( entry.getName(), entry.toHtml() ) );

    }

    private static void addSkillEntry( List sections, Proficiency entry ) {

        sections.add( new ItemRow( entry.getName(), entry.toHtml() ) );
    }

    private static void addToolEntry( List sections, Proficiency entry ) {

        sections.add( new ItemRow( entry.getName(), entry.toHtml() ) );
    }

    private static void addWeaponEntry( List sections, Proficiency entry ) {

        sections.add( new ItemRow( entry.getName(), entry.toHtml() ) );
    }

    /**
     * Case-insensitive comparison used by loadAll; every entry is expected to have a name, since
     * the first entry's name is dereferenced directly.
     */
    private static int compareByName( Proficiency s1, Proficiency s2 ) {

        String name1 = s1.getName();
        String name2 = s2.getName();

        return name1.compareToIgnoreCase( name2 );

    }
}
