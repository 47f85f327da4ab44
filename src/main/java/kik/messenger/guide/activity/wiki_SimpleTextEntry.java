/*
 * Shows a one-field text entry with OK and Cancel and returns the trimmed text to the caller under
 * the "Entry" extra. onCreate reads the title text, prefill, input type and a "Special" flag from
 * saved state if there is any, otherwise from the launching intent, and applies them to the field.
 * onSaveInstanceState writes the same four keys back, so a recreated screen looks the same. OK
 * with blank text shakes the field instead of finishing, and Special equal to 1 adds a suggestion
 * drop-down.
 */
package kik.messenger.guide.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import kik.messenger.guide.AnimIds;
import kik.messenger.guide.LayoutIds;
import kik.messenger.guide.ViewIds;
import kik.messenger.guide.articlelist.SuggestionAdapter;
import kik.messenger.guide.wikiApplication;

public class wiki_SimpleTextEntry extends _wiki_BonfireActivity implements View.OnClickListener {
	String instructions=null;
	String prefill=null;
	/**
	 * Both ints keep -98 only when neither saved state nor intent extras exist.
	 */
	int inputType=-98;
	int special=-98;
	
	// EditText
    AutoCompleteTextView inputField;
    
    // Buttons
    Button cancelButton;
    Button okButton;
    
    /**
     * Shared by both buttons, so a cancelled result still carries whatever text is in the field;
     * setResult must run before finish for the caller to receive it.
     */
    private void finishWithResult(int code){
    	String result=inputField.getText().toString().trim();
		Bundle resultData = new Bundle();
   		resultData.putString("Entry", result);
   		Intent intent = new Intent();
   		intent.putExtras(resultData);
   		setResult(code, intent);
   		finish();    	
    }
	
	@Override
	final String getScreenTitle() {
		return null; //we manually set the title in onCreate()
	}
	@Override
	final boolean isTrackingEnabled() {
		return false;
	}

	@Override
	final boolean shouldBindAds() {
		return false;
	}
	


	/**
	 * onClick handler for all buttons on this window
	 * 
	 * @param v
	 *            The button that was clicked on the current window.
	 */
    @Override
    public void onClick(View v) {
        // Two separate ifs rather than else-if; a click view can match at most one button, so at
        // most one branch runs.
        if (v == cancelButton){
        	finishWithResult(RESULT_CANCELED);
        }
        if(v == okButton){
        	String result=inputField.getText().toString();
        	if(result!=null) result=result.trim();
        	// Whitespace-only input such as "   " trims to "" and triggers the shake, so OK never
        	// returns an empty entry.
        	if(result==null || result.length()==0){
    			Animation shake = AnimationUtils.loadAnimation(this, AnimIds.shake);
    			inputField.startAnimation(shake);
        	}else{
        		finishWithResult(RESULT_OK);
        	}
        }
    } 

	@Override
	public final int getContentLayoutId() {
		// The layout is set directly by setContentView in onCreate.
		return 0;
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	setContentView(LayoutIds.simple_text_entry);
    	
        inputField=(AutoCompleteTextView) findViewById(ViewIds.entry_field);
        cancelButton=(Button) findViewById(ViewIds.cancel_button);
        okButton=(Button) findViewById(ViewIds.ok_button);
		// Saved state is checked first, so values written by onSaveInstanceState win over the
		// original intent after recreation.
		Bundle b=savedInstanceState;
        
		if(b==null){
			b=getIntent().getExtras();
		}
		if(b!=null){
			instructions=b.getString("Instructions");
			prefill=b.getString("Prefill");
			// Bundle.getInt returns 0 when the key is absent.
			inputType=b.getInt("InputType");
			special=b.getInt("Special");
		}
		setTitle(instructions);

    	inputField.setInputType(inputType);
    	if(prefill!=null) inputField.setText(prefill);
    	
		// Only the value 1 turns on suggestions; the drop-down is made as wide as its parent.
		if(special==1){
			inputField.setDropDownWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			SuggestionAdapter adapter=new SuggestionAdapter(this, LayoutIds.suggestion_item);
			inputField.setAdapter(adapter);
		}
    	
    	cancelButton.setOnClickListener(this);
    	okButton.setOnClickListener(this);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		return wikiApplication.createDialog(this);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("Instructions", instructions);
		outState.putString("Prefill", prefill);
		outState.putInt("InputType", inputType);
		outState.putInt("Special", special);
	}

	@Override
	final View[] getClickableViews() {
		// Exactly the two buttons registered with this activity as listener in onCreate.
		return new View[]{cancelButton, okButton};
	}
	
}
