/*
 * Marks whether a list change added or removed an entry.
 */
package app.model;

import java.io.Serializable;

public enum ListChangeType implements Serializable
{
   ADD,
   REMOVE
}
