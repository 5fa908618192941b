/*
 * Shows a screen with fixed text from the luajava_calls_test layout; its one button closes the
 * screen.
 */
package com.syvimex.iron.gp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class LuaJavaCallsActivity extends Activity {
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.luajava_calls_test);
		
		TextView tv = this.findViewById(R.id.Syvimex_test_textView);		
		tv.setText("Lua call java static method && java call lua LUA_FUNCTION.");		

		Button btn = this.findViewById(R.id.Syvimex_test_btn);
		btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// Finishing removes this screen and returns to the activity below it in the task.
            	finish();
            }
        });

	   
	}	
}
