/*
 * Lists the member's delivery addresses and lets each row delete its address or make it the
 * default, each through a POST request. A deleted row is removed locally only after the server
 * replies with success. Saving a default finishes the host activity when a settlement value is
 * set, so the list can act as an address picker. Both requests share one Volley queue that is
 * created lazily on the first bind, and each reply is parsed into GetTicketCountEntity to read its
 * success flag and message.
 */
package com.velrolor.goldenfinger.buyers.adapter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.velrolor.goldenfinger.MainActivity;
import com.velrolor.goldenfinger.R;
import com.velrolor.goldenfinger.buyers.core.BaseListAdapter;
import com.velrolor.goldenfinger.buyers.core.ViewHolder;
import com.velrolor.goldenfinger.buyers.model.GetTicketCountEntity;
import com.velrolor.goldenfinger.buyers.model.memberReceiverEntity;
import com.velrolor.goldenfinger.util.TipUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.velrolor.goldenfinger.util.Constant;

public class HarvestAddressAdapter extends BaseListAdapter<memberReceiverEntity.ResultValueEntity.ReceiverListEntity> {
	private Activity act;
	ViewHolder viewHolder = new ViewHolder();
	/**
	 * Non-null means the screen was opened to pick an address; it changes only what happens after
	 * a default is saved.
	 */
	private String settlement;
	private RequestQueue mQueue;

	public HarvestAddressAdapter(Activity context, List<memberReceiverEntity.ResultValueEntity.ReceiverListEntity> list) {
		super(context, list);
		act = context;
	}

	public String getSettlement() {
		return settlement;
	}

	public void setSettlement(String settlement) {
		this.settlement = settlement;
	}

	@Override
	public View bindView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.buyers_item_harvest_address, null);
		}
		// The queue is created once, here, so it exists before any row click can send a request.
		if (mQueue == null) mQueue = Volley.newRequestQueue(act);
		final memberReceiverEntity.ResultValueEntity.ReceiverListEntity data = list.get(position);
		TextView tvConsignee = viewHolder.get(convertView, R.id.tvConsignee);
		TextView tvPhone = viewHolder.get(convertView, R.id.tvPhone);
		TextView tvAreaName = viewHolder.get(convertView, R.id.tvAreaName);
		TextView tvDelete = viewHolder.get(convertView, R.id.tvDelete);
		TextView tvZipCode = viewHolder.get(convertView, R.id.tvZipCode);
		TextView tvDefault = viewHolder.get(convertView, R.id.tvDefault);

		LinearLayout llytHarvers = viewHolder.get(convertView, R.id.llytHarvers);
		tvConsignee.setText(data.getConsignee());
		tvPhone.setText(data.getPhone());
		// The area name and the street address are joined with no separator.
		tvAreaName.setText(data.getAreaName() + data.getAddress());
		tvZipCode.setText(data.getZipCode());

		tvDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The id becomes a string by concatenation, and the position is captured now so
				// the row can be removed later.
				getReceiverDelete(position, "" + data.getId());
			}
		});

		// Both branches attach the same handler, so tapping a row always asks the server to make
		// that address the default.
		if (getSettlement() != null) {
			llytHarvers.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getUpdateReceiver("" + data.getId());
				}
			});
		}else{
			llytHarvers.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getUpdateReceiver("" + data.getId());
				}
			});
		}
		return convertView;
	}

	/**
	 * Posts only the receiverId. When the reply's success is exactly the string true, it removes
	 * the row at the captured position and refreshes the list; otherwise it shows the server's
	 * message. A reply that fails to parse, or has a null success value, falls into the catch and
	 * shows the generic service error.
	 */
	private void getReceiverDelete(final int position, final String receiverId) {
		StringRequest stringRequestInitLogin = new StringRequest(Request.Method.POST,
				Constant.URL_RECEIVERDELETE,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							TipUtil.log(response);
							TipUtil.closeProgressDialog();
							GetTicketCountEntity getTicketCountEntity = JSON.parseObject(response,
									GetTicketCountEntity.class);
							if (getTicketCountEntity.getSuccess().equals("true")) {
								list.remove(position);
								notifyDataSetChanged();
								TipUtil.showToast(getTicketCountEntity.getMessage(), act, Toast.LENGTH_LONG);
							} else {
								TipUtil.showToast(getTicketCountEntity.getMessage(), act, Toast.LENGTH_LONG);
							}
						} catch (Exception e) {
							TipUtil.closeProgressDialog();
							TipUtil.showToast(act.getResources().getString(R.string.error_service), act,
									Toast.LENGTH_LONG);
							TipUtil.log(e + "");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						TipUtil.closeProgressDialog();
						TipUtil.showToast(act.getResources().getString(R.string.error_network), act, Toast.LENGTH_LONG);
					}
				}) {
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("receiverId", receiverId);
				return map;
			}
		};
		mQueue.add(stringRequestInitLogin);
	}

	/**
	 * Sends the saved token, the address id and isDefault 1; the token is an empty string when
	 * none is saved.
	 */
	private void getUpdateReceiver(final String id) {
		StringRequest stringRequestInitLogin = new StringRequest(Request.Method.POST,
				Constant.URL_UPDATERECEIVER,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							TipUtil.log(response);
							TipUtil.closeProgressDialog();
							GetTicketCountEntity getTicketCountEntity = JSON.parseObject(response,
									GetTicketCountEntity.class);
							if (getTicketCountEntity.getSuccess().equals("true")) {
								// In picker mode the activity is finished as soon as the default
								// is saved, and the message toast still follows.
								if (getSettlement() != null) {
									act.finish();
								}
								TipUtil.showToast(getTicketCountEntity.getMessage(), act, Toast.LENGTH_LONG);
							} else {
								TipUtil.showToast(getTicketCountEntity.getMessage(), act, Toast.LENGTH_LONG);
							}
						} catch (Exception e) {
							TipUtil.closeProgressDialog();
							TipUtil.showToast(act.getResources().getString(R.string.error_service), act,
									Toast.LENGTH_LONG);
							TipUtil.log(e + "");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						TipUtil.closeProgressDialog();
						TipUtil.showToast(act.getResources().getString(R.string.error_network), act, Toast.LENGTH_LONG);
					}
				}) {
			protected Map<String, String> getParams() throws AuthFailureError {
				SharedPreferences sharedPreferences = MainActivity.mainSharedPreferences;
				Map<String, String> map = new HashMap<String, String>();
				map.put("token", sharedPreferences.getString("token", ""));
				map.put("id", id);
				map.put("isDefault", "1");
				return map;
			}
		};
		mQueue.add(stringRequestInitLogin);
	}

}
