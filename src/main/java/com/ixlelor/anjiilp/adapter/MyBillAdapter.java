/*
 * Binds invoice applications to list rows showing the application sequence number, application
 * date, status name and, for cancellable entries, a cancel button. The hosting screen supplies the
 * list through setInvoiceDTOs and a MyBillActivity.CancelBillOnlistener, and a cancel tap hands
 * the row position back to that listener. Rows are recycled through a ViewHold stored in each
 * view's tag.
 */
package com.ixlelor.anjiilp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.activity.MyBillActivity;
import com.ixlelor.anjiilp.models.InvoiceApplyDTO;
import com.ixlelor.anjiilp.util.CollectionUtil;
import com.ixlelor.anjiilpcommon.utils.ClickUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的发票列表的adapter
 */
public class MyBillAdapter extends BaseAdapter {
	private Context context;

	private List<InvoiceApplyDTO> invoiceDTOs = new ArrayList<InvoiceApplyDTO>();

	/**
	 * Null until setCancelBillOnlistener is called; cancel taps are ignored while it is null.
	 */
	private MyBillActivity.CancelBillOnlistener cancelBillOnlistener;

	public MyBillAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return !CollectionUtil.isEmpty(invoiceDTOs) ? invoiceDTOs.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return !CollectionUtil.isEmpty(invoiceDTOs) ? invoiceDTOs.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final InvoiceApplyDTO invoiceApplyDTO = invoiceDTOs.get(position);
		ViewHold viewHold = null;
		// A recycled row already carries its ViewHold in the tag, so findViewById runs only when a
		// row is first inflated.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.mybill_item, null);
			viewHold = new ViewHold();
			viewHold.bill_id = (TextView) convertView.findViewById(R.id.bill_id);
			viewHold.bill_time = (TextView) convertView.findViewById(R.id.bill_time);
			viewHold.bill_status = (TextView) convertView.findViewById(R.id.bill_status);
			viewHold.bill_cancel = (Button) convertView.findViewById(R.id.cancel);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}
		// The resource strings bill_id and bill_time serve as format patterns, each filled with
		// one value from the DTO.
		viewHold.bill_id.setText(String.format(context.getString(R.string.bill_id), invoiceApplyDTO.getInvoiceApplySeq()));
		viewHold.bill_time.setText(String.format(context.getString(R.string.bill_time), invoiceApplyDTO.getInvoiceApplyDate()));
		viewHold.bill_status.setText(invoiceApplyDTO.getInvoiceApplyStatusName());
		// Only an application with invoiceCancel == 1 (可取消申请) gets the cancel button. INVISIBLE
		// keeps the button's space so rows stay aligned, and the listener from an earlier binding
		// stays on the hidden button.
		if (invoiceApplyDTO.getInvoiceCancel() != 1) {
			viewHold.bill_cancel.setVisibility(View.INVISIBLE);
		} else {
			viewHold.bill_cancel.setVisibility(View.VISIBLE);
			viewHold.bill_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap that ClickUtils.isFastDoubleClick flags as a quick repeat is dropped,
					// so one press does not reach the listener twice.
					if (ClickUtils.isFastDoubleClick()) {
						return;
					}
					if (cancelBillOnlistener != null) {
						// position is captured when the row is bound, and the listener receives
						// that index into invoiceDTOs.
						cancelBillOnlistener.onCancelBillOnlistener(position);
					}

				}
			});
		}
		return convertView;
	}

	class ViewHold {
		public TextView bill_id;// 发票编号
		public TextView bill_time;// 申请时间
		public TextView bill_status;// 发票状态
		public Button bill_cancel;// 申请取消
	}

	public List<InvoiceApplyDTO> getInvoiceDTOs() {
		return invoiceDTOs;
	}

	/**
	 * The list is kept by reference, not copied; after changing it the caller needs
	 * notifyDataSetChanged for rows to redraw.
	 */
	public void setInvoiceDTOs(List<InvoiceApplyDTO> invoiceDTOs) {
		this.invoiceDTOs = invoiceDTOs;
	}

	public MyBillActivity.CancelBillOnlistener getCancelBillOnlistener() {
		return cancelBillOnlistener;
	}

	public void setCancelBillOnlistener(MyBillActivity.CancelBillOnlistener cancelBillOnlistener) {
		this.cancelBillOnlistener = cancelBillOnlistener;
	}

}
