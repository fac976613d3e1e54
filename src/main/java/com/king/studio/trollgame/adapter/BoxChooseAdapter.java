/*
 * Backs a list of ChooseObj rows, each showing a name and a toggle. Tapping the row area flips the
 * toggle and writes the new state into the item. It then refreshes the list and runs the optional
 * callback given to the constructor. Row views are recycled, with their ViewHolder kept in the
 * view's tag.
 */
package com.king.studio.trollgame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.king.studio.trollgame.R;
import com.king.studio.trollgame.base.TypedListAdapter;
import com.king.studio.trollgame.object.ChooseObj;
import com.king.studio.trollgame.ultis.Views;

public class BoxChooseAdapter<T extends ChooseObj> extends TypedListAdapter<T> {

	private final Context mContext;
	
	private Runnable mRunnable;

	public BoxChooseAdapter(Context cxt, Runnable runnable) {
		this.mContext = cxt;
		this.mRunnable = runnable;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		// Only a fresh row is inflated and gets a holder; a recycled row reuses the holder from
		// its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.row_item_choose, parent, false);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final T item = getItem(position);

		if (item != null) {
			String name = item.getName();
			viewHolder.tvName.setText(name);
			
			// Set on every bind, since a recycled row still shows the previous item's state.
			if(item.isSelected()){
				viewHolder.cbSelect.setChecked(true);
			} else {
				viewHolder.cbSelect.setChecked(false);
			}

			final ViewHolder holder = viewHolder;
			// Replaced on every bind so the click acts on the item now shown, not the one the row
			// first held.
			viewHolder.mLayoutCheckbox.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The toggle is flipped by hand and then read back, so the item always ends up
					// matching what is shown.
					if(holder.cbSelect.isChecked()){
						holder.cbSelect.setChecked(false);
					} else {
						holder.cbSelect.setChecked(true);
					}

					if(holder.cbSelect.isChecked()){
						item.setSelected(true);
					} else {
						item.setSelected(false);
					}
					
					// Redraws every row before the callback runs, so the caller sees the updated
					// selections.
					notifyDataSetChanged();
					
					if(mRunnable != null){
						mRunnable.run();
					}
				}
			});

		}

		return convertView;
	}

	private class ViewHolder {
		public TextView tvName;
		public ToggleButton cbSelect;
		public LinearLayout mLayoutCheckbox;
		
		public ViewHolder(View itemView) {
			tvName = Views.findViewById(itemView, R.id.tv_name_interest);
			cbSelect = Views.findViewById(itemView, R.id.cb_selected);
			mLayoutCheckbox = Views.findViewById(itemView, R.id.row_checkbox);
		}
	}
}
