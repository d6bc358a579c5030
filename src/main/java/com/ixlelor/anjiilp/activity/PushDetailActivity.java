/*
 * Displays a push message passed in the intent as the Serializable "Message" extra and marks it
 * read in local storage. onCreate binds the views first, because initPushDetail writes into them.
 * The message is saved with its read flag set to 1 into the database chosen by the current member
 * id.
 */
package com.ixlelor.anjiilp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.common.BaseActivity;
import com.ixlelor.anjiilp.models.Message;
import com.ixlelor.anjiilp.tools.xutil3tools.UserDaoConfig;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;
import com.socks.library.KLog;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 推送通知详情
 */
public class PushDetailActivity extends BaseActivity {

	TextView tv_pushTitle, tv_pushTime, tv_pushContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pushdetail);
		initViewParams();
		initPushDetail();
	}

	/**
	 * 初始化推送详情
	 */
	private void initPushDetail() {
		Intent intent = getIntent();
		// A missing intent or extra leaves the views as laid out and writes nothing.
		if (intent != null) {
			Message message = (Message) intent
					.getSerializableExtra("Message");
			if (message != null) {
				tv_pushTime.setText(message.getCreateTime());
				// Only the alert text is shown, indented by two tabs; the content view is hidden.
				tv_pushTitle.setText("\t\t" + message.getAlert());
				tv_pushContent.setVisibility(View.GONE);

				//将推送状态设置为已读
				message.setIsRead(1);
				// Each member has its own database, selected by the member id of the current
				// passport.
				DbManager db = x.getDb(UserDaoConfig
						.getDaoConfig(PassportClientBase
								.GetCurrentPassportIdentity(mContext)
								.getUser().getMemberId()));
				try {
					// saveOrUpdate writes the message back with its read flag; a database error is
					// only printed and the screen still shows the message.
					db.saveOrUpdate(message);
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void initViewParams() {
		tv_pushTitle = (TextView) findViewById(R.id.tv_pushTitle);
		tv_pushTime = (TextView) findViewById(R.id.tv_pushTime);
		tv_pushContent = (TextView) findViewById(R.id.tv_pushContent);
	}

	@Override
	protected void onDestroy() {
		KLog.v("PushDetailActivity", "后退到桌面");
		super.onDestroy();
	}
}
