/*
 * Carries one associated document sent with an opinion: its name, reference pair, source ID,
 * document ID and module type. MOpinionParameterBase keeps a list of these. The class only stores
 * values through plain getters and setters and checks nothing.
 */
package com.rentedex.apps.m1.common.parameters.attachment;

import com.rentedex.apps.m1.common.vo.MBaseVO;

/**
 * 描述：关联文档的Parameter
 */
public class MAssociateDocumentParameter extends MBaseVO {
    /**
     * 关联文档名称
     */
    private String name;
    /**
     * 关联文档reference
     */
    private long reference;
    /**
     * 关联文档subReference
     */
    private long subReference;
    /**
     * 文档ID
     */
    private long sourceID;
    /**
     * 关联文档ID
     */
    private long docID = -1;
    /**
     * 模块类型
     */
    private int moduleType;
    
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getReference() {
        return reference;
    }

    public void setReference(long reference) {
        this.reference = reference;
    }

    public long getSubReference() {
        return subReference;
    }

    public void setSubReference(long subReference) {
        this.subReference = subReference;
    }

    public long getSourceID() {
        return sourceID;
    }

    public void setSourceID(long sourceID) {
        this.sourceID = sourceID;
    }

    /**
     * docID starts at -1 rather than 0, so a document ID that was never set reads as -1. Code
     * reading it must treat -1, not 0, as unset.
     */
    public long getDocID() {
        return docID;
    }

    public void setDocID(long docID) {
        this.docID = docID;
    }

    public int getModuleType() {
        return moduleType;
    }

    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
    }

}
