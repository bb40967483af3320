/*
 * Array adapter of Items that also serves PinnedSectionListView, which pins the SECTION rows, and
 * SectionIndexer lookups. addObject numbers each row and section as it is appended, so rows must
 * be added in display order.
 */
package com.belnonix.lists;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;

import com.belnonix.PushButton;
import de.halfbit.pinnedsection.PinnedSectionListView;

import java.util.ArrayList;

public class ObjectAdapter extends ArrayAdapter<Item> implements PinnedSectionListView.PinnedSectionListAdapter, SectionIndexer {

	/**
	 * Index of the latest header; it stays -1 until the first header, so rows added before any
	 * header report section -1.
	 */
	public int sectionPosition = -1;
	public int listPosition = 0;

	LayoutInflater inflater;
	ArrayList<Item> sections;
	static Typeface mTypeface;
	
	public ObjectAdapter(Context context) {
		super(context, android.R.layout.simple_list_item_1);
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		sections = new ArrayList<Item>();
		mTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/track.ttf");
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Item i = getItem(position);
		
		// A fresh view is inflated on each call from the layout the wrapped object names, and the
		// object fills it.
		View v=inflater.inflate(i.object.layout, parent, false);
		i.object.instanciateView(v);
		
		v.setTag(""+position);
		v.setPadding(PushButton.dpToPx(10),0,PushButton.dpToPx(10),0);
		return v;
	}
	
	
	@Override
	public int getViewTypeCount() {
		// Must exceed every type value; ITEM is 0 and SECTION is 1.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).type;
	}
	
	public boolean isItemViewTypePinned(int viewType){
		return viewType == Item.SECTION;
	}

	
	/**
	 * Example: header, event, event, header, event gives sectionPositions 0, 0, 0, 1, 1 and
	 * listPositions 0 to 4.
	 */
	public void addObject(ObjectParent o){
		Item i=new Item(o);
		i.sectionPosition = sectionPosition;
		i.listPosition = listPosition++;
		if(i.type == Item.SECTION){
			sectionPosition++;
			i.sectionPosition = sectionPosition;
			sections.add(i);
		}
		
		add(i);
	}
	
	@Override
	public Item[] getSections() {
		Item[] res = new Item[sections.size()];
		for (int i = 0; i < sections.size(); i++) {
			res[i] = sections.get(i);
		}
		return res;
	}

	@Override
	public int getPositionForSection(int section) {
		// Out-of-range sections fall back to the first row.
		if (sections.size() == 0 || section >= sections.size())
			return 0;
		return sections.get(section).listPosition;
	}

	@Override
	public int getSectionForPosition(int position) {
		if (position >= getCount()) {
			position = getCount() - 1;
		}
		return getItem(position).sectionPosition;
	}

}
