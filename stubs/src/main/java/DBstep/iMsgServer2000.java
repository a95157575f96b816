// Stand-in for the handwritten-signature server's message object: named fields of one signature message and the base64 of its texts.
package DBstep;

import java.nio.charset.Charset;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

public class iMsgServer2000 {

    private final Map<String, String> fields = new LinkedHashMap<String, String>();

    public void SetMsgByName(String name, String value) {
        fields.put(name, value);
    }

    public String GetMsgByName(String name) {
        String value = fields.get(name);
        return value == null ? "" : value;
    }

    /** The text's bytes (the platform charset) in base64, on one line. */
    public String EncodeBase64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(Charset.defaultCharset()));
    }

    /** The text of base64 data; line breaks in the data are skipped. */
    public String DecodeBase64(String data) {
        return new String(Base64.getMimeDecoder().decode(data), Charset.defaultCharset());
    }
}
