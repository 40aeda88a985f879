/*
 * Shows the details of one program passed in the launching intent: its name, its brief description
 * with a leading indent, and its play time followed by a fixed suffix. start() wraps an optional
 * bundle in the intent, and checkIntent pulls the program out under the "program" key.
 */
package com.jalrolor.app.remote.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.browser.ui.BaseActionbarActivity;
import com.jalrolor.app.remote.program.ProgramItem;
import com.alnorix.jalrolor.util.AppEnv;

import java.text.DateFormat;
import java.util.Date;

public class QuickRemoteChannelDetialActivity extends BaseActionbarActivity{
	private TextView detailView;
	private TextView nameView;
	private TextView timesView;
	private ProgramItem program;
	
	private void initViews(){
		detailView = (TextView)findViewById(R.id.channel_show_detial);
		nameView = (TextView)findViewById(R.id.channel_show_name);
		timesView = (TextView)findViewById(R.id.channel_show_times);
		setTitle(getResources().getString(R.string.program_detial));
		
	}
	
    public static void start(Context context, Bundle data) {
        Intent intent = new Intent(context, QuickRemoteChannelDetialActivity.class);
        if (data != null) {
            intent.putExtras(data);
        }
        context.startActivity(intent);
    }
    
	@Override
	protected boolean checkIntent(Intent intent) {
		Bundle data = intent.getExtras();
        if (data != null) {
        	program = (ProgramItem) data.getSerializable("program");
        }
		return true;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.r_quick_remote_channel);
		initViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	
			// When program is null, onResume leaves all three text views unchanged.
			if(program!=null){
				nameView.setText(program.getName());
				detailView.setText("        "+program.getBrief());
				Date currentDate = new Date(System.currentTimeMillis());
				
				DateFormat sdf = AppEnv.getInstance().timeFormat;
				sdf.format(currentDate);
				if(program.getPlayTime()!=null){
					timesView.setText(program.getPlayTime()+"    "+getResources().getString(R.string.program_time_defual));
				}
				
			}
		
	}
	
	
}
