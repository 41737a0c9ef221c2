/*
 * Builds and shows OK-only AlertDialogs whose custom title is an 18 sp TextView with 8-pixel
 * padding. quickSimpleDialog stores its activity in the static field before it calls
 * closeDialogListener. That listener copies the field when it is created, so each dialog's OK
 * button finishes its own activity even after later calls replace the static.
 */
package com.talnemex.iarcarphone3.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.widget.TextView;

public class DialogUtils {
	
	private static Activity activity;
	//==================================生成一个简单的Dialog===========================//  
    /** 
     * @param activity 
     * @param title 
     * @param msg 
     * @param isClose 是否点OK退出Activity 
     * @return 
     */  
    public static AlertDialog quickSimpleDialog(Activity activity,  
            String title, String msg, boolean isClose) {  
    	DialogUtils.activity = activity;
    	
        Builder builder = new Builder(activity);  
        TextView textView = new TextView(activity);  
        textView.setTextSize(18);  
        textView.setPadding(8, 8, 8, 8);  
        textView.setText(title);  
        builder.setCustomTitle(textView);  
        builder.setMessage(msg);  
        builder.setPositiveButton(android.R.string.ok, closeDialogListener(isClose));  
        
        AlertDialog dialog = builder.create();  
        dialog.show();  
        return dialog;  
    }  
    
    
    //==================================生成一个监听的Dialog===========================//
    /** 
     * @param activity 
     * @param title 
     * @param msg 
     * @param listener 
     * @return 
     */  
    public static AlertDialog quickDialog(Activity activity, String title,  
            String msg, OnClickListener listener) {  
        Builder builder = new Builder(activity);  
        TextView textView = new TextView(activity);  
        textView.setTextSize(18);  
        textView.setPadding(8, 8, 8, 8);  
        textView.setText(title);  
        builder.setCustomTitle(textView);  
        builder.setMessage(msg);  
        builder.setPositiveButton(android.R.string.ok, listener);  
        // The dialog is not cancelable, so Back and outside touches leave it open. Only the OK
        // button closes it, after the given listener runs.
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();  
        dialog.show();  
        return dialog;  
    }  
    
    /** 
     * @param isClose 是否点确定关掉Activity 
     * @return 
     */  
    public static OnClickListener closeDialogListener(final boolean isClose) {  
        // When called on its own, the listener finishes whichever activity the last
        // quickSimpleDialog stored. If none was stored and isClose is true, onClick throws
        // NullPointerException.
        final Activity owner = activity; // the activity of the dialog being built
        return new OnClickListener() {  

            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Dismissing before finish closes the dialog window while its activity is still
                // alive.
                dialog.dismiss();  
                // 关闭Activity  
                if (isClose) {  
                	owner.finish(); 
                }
            }

        };  
}  

}
