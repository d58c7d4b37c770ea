package com.game.minecraft.path.two;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;

/**
 * Getters read the live controls, so they work only after onCreateView and throw
 * NullPointerException before it. Fields are null after system re-creation.
 */
public class NewMapDlg extends DialogFragment {
	//Reference to listener
	NewMapCallback listener;
	//Context used to build spinner adapters
	private Context context;
	//Input controls
	private Spinner mapSizeSpinner, iterationsSpinner;
	private SeekBar waterLevelSeekBar, heightDifferenceSeekBar;
	private EditText maxHeightMarginEdit;
	
	/**
	 * Helper function to create and initialize instance of a dialog
	 * @param listener listener to inform about a selection action
	 * @param context context
	 * @return new dialog object
	 */
	public static NewMapDlg newInstance(NewMapCallback listener, Context context) {
		NewMapDlg f = new NewMapDlg();
		f.listener = listener;
		f.context = context;
		return f;
	}	
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Without a context neither the view nor the spinner adapters can be built.
		if (context == null) return null;
            
        View view = inflater.inflate(R.layout.new_world_dlg, container, false);

        //Set values in sizes spinner
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter.add(getString(R.string.small));
        adapter.add(getString(R.string.normal));
        adapter.add(getString(R.string.big));
        mapSizeSpinner = (Spinner)view.findViewById(R.id.spinMapSize);
        mapSizeSpinner.setAdapter(adapter);
        // Index 1 is the normal size; getMapSize returns the index 0, 1 or 2, not the label.
        mapSizeSpinner.setSelection(1);
        
        //Set values in iterations spinner
        ArrayAdapter<String> iterAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item);
        iterAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // getIterations parses the selected label, so every entry must be a plain integer.
        iterAdapter.add("1");
        iterAdapter.add("10");
        iterAdapter.add("20");
        iterAdapter.add("40");
        iterAdapter.add("60");
        iterAdapter.add("100");
        iterAdapter.add("200");
        iterationsSpinner = (Spinner)view.findViewById(R.id.spinIterations);
        iterationsSpinner.setAdapter(iterAdapter);
        // Index 2 selects the "20" entry.
        iterationsSpinner.setSelection(2);   
        
        //Set seekbar variables
        waterLevelSeekBar = (SeekBar)view.findViewById(R.id.sbWaterLevel);
        // Water level ranges from 0 to 100; its progress is not set here.
        waterLevelSeekBar.setMax(100);
        
        heightDifferenceSeekBar = (SeekBar)view.findViewById(R.id.sbHeightDifference);
        heightDifferenceSeekBar.setMax(100);
        // Height difference ranges from 0 to 100 and starts at 60.
        heightDifferenceSeekBar.setProgress(60);
        
        //Set edit variable
        maxHeightMarginEdit = (EditText)view.findViewById(R.id.edMaxHeightMargin);
        // getMaxHeightMargin parses it and throws NumberFormatException on empty or non-numeric
        // text, which NewMapListener takes as no new map.
        maxHeightMarginEdit.setText("2");
        
        //Set confirm buttons
        ((Button)view.findViewById(R.id.btnCancel)).setOnClickListener(new CancelClickListener(this));
        ((Button)view.findViewById(R.id.btnOk)).setOnClickListener(new NewMapClickListener(this));
        
        return view;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// No listener means the dialog dismisses itself on attach.
		if (listener == null) dismiss();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setStyle(STYLE_NO_TITLE, 0);
	    setStyle(STYLE_NO_FRAME, R.style.WindowTitleBackground);
	}
	
	/** Cancel path: closes the dialog without informing the listener. */
	void cancel() {
		dismiss();
	}
	
	// Getter(s) ----------------------------------------------------------------------------------
	
	/** Get height difference */
	public int getHeightDifference() { return heightDifferenceSeekBar.getProgress(); }
	/** Get index of the selected map size */
	public int getMapSize() { return mapSizeSpinner.getSelectedItemPosition(); }
	/** Get max height margin */
	public int getMaxHeightMargin() { return Integer.parseInt(maxHeightMarginEdit.getText().toString()); }
	/** Get generation iterations */
	public int getIterations() { return Integer.parseInt(iterationsSpinner.getSelectedItem().toString()); }
	/** Get level water level */
	public int getWaterLevel() { return waterLevelSeekBar.getProgress(); }
}
