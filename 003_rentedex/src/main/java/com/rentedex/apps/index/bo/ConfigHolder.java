/*
 * Holds the index configuration: a Lucene analyzer, two string maps of path and remote-update
 * parameters, and a page size. The page size is set once at construction from the global
 * pagination limit, capped at ten.
 */
package com.rentedex.apps.index.bo;

import com.rentedex.ctp.common.dao.paginate.Pagination;

import java.util.HashMap;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.util.Version;

public class ConfigHolder {

    /**
     * Defaults to Lucene 3.6's StandardAnalyzer. setAnalyzer can replace it.
     */
    private Analyzer          analyzer          = new StandardAnalyzer(Version.LUCENE_36);
    //核心配置信息
    private HashMap<String,String> pathParameterMap;
    //远程索引更新分配信息
    private HashMap<String,String> remoteParameterMap;
    //每页显示的记录个数
    private int sizeOfPage;
    
    public ConfigHolder(){
        // The page size is the smaller of the global max results and 10. A limit of 5 gives 5, and
        // a limit of 50 gives 10.
        int maxResults=Pagination.getMaxResults();
        if(maxResults<10){
            sizeOfPage=maxResults;
        }else{
            sizeOfPage=10;
        }
        pathParameterMap=new HashMap<String, String>();
        remoteParameterMap=new HashMap<String, String>();
    }
    
    public void setPathParameter(String key,String value){
        pathParameterMap.put(key,value);
    }
    
    public void setRemoteParameter(String key,String value){
        remoteParameterMap.put(key,value);
    }
    
    /**
     * Returns null for a key that was never set. A repeated set for the same key overwrites the
     * earlier value.
     */
    public String getPathParameter(String key){
        return pathParameterMap.get(key);
    }
    
    public String getRemoteParameter(String key){
        return remoteParameterMap.get(key);
    }
    
    public Analyzer getAnalyzer() {
        return analyzer;
    }

    public void setAnalyzer(Analyzer analyzer) {
        this.analyzer = analyzer;
    }

    public int getSizeOfPage() {
        return sizeOfPage;
    }

    public void setSizeOfPage(int sizeOfPage) {
        this.sizeOfPage = sizeOfPage;
    }
}
