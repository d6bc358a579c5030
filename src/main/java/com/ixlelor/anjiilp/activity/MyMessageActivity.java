/*
 * Lists push messages stored in a local database, marks unread ones with a distinct icon, opens a
 * detail screen on tap and deletes a message on long press after confirmation. The layout comes
 * from the ContentView annotation and listView is filled through ViewInject, so initViewParams can
 * bind it right after super.onCreate. Data is loaded in onResume rather than onCreate, so the list
 * is refreshed each time the screen returns to the front. The adapter wraps the same list field,
 * which bindListView clears and refills in place before notifying.
 */
package com.ixlelor.anjiilp.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.common.BaseActivity;
import com.ixlelor.anjiilp.models.Message;
import com.ixlelor.anjiilp.tools.xutil3tools.UserDaoConfig;
import com.ixlelor.anjiilp.util.CollectionUtil;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;
import com.ixlelor.anjiilpcommon.utils.ClickUtils;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 消息列表
 */
@ContentView(R.layout.only_listview_with_actionbar)
public class MyMessageActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    @ViewInject(R.id.listView)
    private ListView listView;
    /**
     * The activity itself, used as the context for the adapter, the delete dialog, loading
     * messages and looking up the current user.
     */
    Context context = this;
    private List<Message> list = new ArrayList<>();
    private BaseAdapter mAdapter;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViewParams();

    }

    @Override
    protected void initViewParams() {
        listView.setOnItemClickListener(MyMessageActivity.this);
        listView.setOnItemLongClickListener(MyMessageActivity.this);
        // The adapter keeps a reference to list, so bindListView must change that list in place;
        // assigning a new list would leave the adapter showing the old one.
        mAdapter = new CommonAdapter<Message>(context, R.layout.item_message, list) {
            @Override
            protected void convert(ViewHolder viewHolder, Message item, int position) {
                // The content line shows the creation time in the description color, while the
                // title line shows the alert text.
                viewHolder.setText(R.id.tv_pushContent, item.getCreateTime());
                viewHolder.setTextColor(R.id.tv_pushContent, MyMessageActivity.this.getResources().getColor(R.color.des));
                viewHolder.setText(R.id.tv_pushTitle,item.getAlert());
                ImageView imv_isRead = viewHolder.getView(R.id.imv_isRead);
                // An isRead of 0 gets the new-message icon; any other value gets the plain one.
                if (item.getIsRead() == 0) {
                    imv_isRead.setImageResource(R.drawable.message_new);
                } else {
                    imv_isRead.setImageResource(R.drawable.message);
                }
            }
        };
        listView.setAdapter(mAdapter);
    }

    protected void onResume() {
        super.onResume();
        // Any exception while loading is printed and swallowed, leaving whatever the list already
        // held on screen.
        try {
            bindListView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void bindListView() {
        List<Message> tempList = Message.getMessageList(context);
        // Cleared first so a null or empty result leaves an empty list rather than stale rows.
        list.clear();
        if (!CollectionUtil.isEmpty(tempList)) {
            list.addAll(tempList);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (ClickUtils.isFastDoubleClick()) return;
        Intent intent = new Intent(view.getContext(), PushDetailActivity.class);
        Bundle bundle = new Bundle();
        // The whole Message goes to the detail screen as a Serializable extra under the key
        // "Message".
        bundle.putSerializable("Message", list.get(position));
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Captured as final before the dialog opens, so confirming deletes the message that was
        // pressed even if the list is reloaded meanwhile.
        final Message item = list.get(position);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("确认删除吗?");
        builder.setTitle("提示");
        builder.setPositiveButton("确认",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // The database config is chosen by the current user's member id, so the
                        // delete goes to that user's store.
                        DbManager db = x.getDb(UserDaoConfig.getDaoConfig(PassportClientBase.GetCurrentPassportIdentity(MyMessageActivity.this.context).getUser().getMemberId()));
                        try {
                            db.deleteById(Message.class, item.getId());
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        bindListView();
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
        // Returning true consumes the long press so it is not also handled as a normal click.
        return true;
    }
}
