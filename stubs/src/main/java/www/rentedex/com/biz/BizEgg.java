// Stand-in for the maker's SDK class that reads a business package ("egg") and checks it against the product's
// version file: with no version file (the product licence stand-in gives none) it reads no package.
package www.rentedex.com.biz;

import java.io.File;

public class BizEgg {

    private final EggID eggID;

    public BizEgg(File egg, String versionFilePath) {
        if (versionFilePath == null) {
            throw new IllegalStateException("the business package " + egg + " can't be read without the product's version file");
        }
        String name = egg.getName();
        eggID = new EggID(name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
    }

    public EggID getEggID() {
        return eggID;
    }

    /** The package's identity. */
    public static class EggID {

        private final String bizId;

        EggID(String bizId) {
            this.bizId = bizId;
        }

        public String getBizId() {
            return bizId;
        }
    }
}
