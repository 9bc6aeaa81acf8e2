/*
 * Spinner adapter over a Token array that shows each token's value as small white text. Both the
 * closed spinner and its drop-down build a new TextView on every call. The layout resource given
 * to the super constructor is not used by either view method.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.text.layout.Token;

public class OptionSpinnerAdapter extends ArrayAdapter
{
    public Token[] options;
    public Context context;

    public OptionSpinnerAdapter(Context context,	int textViewResourceId,  Token[] options)
    {
        super(context,textViewResourceId,options);
        this.context=context;
        this.options = options;
    }

    @Override
    public int getCount()
    {
        return  options.length ;
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the Token itself, while getItemId uses the position as the ID.
        return  options[position];
    }

    @Override
    public long getItemId(int position)
    {
        return  position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        view.setTextSize(10);
        // convertView is ignored, so no row view is recycled; the drop-down method below behaves
        // the same way.
        view.setText(options[position].value);
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        view.setTextSize(10);
        view.setText(options[position].value);
        return view;
    }
}
