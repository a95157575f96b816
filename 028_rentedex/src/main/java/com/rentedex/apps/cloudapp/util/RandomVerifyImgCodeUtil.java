package com.rentedex.apps.cloudapp.util;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 图形验证码：随机码与其图片（PNG，Base64）
 */
public final class RandomVerifyImgCodeUtil {

    private static final Log logger = LogFactory.getLog(RandomVerifyImgCodeUtil.class);

    private static final SecureRandom RANDOM = new SecureRandom();

    private RandomVerifyImgCodeUtil() {
    }

    /** 从sources中随机取length个字符 */
    public static String generateVerifyCode(int length, String sources) {
        StringBuilder code = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            code.append(sources.charAt(RANDOM.nextInt(sources.length())));
        }
        return code.toString();
    }

    /** 宽w高h的验证码图片，PNG的Base64；生成失败时为null */
    public static String getRandomBase64Image(String code, int w, int h) {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, w, h);
        for (int i = 0; i < 20; i++) {
            g.setColor(new Color(RANDOM.nextInt(200), RANDOM.nextInt(200), RANDOM.nextInt(200)));
            g.drawLine(RANDOM.nextInt(w), RANDOM.nextInt(h), RANDOM.nextInt(w), RANDOM.nextInt(h));
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, h * 2 / 3));
        for (int i = 0; i < code.length(); i++) {
            g.setColor(new Color(RANDOM.nextInt(120), RANDOM.nextInt(120), RANDOM.nextInt(120)));
            g.drawString(String.valueOf(code.charAt(i)), i * w / code.length() + 2, h * 3 / 4);
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            logger.error("the verification image can't be made", e);
            return null;
        }
        return Base64.getEncoder().encodeToString(png.toByteArray());
    }
}
