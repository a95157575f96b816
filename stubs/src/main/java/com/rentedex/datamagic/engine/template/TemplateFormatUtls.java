// Stand-in for the host platform's data magic engine (the form engine's service broker): fills a code template: each ${key} becomes the
// values put under the key, one a line.
package com.rentedex.datamagic.engine.template;

import java.util.List;
import java.util.Map;

public final class TemplateFormatUtls {

    private TemplateFormatUtls() {
    }

    public static String convert(String template, DataMagicMatchValue values) {
        String content = template;
        for (Map.Entry<String, List<String>> value : values.entrySet()) {
            content = content.replace("${" + value.getKey() + "}", String.join("\n", value.getValue()));
        }
        return content;
    }
}
