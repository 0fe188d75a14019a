/*
 * Serializable holder for an alignment's name, short name and description. Each field stays null
 * until its setter runs, and the loader calls a setter only for keys present in the JSON.
 */
package dnd.alignment;

import java.io.Serializable;

public class Alignment implements Serializable
{
    private String description;
    private String name;
    private String shortName;

    public String getDescription()
    {
        return description;
    }

    public String getName()
    {
        return name;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setShortName(String shortName)
    {
        this.shortName = shortName;
    }
}
