package com.elbelix.engine.core.svg.graphics;

import android.graphics.Path;

/**
 * Turns SVG path data ("M0,0 L100,100 Z") into a Path.
 */
public class PathParser {

    public Path parsePath(String pathData) {
        return android.util.PathParser.createPathFromPathData(pathData);
    }
}
