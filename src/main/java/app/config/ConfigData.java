/*
 * A plain mutable holder for one simulation profile, returned by the XML parsing and shared by the
 * pager, the settings list and the profile listeners.
 */
package app.config;

import java.util.ArrayList;
import java.util.List;

import settings.Setting;

/** A simulation profile: its id, name, flag image (a drawable name), status and settings. */
public class ConfigData {
    /** The status names of the config XML, at the index of their status code (as FlagBubbleFragment counts). */
    public static final List<String> STATUSES = List.of("", "OPEN", "REQUIRE_AD", "CLOSE");
    /**
     * OPEN and REQUIRE_AD equal the indexes of their names in STATUSES.
     */
    public static final int OPEN = 1;
    public static final int REQUIRE_AD = 2;

    public String id;
    public String name;
    public String image;
    public int status;
    public ArrayList<Setting> settings = new ArrayList<>();
}
