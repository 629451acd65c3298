package com.elmetia.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.WeakHashMap;

/**
 * The adapter of the community's lists and grids: each item is a BaseCell that makes its own view.
 */
public class CellAdapter extends ScrollAwareAdapter {
    private final WeakHashMap<View, Class<?>> madeBy = new WeakHashMap<View, Class<?>>();
    private ArrayList<BaseCell> items;

    /** The adapter shows the given list itself (a null list: an empty one). */
    public CellAdapter(Context context, AdapterView<?> view, ArrayList<BaseCell> cells) {
        setList(cells);
    }

    /** The CellAdapter set on the view (under any header/footer wrapper), or null. */
    public static CellAdapter fromListView(AdapterView<?> view) {
        ScrollAwareAdapter adapter = from(view);
        return adapter instanceof CellAdapter ? (CellAdapter) adapter : null;
    }

    public void addItems(ArrayList<BaseCell> cells) {
        if (cells != null) {
            for (BaseCell cell : cells) {
                cell.setAdapter(this);
                items.add(cell);
            }
        }
        notifyDataSetChanged();
    }

    public void removeItem(BaseCell cell) {
        items.remove(cell);
        notifyDataSetChanged();
    }

    public void setItems(ArrayList<BaseCell> cells) {
        setList(cells);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    private void setList(ArrayList<BaseCell> cells) {
        items = cells != null ? cells : new ArrayList<BaseCell>();
        for (BaseCell cell : items) {
            cell.setAdapter(this);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public BaseCell getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseCell cell = items.get(position);
        cell.setAdapter(this);
        // A recycled view is handed back only to a cell of the kind that made it.
        if (convertView != null && madeBy.get(convertView) != cell.getClass()) {
            convertView = null;
        }
        View view = cell.getView(convertView, isScrolling());
        madeBy.put(view, cell.getClass());
        return view;
    }
}
