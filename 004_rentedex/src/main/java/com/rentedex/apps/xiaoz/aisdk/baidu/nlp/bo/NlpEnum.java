/*
 * Holds two enums that pair a short tag string with a Chinese description: one for part-of-speech
 * tags, one for named-entity tags. The constructor sets tag and explain, and the getters return
 * them. Enum constants are single shared instances, so a call to one of the setters changes that
 * value for every user in the JVM.
 */
package com.rentedex.apps.xiaoz.aisdk.baidu.nlp.bo;

public class NlpEnum {

    /**
     * 词性类型
     */
    public static enum NameEntryType {

        /**
         * Seven part-of-speech constants. A tag that is not listed here has no matching constant.
         */
        COMMON_NOUN("n", "普通名词"),
        TIME_NOUN("t", "时间名词"),
        PERSON_NAME("nr", "人名"),
        PLACE_NAME("ns", "地名"),
        GROUP_NAME("nt", "机构团体名"),
        QUANTIFIERS("m", "数量词"),
        PROPER_NOUN("nz", "其他专名");

        /**标签*/
        private String tag;
        /**解释*/
        private String explain;

        NameEntryType(String tag, String explain) {
            this.tag = tag;
            this.explain = explain;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getExplain() {
            return explain;
        }

        public void setExplain(String explain) {
            this.explain = explain;
        }
    }

    /**
     * 专名类型
     */
    public static enum ProperEntryType {

        /**
         * Five entity constants. The tags are upper-case codes, unlike the lower-case
         * part-of-speech tags above.
         */
        PERSON_NAME("PER", "人名"),
        PLACE_NAME("LOC", "地名"),
        GROUP_NAME("ORG", "机构名"),
        TIME_NOUN("TIME", "时间"),
        OFFICE_SPACE("OFFISPA", "办公场地");

        /**标签*/
        private String tag;
        /**解释*/
        private String explain;

        ProperEntryType(String tag, String explain) {
            this.tag = tag;
            this.explain = explain;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getExplain() {
            return explain;
        }

        public void setExplain(String explain) {
            this.explain = explain;
        }
    }
}
