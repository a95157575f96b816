package com.rentedex.apps.m1.common.bo.workflow;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Converts a picture (a signet's image) for the mobile client: into another image format, scaled to a percentage of
 * its size.
 */
public class MPictureConvert {

    /**
     * The picture in the format (e.g. "png"), scaled to percent of its width and height (at least one pixel each).
     * @throws IOException where the data is no picture the image readers know
     */
    public static byte[] convert(byte[] data, String format, int percent) throws IOException {
        BufferedImage source = ImageIO.read(new ByteArrayInputStream(data));
        if (source == null) {
            throw new IOException("Not a picture");
        }
        int width = Math.max(1, source.getWidth() * percent / 100);
        int height = Math.max(1, source.getHeight() * percent / 100);
        BufferedImage target = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = target.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(source, 0, 0, width, height, null);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!ImageIO.write(target, format, out)) {
            throw new IOException("No writer for format " + format);
        }
        return out.toByteArray();
    }
}
