/*
 * Holds one video row in a fixed, Serializable form so the whole list can be written to and read
 * back from the cache file. All fields are set in the constructor and exposed only through
 * getters.
 */
package com.milanex.medplayer.Model;

import java.io.Serializable;

public class CacheHandler implements Serializable {

    /**
     * vidDuration holds the preformatted "mm:ss" text, not a number.
     */
    private String vidPath, vidFolder, vidThumb, vidDuration, vidName;
    private int vidId;
    /**
     * Boxed, so it can be null, unlike DataHolder's primitive; the callers shown always pass
     * false.
     */
    private Boolean vidSelected;

    public CacheHandler(String vidPath, String vidFolder, int vidId, String vidThumb,
                 String vidDuration, String vidName, Boolean vidSelected) {
        this.vidPath = vidPath;
        this.vidFolder = vidFolder;
        this.vidId = vidId;
        this.vidThumb = vidThumb;
        this.vidDuration = vidDuration;
        this.vidName = vidName;
        this.vidSelected = vidSelected;
    }

    public String getVidPath() {
        return vidPath;
    }
    public String getVidFolder() {
        return vidFolder;
    }
    public int getVidId() {
        return vidId;
    }
    public String getVidThumb() {
        return vidThumb;
    }
    public String getVidDuration() {
        return vidDuration;
    }
    public String getVidName() {
        return vidName;
    }
    public Boolean getVidSelected() {
        return vidSelected;
    }
}
