package com.king.studio.trollgame.object;

/**
 * One checkable row of a choose list; the adapters write the check state back into selected.
 */
public class ChooseObj {
    private String name;
    private String id;
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
