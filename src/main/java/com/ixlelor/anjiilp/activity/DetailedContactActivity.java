/*
 * Lets the user fill in a contact person's name, mobile number and ID number, pre-filled from the
 * "Name", "Mobile" and "IdNum" extras. It fetches the member's saved contacts from the server and
 * lists them. Tapping a row copies that contact into the form without leaving the screen. Pressing
 * the confirm button validates the three fields in order and, if all pass, returns them through
 * setResult, using the caller's "requestcode" as the result code, and finishes.
 */
package com.ixlelor.anjiilp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.common.BaseActivity;
import com.ixlelor.anjiilp.models.Contact;
import com.ixlelor.anjiilp.tools.retrofit.HttpManager;
import com.ixlelor.anjiilp.tools.retrofit.MyResult;
import com.ixlelor.anjiilp.tools.retrofit.RxCallBack;
import com.ixlelor.anjiilp.util.TextUtil;
import com.ixlelor.anjiilpcommon.PatternHelper;
import com.ixlelor.anjiilpcommon.StringHelper;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;
import com.ixlelor.anjiilpcommon.utils.ClickUtils;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@SuppressWarnings("deprecation")
public class DetailedContactActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    private Button sureBtn;
    private int requestCode;
    private EditText contact_name, contact_mobil, idnum;
    /**
     * Kept as a field, so each confirm overwrites the same extras before returning.
     */
    private Intent resultIntent = new Intent();
    String IdNum, Name, Mobile;
    int IdType;
    ListView listView;
    List<Contact> list = new ArrayList<>();
    BaseAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detailedcontact);
        initViewParams();
    }

    @Override
    protected void initViewParams() {
        super.initViewParams();
        // Defaults to 0 when the caller passes no request code; used as the result code in
        // setResult.
        requestCode = getIntent().getIntExtra("requestcode", 0);

        IdNum = getIntent().getStringExtra("IdNum");
        IdType = getIntent().getIntExtra("IdType", 0);
        Name = getIntent().getStringExtra("Name");
        Mobile = getIntent().getStringExtra("Mobile");

        contact_name = (EditText) findViewById(R.id.contact_name);
        contact_mobil = (EditText) findViewById(R.id.contact_mobil);
        idnum = (EditText) findViewById(R.id.idnum);

        // Null extras are shown as empty text rather than the string "null".
        contact_name.setText(Name == null ? "" : Name);
        contact_mobil.setText(Mobile == null ? "" : Mobile);
        idnum.setText(IdNum == null ? "" : IdNum);

        sureBtn = (Button) findViewById(R.id.sureBtn);
        sureBtn.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.listView);

        // The contact request runs on the io scheduler and delivers on the main thread, so
        // onSuccess can rebuild the list view.
        HttpManager.getApiStoresSingleton().contacts(PassportClientBase.GetCurrentPassportIdentity(mContext).getAccess_token())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxCallBack<MyResult<List<Contact>>>(mContext) {
                    @Override
                    public void onSuccess(MyResult<List<Contact>> listMyResult) {

                        // Clearing and refilling keeps the same list object that onItemClick
                        // indexes into.
                        list.clear();
                        list.addAll(listMyResult.getData());
                        // A new adapter is built on each successful load; on error or failure the
                        // list stays unbound.
                        bindListView();

                    }

                    @Override
                    public void onError(MyResult<List<Contact>> listMyResult) {

                    }

                    @Override
                    public void onFail(Throwable e) {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
        listView.setOnItemClickListener(this);
    }

    protected void bindListView() {

        mAdapter = new CommonAdapter<Contact>(mContext, R.layout.item_contact, list) {
            @Override
            protected void convert(ViewHolder viewHolder, Contact item, int position) {
                viewHolder.setText(R.id.tv_name, item.contactName);
                viewHolder.setText(R.id.tv_tel, "手机号码 " + item.contactMobile);
                // A contact with no ID number shows a "not filled" label instead of an empty
                // value.
                if (TextUtil.isEmpty(item.contactIdNum)) {
                    viewHolder.setText(R.id.tv_identityNum, "身份证 未填写");
                } else {
                    viewHolder.setText(R.id.tv_identityNum, "身份证 " + item.contactIdNum);
                }

            }
        };
        listView.setAdapter(mAdapter);
    }

    /**
     * Distinct from the framework's setResult(int, Intent) it calls at the end. It checks name,
     * then mobile format, then ID format, and the first failure shows an alert and returns without
     * finishing.
     */
    private void setResult() {
        if (TextUtils.isEmpty(contact_name.getText().toString())) {
            StringHelper.AlertDialog(mContext, getString(R.string.nameNullAlert), null);
            return;
        }

        if (!PatternHelper.isMobile(contact_mobil.getText().toString())) {
            StringHelper.AlertDialog(mContext, getResources().getString(R.string.mobileAlert), null);
            return;
        }
        if (!PatternHelper.isValidatedAllIdcard(idnum.getText().toString())) {
            StringHelper.AlertDialog(this, getString(R.string.idNumAlert), null);
            return;
        }
        // The keys going back differ from the input extras: the ID number is returned as "Id" and
        // the mobile as "MobileNum".
        resultIntent.putExtra("IdType", 500010001);
        resultIntent.putExtra("Name", contact_name.getText().toString());
        resultIntent.putExtra("Id", idnum.getText().toString());
        resultIntent.putExtra("MobileNum", contact_mobil.getText().toString());

        setResult(requestCode, resultIntent);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (!ClickUtils.isFastDoubleClick()) {

            switch (v.getId()) {
                case R.id.sureBtn:
                    setResult();
                    break;
                default:
                    break;

            }
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Selecting a contact only fills the form; the user must still press confirm, so the
        // chosen values pass the same validation.
        if (!ClickUtils.isFastDoubleClick()) {
            Contact contact=list.get(position);
            contact_name.setText(contact.contactName);
            contact_mobil.setText(contact.contactMobile);
            idnum.setText(contact.contactIdNum);
        }
    }
}
