// Stand-in for the host platform's form engine: a named value of a form's setting (a field shown, an order, a right).
package com.rentedex.ctp.form.bean;

public class SimpleObjectBean implements Cloneable {

    /** The kinds of value. */
    public enum ColumnType {
        Field("field"), Auth("auth");

        private final String key;

        ColumnType(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }

    private Long id;
    private String type;
    private String name;
    private String value;
    private String display;
    private boolean modifyShowDeal;

    public SimpleObjectBean() {
    }

    public SimpleObjectBean(Long id, String type, String name, String value, String display) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.value = value;
        this.display = display;
    }

    public Long getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDisplay() {
        return display;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /** Whether the right also shows the flow's handling (opinions) when the data is changed. */
    public boolean isModifyShowDeal() {
        return modifyShowDeal;
    }

    public void setModifyShowDeal(boolean modifyShowDeal) {
        this.modifyShowDeal = modifyShowDeal;
    }
}
