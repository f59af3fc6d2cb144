package com.fenvetia.android.picgrid.views;

/**
 * A canvas element that shows its edit handles only while in edit.
 */
public interface EditableView {
    void setInEdit(boolean inEdit);
}
