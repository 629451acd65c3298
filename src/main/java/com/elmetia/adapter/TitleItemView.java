/*
 * Renders a section header row that shows a fixed title string in title_item's text view. getView
 * inflates or recycles the view, caches the TextView in a TitleHolder tag, and bindData writes the
 * title. The cell carries no model and binds no listeners.
 */
package com.elmetia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elmetia.core.AppContext;
import com.elmetia.core.BaseCell;
import com.elmetia.core.CellModel;
import com.elmetia.res.AppResources.LayoutIds;
import com.elmetia.res.AppResources.ViewIds;

public class TitleItemView extends BaseCell {
    protected String title;

    public TitleItemView(String title) {
        this.title = title;
    }

    @Override
    public CellModel getModel() {
        return null;
    }

    @Override
    public View getView(View convertView, boolean isScrolling) {

        TitleHolder holder;
        // Rebuilds when a recycled view has a different holder class, so a view from another cell
        // type is never cast to TitleHolder.
        if (convertView == null || (convertView.getTag() != null && !TitleHolder.class.equals(convertView.getTag().getClass()))) {
            Context context = AppContext.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(LayoutIds.title_item, null);
            holder = createHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TitleHolder) convertView.getTag();
        }
        bindData(holder, isScrolling);
        bindNothing(holder);
        return convertView;
    }

    private void bindNothing(TitleHolder viewholder) {

    }

    private TitleHolder createHolder(View convertView) {

        TitleHolder holder = new TitleHolder();
        holder.titleText = (TextView) convertView.findViewById(ViewIds.title_text);
        return holder;
    }

    private void bindData(TitleHolder viewHolder, boolean isScrolling) {

        // With a null title the text is left untouched, so a recycled header keeps the title it
        // showed before.
        if (title == null || viewHolder == null) {
            return;
        }

        viewHolder.titleText.setText(title);
    }

    protected class TitleHolder {
        TextView titleText;
    }
}
