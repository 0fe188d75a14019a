/*
 * A serializable record of one language (name, speakers, script and two flags) that renders itself
 * as a markup fragment with bold headings and line breaks.
 */
package languages;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Language implements Serializable {

    private String name;
    private List<String> speakers;
    private String script;
    private boolean standardLanguage = false;
    private boolean exoticLanguage = false;

    public Language() {
        // Starts empty, so describe() can iterate before any setSpeakers call.
        speakers = new ArrayList<>();
    }

    /**
     * Output order is the speakers, then the script, then the flag labels; a null script is
     * appended as the text "null" by StringBuilder.
     */
    public String describe() {
        StringBuilder sb = new StringBuilder();

        sb.append("<b>Speakers</b><br/>");
        List<String> speakers = getSpeakers();
        for (int i = 0; i < speakers.size(); i++) {
            sb.append(speakers.get(i));
            // The separator goes only between entries, so speakers A and B give "A, B" with no
            // trailing comma.
            if (i < speakers.size() - 1) {
                sb.append(", ");
            }
        }
        sb.append("<br/><br/>");

        sb.append("<b>Script</b><br/>");
        sb.append(getScript());
        sb.append("<br/><br/>");

        // Each flag adds its label only when set; with both set, both labels appear, standard
        // first.
        if (isStandardLanguage()) {
            sb.append("<b>Standard Language</b>");
        }

        if (isExoticLanguage()) {
            sb.append("<b>Exotic Language</b>");
        }

        return sb.toString();
    }

    public String getName() {
        return name;
    }

    public String getScript() {
        return script;
    }

    public List<String> getSpeakers() {
        return speakers;
    }

    public boolean isExoticLanguage() {
        return exoticLanguage;
    }

    public boolean isStandardLanguage() {
        return standardLanguage;
    }

    public void setExoticLanguage(boolean exoticLanguage) {
        this.exoticLanguage = exoticLanguage;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setScript(String script) {
        this.script = script;
    }

    public void setSpeakers(List<String> speakers) {
        this.speakers = speakers;
    }

    public void setStandardLanguage(boolean standardLanguage) {
        this.standardLanguage = standardLanguage;
    }
}
