/*
 * Serializable bean for one theme entry, holding a title, a path, file and thumbnail name lists,
 * an enabled flag and a timestamp, accessed through plain getters and setters.
 */
package com.welrovan.theme.resource;

import java.io.Serializable;
import java.util.List;

public class ThemeInfo implements Serializable {
    private String title;
    private String path;
    /**
     * The lists are stored and returned as the same objects passed in, with no copy, and are null
     * until set; enabled starts false and timestamp starts at 0.
     */
    private List<String> files;
    private List<String> thumbnails;
    private boolean enabled = false;
    private long timestamp ;
    public boolean isEnabled() {
        return enabled;
    }
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getPath() {
        return path;
    }
    public void setPath(String url) {
        this.path = url;
    }
    
    public List<String> getFiles() {
        return files;
    }
    public void setFiles(List<String> files) {
        this.files = files;
    }
    
    public List<String> getThumbnails() {
        return thumbnails;
    }
    public void setThumbnails(List<String> thumbnails) {
        this.thumbnails = thumbnails;
    }
    
    public long getTimestamp() {
        return timestamp;
    }
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

}
