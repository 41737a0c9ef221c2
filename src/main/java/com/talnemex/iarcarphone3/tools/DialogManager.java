/*
 * Builds and shows a few kinds of dialog on the Context given at construction. These are a
 * horizontal progress dialog that fills itself on a timer, a date chooser built from the date
 * layout, and a 24-hour time picker whose choice is echoed in a toast. The date dialog reuses one
 * AlertDialog.Builder across calls and keeps the dialog it shows in alertDialog, which the getter
 * and setter expose. The chosen day is written to the static date field, so every instance shares
 * it and it holds the latest value set by any of them.
 */
package com.talnemex.iarcarphone3.tools;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.widget.Toast;

import com.talnemex.iarcarphone3.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DialogManager {
	/**
	 * Day in yyyy-MM-dd form. It is reset to today each time dateDialog opens and overwritten on
	 * every change in the picker.
	 */
	public static String date;
	private AlertDialog alertDialog;
	private Context mContext;
	/**
	 * Created once per manager and reused by dateDialog, so each call replaces its view and title
	 * before showing again.
	 */
	private AlertDialog.Builder builder ;
	public DialogManager(Context context) {
		this.mContext=context;
		builder=new AlertDialog.Builder(mContext);
	}
	public void confirmDialog(String title,String content){
		
	}
	public void progressDialog(String title,String msg){
		 	// Declared final so the worker thread below can advance and dismiss it.
		 	final ProgressDialog dialog = new ProgressDialog(mContext);
		 	dialog.setTitle(title);
		 	dialog.setMessage(msg);
	        dialog.setCancelable(false);// 设置是否可以通过点击Back键取消
	        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设置进度条的形式为水平进度条
	        dialog.setMax(100);
	        dialog.setIndeterminate(false);// 设置进度条是否为明确 
	        // All three buttons have empty handlers, but pressing any of them still closes the
	        // dialog through the standard AlertDialog button behaviour.
	        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {  
	            @Override  
	            public void onClick(DialogInterface dialog, int whichButton) {  
	  
	            }  
	        });  
	        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "中立", new DialogInterface.OnClickListener() {  
	            @Override  
	            public void onClick(DialogInterface dialog, int whichButton) {  
	  
	            }  
	        });  
	        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {  
	            @Override  
	            public void onClick(DialogInterface dialog, int whichButton) {  
	  
	            }  
	        });  
	        dialog.show();// 让ProgressDialog显示
	        // Steps the bar by 1 every 100 ms, so it reaches the maximum of 100 after about ten
	        // seconds and then dismisses the dialog.
	        new Thread(new Runnable() { 
	            @Override  
	            public void run() {  
	                int Progress = 0;  
	                while (Progress < 100) {  
	                    try {  
	                        Thread.sleep(100);  
	                        Progress++;
	                        dialog.incrementProgressBy(1);// 进度条的进度加1  
	                    } catch (InterruptedException e) {  
	                        // An interrupted sleep skips that round's increment, so the loop
	                        // simply runs one more round.
	                        e.printStackTrace();  
	                    }  
	                }  
	                dialog.dismiss();// 当进程条达到100%时Dialog消失  
	            }  
	        }).start();// 启动线程  
	}
	public AlertDialog getAlertDialog() {
		return alertDialog;
	}
	public void setAlertDialog(AlertDialog alertDialog) {
		this.alertDialog = alertDialog;
	}
	public void dateDialog(View.OnClickListener onClickListener,String title,String buttontext){
		// Starts from today's date, so pressing the button without touching the picker still
		// yields a value.
		date =new SimpleDateFormat("yyyy-MM-dd").format(new Date()).toString();
		final Calendar ca = Calendar.getInstance();//可以对每个时间域单独修改   
	    View view=View.inflate(mContext, R.layout.date, null);
		builder.setView(view);       
		DatePicker datePicker=(DatePicker) view.findViewById(R.id.datePicker1);
		Button buttin=(Button) view.findViewById(R.id.submitDate);
		// The caller's listener runs on the submit press. Once show returns below, the dialog is
		// available through getAlertDialog.
		buttin.setOnClickListener(onClickListener);
		buttin.setText(buttontext);
        datePicker.init(ca.get(Calendar.YEAR),   
        		ca.get(Calendar.MONTH), ca.get(Calendar.DAY_OF_MONTH),  
                        new DatePicker.OnDateChangedListener() {
							@Override
							public void onDateChanged(DatePicker arg0, int year,
									int month, int day) {
								// DatePicker months are zero-based, so 1 is added. Values below 10
								// get a leading zero, e.g. month index 2 and day 7 become 03 and
								// 07.
								String montString=(month + 1)+"";
								if((month + 1)<10){
									montString="0"+(month + 1);
								}
								String dayString=day+"";
								if(day<10){
									dayString="0"+day;
								}
								date=year + "-" + montString + "-" + dayString ; 
							}          
                 }); 
		builder.create();
		builder.setTitle(title); 
		// show() builds a fresh dialog from the builder and displays it, and that instance is the
		// one kept in alertDialog.
		alertDialog=builder.show();
	}
	public void timeDialog(){
		Calendar c = Calendar.getInstance();
		// The final true selects 24-hour mode. The toast shows the values unpadded, so 9:05
		// appears as 9:5.
		TimePickerDialog dialog = new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
			
			@Override
			public void onTimeSet(TimePicker arg0, int hourOfDay, int minute) {
				showToast(hourOfDay+":"+minute);
			}
		}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
		dialog.show();
	}
	private class positiveListener implements DialogInterface.OnClickListener{

		@Override
		public void onClick(DialogInterface dialog, int which) {
			showToast("好");
		}
    }
    private class NeutralListener implements DialogInterface.OnClickListener{

		@Override
		public void onClick(DialogInterface dialog, int which) {
			showToast("中");
		}
	}
    private class NegativeListener implements DialogInterface.OnClickListener{

		@Override
		public void onClick(DialogInterface dialog, int which) {
			showToast("差");
		}
	}
    /**
     * Short toast on the manager's Context, used by the time picker and the three listener
     * classes.
     */
    private void showToast(String msg){
    	Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }
}
