package com.elbelix.engine.core.render.effect.sprite;

/**
 * Where a sprite's image comes from.
 */
public abstract class ImageSource {

    public abstract Object getData();

    /** An image file, by its path. */
    public static class PathSource extends ImageSource {
        private final String path;

        public PathSource(String path) {
            this.path = path;
        }

        @Override
        public Object getData() {
            return path;
        }
    }
}
