// Stand-in for the host platform's image tools (scale, crop, delete), over javax.imageio.
package com.rentedex.apps.common.image.utils;

import com.rentedex.apps.common.image.bo.AutoImageParams;
import com.rentedex.apps.common.image.bo.QueryParams;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class ImageUtils {

    /** Writes the image scaled by the factor to the target, in the format named (the quality is the format's own). */
    public static void thumbImage(InputStream in, File target, float scale, String formatName, float quality) throws IOException {
        BufferedImage source = ImageIO.read(in);
        if (source == null) {
            throw new IOException("not an image");
        }
        int w = Math.max(1, Math.round(source.getWidth() * scale));
        int h = Math.max(1, Math.round(source.getHeight() * scale));
        write(source, 0, 0, source.getWidth(), source.getHeight(), w, h, target, formatName);
    }

    /** Writes the part of the source at x, y of this width and height to the target. */
    public static void captureImage(File source, File target, int x, int y, int width, int height, String formatName) throws IOException {
        BufferedImage image = ImageIO.read(source);
        if (image == null) {
            throw new IOException("not an image: " + source.getName());
        }
        int w = Math.min(width, image.getWidth() - x);
        int h = Math.min(height, image.getHeight() - y);
        write(image, x, y, w, h, w, h, target, formatName);
    }

    private static void write(BufferedImage source, int x, int y, int w, int h, int tw, int th, File target, String formatName) throws IOException {
        BufferedImage out = new BufferedImage(tw, th, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        g.drawImage(source, 0, 0, tw, th, x, y, x + w, y + h, null);
        g.dispose();
        target.getParentFile().mkdirs();
        String format = "jpeg".equalsIgnoreCase(formatName) ? "jpg" : formatName;
        if (!ImageIO.write(out, format, target)) {
            ImageIO.write(out, "png", target);
        }
    }

    /** Deletes the file, and where asked the files beside it whose names begin with its name (its other sizes). */
    public static void deleteFiles(File file, boolean withSizes) {
        if (withSizes && file.getParentFile() != null) {
            File[] all = file.getParentFile().listFiles();
            if (all != null) {
                for (File f : all) {
                    if (f.getName().startsWith(file.getName() + "_")) {
                        f.delete();
                    }
                }
            }
        }
        file.delete();
    }

    /** The size of the image fitted to this width (never enlarged), quality 1. */
    public static AutoImageParams calculateImageSizeByFile(int maxWidth, File file, QueryParams params) throws BusinessException {
        AutoImageParams result = new AutoImageParams();
        try {
            BufferedImage image = ImageIO.read(file);
            if (image == null) {
                throw new BusinessException("not an image: " + file.getName());
            }
            int w = Math.min(maxWidth, image.getWidth());
            result.setWidth(w);
            result.setHeight((int) Math.round((double) image.getHeight() * w / image.getWidth()));
        } catch (IOException e) {
            throw new BusinessException(e);
        }
        return result;
    }
}
