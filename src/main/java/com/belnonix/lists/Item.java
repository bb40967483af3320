/*
 * Wraps one ObjectParent for the adapter. Headers become SECTION rows carrying the header text,
 * which toString returns for the section index, and everything else becomes an ITEM row.
 */
package com.belnonix.lists;

class Item{
	public static final int ITEM = 0;
	public static final int SECTION = 1;

	public final int type;
	public int sectionPosition;
	public int listPosition;

	public final  ObjectParent object;
	
	public String text="";

	public Item(ObjectParent o) {
		object=o;
		if(o instanceof ObjectParent.ObjectHeader){
			this.type = SECTION;
			text=((ObjectParent.ObjectHeader)o).str;
		}else this.type = ITEM;
	}
	
	@Override public String toString() {
		return text;
	}
}
