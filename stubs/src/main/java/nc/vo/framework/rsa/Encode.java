// Stand-in for the NC client SDK's cipher (nc.vo.framework.rsa.Encode), which no registry serves. The cipher is not
// rebuilt: it reads nothing, so text that NC ciphered (authorisation files among them) stays unread.
package nc.vo.framework.rsa;

public class Encode {

    /** NC's cipher text of plain text: none here (null), as the cipher is not rebuilt. */
    public String encode(String plainText) {
        return null;
    }

    /** The plain text of NC-ciphered text: none here. */
    public String decode(String cipherText) {
        return null;
    }
}
