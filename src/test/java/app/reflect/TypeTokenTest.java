/*
 * Checks TypeToken against a real generic type, taken by reflection from the declared type of a
 * field. A token from List<String> must report List as its raw type. Two tokens from the same Type
 * must be equal and share a hashCode. toString must print the parameters, and the token must
 * differ from the raw List token and from a different parameterisation.
 */
package app.reflect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class TypeTokenTest {

    /**
     * Never assigned; these fields exist only so getDeclaredField can read their generic types.
     */
    List<String> strings;
    Map<String, Integer> counts;

    @Test
    public void tokenKnowsRawTypeAndEqualsBySameType() throws Exception {
        Type listOfStrings = getClass().getDeclaredField("strings").getGenericType();
        TypeToken token = TypeToken.fromType(listOfStrings);

        assertEquals(List.class, token.getRawType());
        // Two separate tokens built from one Type must be equal and share a hashCode.
        assertEquals(TypeToken.fromType(listOfStrings), token);
        assertEquals(TypeToken.fromType(listOfStrings).hashCode(), token.hashCode());
        assertEquals("java.util.List<java.lang.String>", token.toString());
        // The raw List token is not equal to the List<String> token, and neither is the
        // Map<String, Integer> token.
        assertNotEquals(TypeToken.fromClass(List.class), token);
        assertNotEquals(TypeToken.fromType(getClass().getDeclaredField("counts").getGenericType()), token);
        // For a plain class, the raw type is the class itself.
        assertEquals(String.class, TypeToken.fromClass(String.class).getRawType());
    }
}
