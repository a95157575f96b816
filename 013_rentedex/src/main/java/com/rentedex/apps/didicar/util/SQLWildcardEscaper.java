/*
 * Escapes LIKE wildcard characters for four database types. Each ProviderType chooses a
 * JDBCProvider that defines which characters need escaping and what prefix and suffix wrap each
 * one. getInstance keeps one escaper per type. escape walks the string, inserts the wrapping
 * around each matching character and, for Oracle, appends an escape clause.
 */
package com.rentedex.apps.didicar.util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class SQLWildcardEscaper {
    
    /**
     * MySQL has no branch in the constructor, so it keeps the GenericJDBCProvider default.
     */
    public enum ProviderType {
        MySQL(),SqlServer(),Oracle(),PostgreSQL()
    };
    
    interface JDBCProvider {
        boolean requireEscape(char chr);
        String getSearchStringEscapePrefix();
        String getSearchStringEscapeSuffix();
    }
    
    /**
     * Escapes percent, underscore and backslash by putting a backslash before each one.
     */
    private static class GenericJDBCProvider implements JDBCProvider{
        private static Set<String> set = new HashSet<String>();
        static {
            set.add("%");
            set.add("_");
            set.add("\\");
        }
        public String getSearchStringEscapePrefix() {
            return "\\";
        }

        public String getSearchStringEscapeSuffix() {
            return "";
        }

        /**
         * Turns the char into a one-character string so it can be checked against the string set.
         */
        public boolean requireEscape(char chr) {
            return getEscapeCharacters().contains(chr+"");     
        }

        protected Set<String> getEscapeCharacters() {
            return set;
        } 
    }
    
    /**
     * Wraps each special character in brackets, so 50% becomes 50[%]. The opening bracket is
     * escaped as well. Its own static set hides the parent's, and overriding getEscapeCharacters
     * makes the inherited requireEscape use it.
     */
    private static class MsSqlJDBCProvider extends GenericJDBCProvider implements JDBCProvider{
        private static Set<String> set = new HashSet<String>();
        static {
            set.add("%");
            set.add("_");
            set.add("[");
        }
        @Override
        protected Set<String> getEscapeCharacters(){
            return set;
        }
        
        public String getSearchStringEscapePrefix() {
            return "[";
        }
        public String getSearchStringEscapeSuffix() {
            return "]";
        }
    }
    
    /**
     * Same as the generic rules, with the question mark added to the characters that get a
     * backslash.
     */
    private static class PostgreSQLJDBCProvider implements JDBCProvider{
        private static Set<String> set = new HashSet<String>();
        static {
            set.add("%");
            set.add("_");
            set.add("\\");
            set.add("?");
        }
        public String getSearchStringEscapePrefix() {
            return "\\";
        }

        public String getSearchStringEscapeSuffix() {
            return "";
        }

        public boolean requireEscape(char chr) {
            return getEscapeCharacters().contains(chr+"");
        }

        protected Set<String> getEscapeCharacters() {
            return set;
        }
    }
    
    /**
     * Only percent and backslash are escaped here; an underscore is left unchanged.
     */
    private static class OracleSQLJDBCProvider implements JDBCProvider{
        private static Set<String> set = new HashSet<String>();
        static {
            set.add("%");
            set.add("\\");
        }

        public String getSearchStringEscapePrefix() {
            return "\\";
        }
        public String getSearchStringEscapeSuffix() {
            return "";
        }
        public boolean requireEscape(char chr) {
            return getEscapeCharacters().contains(chr+"");
        }
        protected Set<String> getEscapeCharacters() {
            return set;
        }
    }
    
    /**
     * The default used for MySQL. The constructor replaces it for the other three types.
     */
    private JDBCProvider provider = new GenericJDBCProvider();
    private SQLWildcardEscaper(ProviderType providerType) {
        if(ProviderType.SqlServer == providerType) {
            provider = new MsSqlJDBCProvider();
        }
        else if(ProviderType.PostgreSQL == providerType) {
            provider = new PostgreSQLJDBCProvider();
        }
        else if(ProviderType.Oracle == providerType) {
            provider = new OracleSQLJDBCProvider();
        }
    }

    private static final Map<ProviderType,SQLWildcardEscaper> InstanceHolder = new HashMap<SQLWildcardEscaper.ProviderType, SQLWildcardEscaper>();
    public final static SQLWildcardEscaper getInstance() {
        return getInstance(ProviderType.MySQL);
    }
    
    public final static SQLWildcardEscaper getInstance(ProviderType providerType) {
        // An instance is built the first time a type is requested and the same one is returned
        // after that.
        if(!InstanceHolder.containsKey(providerType)) {
            synchronized(InstanceHolder) {
                InstanceHolder.put(providerType, new SQLWildcardEscaper(providerType));
            }
        }
        return InstanceHolder.get(providerType);
    }
    
    
    /**
     * Example with the generic rules and a%b: at i=1 the percent gets a backslash in front, giving
     * a\%b, i moves to 2, and the empty suffix changes nothing. With SQL Server rules the same
     * input becomes a[%]b.
     */
    public String escape(String s) {
        StringBuilder sb = new StringBuilder(s);
        boolean havReqEscape = false;
        for(int i=0;i<sb.length();i++){
           char chr = sb.charAt(i);
           if(provider.requireEscape(chr)) {
               havReqEscape = true;
               sb.insert(i, provider.getSearchStringEscapePrefix());
               // Moves past the inserted prefix so the original character is not checked again.
               // The generic prefix is itself a backslash and the SQL Server prefix is itself a
               // bracket, so without this step the loop would keep finding a character to escape.
               i++;
               String suffix = provider.getSearchStringEscapeSuffix();
               sb.insert(i+1, suffix);
               // Also skips a non-empty suffix so the next pass starts at the first character
               // after it.
               if(suffix.length()>0) {
                   i++;
               }
           }
        }
        // For Oracle, the clause becomes part of the returned text, so a% turns into a\% followed
        // by escape '\'. The caller must put the result where an escape clause is valid. Strings
        // with nothing to escape get no clause.
        if(provider instanceof OracleSQLJDBCProvider && havReqEscape) {
            sb.append(" escape '\\' ");
        }
        return sb.toString();
    }
}
