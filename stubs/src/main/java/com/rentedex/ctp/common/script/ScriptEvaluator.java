// Stand-in for the host platform's script evaluator: it hands the script on to Groovy.
package com.rentedex.ctp.common.script;

import groovy.lang.Binding;
import groovy.lang.GroovyShell;

import java.util.Map;

public class ScriptEvaluator {

    private static final ScriptEvaluator INSTANCE = new ScriptEvaluator();

    public static ScriptEvaluator getInstance() {
        return INSTANCE;
    }

    /** The value of the script, its variables taken from the context. */
    public Object eval(String script, Map<String, Object> context) {
        Binding binding = new Binding();
        if (context != null) {
            for (Map.Entry<String, Object> e : context.entrySet()) {
                binding.setVariable(e.getKey(), e.getValue());
            }
        }
        return new GroovyShell(binding).evaluate(script);
    }
}
