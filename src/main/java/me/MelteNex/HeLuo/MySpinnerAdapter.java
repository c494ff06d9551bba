/*
 * After ArrayAdapter builds each row view, for both the closed spinner and its drop-down list, the
 * adapter applies g_iTextSize to it. Callers set g_iTextSize before the adapter is shown; views
 * that are not TextViews come back unchanged.
 */
package me.MelteNex.HeLuo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * ArrayAdapter over a String[] whose item and drop-down views take the user's UI text size.
 * g_iTextSize 0 keeps the layout's own size.
 */
public class MySpinnerAdapter extends ArrayAdapter<String>
{
	public int g_iTextSize = 0;

	public MySpinnerAdapter(Context context, int resource, String[] objects)
	{
		super(context, resource, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		return SetSize(super.getView(position, convertView, parent));
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent)
	{
		return SetSize(super.getDropDownView(position, convertView, parent));
	}

	private View SetSize(View v)
	{
		// Applied on every call because rows can arrive as reused convertViews.
		if (g_iTextSize != 0 && v instanceof TextView)
			((TextView) v).setTextSize(g_iTextSize);
		return v;
	}
}
