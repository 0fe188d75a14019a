package app.json;

import com.google.gson.stream.JsonReader;
import java.io.IOException;

/**
 * Decides how the next JSON value is turned into a Java Number.
 */
public interface ToNumberStrategy {
	  /**
	   * Reads the next JSON value as a {@link Number}.
	   */
	  public Number readNumber(JsonReader in) throws IOException;
	}
