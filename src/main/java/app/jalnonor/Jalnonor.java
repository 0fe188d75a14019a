/*
 * Serializable value holder for one entry's name and its description text, filled through setters
 * by JalnonorRepository and read back through getters.
 */
package app.jalnonor;

import java.io.Serializable;

public class Jalnonor implements Serializable {

    private String name;
    private String description;

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setName(String name) {
        this.name = name;
    }
}
