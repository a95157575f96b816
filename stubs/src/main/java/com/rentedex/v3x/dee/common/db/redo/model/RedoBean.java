// Stand-in for the data exchange engine (DEE) that the host platform embeds: a record of data that a flow's writer failed
// to send, kept to be sent again.
package com.rentedex.v3x.dee.common.db.redo.model;

import com.rentedex.v3x.dee.Parameters;

public class RedoBean {

    private String redo_id;
    private int counter;
    private String state_flag;
    private String doc_code;
    private String writer_name;
    private String flow_id;
    private Parameters para;

    public String getRedo_id() { return redo_id; }
    public void setRedo_id(String redo_id) { this.redo_id = redo_id; }
    public int getCounter() { return counter; }
    public void setCounter(int counter) { this.counter = counter; }
    public String getState_flag() { return state_flag; }
    public void setState_flag(String state_flag) { this.state_flag = state_flag; }
    public String getDoc_code() { return doc_code; }
    public void setDoc_code(String doc_code) { this.doc_code = doc_code; }
    public String getWriter_name() { return writer_name; }
    public void setWriter_name(String writer_name) { this.writer_name = writer_name; }
    public String getFlow_id() { return flow_id; }
    public void setFlow_id(String flow_id) { this.flow_id = flow_id; }
    public Parameters getPara() { return para; }
    public void setPara(Parameters para) { this.para = para; }
}
