/*
 * An array adapter that shows each string item in bold Hindi text. Each item goes through
 * CalendarAdapter.convertToUnicodeHindi and is then parsed as HTML. Rows reuse convertView when
 * one is given, or else inflate the layout resource passed to the constructor, which must contain
 * R.id.textView.
 */
package com.cyrotro.hindicalendar;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class HindiListAdapter extends ArrayAdapter {

	private Context _context;
	private int _id;
	private String[] _items;
	private String fontSelected = "fonts/CDACSRNT.TTF";
	private Typeface fontHindi;
	
	public HindiListAdapter(Context context, int resource, String[] items) {
		super(context, resource, items);
		
		_context = context;
		_id = resource;
		_items = items;
		
		// The typeface is loaded from assets once per adapter and shared by every row.
		fontHindi = Typeface.createFromAsset(_context.getAssets(), fontSelected);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		
		if( v == null) {
			LayoutInflater vi = (LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(_id, null);
		}
		
		TextView tv = (TextView)v.findViewById(R.id.textView);
		// A null item blanks the text, so a recycled row does not keep its previous item's text.
		if(_items[position] != null) {
			tv.setText(Html.fromHtml(CalendarAdapter.convertToUnicodeHindi(_items[position])));
			tv.setTypeface(fontHindi, Typeface.BOLD);
		} else {
			tv.setText("");
		}
		
		return v;
	}
}
