// Stand-in for the host platform's letter pictures (a name's first letter on a colour, as PNG), drawn with java.awt.
package com.rentedex.ctp.common.fontimage;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;

import javax.imageio.ImageIO;

import org.apache.commons.codec.digest.DigestUtils;

public final class FontImageUtil {

    /** The colours of department and group pictures. */
    public static final Color[] detpColorArray = { new Color(0x3D, 0x8E, 0xF0), new Color(0x2B, 0xB5, 0x8C),
            new Color(0xF5, 0x9A, 0x23), new Color(0xE8, 0x5A, 0x5A), new Color(0x8C, 0x6B, 0xD9) };

    private FontImageUtil() {
    }

    /** The first letter of the name (upper case); "#" for no name. */
    public static String getFirstLetter(String name) {
        if (name == null || name.trim().isEmpty()) {
            return "#";
        }
        return name.trim().substring(0, 1).toUpperCase();
    }

    /** A number from the text's MD5 (not negative). */
    public static Long getLongValueForMd5(String text) {
        return new BigInteger(1, DigestUtils.md5(text)).mod(BigInteger.valueOf(Long.MAX_VALUE)).longValue();
    }

    /** A font that fits the text in half the width. */
    public static Font loadFont(String text, int maxWidth) {
        return new Font(Font.SANS_SERIF, Font.BOLD, Math.max(8, maxWidth / 2));
    }

    /** Draws the text in white, centred on the colour, and writes the picture as PNG. */
    public static void createImage(String text, Font font, File file, int width, int height, Color color,
            FontImageShapeEnum shape) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        try {
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setColor(color);
            if (shape == FontImageShapeEnum.Circle) {
                g.fillOval(0, 0, width, height);
            } else {
                g.fillRect(0, 0, width, height);
            }
            g.setColor(Color.WHITE);
            g.setFont(font);
            FontMetrics metrics = g.getFontMetrics();
            g.drawString(text, (width - metrics.stringWidth(text)) / 2,
                    (height - metrics.getHeight()) / 2 + metrics.getAscent());
        } finally {
            g.dispose();
        }
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        ImageIO.write(image, "png", file);
    }
}
