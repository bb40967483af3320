/*
 * Shows the event schedule as a pinned-section list built from Memory.eventList, with buttons to
 * add an event or import one by appointment code. Editing happens in an EventDialog added as a
 * child of the container. The dialog field tracks it so the save/cancel callback or a back press
 * can remove it. Every change that reaches Memory is followed by createList, which rebuilds the
 * whole adapter.
 */
package com.belnonix.hub;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnonix.EventManager;
import com.belnonix.MainActivity;
import com.belnonix.Memory;
import com.belnonix.R;
import com.belnonix.lists.EventDialog;
import com.belnonix.lists.ObjectAdapter;
import com.belnonix.lists.ObjectParent;
import de.halfbit.pinnedsection.PinnedSectionListView;

import java.util.TimeZone;

public class BottomFragment extends FragmentParent {
	PinnedSectionListView list;
	RelativeLayout container;
	TextView noEvent;
	/**
	 * The open inline editor, or null when none is shown.
	 */
	View dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		layout = R.layout.fragment_bottom;
		View v = super.onCreateView(inflater, this.container, savedInstanceState);
		this.container=(RelativeLayout)v.findViewById(R.id.container);

		ImageButton add=(ImageButton) v.findViewById(R.id.addButton);
		ImageButton app=(ImageButton) v.findViewById(R.id.appButton);

		add.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				addEvent(null);
			}
		});
		add.setVisibility(View.VISIBLE);
		
		app.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				addAppointment();
			}
		});
		app.setVisibility(View.VISIBLE);

		list=(PinnedSectionListView) v.findViewById(R.id.contactList);
		noEvent=(TextView)v.findViewById(R.id.tvNoEvent);
		createList();
		return v;
	}

	/**
	 * Emits a header when the day or hour changes, a separator between neighbouring events of one
	 * section, and one row per event.
	 */
	public void createList(){	
		ObjectParent.ObjectEvent.OnClick onClick = new ObjectParent.ObjectEvent.OnClick() {
			// The id is the loop's running count, which equals the event's index in
			// Memory.eventList.
			public void onClick(int id) {
				Memory.Event event = Memory.eventList.get(id);
				addEvent(event);
			}
		};

		Time d,old=new Time();
		boolean noSep=true;
		ObjectAdapter adapter = new ObjectAdapter(getActivity());
		int count=0;
		// Stays visible only when the event list is empty and the loop never runs.
		noEvent.setVisibility(View.VISIBLE);

		for(Memory.Event e:Memory.eventList){
			d=new Time();
			d.set(e.date);

			String header=null;

			// Only the first event compares its day with DAY0. Later day changes always get
			// Thursday 13, and the first event never gets an hour header.
			if(count==0){
				if(d.monthDay==EventDialog.DAY0.monthDay)
					header="Wednesday 12";
				else header="Thursday 13";
				noEvent.setVisibility(View.INVISIBLE);
			}else if(d.monthDay>old.monthDay)
				header="Thursday 13";
			else if(d.hour>old.hour)
				header=""+d.hour+"h00";

			// Later events compare with the previous one: events at 10:00, 10:30 and 11:15 on one
			// day get the day header, nothing, then 11h00.
			old=d;

			if(header!=null){
				adapter.addObject(new ObjectParent.ObjectHeader(header));
				noSep=true;
			}

			// A header resets noSep, so no separator sits right under a header.
			if(!noSep)
				adapter.addObject(new ObjectParent.ObjectSeparator());

			adapter.addObject(new ObjectParent.ObjectEvent(e,count,onClick));
			noSep=false;

			count++;
		}

		list.setAdapter(adapter);
	}
	
	public void addEvent(Memory.Event event){
		EventDialog.Callback cb = new EventDialog.Callback(){
			@Override
			public void onClick(boolean saved) {
				// The editor is removed on both outcomes; only a save rebuilds the list.
				container.removeView(dialog);
				dialog=null;
				if(saved)
					createList();
			}
		};
			
		dialog = EventDialog.createDialog(getActivity(),event,cb);
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		container.addView(dialog,rl);
	}


	private void addAppointment() {
		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

		alert.setTitle("Appointment");
		alert.setMessage("Enter the appointment number");
		
		final EditText input = new EditText(getActivity());
		input.setInputType(InputType.TYPE_CLASS_NUMBER);
		alert.setView(input);

		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String value = input.getText().toString();
				if(addAppointment(value)) 
					Toast.makeText(getActivity(), "Appointement added", Toast.LENGTH_LONG).show();
				else Toast.makeText(getActivity(), "The appointement number is not valid", Toast.LENGTH_LONG).show();
			}
		});

		alert.setNegativeButton("Cancel", null);

		alert.show();
	}
	
	/**
	 * Takes the first appointment whose code equals value, copies it into a new event, stores it,
	 * calls EventManager.scheduleNext and rebuilds the list. Returns false and changes nothing
	 * when no code matches.
	 */
	public boolean addAppointment(String value){
		boolean found=false;
		for(Memory.Appointment app:Memory.appointmentList){
			if(!app.code.equals(value)) continue;
			found=true;

			Memory.Event event = new Memory.Event();
			// Appointment times count from midnight UTC, and getDate reads local times like the
			// event dialog's: the zone's offset is taken off first so the hour stays.
			event.date=EventManager.getDate(app.date-TimeZone.getDefault().getOffset(app.date));
			event.end=EventManager.getDate(app.end-TimeZone.getDefault().getOffset(app.end));
			System.out.println(app.date+" "+app.end);
			event.name=app.name;
			event.description=app.description;
			Memory.addEvent(event);
			
			EventManager.scheduleNext(MainActivity.context);
			createList();
			break;
		}
		
		return found;
	}
	
	/**
	 * Returns true only when an open editor was removed.
	 */
	public boolean onBackPressed(){
		if(dialog!=null){
			container.removeView(dialog);
			dialog=null;
			return true;
		}return false;
	}

}
