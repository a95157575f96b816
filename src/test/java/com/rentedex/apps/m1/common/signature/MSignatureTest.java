package com.rentedex.apps.m1.common.signature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rentedex.apps.m1.common.bo.signature.MSignatureHelper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.util.Base64;
import java.util.Properties;

import javax.imageio.ImageIO;

import org.junit.Test;

public class MSignatureTest {

    /** A handwritten signature as the office client stores it: "UserCount", "UserList" and one picture per user, in base64. */
    @Test
    public void picturesOfAStoredSignatureAreHandedToTheMobileClientAsGif() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        BufferedImage stroke = new BufferedImage(30, 12, BufferedImage.TYPE_INT_ARGB);
        stroke.getGraphics().drawLine(2, 2, 27, 9);
        ImageIO.write(stroke, "png", png);
        String stored = "UserCount=1\nUserList=admin,\nadmin=" + Base64.getEncoder().encodeToString(png.toByteArray()) + "\n";
        String mobile = MSignatureHelper.adapterSignatureEncoding(Base64.getEncoder().encodeToString(stored.getBytes("GBK")));

        Properties p = new Properties();
        p.load(new StringReader(new String(Base64.getDecoder().decode(mobile), "GBK")));
        assertEquals("admin,", p.getProperty("UserList"));
        byte[] gif = Base64.getMimeDecoder().decode(p.getProperty("admin"));
        assertEquals("GIF", new String(gif, 0, 3, "ISO-8859-1"));
        assertEquals(30, ImageIO.read(new ByteArrayInputStream(gif)).getWidth());
        assertEquals("", MSignatureHelper.adapterSignatureEncoding("not a signature"));
    }
}
