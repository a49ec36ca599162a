/*
 * Shows a list of strings, each in a reused or newly inflated row. The text is bold in a Hindi
 * font from the app assets, and the background and text colour come from the current theme index
 * in MainActivity.
 */
package com.cyrotro.hindicalendar;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import java.util.List;

import static com.cyrotro.hindicalendar.MainActivity.theme;
import static com.cyrotro.hindicalendar.MainActivity.theme_backgrounds;
import static com.cyrotro.hindicalendar.MainActivity.theme_heading_font_color;

public class SearchResultListAdapter extends ArrayAdapter<String> {

    private Context mContext;
    private int id;
    private List<String> items ;
    private Typeface fontHindi;

    public SearchResultListAdapter(Context context, int textViewResourceId, List<String> list ) {
        super(context, textViewResourceId, list);
        mContext = context;
        id = textViewResourceId;
        items = list;
        // The font is loaded from assets once per adapter, not once per row.
        fontHindi = Typeface.createFromAsset (getContext().getAssets(), "fonts/CDACSRNT.TTF");
    }

    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent ){
        View mView = convertView;
        // A recycled row is reused. A new row is inflated only when no view is passed in, and it
        // has no parent, so its root layout params come from the parent list.
        if(mView == null){
            LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mView = vi.inflate(id, null);
        }

        // The row layout must contain a TextView with id listTextView.
        TextView text = (TextView) mView.findViewById(R.id.listTextView);

        if(items.get(position) != null ){
            text.setText(items.get(position));
            text.setTypeface(fontHindi, Typeface.BOLD);
        }
        // Theme colours are applied on every call, so recycled rows pick up the theme that is
        // current now.
        mView.setBackgroundResource(theme_backgrounds[theme]);
        text.setBackgroundResource(theme_backgrounds[theme]);
        text.setTextColor(ContextCompat.getColor(mContext, theme_heading_font_color[theme]));

        return mView;
    }

}
