/*
 * Binds Contact records to list_item_contact rows, both as a plain list and, when filtering, as
 * search results with highlighted matches. setItems indexes each sortLetter to its first row,
 * which getPositionOf serves and getView uses to show a section header only on that row. Select
 * mode, turned on by passing a check listener, swaps the call button for a check box whose state
 * comes from checkedNames. Taps on the call button go through ContactClickListener, which reads
 * the number from the button's tag.
 */
package com.elnetec.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnetec.social.R;
import com.ixrozo.lib.model.Contact;
import com.ixrozo.lib.model.ContactPhone;
import com.ixrozo.lib.view.ColorTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ContactAdapter extends BaseAdapter {
	private List items;
	private boolean filtering;
	private boolean selectMode;
	/**
	 * Holds the names of the contacts shown as checked; matching is by name, so two contacts that
	 * share a name are checked together.
	 */
	private ArrayList checkedNames;

	/**
	 * Maps each sortLetter to the index of its first contact; it is cleared and rebuilt on every
	 * setItems.
	 */
	private HashMap alphaIndexer = new HashMap();

	Context context;
	View.OnClickListener checkClickListener;
	private View.OnClickListener callClickListener = new ContactClickListener(this);

	public ContactAdapter(Context context, View.OnClickListener checkClickListener) {
		super();
		this.context = context;
		// A null checkClickListener means plain mode, and a non-null one turns on select mode for
		// the adapter's whole life.
		selectMode = checkClickListener != null;
		this.checkClickListener = checkClickListener;
	}

	
	/**
	 * Returns the first row for a letter, or -1 when no loaded contact has it; for example,
	 * letters A,A,B give A→0, B→2 and C→-1.
	 */
	public final int getPositionOf(String key) {
		if (alphaIndexer != null && alphaIndexer.containsKey(key)) {
			return (Integer) alphaIndexer.get(key);
		} else {
			return -1;
		}
	}

	public final Contact getContact(int position) {
		return (Contact) items.get(position);
	}

	public void setItems(List items) {
		// The loop calls size, so items must be non-null here. The first occurrence wins, so a
		// letter group split across the list shows its header only at its first row.
		this.items = items;
		alphaIndexer.clear();
		for (int i = 0; i < items.size(); i++) {
			String key = ((Contact) items.get(i)).sortLetter;
			if (!alphaIndexer.containsKey(key))
				alphaIndexer.put(key, i);
		}
	}

	/**
	 * checkedNames must be non-null in select mode, because getView calls contains on it.
	 */
	public void setListData(List list,ArrayList checkedNames) {
		this.checkedNames = checkedNames;
		setItems(list);
	}
	
	public void setFilter(String filterString) {
		// Only a non-empty string turns filtering on, and null or "" turns it off; the flag
		// changes how rows are bound, not which items are shown.
		this.filtering = filterString != null && filterString.length() > 0;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return getContact(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ContactHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_contact, null);
			holder = new ContactHolder(this);
			holder.headText = (TextView) convertView
					.findViewById(R.id.head_text);
			holder.nameView = (ColorTextView) convertView
					.findViewById(R.id.contact_name);
			holder.signView = (ColorTextView) convertView
					.findViewById(R.id.contact_sign);
			holder.pinyinView = (ColorTextView) convertView
					.findViewById(R.id.contact_pinyin);
			holder.areaView = (TextView) convertView
					.findViewById(R.id.contact_area);
			holder.headImage = (ImageView) convertView
					.findViewById(R.id.head_image);
			holder.callItem = convertView.findViewById(R.id.callItem);
			holder.callItem.setOnClickListener(callClickListener);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.cbRecommend);
			holder.checkBox.setOnClickListener(checkClickListener);
			holder.divider = convertView.findViewById(R.id.v_line);
			convertView.setTag(holder);

		} else {
			holder = (ContactHolder) convertView.getTag();
		}
		// The check box is tagged with the row position so the external check listener can tell
		// which row was toggled; it is reset on each bind because rows are recycled.
		holder.checkBox.setTag(position);

		Contact item = (Contact) items.get(position);
		// While filtering, the phone shown and dialed is the one that matched the search;
		// otherwise it is the contact's default phone.
		ContactPhone phone = filtering ? item.getMatchedPhone(context) : item.getDefaultPhone(context);

		// The header letter shows only on the first row of its group and never while filtering;
		// with A,A,B, row 1 hides it and row 2 shows B.
		int alphaIndex = (Integer) alphaIndexer.get(item.sortLetter);
		holder.headText.setVisibility(alphaIndex == position && !filtering ? View.VISIBLE : View.GONE);
		holder.headText.setText(item.sortLetter);

		holder.callItem.setTag(phone.getNumber());

		if (filtering) {
			// Initial-letter match: pinyin highlights the matched initials, and the name
			// highlights the same span found by locating matchedInitials inside initials. For
			// example, initials "zsf" matched by "sf" give startIndex 1, which highlights name
			// characters 1 to 2; an exception is only printed, leaving the row partly bound.
			if (item.matchedInitials != null) {
				try {
					holder.pinyinView.setMatchText(item.pinyin, item.matchedInitials);
					if(item.matchedInitials.length()==item.name.length()){
						//表示情况为数字忽略即可 怕造成colorTagret大于size的情况
						holder.nameView.setMatchText(item.name, item.name);
					}else {
						int startIndex=item.initials.indexOf(item.matchedInitials);
						holder.nameView.setMatchText(item.name,item.name.substring(startIndex, startIndex+item.matchedInitials.length()));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// Without initials, the match came either from the name itself or from pinyin,
				// which carries separate highlight data for the pinyin and the name.
				if (item.matchedByName) {
					holder.nameView.setHighlightText(item.name, item.highlight);
				} else {
					holder.pinyinView.setHighlightText(item.pinyin, item.highlight);
					holder.nameView.setHighlightText(item.name, item.nameHighlight);
				}
			}

			holder.signView.setHighlightText(phone.getDisplayNumber(), phone.getHighlight(item.numberHighlight));
			// The pinyin line is shown only when the match was not on the name.
			holder.pinyinView.setVisibility(item.matchedByName ? View.GONE : View.VISIBLE);
		} else {
			holder.pinyinView.setVisibility(View.GONE);
			holder.nameView.setText(item.name);
			holder.signView.setText(phone.getDisplayNumber());
		}

		Bitmap bitmap = item.getPhoto();
		
		if (bitmap == null) {
			holder.headImage.setImageResource(R.drawable.ic_head);
		} else {
			holder.headImage.setImageBitmap(bitmap);
		}
		
			
		

		// INVISIBLE keeps the call button's space in the layout, and the check box state is
		// recomputed from checkedNames on every bind.
		if (selectMode) {
			holder.callItem.setVisibility(View.INVISIBLE);
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.checkBox.setChecked(checkedNames.contains(item.name));
		} else {
			holder.checkBox.setVisibility(View.GONE);
			holder.callItem.setVisibility(View.VISIBLE);
		}
		// This runs after the select-mode block, so it overrides it for the rows this test
		// accepts; the name check below can still hide callItem.
		if(item.sortLetter=="★"){
			holder.callItem.setVisibility(View.VISIBLE);
			holder.checkBox.setVisibility(View.GONE);
		}
		
		holder.areaView.setText(phone.getLocation());
		
		//隐藏部分号码
		if("58资讯".equals(item.name)){
			// One contact name hides its number, divider and call button. The else branch restores
			// them for recycled rows, but restores callItem only outside select mode so the
			// earlier choice stands.
			holder.signView.setVisibility(View.GONE);
			holder.divider.setVisibility(View.GONE);
			holder.callItem.setVisibility(View.GONE);
		}else{
			holder.signView.setVisibility(View.VISIBLE);
			holder.divider.setVisibility(View.VISIBLE);
			if (!selectMode) {
				holder.callItem.setVisibility(View.VISIBLE);
			}
		}
		//设置95105105字体颜色改变
		if("95105105".equals(phone.getDisplayNumber())){
			// Colors are reset on every bind either way, so a recycled row does not keep the
			// special color; the special color applies to the same fixed number that
			// ContactClickListener treats specially.
			ColorStateList colors = context.getResources().getColorStateList(R.drawable.color_red2white);
			holder.signView.setTextColor(colors);
			holder.areaView.setTextColor(colors);
		}else{
			ColorStateList  colors= context.getResources().getColorStateList(R.drawable.color_graydark2white);
			holder.signView.setTextColor(colors);
			holder.areaView.setTextColor(colors);
		}
		return convertView;
	}
}
