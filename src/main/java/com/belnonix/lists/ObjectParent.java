/*
 * Models list rows: each subclass sets `layout` to a layout resource in its constructor, and
 * `instanciateView` then fills a view inflated from that layout by looking up its children by id.
 * Company rows show a name and a downsampled logo from assets and report taps by id. Event rows
 * show a name and a start–end time, and their remove button asks for confirmation before deleting
 * the event and rebuilding the bottom list. Header rows show an uppercased string, and separators
 * bind nothing.
 */
package com.belnonix.lists;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnonix.MainActivity;
import com.belnonix.Memory;
import com.belnonix.PushButton;
import com.belnonix.R;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

// This class is here just to help making lists
public class ObjectParent {
	/**
	 * Stays 0 until a subclass constructor sets it; the view given to `instanciateView` must come
	 * from this layout, or the id lookups find nothing.
	 */
	public int layout = 0;
	
	/**
	 * Does nothing here, so the subclass calls to super have no effect.
	 */
	public void instanciateView(View parent) {
	};
	
	// COMPANY PREF
	public static class ObjectCompany extends ObjectParent {
		Memory.Company company;
		ObjectCompany.OnClick onClick;
		int id;
		
		public interface OnClick {
			public void onClick(int id);
		}
		
		public ObjectCompany(Memory.Company company, int id, ObjectCompany.OnClick onClick) {
			layout = R.layout.object_company;

			this.company = company;
			this.onClick = onClick;
			this.id = id;				
		}
		
		
	
		@Override
		public void instanciateView(View parent) {
			super.instanciateView(parent);
			
			// NAME
			TextView text = (TextView) parent.findViewById(R.id.prefName);
			text.setText(company.name);
		
			// LOGO
			Bitmap bitmap=null;
			try {
				// A missing asset throws IOException, which is swallowed and leaves `bitmap` null.
				InputStream istr = parent.getContext().getAssets().open("logos/"+company.logo+".png");
				BitmapFactory.Options opt= new BitmapFactory.Options();
				// Decodes at a quarter of each side; a 400x400 logo becomes 100x100, one sixteenth
				// of the pixels.
				opt.inSampleSize = 4;
				bitmap = BitmapFactory.decodeStream(istr,null,opt);
				istr.close();
			} catch (IOException e) {
			}
			// When decoding fails, the ImageView is not touched and keeps whatever image it
			// already had.
			if (bitmap!=null) {
				ImageView image = (ImageView) parent.findViewById(R.id.template);
				image.setImageBitmap(bitmap);
			} else System.out.println("JPEG ERROR " + company.name + " -" + company.logo + "-");
			
			// CLICK
			if (onClick!=null) {
		    	RelativeLayout container = (RelativeLayout) parent.findViewById(R.id.layout);

		    	// The tag holds the id as text, but the listener uses the captured `id` field, not
		    	// the tag.
		    	container.setTag(String.valueOf(id));
		    	
		    	container.setOnClickListener(new View.OnClickListener() {              
		            @Override
		            public void onClick(View v) {
		            	onClick.onClick(id);
					}
		        });
			}
		}
	}
	
	// DUMMY SEPARATOR
	public static class ObjectSeparator extends ObjectParent {
		
		public ObjectSeparator() {
			layout = R.layout.object_separator;
		}

		/**
		 * Overrides without calling super; the separator layout needs no data.
		 */
		@Override
		public void instanciateView(View _parent) {
		}

	}
	
	// EVENT
	public static class ObjectEvent extends ObjectParent {
		
		Memory.Event event;
		ObjectEvent.OnClick onClick;
		int id;
		
		public interface OnClick {
			public void onClick(int id);
		}
		
		
		public ObjectEvent(Memory.Event event, int id, ObjectEvent.OnClick onClick) {
			layout = R.layout.object_event;

			this.event = event;
			this.onClick = onClick;
			this.id = id;				
		}
		

		@Override
		@SuppressLint("SimpleDateFormat")
		public void instanciateView(View parent) {
			super.instanciateView(parent);
			
			// NAME
			TextView text = (TextView) parent.findViewById(R.id.prefName);
			text.setText(event.name);
			
			// DATE
			Date dfrom = new Date(event.date);
			// Both fields are read as epoch milliseconds by `Date(long)`.
			Date dto = new Date(event.end);
			TextView text2 = (TextView) parent.findViewById(R.id.prefAttribute);
			
			// Shows only 24-hour times in the default time zone with no day, so an event from
			// 23:30 to 01:00 the next day reads "23:30 - 01:00".
			text2.setText(new SimpleDateFormat("HH:mm").format(dfrom) + " - " + new SimpleDateFormat("HH:mm").format(dto));
			
			// REMOVE ITEM
			PushButton remove = (PushButton) parent.findViewById(R.id.remove);
			
			remove.setOnClickListener(new View.OnClickListener() {              
	           @Override
	            public void onClick(View v) {
				showRemoveDialog();

				}
	        });	
				
				
					
			// CLICK
			if (onClick!=null) {
		    	RelativeLayout container = (RelativeLayout) parent.findViewById(R.id.layout);

		    	container.setTag(String.valueOf(id));
		    	
		    	container.setOnClickListener(new View.OnClickListener() {              
		            @Override
		            public void onClick(View v) {
		            	onClick.onClick(id);
					}
		        });
			}
		}
		
		public void showRemoveDialog() {
			// Uses the static `MainActivity.context` as the dialog's host, so it must be set to a
			// live activity when the button is pressed.
			AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.context);
			builder.setMessage("This will remove the event")
			       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			        	   // The event is removed first, then the list is rebuilt, so the row
			        	   // disappears; Cancel only closes the dialog.
			        	   Memory.removeEvent(event);
			   				MainActivity.context.getFragBottom().createList();
			           }
			       })
			       .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			        	   
			           }
			       });
			// Create the AlertDialog object and show it	           
			builder.create().show();
		}

	}
	
	// LETTERS
	public static class ObjectHeader extends ObjectParent {
		
		String str;
		
		public ObjectHeader(String _str) {
			layout = R.layout.object_header;
	

			str = _str;
		}
		
		@Override
		public void instanciateView(View parent) {
			TextView text = (TextView) parent.findViewById(R.id.textLetter);
			// A fixed English locale keeps the result independent of the device, so "i" becomes
			// "I" even on a Turkish-locale phone.
			text.setText(str.toUpperCase(Locale.ENGLISH));
		}
		
	}

}
