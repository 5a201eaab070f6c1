/*
 * Supplies one list row per CouponPromotion, showing its title, its begin and end dates joined by
 * a hyphen, and either a remotely loaded image or a fallback layout. Each row gets its own click
 * listener that opens FavourableActivity for that promotion. A null list is treated as empty.
 */
package com.ixvenor.parkson.adapter.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvenor.parkson.POJO.CouponPromotion;
import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.main.FavourableActivity;
import com.ixvenor.parkson.util.ViewHelpUtil;

import java.util.List;

public class ActivityAdapter extends BaseAdapter{
	
	private Context context;
	private LayoutInflater inflater;
	private int width,height;
	private List<CouponPromotion> allList;
	
	public ActivityAdapter(Context context,List<CouponPromotion> allList,int width,int height) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.allList = allList;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so getView and getItem are not reached for it.
		return (allList != null) ? allList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return allList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View currentView, ViewGroup parent) {
		
		final CouponPromotion info = allList.get(position);
		
		View view = null;
		View layout = null;
		TextView title,date;
		ImageView image;
		
		// A new row is inflated on every call, so no visibility or listener state carries over
		// from a recycled view.
		view = inflater.inflate(R.layout.item_activity_detail, parent, false);
		layout = view.findViewById(R.id.layout);
		title = (TextView)view.findViewById(R.id.title);
		date = (TextView)view.findViewById(R.id.tv_date);
		image = (ImageView)view.findViewById(R.id.image_icon);
		
		title.setText(info.getTitle());
		date.setText(info.getBeginDate()+"-"+info.getEndDate());
		
		// A non-null, non-empty image address shows the image view and hides the fallback layout;
		// any other value does the reverse.
		if(info.getImage() != null && !info.getImage().equals("")){
			layout.setVisibility(View.GONE);
			image.setVisibility(View.VISIBLE);
			
			// The load runs through the loader and display options shared on ParksonApplication.
			ParksonApplication.imageLoader.displayImage(info.getImage(), image, ParksonApplication.options);
		}else{
			layout.setVisibility(View.VISIBLE);
			image.setVisibility(View.GONE);
		}
		
		// The height is 170/296 of the screen width less 20, multiplied before dividing so integer
		// division loses only the final fraction; a 1080 screen gives 1060*170/296 = 608.
		ViewHelpUtil.setViewLayoutParams(image, 0, (ParksonApplication.screenWidth-20)*170/296);

		view.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,FavourableActivity.class);
				Bundle bundle = new Bundle();
				// The promotion's id travels to the new screen under the key "ActId".
				bundle.putInt("ActId", info.getId());
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		
		return view;
	}
}
