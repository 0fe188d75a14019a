/*
 * Produces an adapter for a requested type, given the Gson instance.
 */
package app.json;

import app.reflect.TypeToken;
import com.google.gson.Gson;

public interface TypeAdapterFactory {
	  <T> TypeAdapter create(Gson gson, TypeToken<T> type);
	}
