// Stand-in for the host platform's form engine character replacement of form contents (UTF-8 bytes in and out): a
// stored content keeps only ASCII, each other character written as a numeric character reference, and is read back.
package com.rentedex.ctp.form.util;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CharReplace {

    private static final Pattern REFERENCE = Pattern.compile("&#(\\d+);");

    /** The content with each character past ASCII written as &#N;. */
    public static byte[] doReplace_Encode(byte[] content) {
        String text = new String(content, StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i = text.offsetByCodePoints(i, 1)) {
            int c = text.codePointAt(i);
            if (c < 128) {
                sb.append((char) c);
            } else {
                sb.append("&#").append(c).append(';');
            }
        }
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** The content with each &#N; of a character past ASCII written as that character again. */
    public static byte[] doReplace_Decode(byte[] content) {
        Matcher m = REFERENCE.matcher(new String(content, StandardCharsets.UTF_8));
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            int c = Integer.parseInt(m.group(1));
            m.appendReplacement(sb, Matcher.quoteReplacement(c < 128 ? m.group() : new String(Character.toChars(c))));
        }
        m.appendTail(sb);
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }
}
