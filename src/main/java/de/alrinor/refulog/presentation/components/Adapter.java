package de.alrinor.refulog.presentation.components;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.text.NumberFormat;

/**
 * Base of the list adapters: holds the inflater that the subclasses set and the number format
 * they share for the shown values. Each subclass supplies its own rows.
 */
public class Adapter extends BaseAdapter {
    protected LayoutInflater mInflater;
    protected NumberFormat mFormatter;

    public Adapter() {
        mFormatter = NumberFormat.getInstance();
        mFormatter.setMaximumFractionDigits(2);
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }
}
