/*
 * Gender.fromName matches names regardless of case and maps any unrecognised name to MALE.
 */
package app.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GenderTest {

   @Test
   public void fromNameIgnoresCaseAndFallsBackToMale() {
      assertEquals(Gender.FEMALE, Gender.fromName("female"));
      assertEquals(Gender.MALE, Gender.fromName("unknown"));
   }
}
