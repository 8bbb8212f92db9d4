package com.velrolor.goldenfinger.seller;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrolor.goldenfinger.MainActivity;
import com.velrolor.goldenfinger.R;
import com.velrolor.goldenfinger.buyers.core.BaseActivity;
import com.velrolor.goldenfinger.buyers.model.NoticeMessage;
import com.velrolor.goldenfinger.buyers.sqlite.NoticeHelper;
import com.velrolor.goldenfinger.buyers.xlistview.XListView;
import com.velrolor.goldenfinger.seller.adapter.BusinessBulletinListviewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 商户端 企业公告
 *
 */
public class BusinessBulletinActivity extends BaseActivity {

	private TextView mPageTitle;
	private XListView mBusinessBulletinListView;
	private BusinessBulletinListviewAdapter mBusinessBulletinListviewAdapter;
	private List<NoticeMessage> mBusinessBulletinDatalist;

	private ImageButton btnsys;
	private LinearLayout leftLinLayout;
	
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seller_activity_business_bulletin);

		mPageTitle = (TextView) findViewById(R.id.img_title);
		mPageTitle.setText("企业公告");
		mBusinessBulletinListView = (XListView) findViewById(R.id.lv_seller_activity_business_bulletin_content);
		btnsys = (ImageButton) findViewById(R.id.btn_sys);
		leftLinLayout = (LinearLayout) findViewById(R.id.leftLinLayout);

		mBusinessBulletinDatalist = new ArrayList<NoticeMessage>();

		btnsys.setImageResource(R.mipmap.arrow);
		leftLinLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					mBusinessBulletinListviewAdapter.notifyDataSetChanged();
					mBusinessBulletinListView.stopRefresh();
					mBusinessBulletinListView.stopLoadMore();
					break;
				case 2:
					mBusinessBulletinDatalist.clear();
					noticeMessage();
					mBusinessBulletinListviewAdapter.setmDataList(mBusinessBulletinDatalist);
					mBusinessBulletinListviewAdapter.notifyDataSetChanged();
					mBusinessBulletinListView.stopRefresh();
					mBusinessBulletinListView.stopLoadMore();
				default:
					break;
				}
			}

		};
		
		mBusinessBulletinListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}
		});

		mBusinessBulletinListView.setPullRefreshEnable(true);  //设置支持下拉刷新
		mBusinessBulletinListView.setPullLoadEnable(true);  //设置支持上拉加载
		// Refresh and load-more do the same thing: a full reload of the local notices. Nothing is
		// appended.
		mBusinessBulletinListView.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {

				Message msg = new Message();
				msg.what = 2;
				mHandler.sendMessage(msg);
			}
			
			@Override
			public void onLoadMore() {
				
				Message msg = new Message();
				msg.what = 2;
				mHandler.sendMessage(msg);
			}
		});
		
		noticeMessage();
		mBusinessBulletinListviewAdapter = new BusinessBulletinListviewAdapter(BusinessBulletinActivity.this, mBusinessBulletinDatalist);
		mBusinessBulletinListView.setAdapter(mBusinessBulletinListviewAdapter);

	}
	
	private void loadData() {
		
		for (int i = 0; i < 10; i++) {
			
			NoticeMessage mNoticeMessage = new NoticeMessage();
			mNoticeMessage.setContent("企业公告  " + i);
			
			mBusinessBulletinDatalist.add(mNoticeMessage);
		}
	}
	
	/**
	 * 读取企业公告
	 */
	private void noticeMessage() {
		try {
			String userId = MainActivity.mainSharedPreferences.getString("userId", "");
			
			NoticeHelper noticeHelper = new NoticeHelper(BusinessBulletinActivity.this);
			// The field is reassigned only if select returns. On an exception the previous list is
			// kept, and message 1 is still sent below.
			mBusinessBulletinDatalist = noticeHelper.select(userId);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Message message = new Message();
		message.what = 1; // 表示企业公告更新
		mHandler.sendMessage(message);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first key-down of Back is acted on. Repeat count 0 stops a held key from
		// calling finish again. Returning true consumes the event.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		
		return super.dispatchKeyEvent(event);
	}
}
