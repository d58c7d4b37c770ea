package com.game.minecraft.path.two;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

/**
 * Fields are set only by newInstance; a system re-created instance has them null.
 */
public class FileNameDialog extends DialogFragment {
	
	//Default file name to edit
	private String fileName;
	//Edit for file name
	EditText fileNameEdit;
	//Listener of chosen file name
	FileNameCallback listener;
	
	/**
	 * Create instance representation of a dialog
	 * @param context context
	 * @param fileName default file name to edit
	 * @param listener listener of the chosen file name
	 * @return new dialog object
	 */
	public static FileNameDialog newInstance(Context context, String fileName, FileNameCallback listener) {
		FileNameDialog f = new FileNameDialog();
		
		//Save all params
		f.fileName = fileName;
		f.listener = listener;
		
        return f;
    }	
	
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.filename_dialog, container, false);
        
        // Kept in a package-visible field; null until the view is created.
        fileNameEdit = (EditText)view.findViewById(R.id.edFileName);
        // Prefills the box with the default name passed to newInstance.
        fileNameEdit.setText(fileName);
        //Set button handlers
        ((Button)view.findViewById(R.id.btnCancel)).setOnClickListener(new DismissClickListener(this));
        ((Button)view.findViewById(R.id.btnOk)).setOnClickListener(new FileNameConfirmListener(this));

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
	    // Set in onCreate, before the dialog window is built.
	    setStyle(STYLE_NO_TITLE, 0);
	    setStyle(STYLE_NO_FRAME, R.style.WindowTitleBackground);
	}
}
