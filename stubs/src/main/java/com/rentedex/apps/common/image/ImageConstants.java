// Stand-in for the host platform's constants of its image service (the kinds of image file, the sizes it serves).
package com.rentedex.apps.common.image;

public class ImageConstants {

    /** The kinds of image file; apps store the ordinal. */
    public enum ImageMimeType {
        jpg, jpeg, png, gif, bmp
    }

    /** The sizes an image is served in: as stored, fitted to the screen, or of a width and height asked. */
    public enum ImageSize {
        original, auto, custom
    }
}
