package app.classes;

import dalvelia.dungeonsdragons.character.models.classes.SubClassProgression;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;

public class SubClass implements Serializable {

    private String name;
    private List<SubClassProgression> progressions = new ArrayList<>();
    private String description;

    /**
     * A progression counts once its level is at or below i, and only when CollectionUtils.isEmpty returns false for
     * its spells. For example, level 3 counts for i = 3 or 5 but not for 2.
     */
    private static boolean isProgressionAvailable(int i, SubClassProgression progression) {
        return progression.getLevel() <= i
                && !CollectionUtils.isEmpty(progression.getSpells());
    }

    public String getName() {
        return name;
    }

    public List<SubClassProgression> getProgressions() {
        return progressions;
    }

    /**
     * Gathers the spells from every counted progression, flattened in progression order.
     */
    public List getSpells(final int i) {
        List result = (List) getProgressions().stream()
                .filter(progression -> isProgressionAvailable(i, progression))
                .map(SubClassProgression::getSpells)
                .flatMap(Collection::stream)
                .collect(Collectors.toList());
        return result;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProgressions(List<SubClassProgression> progressions) {
        this.progressions = progressions;
    }
}
