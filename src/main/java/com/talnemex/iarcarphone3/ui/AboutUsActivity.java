/*
 * Shows a contact-details screen. initView binds each detail row and its text view, then routes
 * row taps through one shared listener. The listener reads the text currently shown in the tapped
 * row and hands it to an Intent helper, which places a phone call, opens an email draft or views
 * the text as a URI. Rows with no matching case in the switch, such as address and fax, do nothing
 * when tapped.
 */
package com.talnemex.iarcarphone3.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnemex.iarcarphone3.R;
import com.talnemex.iarcarphone3.custom.AlwaysMarqueeTextView;

/**
 * 
 * 类说明：关于我们
 */
public class AboutUsActivity extends BaseActivity{
	
	private TextView title_text;
	private AlwaysMarqueeTextView server_address;//地址
	private RelativeLayout server_address_Layout;
	private AlwaysMarqueeTextView server_phone;//服务电话
	private RelativeLayout server_phone_Layout;
	private  AlwaysMarqueeTextView server_fax;//传真
	private RelativeLayout server_fax_Layout;
	private AlwaysMarqueeTextView server_email;//邮箱
	private RelativeLayout server_email_Layout;
	private  AlwaysMarqueeTextView server_weibo;//官方微博
	private RelativeLayout server_weibo_Layout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus_layout);
		addActivity(this);
		initView();
	}

	@Override
	protected void refresh(String... params) {
		
	}

	@Override
	protected void skip(Activity act, Class<?> cls) {
		
	}

	@Override
	protected void initView() {
		title_text=(TextView)findViewById(R.id.title_text);
		title_text.setText("关于我们");
		
		server_address=(AlwaysMarqueeTextView)findViewById(R.id.address_text);
		// Only the address text is set in code. The other rows keep the text the layout gives
		// them, and that text is what the tap handlers act on.
		server_address.setText("示例省示例市示例区示例大道100号");
		server_address_Layout=(RelativeLayout)findViewById(R.id.about_address_layout);
		server_address_Layout.setOnClickListener(listener);
		
		server_phone=(AlwaysMarqueeTextView)findViewById(R.id.service_phone_text);
		server_phone_Layout=(RelativeLayout)findViewById(R.id.about_service_phone_layout);
		server_phone_Layout.setOnClickListener(listener);
		
		server_fax=(AlwaysMarqueeTextView)findViewById(R.id.fax_text);
		server_fax_Layout=(RelativeLayout)findViewById(R.id.about_fax_layout);
		server_fax_Layout.setOnClickListener(listener);
		
		server_email=(AlwaysMarqueeTextView)findViewById(R.id.email_text);
		server_email_Layout=(RelativeLayout)findViewById(R.id.about_email_layout);
		server_email_Layout.setOnClickListener(listener);
		
		server_weibo=(AlwaysMarqueeTextView)findViewById(R.id.weibo_text);
		server_weibo_Layout=(RelativeLayout)findViewById(R.id.about_weibo_layout);
		server_weibo_Layout.setOnClickListener(listener);
	}
      
	/**
	 * Initialised as a field, so it already exists when onCreate calls initView and attaches it to
	 * each row.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Dispatches on the row layout's id rather than the text view's, since the listener is
			// attached to the layouts.
			switch (v.getId()) {
			case R.id.about_service_phone_layout:
				// trim() drops surrounding spaces so they don't end up inside the tel: or mailto:
				// URI.
				AboutUsActivity.this.callphone(server_phone.getText().toString().trim());
				break;
            case R.id.about_email_layout:
            	AboutUsActivity.this.callEmail(server_email.getText().toString().trim());
				break;
            case R.id.about_weibo_layout:
            	AboutUsActivity.this.callBrowser(server_weibo.getText().toString().trim());
				break;
            default:
				break;
			}
		}
	};
	
	public void callphone(String phoneNum){
		// ACTION_CALL dials at once instead of opening the dialler, and Android allows it only
		// when the app holds the CALL_PHONE permission.
		Intent intent =new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum));
		startActivity(intent);
	}
	public void callBrowser(String url){
		Intent intent = new Intent();        
		intent.setAction("android.intent.action.VIEW");    
		// The row text is parsed as it stands, so a browser is matched only when it carries a
		// scheme such as http.
		Uri content_url = Uri.parse(url);   
		intent.setData(content_url);  
		startActivity(intent);
	}
	private void callEmail(String emailAddress){
		// ACTION_SENDTO with a mailto: URI limits the choice to email apps. Subject and body are
		// prefilled with fixed text.
		Intent data=new Intent(Intent.ACTION_SENDTO);
		data.setData(Uri.parse("mailto:"+emailAddress));
		data.putExtra(Intent.EXTRA_SUBJECT, "这是标题");
		data.putExtra(Intent.EXTRA_TEXT, "这是内容");
		startActivity(data);
	}
}
