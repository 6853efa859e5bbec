/*
 * Serializable carrier for one picked picture's file path, reachable both as a public field and
 * through its accessors.
 */
package com.king.photo.util;

import java.io.Serializable;

/**
 * One picture picked in AlbumActivity.
 */
public class ImageItem implements Serializable {
    public String imagePath;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
