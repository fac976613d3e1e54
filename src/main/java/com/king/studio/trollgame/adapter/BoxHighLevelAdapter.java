/*
 * Fills leaderboard rows from Game.Score items. The first three positions get their own icon and
 * hide the number. Later positions get a plain icon and a 1-based rank. The row whose score user
 * name matches ArirangApplication.mUserObj is drawn with a separate background and labelled "Me".
 * Every row view is reset on each bind because views are recycled.
 */
package com.king.studio.trollgame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.king.studio.trollgame.ArirangApplication;
import com.king.studio.trollgame.R;
import com.king.studio.trollgame.base.TypedListAdapter;
import com.king.studio.trollgame.ultis.Views;
import com.shephertz.app42.paas.sdk.android.game.Game;

public class BoxHighLevelAdapter extends TypedListAdapter<Game.Score> {

	private final Context mContext;

	public BoxHighLevelAdapter(Context cxt) {
		this.mContext = cxt;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.row_item_high_level, parent, false);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Example: position 3 gets icon_no and shows "4".
		if (position == 0) {
			viewHolder.mImageView.setBackgroundResource(R.drawable.icon_no1);
			viewHolder.tvNumber.setVisibility(View.GONE);
		} else if (position == 1) {
			viewHolder.mImageView.setBackgroundResource(R.drawable.icon_no2);
			viewHolder.tvNumber.setVisibility(View.GONE);
		} else if (position == 2) {
			viewHolder.mImageView.setBackgroundResource(R.drawable.icon_no3);
			viewHolder.tvNumber.setVisibility(View.GONE);
		} else {
			viewHolder.mImageView.setBackgroundResource(R.drawable.icon_no);
			viewHolder.tvNumber.setVisibility(View.VISIBLE);
			viewHolder.tvNumber.setText((position + 1) + "");
		}
		

		// Reset on every bind so a recycled "me" row loses its highlight. Setting a background can
		// replace the view's padding with the drawable's own, so padding is applied after each
		// background change.
		viewHolder.mLinearLayout.setBackgroundResource(R.drawable.bg_item_high_level);
		int padding = mContext.getResources().getDimensionPixelOffset(R.dimen.padding_level_item);
		viewHolder.mLinearLayout.setPadding(padding, padding, padding, padding);

		final Game.Score item = getItem(position);

		if (item != null) {
			// A null name or value leaves that text view unchanged.
			if (item.getUserName() != null) {
				viewHolder.tvName.setText(item.getUserName());
			}
			if(item.getValue() != null){
				viewHolder.tvLevel.setText(item.getValue().toString());
			}

			// Rows are matched by user name; the current user's name must be non-null whenever
			// mUserObj is set.
			if (ArirangApplication.mUserObj != null
					&& ArirangApplication.mUserObj.getUserName().equals(item.getUserName())) {
				viewHolder.mLinearLayout.setBackgroundResource(R.drawable.bg_item_high_level_me);
				viewHolder.mLinearLayout.setPadding(padding, padding, padding, padding);
				viewHolder.tvName.setText("Me");
			}

		}

		return convertView;
	}

	private class ViewHolder {
		public LinearLayout mLinearLayout;
		public ImageView mImageView;
		public TextView tvNumber;
		public TextView tvName;
		public TextView tvLevel;

		public ViewHolder(View itemView) {
			mLinearLayout = Views.findViewById(itemView, R.id.row_item_high_level);
			tvNumber = Views.findViewById(itemView, R.id.text_number);
			tvName = Views.findViewById(itemView, R.id.tv_name_item);
			tvLevel = Views.findViewById(itemView, R.id.tv_level_item);
			mImageView = Views.findViewById(itemView, R.id.icon_rank_no);
		}
	}
}
