/*
 * Passes intent handling unchanged to the Frontia Weixin share activity it extends.
 */
package com.talnemex.iarcarphone3.wxapi;

import com.baidu.frontia.activity.share.FrontiaWeixinShareActivity;

public class WXEntryActivity extends FrontiaWeixinShareActivity {
	@Override
	protected boolean handleIntent() {
		return super.handleIntent();
	}
}
