/*
 * Shows a paged list of help documents in a HelpDocumentView. The constructor sets up the title,
 * adapter and listeners, then requests page one. The handler parses each JSON reply into
 * DocumentMessage rows, marks rows whose file is already in the local document folder, and
 * refreshes the adapter. The fields indexPage, isLoadMore and isStart carry paging state between
 * initData and the handler.
 */
package com.talnemex.iarcarphone3.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import cn.trinea.android.common.util.FileUtils;

import com.talnemex.iarcarphone3.R;
import com.talnemex.iarcarphone3.adapter.CommonAdapter;
import com.talnemex.iarcarphone3.adapter.ViewHolder;
import com.talnemex.iarcarphone3.adapter.model.DocumentMessage;
import com.talnemex.iarcarphone3.custom.XListView;
import com.talnemex.iarcarphone3.tools.MD5Security;
import com.talnemex.iarcarphone3.tools.RequestData;
import com.talnemex.iarcarphone3.ui.ReadHelpDocumentActivity;
import com.talnemex.iarcarphone3.utils.NetUtils;
import com.talnemex.iarcarphone3.utils.OpenFileIntent;
import com.talnemex.iarcarphone3.utils.TimeUtils;
import com.talnemex.iarcarphone3.utils.UpdateManager;
import com.talnemex.iarcarphone3.view.HelpDocumentView;
import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HelpDocumentViewPresenter {

	private HelpDocumentView mHelpDocumentView;
	private Context mContext;

	private CommonAdapter<DocumentMessage> mCommonaAdapter;
	private List<DocumentMessage> mHelpDocumentList = new ArrayList<DocumentMessage>();

	/**
	 * Next page to request: it starts at 1, refresh resets it to 1, and it only advances when a
	 * reply holds a full page.
	 */
	private int indexPage = 1;
	/**
	 * Passed as the last argument of RequestData.postData and cleared after the first call, so
	 * only the first request passes true.
	 */
	private boolean isStart = true;
	private boolean isLoadMore;

	public HelpDocumentViewPresenter(HelpDocumentView helpDocumentView) {
		this.mHelpDocumentView = helpDocumentView;
		// The view is cast to Context, so it must be implemented by a Context such as an Activity,
		// or this throws ClassCastException.
		mContext = (Context) mHelpDocumentView;
		instanceData();
	}

	/**
	 * 实例化所有涉及的数据
	 */
	private void instanceData() {
		mHelpDocumentView.setTitle("帮助文档");
		this.instanceAdapter();
		mHelpDocumentView.setListAdapter(mCommonaAdapter);
		mHelpDocumentView.setListOnItemClickListener(onItemClickListener);
		mHelpDocumentView.setXListViewListener(listViewListener);
		initData();
	}

	/**
	 * 实例化适配器
	 */
	private void instanceAdapter() {
		mCommonaAdapter = new CommonAdapter<DocumentMessage>(mContext,
				mHelpDocumentList, R.layout.helpdocument_item) {
			@Override
			public void convert(ViewHolder helper, final DocumentMessage item) {
				helper.setText(R.id.helpdocument_title, item.getTitle());
				// Rows stored locally show a static icon. The other rows get a download icon whose
				// click downloads that row's url at once, with no dialog.
				if (item.isIsfile()) {
					helper.setImageResource(R.id.helpImage, R.drawable.alreadyfile);
				}else {
					helper.setImageResource(R.id.helpImage, R.drawable.download);
					helper.setViewOnclick(R.id.helpImage, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							UpdateManager updateManager=new UpdateManager(mContext);
							updateManager.downloadDocument(item.getUrl());
						}
					});
					
				}
			}
		};
	}

	/**
	 * 下载提示对话框
	 * 
	 * @param url
	 * @param title
	 * @param content
	 */
	private void showDownDialog(final String url,String title,String content,final String button1,String button2,final String filename) {
		// Both buttons dismiss the dialog. Button1 downloads url unless its label equals the
		// literal checked in its click handler, which is the label the missing-reader case passes.
		// Button2 opens ReadHelpDocumentActivity with a preview link built from filename and the
		// MD5 of the system date.
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(mContext);
		dialogBuilder.withTitle(title);
		dialogBuilder.withTitleColor("#FFFFFF");
		dialogBuilder.withDividerColor("#11000000");
		dialogBuilder.withMessage(content);
		dialogBuilder.withMessageColor("#FFFFFF");
		dialogBuilder.withIcon(mContext.getResources().getDrawable(R.drawable.more_my_lovecar));
		dialogBuilder.isCancelableOnTouchOutside(true);
		dialogBuilder.withDuration(500);
		dialogBuilder.withEffect(Effectstype.Fall);
		dialogBuilder.withButton1Text(button1);
		dialogBuilder.setButton1Click(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!"取消".equals(button1)) {
					UpdateManager updateManager=new UpdateManager(mContext);
					updateManager.downloadDocument(url);
					dialogBuilder.dismiss();
				}else {
					dialogBuilder.dismiss();

				}
			}
		});
		dialogBuilder.withButton2Text(button2);
		dialogBuilder.setButton2Click(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent=new Intent(mContext, ReadHelpDocumentActivity.class);
				intent.putExtra("title", filename);
				String tempUrl="http://docs-server.example:6062//loginApi/showPdf?pdfName="+filename+"&psd="+MD5Security.md5(TimeUtils.getSystemDate());
				intent.putExtra("readUrl", tempUrl);
				mContext.startActivity(intent);
				dialogBuilder.dismiss();
			}
		});
		dialogBuilder.show();
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position is shifted down by one before indexing, so the row at position 1 maps
			// to list entry 0.
			DocumentMessage message = mHelpDocumentList.get(position - 1);
			if (!message.isIsfile()) {
				// For a document not stored locally, Wi-Fi offers a choice between download and
				// preview; without Wi-Fi the preview opens directly.
				if (NetUtils.isWifi(mContext)) {
					showDownDialog(message.getUrl(), "文档下载", "您处于wifi连接状态下,建议下载到本地查看", "立刻下载","网络预览",message.getTitle());
				}else {
					Intent intent=new Intent(mContext, ReadHelpDocumentActivity.class);
					intent.putExtra("title", message.getTitle());
					String tempUrl="http://docs-server.example:6062//loginApi/showPdf?pdfName="+message.getTitle()+"&psd="+MD5Security.md5(TimeUtils.getSystemDate());
					intent.putExtra("readUrl", tempUrl);
					mContext.startActivity(intent);
				}
			} else {
				try {
					// Only the part of the server path after the last slash is used, so
					// a/b/guide.pdf opens guide.pdf in the local document folder.
					String fileName = message.getContent();
					mContext.startActivity(OpenFileIntent.getPdfFileIntent("/sdcard/donen//Document/"
							+fileName.substring(fileName.lastIndexOf("/")+1)));
				} catch (Exception e) {
					e.printStackTrace();
					showDownDialog(message.getUrl(), "消息", "您未安装本地PDF阅读器,不能离线查看", "取消","网络预览",message.getTitle());
				}
			}
		}
	};

	/**
	 * 获取服务器上的数据
	 */
	private void initData() {

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("psd", MD5Security.md5(TimeUtils.getSystemDate()));
		params.addQueryStringParameter("currentPage", Integer.toString(indexPage));
		RequestData.postData(params, handler, 1, mContext, "http://docs-server.example:6062/loginApi/getAllFileApi",
				"正在努力获取数据中...", isStart);
		if (isStart) {
			isStart = false;
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("result");
			System.out.println(result);
			switch (msg.what) {
			case 1:
				// The refresh indicator stops before parsing, so it also stops on error or
				// malformed replies.
				mHelpDocumentView.completeOnRefresh();
				// A reply containing the text error anywhere is ignored, which leaves the list and
				// the load-more state unchanged.
				if (!result.contains("error")) {
					try {
						JSONObject resultOBJ = new JSONObject(result);
						boolean success = resultOBJ.getBoolean("success");
						if (success) {

							JSONArray array = resultOBJ. getJSONArray("infomation");
							if (array.length() > 0) {
								
								// Only a page-1 reply with at least one item clears the list; an
								// empty array keeps the old rows, even after a refresh.
								if (indexPage == 1) {
									mHelpDocumentList.clear();								
								}
								// a full page of 10 means more pages may follow
								if (array.length()>=10) {
									// For example, 10 items on page 1 set indexPage to 2 and
									// enable load-more. A following reply of 4 items is appended,
									// leaves indexPage at 2 and disables load-more.
									indexPage++;
									isLoadMore = true;
								}else {
									isLoadMore = false;
								}
								for (int i = 0; i < array.length(); i++) {
									JSONObject oneObj = array.getJSONObject(i);
									// The JSON fields are stored crosswise: the row title comes
									// from content, while the path in title feeds url, content and
									// the local-file check.
									String filePath=oneObj.getString("title");
									DocumentMessage message = new DocumentMessage();
									message.setTitle(oneObj.getString("content"));
									message.setUrl("http://docs-server.example:6062/"+filePath);
									message.setContent(filePath);
									message.setIsfile(FileUtils.isFileExist("/sdcard/donen/Document/"+
											filePath.substring(filePath.lastIndexOf("/")+1)));
									mHelpDocumentList.add(message);
								}
							}
						}
						// This also runs when success is false, and then it reapplies the previous
						// isLoadMore value.
						mHelpDocumentView.setPullLoadEnable(isLoadMore);
						mCommonaAdapter.notifyDataSetChanged();

					} catch (Exception e) {
						e.printStackTrace();

					}
				}
				break;

			default:
				break;
			}

		};
	};

	XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {
		
		@Override
		public void onRefresh() {
			indexPage = 1;
			initData();
		}
		@Override
		public void onLoadMore() {
			// Load-more requests indexPage as it was advanced by the last full page.
			initData();
		}
	};

}
