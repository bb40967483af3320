/*
 * Inline form for creating or editing a Memory.Event, inflated from R.layout.event_dialog and
 * hosted by the caller's layout rather than shown as a system dialog. createDialog sets the event
 * and callback, then init wires the buttons and loads the event's fields. Start and end times are
 * edited through a TimePickerDialog and kept in order. saveEvent validates, writes the event into
 * Memory and reports through the Callback, while cancel reports false without touching Memory.
 */
package com.belnonix.lists;

import android.annotation.SuppressLint;
import android.app.TimePickerDialog;
import android.content.Context;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TimePicker;

import com.belnonix.EventManager;
import com.belnonix.MainActivity;
import com.belnonix.Memory;
import com.belnonix.R;

import java.text.SimpleDateFormat;

public class EventDialog extends ScrollView implements TimePickerDialog.OnTimeSetListener {
	public static final int notifTime=15*60*1000;	// min*sec*1000 ms
	/**
	 * Shared reference day, 12 November 2014; read by BottomFragment to pick the day header.
	 */
	public static final Time DAY0=new Time();
	static{
		DAY0.set(12,10,2014);
	}
	
	RadioGroup day;
	Button from,to;
	EditText name,description;
	Memory.Event event;
	/**
	 * Working start and end times that the pickers change; they are copied into the event only on
	 * save.
	 */
	Time date,end;
	Callback callback;
	public EventDialog(Context context) {
		super(context);
	}

	public EventDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(){
		name=(EditText) findViewById(R.id.editName);
		description=(EditText) findViewById(R.id.editDescription);
		day=(RadioGroup)findViewById(R.id.radioDay);
		from=(Button) findViewById(R.id.buttonStart);
		to=(Button) findViewById(R.id.buttonEnd);
		
        from.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openTimePicker(true);
			}
		});
        
        to.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openTimePicker(false);
			}
		});
		
		Button ok=(Button)findViewById(R.id.buttonOk);
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				saveEvent();
			}
		});

		Button cancel=(Button)findViewById(R.id.buttonCancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				cancelEvent();
			}
		});

		// Defaults are day 0 and 12:00 to 13:00. An existing event overrides these and selects day
		// 1 when its day of month is after DAY0's.
		date = new Time();
		end = new Time();
		date.hour=12;
		end.hour=13;

		setRadioDayCheck(0);
		if(event!=null){
			name.setText(event.name);
			description.setText(event.description);
			date.set(event.date);
			end.set(event.end);
			setRadioDayCheck(date.monthDay>DAY0.monthDay?1:0);
		}
		updateText();
	}
	
    /**
     * Which time the open picker edits: true for the start, false for the end. onTimeSet reads it
     * back because one listener serves both buttons.
     */
    boolean dateSet=false;
    public void openTimePicker(boolean dateSet){
    	this.dateSet=dateSet;
    	Time d=dateSet?date:end;
        TimePickerDialog tpd = new TimePickerDialog(getContext(), this, d.hour, d.minute,true);
        tpd.show();
    }

	/**
	 * Keeps the start no later than the end by moving the other time. With 12:00 to 13:00, setting
	 * the start to 14:30 also moves the end to 14:30, and setting the end to 11:00 moves the start
	 * to 11:00.
	 */
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		Time d=dateSet?date:end;
		d.hour=hourOfDay;
		d.minute=minute;
		if(dateSet && !end.after(d))
			end.set(d);
		if(!dateSet && !date.before(d))
			date.set(d);
		updateText();
	}
	
	@SuppressLint("SimpleDateFormat")
	public void updateText(){
		from.setText(new SimpleDateFormat("HH:mm").format(date.toMillis(true)));
		to.setText(new SimpleDateFormat("HH:mm").format(end.toMillis(true)));
	}
	
	public void setRadioDayCheck(int day){
		this.day.check(day==0?R.id.day0:R.id.day1);
	}

	public int getRadioDayCheck(){
		return day.getCheckedRadioButtonId()==R.id.day0?0:1;
	}
	
	static public interface Callback{
		public void onClick(boolean saved);
	}
	
	/**
	 * init must run after the event and callback are assigned, since it reads event to prefill the
	 * form. The callback must be non-null because save and cancel call it unconditionally.
	 */
	public static EventDialog createDialog(Context context,Memory.Event event,Callback callback){
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		EventDialog v = (EventDialog)inflater.inflate(R.layout.event_dialog, null);
		v.event=event;
		v.callback=callback;
		v.init();
		return v;
	}

	/**
	 * The day of month is set from the radio choice before both times are converted. If both
	 * checks fail, the name message is shown, being assigned last. On any error only a toast
	 * appears and the form stays open.
	 */
	public void saveEvent() {
		int sDay=getRadioDayCheck();
		date.monthDay=sDay+1;
		end.monthDay=sDay+1;
			
		if(event==null)
			event=new Memory.Event();
		event.name=name.getText().toString();
		event.description=description.getText().toString();
		event.date=EventManager.getDate(date.toMillis(true));
		event.end=EventManager.getDate(end.toMillis(true));
		
		String msg = null;
		if(event.end<event.date) msg="The event timing is invalid";
		if(event.name.replaceAll(" ","").length()==0) msg="The event name is invalid";
		
		if(msg!=null)MainActivity.showToast(msg);
		else {
			Memory.addEvent(event);
			EventManager.scheduleNext(getContext());
			callback.onClick(true);
		}
	}
	
	public void cancelEvent(){
		callback.onClick(false);
	}
}
