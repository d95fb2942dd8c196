/*
 * Pairs an inherited icon name with a reference string and turns the reference into a res-relative
 * png path, or null when the reference lacks the marker.
 */
package com.welrovan.theme.resource;

public class ThemeDrawable extends ThemeIcon
{
    public String reference;
    
    public ThemeDrawable(String name, String reference)
    {
        this.name = name;
        this.reference = reference;
    }
    
    public String getRawPath()
    {
        String name = null;
        if(reference != null && reference.indexOf("@raw/") != -1) {
            // substring(1) drops only the first character, so @raw/icon gives res/raw/icon.png.
            name = "res/" + reference.substring(1) + ".png";
        }
        return name;
    }
    
    public String getXhdpiDrawablePath()
    {
        String xhdpiPath = null;
        if(reference != null && reference.indexOf("@drawable/") != -1) {
            xhdpiPath = (new StringBuilder()).append("res/drawable-xhdpi/")
                    .append(reference.substring(("@drawable/").length())).append(".png").toString();
        }
        return xhdpiPath;
    }
}
