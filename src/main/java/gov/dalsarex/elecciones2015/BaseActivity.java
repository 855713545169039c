/*
 * Keeps a static reference to the most recently started activity of this type and clears it when
 * that activity stops. It also holds a process-wide session flag with static accessors.
 */
package gov.dalsarex.elecciones2015;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

public class BaseActivity extends AppCompatActivity {
	
	Activity activity;
	Context context;

    public static BaseActivity instance;
	static boolean sessionActive = false;
	
	
	public boolean wasStopped = false;
	
	public BaseActivity(){
		super();
	}

	
	public static void setSessionActive(boolean active){
		sessionActive = active;
	}
	
	public static boolean isSessionActive(){
		return sessionActive;
	}
	
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = this;
		context = this;
		
		
	}
	
	
	public void onStart(){
		
		super.onStart();
		
		// Whichever branch runs, instance ends up pointing at this activity by the end of onStart.
		if(instance == null){
			Log.v("", "onStart with inst null");
			instance = this;
			
			if(wasStopped){
				
				if(!sessionActive){
				
				}
			
			}
			
		}else{
		
			if(instance != this){
				instance = this;
			
			
			}
		
		}
		
		
		wasStopped = false;
		
	}
	
	public void onStop(){
		
		super.onStop();
		
		if(instance != null){
			// Only the activity that currently owns instance clears it, so a late onStop from an
			// older activity does not erase a newer one.
			if(instance == this){
				instance = null;
			}
		}
		

		wasStopped = true;
	}
	
	
	
}
