/*
 * Shows the user's point balance from AppConnect and lets the user spend 200 points to write Alarm
 * = 1 through helper.updateADD. The balance is requested in onCreate and arrives through
 * getUpdatePoints or getUpdatePointsFailed. These callbacks store the result in shared fields and
 * post mUpdateResults to mHandler, which puts the text on screen. The spend button reads those
 * fields, so until a callback arrives it reports failure with displayText.
 */
package com.drarirel;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import com.drarirel.database.DataBaseHelper;
import com.waps.AppConnect;
import com.waps.UpdatePointsNotifier;

public class DelAdActivity extends Activity implements UpdatePointsNotifier{
	
    /**
     * Set only by a successful balance callback and cleared after a spend or a failed callback; it
     * gates the spend button.
     */
    boolean update_text = false;
    String displayText;
    /**
     * Created along with the activity, so posted runnables run on that thread and can update the
     * TextView whichever thread delivers the point callbacks.
     */
    final Handler mHandler = new Handler();
	TextView delad;
	Button spendpoint;
	Button moreapp;
	LinearLayout ll;
	
	int point;
		
	DataBaseHelper helper = new DataBaseHelper(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.delad);
		delad=(TextView)findViewById(R.id.text);
		spendpoint=(Button)findViewById(R.id.button);
		moreapp=(Button)findViewById(R.id.more);
		AppConnect.getInstance(this).getPoints(this);		
		spendpoint.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				
        		Log.v("tag","I got the update_text ~~         "+String.valueOf(update_text));
				if(update_text){
					// At least 200 points are needed, so a balance of 199 is refused. The database
					// write follows the spend request directly rather than waiting in a callback.
					if(point>=200){						
						AppConnect.getInstance(DelAdActivity.this).spendPoints(200, DelAdActivity.this);		            
        				ContentValues values = new ContentValues();        	            	
        				values.put("Alarm", 1);
        				helper.updateADD(values);		            
						// A duration of 1 equals Toast.LENGTH_LONG.
						Toast.makeText(DelAdActivity.this,"操作成功,广告已经永久删除，请重新启动软件。",1).show();							
			            // Cleared so that another spend needs a new balance callback first.
			            update_text = false;
					}
					else{
						Toast.makeText(DelAdActivity.this,"操作失败，原因:积分不足",1).show();
					}
				}
				else{
					Toast.makeText(DelAdActivity.this,"操作失败，原因:"+displayText,1).show();
				}
			}
		});
		moreapp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AppConnect.getInstance(DelAdActivity.this).showOffers(DelAdActivity.this);				
			}
		});		
		
		
	
	}	
	
	 @Override
	    protected void onPause() {
	        super.onPause();
	        MobclickAgent.onPause(this);
	    }
	    
	    @Override
	    protected void onResume() {
	        super.onResume();
	        MobclickAgent.onResume(this);
	    }
		public void getUpdatePoints(String currencyName, int pointTotal) {
			Log.v("tag","I got the point ~~         "+String.valueOf(point));
	        update_text = true;
	        displayText = "你的" + currencyName + ": " + pointTotal;
	        point=pointTotal;
	        mHandler.post(mUpdateResults);
		}
	    /**
	     * Shows whatever displayText holds at the moment it runs.
	     */
	    final Runnable mUpdateResults = new Runnable() {
	        public void run() {
	        	delad.setText(displayText);
	        }
	    };
		public void getUpdatePointsFailed(String error) {
			Log.v("tag","I gotn't the point ~~         "+error);
	        update_text = false;
	        displayText = error;
	        mHandler.post(mUpdateResults);
		}
	    @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        return super.onKeyDown(keyCode, event);
	    }  
	


}
