/*
 * RecyclerView form of the same selection list, working directly on the list the caller passes in.
 * setSelected changes are therefore seen by the caller. Tapping a row's checkbox area flips the
 * toggle, stores the new state in the item, rebinds all rows and runs the optional callback.
 */
package com.king.studio.trollgame.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.king.studio.trollgame.R;
import com.king.studio.trollgame.object.ChooseObj;
import com.king.studio.trollgame.ultis.Views;

import java.util.List;

public class MultiChooseAdapter extends RecyclerView.Adapter<MultiChooseAdapter.MultiInterestHolder> {
	private List<ChooseObj> interestObjs;
	private Context context;
	
	private Runnable mRunnable;

	public MultiChooseAdapter(Context context, List<ChooseObj> interestObjs, Runnable runnable) {
		this.context = context;
		this.interestObjs = interestObjs;
		this.mRunnable = runnable;
	}

	@Override
	public MultiInterestHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		// Uses the same row layout as the list adapter; the holder is also kept in the view's tag.
		View view = LayoutInflater.from(context).inflate(R.layout.row_item_choose, parent, false);
		MultiInterestHolder holder = new MultiInterestHolder(view);
		view.setTag(holder);
		return holder;
	}

	@Override
	public void onBindViewHolder(final MultiInterestHolder holder, int position) {

		// A null item leaves its row's views and listener as they were bound before.
		final ChooseObj item = interestObjs.get(position);

		if (item != null) {
			String name = item.getName();
			holder.tvName.setText(name);
			
			if(item.isSelected()){
				holder.cbSelect.setChecked(true);
			} else {
				holder.cbSelect.setChecked(false);
			}

			// A new listener is set on each bind and captures this bind's holder and item, so a
			// recycled row acts on its current item.
			holder.mLayoutCheckbox.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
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
					
					// Rebinds every row after each tap, then lets the caller react through the
					// callback.
					notifyDataSetChanged();
					
					if(mRunnable != null){
						mRunnable.run();
					}
				}
			});
		}
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty, so no rows are shown.
		return interestObjs == null ? 0 : interestObjs.size();
	}

	public class MultiInterestHolder extends RecyclerView.ViewHolder  {
		public TextView tvName;
		public ToggleButton cbSelect;
		public LinearLayout mLayoutCheckbox;

		public MultiInterestHolder(View itemView) {
			super(itemView);
			tvName = Views.findViewById(itemView, R.id.tv_name_interest);
			cbSelect = Views.findViewById(itemView, R.id.cb_selected);
			mLayoutCheckbox = Views.findViewById(itemView, R.id.row_checkbox);
		}
	}
}
