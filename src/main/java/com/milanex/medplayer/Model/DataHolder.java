/*
 * Mutable row object handed to the video list adapter; FileFragment fills it field by field from a
 * CacheHandler. Unlike CacheHandler it is not Serializable, so it is never written to the cache
 * file.
 */
package com.milanex.medplayer.Model;

public class DataHolder {

    /**
     * vidDuration is display text such as "02:05"; vidThumb comes from the query's thumbnail data
     * column.
     */
    private String vidName, vidThumb, vidFolder, vidPath, vidDuration;
    /**
     * Primitive, so a new instance starts unselected.
     */
    private boolean vidSelected;
    /**
     * Both default to 0 until set; FileFragment sets vidId and leaves vidThreeDots untouched.
     */
    private int vidId, vidThreeDots;

    public String getVidName() {
        return vidName;
    }

    public void setVidName(String vidName) {
        this.vidName = vidName;
    }

    public String getVidThumb() {
        return vidThumb;
    }

    public void setVidThumb(String vidThumb) {
        this.vidThumb = vidThumb;
    }

    public int getVidId() {
        return vidId;
    }

    public void setVidId(int vidId) {
        this.vidId = vidId;
    }

    public String getVidFolder() {
        return vidFolder;
    }

    public void setVidFolder(String vidFolder) {
        this.vidFolder = vidFolder;
    }

    public boolean isVidSelected() {
        return vidSelected;
    }

    public void setVidSelected(boolean vidSelected) {
        this.vidSelected = vidSelected;
    }

    public String getVidPath() {
        return vidPath;
    }

    public void setVidPath(String vidPath) {
        this.vidPath = vidPath;
    }

    public String getVidDuration() {
        return vidDuration;
    }

    public void setVidDuration(String vidDuration) {
        this.vidDuration = vidDuration;
    }

    public int getVidThreeDots() {
        return vidThreeDots;
    }

    public void setVidThreeDots(int vidThreeDots) {
        this.vidThreeDots = vidThreeDots;
    }
}
