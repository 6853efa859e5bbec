package com.king.photo.util;

import java.util.ArrayList;

/**
 * Pictures chosen in AlbumActivity, read by the activity that started it (request Extras.Album).
 */
public class Bimp {
    public static int max = 0;
    public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<>();
}
