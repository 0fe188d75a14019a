package entities;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * One stored character: the whole sheet as JSON in data, with the flags the queries filter on.
 * An id of 0 means not stored yet; the database assigns one on insert.
 */
@Entity(tableName = "character", indices = {@Index(value = "characterId", unique = true)})
public class CharacterEntity {

    @PrimaryKey(autoGenerate = true)
    private int id;

    private String characterId;

    private boolean active;

    private boolean building;

    private String data;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCharacterId() {
        return characterId;
    }

    public void setCharacterId(String characterId) {
        this.characterId = characterId;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isBuilding() {
        return building;
    }

    public void setBuilding(boolean building) {
        this.building = building;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
