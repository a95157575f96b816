/*
 * Carries only the pattern set id, which getPatternListByPatternSetId and importPattern take as
 * their key.
 */
package com.rentedex.apps.xiaoz.aisdk.baidu.api.vo.patternset;

public class PatternSet {

    private String patternSetId;

    public String getPatternSetId() {
        return patternSetId;
    }

    public void setPatternSetId(String patternSetId) {
        this.patternSetId = patternSetId;
    }
}
