package com.rentedex.m1.thirdpart;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * Writes a picture to a stream as GIF (the signature pictures that the mobile client shows).
 */
public class GifEncoder {

    private final BufferedImage image;
    private final OutputStream out;

    public GifEncoder(BufferedImage image, OutputStream out) {
        this.image = image;
        this.out = out;
    }

    public void encode() throws IOException {
        if (!ImageIO.write(image, "gif", out)) {
            throw new IOException("No GIF writer for the picture");
        }
    }
}
