package com.vallemex.sdk.core;

/**
 * The size of a requested image, in pixels.
 */
public class ImageSize {
    private final int width;
    private final int height;

    /**
     * A square size.
     */
    public ImageSize(int size) {
        this.width = size;
        this.height = size;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
