// Stand-in for the document app's rights on a folder.
package com.rentedex.apps.doc.po;

public class Potent {

    private boolean all;
    private boolean edit;
    private boolean create;
    private boolean readOnly;
    private boolean read;
    private boolean list;

    public boolean isAll() { return all; }
    public void setAll(boolean all) { this.all = all; }
    public boolean isEdit() { return edit; }
    public void setEdit(boolean edit) { this.edit = edit; }
    public boolean isCreate() { return create; }
    public void setCreate(boolean create) { this.create = create; }
    public boolean isReadOnly() { return readOnly; }
    public void setReadOnly(boolean readOnly) { this.readOnly = readOnly; }
    public boolean isRead() { return read; }
    public void setRead(boolean read) { this.read = read; }
    public boolean isList() { return list; }
    public void setList(boolean list) { this.list = list; }
}
