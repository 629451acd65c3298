package com.elmetia.core;

import android.view.View;

/**
 * One row (or tile) of a CellAdapter: builds or rebinds its view and knows its adapter.
 */
public abstract class BaseCell {
    private CellAdapter adapter;

    /** Builds the view, or rebinds convertView; images wait while the list is scrolling. */
    public abstract View getView(View convertView, boolean isScrolling);

    public abstract CellModel getModel();

    public CellAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(CellAdapter adapter) {
        this.adapter = adapter;
    }

    /** Called before the cell binds its views. */
    protected void prepareBind() {
    }
}
