/*
 * Binds a list of CallLog records to recycled rows of list_item_call_log, showing name, repeat
 * count, number, location, last-call type icon, time and a head image. Each row's child views are
 * looked up once when the row is inflated, cached in a CallLogHolder kept as the row's tag, and
 * refilled on every getView. The row's call button carries the raw number as its tag, and the
 * shared CallLogClickListener reads that tag to place the call. The shown name and photo come from
 * a ContactManager lookup by number, and two fixed numbers override both with bundled images and
 * labels.
 */
package com.elnetec.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.CallLog.Calls;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnetec.social.R;
import com.elnetec.util.AppUtils;
import com.ixrozo.lib.manager.ContactManager;
import com.ixrozo.lib.model.CallLog;
import com.ixrozo.lib.model.Contact;

import java.util.List;

/**
 * Adapter for the call log list. Items are cast to CallLog. Until setItems is called the list
 * shows as empty.
 */
public final class CallLogAdapter extends BaseAdapter {
	/**
	 * Elements must be CallLog; the field is null until setItems, and getCount then reports 0.
	 */
	private List items;

	/**
	 * One listener serves every row; it tells rows apart only through the tag on the clicked view.
	 */
	View.OnClickListener clickListener = new CallLogClickListener(this);
	
	Context context;
	
	public CallLogAdapter(Context context) {
		this.context = context;
	}

	public CallLog getCallLog(int position) {
		// Casts without checking, so a non-CallLog element throws ClassCastException.
		return (CallLog) items.get(position);
	}

	public void setItems(List items) {
		// No notifyDataSetChanged is called here, so an attached list refreshes only when the
		// caller triggers it.
		this.items = items;
	}
	
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	public Object getItem(int position) {
		return getCallLog(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across setItems calls.
		return position;
	}

	
	public View getView(int position, View convertView, ViewGroup parent) {
		CallLogHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_call_log, null);
			holder = new CallLogHolder(this);
			holder.container = convertView
					.findViewById(R.id.list_item_call_log);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.call_log_name);
			holder.countView = (TextView) convertView
					.findViewById(R.id.call_log_count);
			holder.phoneView = (TextView) convertView
					.findViewById(R.id.call_log_phone);
			holder.areaView = (TextView) convertView
					.findViewById(R.id.call_log_area);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.call_log_time);
			holder.typeIcon = (ImageView) convertView
					.findViewById(R.id.call_log_type);
			
			holder.headImage = (ImageView)convertView.findViewById(R.id.head_image);
			
			holder.callItem = convertView.findViewById(R.id.callItem);
			// The listener is attached only when the row is inflated; the tag set on each bind
			// decides which number it dials.
			holder.callItem.setOnClickListener(clickListener);
			convertView.setTag(holder);
		} else {
			holder = (CallLogHolder) convertView.getTag();
		}

		CallLog item = (CallLog) items.get(position);
		String name = item.name;
		String phone = item.getDisplayNumber();
		String area = "";
		if (item.getLocation() != null) {
			area = item.getLocation();
		}

		// Counts of 0 or 1 show a single space; a count of 3 shows "(3)".
		String count = " ";
		if (item.getCallCount() > 1) {
			count = String.format("(%d)", item.getCallCount());
		}

		// The button is tagged with the raw getNumber, while phoneView shows getDisplayNumber.
		holder.callItem.setTag(item.getNumber());
		// The name set here and the one set again below are both replaced by the contact lookup,
		// which always sets nameView.
		holder.nameView.setText(name);
		holder.countView.setText(count);
		holder.phoneView.setText(phone);
		holder.areaView.setText(area);

		int type = item.getLastCall().type;
		long time = item.getLastCall().time;

		switch (type) {
		case Calls.INCOMING_TYPE:
			holder.typeIcon.setImageResource(R.drawable.ic_callin);
			break;
		case Calls.OUTGOING_TYPE:
			holder.typeIcon.setImageResource(R.drawable.ic_callout);
			break;
		case Calls.MISSED_TYPE:
			holder.typeIcon.setImageResource(R.drawable.ic_missed);
			break;
		// Any type other than incoming or outgoing shows the missed icon.
		default:
			holder.typeIcon.setImageResource(R.drawable.ic_missed);
			break;
		}
		holder.timeView.setText(AppUtils.formatTime(time, false));
		holder.nameView.setText(item.name);
		
		//开始设置头像
		Contact contact = ContactManager.getInstance().findByNumber(item.getNumber());
		// The contact is found by the raw number; with no match, or a match without a photo, the
		// default ic_head image is used.
		Bitmap bitmap=null;
        if(contact!=null){
        	bitmap= contact.getPhoto();
        	
        }
		
		if (bitmap != null) {
			holder.headImage.setImageBitmap(bitmap);
		}else {
			holder.headImage.setImageResource(R.drawable.ic_head);
		}
		
		// Either the contact's name or the fixed fallback label replaces item.name, so the
		// CallLog's own name is never what stays visible.
		if(contact!=null&&!TextUtils.isEmpty(contact.name)){
			holder.nameView.setText(contact.name);
		}else{
			holder.nameView.setText("未命名");
		}
		
		//客服头像
		if ("075512345678".equals(item.getNumber().replaceAll(" ", ""))) {
			// Spaces are removed before comparing with a fixed number; on a match the bundled
			// drawable is converted to PNG bytes and decoded on each bind, overriding the photo
			// and name set above.
			byte[] png = AppUtils.resourceToPng(context,
					R.drawable.ic_kefu_head);
			bitmap = BitmapFactory.decodeByteArray(png, 0,
					png.length);
			holder.headImage.setImageBitmap(bitmap);
			holder.nameView.setText("官方客服");
		}
		//贷款热线头像
		if ("4001234567".equals(item.getNumber().replaceAll(" ", ""))) {
			// The same override for a second fixed number; both checks run, but a single number
			// can match only one of them.
			byte[] png = AppUtils.resourceToPng(context,
					R.drawable.contact_dk);
			
			bitmap = BitmapFactory.decodeByteArray(png, 0,
					png.length);
			
			holder.headImage.setImageBitmap(bitmap);
			holder.nameView.setText("示例贷款");
		}
		
		
		return convertView;
	}
}
