/*
 * Turns the bundled spells.json asset into Spell objects and builds the rows of a character's
 * spell sheet. Each public lookup reads and parses the asset again through loadSpellList, converts
 * entries with parseSpell, and then sorts or filters the result; no state is kept between calls.
 * buildSpellList takes a character's own spells and emits one header row (casting abilities,
 * attack modifier, save DC), then for levels 0 to 9 a group row with the most slots any reached
 * class progression gives at that level, each followed by that level's spell rows. Level text is
 * read two ways: parseLevel maps unreadable text to 0, while filterBySpellLevel maps it to -1.
 */
package dalvelia.dungeonsdragons.character.models.spells;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import android.content.Context;
import android.text.SpannableStringBuilder;

import dalvelia.dungeonsdragons.character.models.classes.CharacterClass;
import dalvelia.dungeonsdragons.character.models.classes.ClassProgression;
import dalvelia.dungeonsdragons.character.models.classes.SpellSlot;
import dalvelia.dungeonsdragons.repository.models.character.CharacterSheet;

import rows.SpellGroupRow;
import rows.SpellHeaderRow;
import rows.SpellItemRow;

import R.Ability;

import org.apache.commons.text.WordUtils;
import app.ui.DialogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public abstract class SpellFactory
{

    /**
     * Orders ascending by parsed level, so cantrips (0) sort before 1st-level spells; the result
     * is negative when left has the lower level.
     */
    private static int compareByLevel( Spell left, Spell right )
    {
        return parseLevel( left.getLevel() ) - parseLevel( right.getLevel() );
    }

    /**
     * Only swaps the argument order for getAbilityModifier so it fits the lambda in
     * buildSpellList.
     */
    private static int getSpellAbilityModifier( CharacterSheet character, Ability ability )
    {
        return getAbilityModifier( ability, character );
    }

    /**
     * Goes through parseLevel, so a level such as "x" counts as 0 and lands in the cantrip group
     * of buildSpellList.
     */
    private static boolean isLevel( int level, Spell spell )
    {
        return parseLevel( spell.getLevel() ) == level;
    }

    private static void addSpellEntry( List entries, Spell spell )
    {
        entries.add( new SpellItemRow( spell.getName(), SpellFactory.describeSpell( spell ) ) );
    }

    /**
     * A progression counts once the character has reached its level; a level-5 character gets the
     * entries for levels 1 through 5.
     */
    private static boolean meetsLevelRequirement( CharacterSheet character,
            ClassProgression progression )
    {
        return progression.getLevel() <= character.getLevel();
    }

    private static boolean matchesSlotId( int level, SpellSlot slot )
    {
        return slot.getLevel() == level;
    }

    /**
     * Uses the first slot entry for the given spell level; when there is none, it returns the
     * count held by a newly built SpellSlot.
     */
    private static int getSlotsForLevel( int level, ClassProgression progression )
    {
        return progression.getSpellSlotsPerLevel().stream()
                .filter( spellSlot -> matchesSlotId( level, spellSlot ) ).findFirst()
                .orElse( new SpellSlot() ).getSlots();
    }

    /**
     * Same test as meetsLevelRequirement, used for the cantrips-known column.
     */
    private static boolean isCantripAvailable( CharacterSheet character,
            ClassProgression progression )
    {
        return progression.getLevel() <= character.getLevel();
    }

    /**
     * Ignores case, so a spell listed for "wizard" matches the class name "Wizard".
     */
    private static boolean isSameClassName( String className, String spellClassName )
    {
        return spellClassName.equalsIgnoreCase( className );
    }

    private static boolean hasClass( String className, Spell spell )
    {
        return spell.getClasses().stream()
                .anyMatch( spellClassName -> isSameClassName( className, spellClassName ) );
    }

    private static boolean isSameSubClassName( String subClassName, String spellSubClassName )
    {
        return spellSubClassName.equalsIgnoreCase( subClassName );
    }

    private static boolean hasSubClass( String subClassName, Spell spell )
    {
        return spell.getSubClasses().stream()
                .anyMatch( spellSubClassName -> isSameSubClassName( subClassName,
                        spellSubClassName ) );
    }

    /**
     * Ignores case, so "fireball" and "Fire Bolt" sort as if both were lower case.
     */
    private static int compareByName(Spell left, Spell right )
    {
        return left.getName().compareToIgnoreCase( right.getName() );
    }

    /**
     * Keys that are missing leave the field null, or an empty list for classes. A null level makes
     * parseLevel and filterBySpellLevel throw, so entries should carry one.
     */
    private static Spell parseSpell( JsonObject jo )
    {
        Spell spell = new Spell();

        if( jo.has("name" ) )
        {
            spell.setName( jo.get("name" ).getAsString() );
        }

        if( jo.has("casting_time" ) )
        {
            spell.setCastingTime( jo.get("casting_time" ).getAsString() );
        }

        if( jo.has("description" ) )
        {
            spell.setDescription( jo.get("description" ).getAsString() );
        }

        if( jo.has("duration" ) )
        {
            spell.setDuration( jo.get("duration" ).getAsString() );
        }

        if( jo.has("level" ) )
        {
            spell.setLevel( jo.get("level" ).getAsString() );
        }

        if( jo.has("range" ) )
        {
            spell.setRange( jo.get("range" ).getAsString() );
        }

        if( jo.has("school" ) )
        {
            spell.setSchool( jo.get("school" ).getAsString() );
        }

        if( jo.has("type" ) )
        {
            spell.setType( jo.get("type" ).getAsString() );
        }

        if( jo.has("components" ) )
        {
            // Only the nested "raw" string is kept; a components object without "raw" leaves
            // components null.
            JsonObject components = jo.get("components" ).getAsJsonObject();
            if( components.has("raw" ) )
                spell.setComponents( components.get("raw" ).getAsString() );
        }

        // Each array element is read as a string, and the resulting list replaces the spell's
        // default empty list.
        if( jo.has("classes" ) )
        {
            JsonArray classes = jo.get("classes" ).getAsJsonArray();
            List classNames = new ArrayList();
            for( int i = 0; i < classes.size(); i++ )
            {
                classNames.add( classes.get( i ).getAsString() );
            }
            spell.setClasses( classNames );
        }

        if( jo.has("sub_classes" ) )
        {
            JsonArray subclasses = jo.get("sub_classes" ).getAsJsonArray();
            List subclassNames = new ArrayList();
            for( int i = 0; i < subclasses.size(); i++ )
            {
                subclassNames.add( subclasses.get( i ).getAsString() );
            }
            spell.setSubClasses( subclassNames );
        }

        return spell;
    }

    /**
     * Reparses the whole asset on every call and returns the first entry whose name matches
     * without regard to case. Entries without a name are skipped. It returns null when nothing
     * matches, including when the asset could not be read and the array is empty.
     */
    public static Spell findSpell( String name, Context context )
    {
        JsonArray spells = loadSpellList( context );

        for( int i = 0; i < spells.size(); i++ )
        {
            JsonObject currentSpell = spells.get( i ).getAsJsonObject();
            if ( currentSpell.has("name" ) && currentSpell.get("name" ).getAsString()
                    .equalsIgnoreCase( name ) )
            {
                return parseSpell( currentSpell );
            }
        }
        return null;
    }

    /**
     * Expects a top-level object with a "spells" array. Only a read failure (IOException) is
     * turned into an empty array, which every caller then treats as "no spells".
     */
    private static JsonArray loadSpellList( Context context )
    {
        try
        {
            String spellsJson = DialogUtils.readAssetText( context, "spells.json" );
            JsonParser parser = new JsonParser();
            return parser.parse( spellsJson ).getAsJsonObject()
                    .get("spells" ).getAsJsonArray();
        }
        catch( IOException e )
        {
            e.printStackTrace();
            return new JsonArray();
        }
    }

    /**
     * Parses every entry and sorts by name without regard to case, so the class and subclass
     * lookups built on it also come back in name order.
     */
    public static List<Spell> loadAllSpells( Context context )
    {
        List<Spell> availableSpells = new ArrayList();
        JsonArray spellArray = loadSpellList( context );

        for( int i = 0; i < spellArray.size(); i++ )
        {
            availableSpells.add( parseSpell( spellArray.get( i ).getAsJsonObject() ) );
        }

        Collections.sort( availableSpells, ( s1, s2 ) -> compareByName( s1, s2 ) );

        return availableSpells;
    }

    /**
     * Keeps the name order of loadAllSpells; a spell is kept when any of its class names equals
     * className, ignoring case.
     */
    public static List<Spell> loadClassSpells( String className, Context context )
    {
        return loadAllSpells( context ).stream().filter( ( spell ) -> hasClass( className, spell ) )
                .collect( Collectors.toList() );
    }

    public static List<Spell> loadSubclassSpells( String subClassName, Context context )
    {
        return loadAllSpells( context ).stream()
                .filter( ( spell ) -> hasSubClass( subClassName, spell ) )
                .collect( Collectors.toList() );
    }

    /**
     * A null list gives an empty list. "cantrip" counts as level 0 and other text is read as a
     * number. Unreadable text is printed and stays at -1, so it never matches a requested level of
     * 0 or more. That differs from parseLevel, which would put it at 0.
     */
    public static List<Spell> filterBySpellLevel( List<Spell> spellList, int level )
    {
        List filteredList = new ArrayList();

        if( spellList != null )
        {
            for( int j = 0; j < spellList.size(); j++ )
            {
                // -1 is the level used when the text is neither "cantrip" nor a number.
                int lvl = -1;

                if( spellList.get( j ).getLevel().equalsIgnoreCase( "cantrip" ) )
                {
                    lvl = 0;
                }
                else
                {
                    try
                    {
                        lvl = Integer.valueOf( spellList.get( j ).getLevel() );
                    }
                    catch( NumberFormatException e )
                    {
                        e.printStackTrace();
                    }
                }

                if( level == lvl )
                {
                    filteredList.add( spellList.get( j ) );
                }
            }
        }

        return filteredList;
    }

    public static List buildSpellList( CharacterSheet character )
    {
        // Sorts the list returned by getSpells in place; despite the variable name, no copy is
        // made in this method.
        List<Spell> spellsCopy = character.getSpells();
        Collections.sort( spellsCopy, ( s1, s2 ) -> compareByLevel( s1, s2 ) );

        // Collects the primary abilities of all the character's classes into one list; the header
        // shows each ability name once, separated by newlines.
        List<List<Ability>> primaryAbilities = character.getClasses().stream()
                .map( CharacterClass::getPrimaryAbilities ).collect( Collectors.toList() );

        List<Ability> primaryAbilitiesSingleList = primaryAbilities.stream().flatMap( Collection::stream )
                .collect( Collectors.toList() );

        String delimitedAbilities = primaryAbilitiesSingleList.stream().map( Ability::getName ).distinct()
                .collect( Collectors.joining( "\n" ) );

        // Takes the best modifier among those abilities and adds the proficiency bonus. For
        // example, Intelligence +3, Wisdom +1 and proficiency 2 give 5 and a DC of 13. With no
        // abilities, the modifier is just the proficiency bonus.
        int spellAbilityModifier = primaryAbilitiesSingleList.stream()
                .mapToInt( a -> SpellFactory.getSpellAbilityModifier( character, a ) ).max()
                .orElse( 0 ) + character.getProficiencyBonus();
        int spellDC = spellAbilityModifier + 8;

        List spellSheetItems = new ArrayList();
        spellSheetItems.add( new SpellHeaderRow( delimitedAbilities, spellAbilityModifier, spellDC ) );

        // Adds a group row for every level from 0 to 9, even one with no spells, so the sheet
        // always has ten sections. Collections.sort is stable, so spells within a level keep their
        // previous relative order.
        for( int i = 0; i < 10; i++ )
        {
            final int fi = i;
            spellSheetItems.add( new SpellGroupRow( SpellFactory.levelLabel( i ),
                    SpellFactory.getMaxSpellSlots( character, i ), i ) );
            List<Spell> filteredSpellsCopy = spellsCopy.stream()
                    .filter( (s) -> SpellFactory.isLevel( fi, s ) ).collect( Collectors.toList() );

            filteredSpellsCopy
                    .forEach( (s) -> SpellFactory.addSpellEntry( spellSheetItems, s ) );
        }

        return spellSheetItems;
    }

    /**
     * "cantrip" and any text that is not a number both give 0; "7" gives 7.
     */
    public static int parseLevel( String level )
    {
        int lvl = 0;

        if( level.equalsIgnoreCase( "cantrip" ) )
        {
            lvl = 0;
        }
        else
        {
            try
            {
                lvl = Integer.valueOf( level );
            }
            catch( NumberFormatException e )
            {
            }
        }

        return lvl;
    }

    /**
     * Each ability maps to the character's matching score, whose modifier is computed with the
     * character passed in; any other enum value gives 0.
     */
    private static int getAbilityModifier( Ability ability, CharacterSheet character )
    {
        switch( ability )
        {
            case STRENGTH:
                return character.getStrength().getModifier( character );
            case DEXTERITY:
                return character.getDexterity().getModifier( character );
            case CONSTITUTION:
                return character.getConstitution().getModifier( character );
            case INTELLIGENCE:
                return character.getIntelligence().getModifier( character );
            case WISDOM:
                return character.getWisdom().getModifier( character );
            case CHARISMA:
                return character.getCharisma().getModifier( character );
            default:
                return 0;
        }
    }

    /**
     * Builds a text block with <b> and <br/> tags in this fixed order: type, school, classes,
     * casting time, range, components, duration, then the description. Only toString is returned,
     * so the tags come out as plain text.
     */
    public static String describeSpell( Spell spell )
    {

        SpannableStringBuilder description = new SpannableStringBuilder();
        description.append( spell.getType() );
        description.append( "<br/><br/>" );
        description.append( "<b>School:</b><br/>" ).append( WordUtils.capitalizeFully( spell.getSchool() ) );
        description.append( "<br/><br/>" );
        description.append( "<b>Classes:</b><br/>" ).append( joinClassNames( spell.getClasses() ) );
        description.append( "<br/><br/>" );
        description.append( "<b>Casting Time:</b><br/>" ).append( spell.getCastingTime() );
        description.append( "<br/><br/>" );
        description.append( "<b>Range:</b><br/>" ).append( spell.getRange() );
        description.append( "<br/><br/>" );
        description.append( "<b>Components:</b><br/>" ).append( spell.getComponents() );
        description.append( "<br/><br/>" );
        description.append( "<b>Duration:</b><br/>" ).append( spell.getDuration() );
        description.append( "<br/><br/>" );
        description.append( spell.getDescription() );

        return description.toString();
    }

    private static String joinClassNames( List<String> classNames )
    {
        // Capitalises each name ("WIZARD" becomes "Wizard") and joins them with ", "; an empty
        // list gives an empty string.
        String[] options = classNames.stream().map( WordUtils::capitalizeFully ).toArray( String[]::new );

        return String.join( ", ", options );
    }

    private static String levelLabel( int level )
    {
        // Any value outside 1 to 9, including 0, is labelled "Cantrips".
        switch( level )
        {
            case 1:
                return "1st Level";
            case 2:
                return "2nd Level";
            case 3:
                return "3rd Level";
            case 4:
                return "4th Level";
            case 5:
                return "5th Level";
            case 6:
                return "6th Level";
            case 7:
                return "7th Level";
            case 8:
                return "8th Level";
            case 9:
                return "9th Level";
            default:
                return "Cantrips";
        }
    }

    /**
     * Looks at every progression, across all classes, that the character's level has reached, and
     * takes the maximum rather than the sum. Level 0 uses cantrips known; higher levels use slots
     * at that spell level. No reached progressions gives 0.
     */
    private static int getMaxSpellSlots( CharacterSheet character, int level )
    {
        if( level == 0 )
        {
            List<List<ClassProgression>> progressions = character.getClasses().stream()
                    .map( CharacterClass::getProgressions ).collect( Collectors.toList() );
            List<ClassProgression> progressionsSingleList = progressions.stream().flatMap( Collection::stream )
                    .collect( Collectors.toList() );
            return progressionsSingleList.stream()
                    .filter( ( progression ) -> isCantripAvailable( character, progression ) )
                    .collect( Collectors.toList() ).stream()
                    .mapToInt( ClassProgression::getCantripsKnown ).max().orElse( 0 );
        }
        else
        {
            List<List<ClassProgression>> progressions = character.getClasses().stream()
                    .map( CharacterClass::getProgressions ).collect( Collectors.toList() );
            List<ClassProgression> progressionsSingleList = progressions.stream().flatMap( Collection::stream )
                    .collect( Collectors.toList() );
            return progressionsSingleList.stream()
                    .filter( ( progression ) -> meetsLevelRequirement( character, progression ) )
                    .collect( Collectors.toList() ).stream()
                    .mapToInt( progression -> getSlotsForLevel( level, progression ) ).max().orElse( 0 );
        }
    }
}
