/*
 * Supplies the home pager's station pages, each inflated from one item layout with a small icon
 * chosen by its position. Each page takes a third of the pager's width.
 */
package ir.quavovan.iranradio.page.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import ir.quavovan.iranradioplus.R;

public class HomeActivityAdapter extends PagerAdapter{
	private HomeActivity parentActivity;
	
	public HomeActivityAdapter(HomeActivity parentActivity){
		this.parentActivity = parentActivity;
	}
	@Override
	public int getCount() {
  		// Ten pages while only positions 1 to 8 have an icon, so the first and last pages stay
  		// blank.
  		return 10;
  	}
	@Override
	@SuppressLint("InflateParams")
	public Object instantiateItem(View container, int position) {
		LayoutInflater inflater = (LayoutInflater)parentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.home_viewpager_item, null);
		ImageView image1 = (ImageView)view.findViewById(R.id.imageViewRadioFreqIcon);
		setTopIcon(image1, position);
		view.setTag(position);
        ((ViewPager) container).addView(view);
        return view;
	}
	@Override
  	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	// three pages are visible at once
	@Override
	public float getPageWidth(int position) {
		return 0.33333333333f;
	}
	
	/**
	 * Indexed by raw page position, while the home screen adds one, so selecting page p shows the
	 * large icon of the station on page p + 1.
	 */
	private void setTopIcon(ImageView imageView, int position){
		if (position == 0){
			imageView.setImageBitmap(null);
		} else if (position == 1){
			imageView.setImageResource(R.drawable.javan2);
		} else if (position == 2){
			imageView.setImageResource(R.drawable.iran2);
		} else if (position == 3){
			imageView.setImageResource(R.drawable.varzesh2);
		} else if (position == 4){
			imageView.setImageResource(R.drawable.ava2);
		} else if (position == 5){
			imageView.setImageResource(R.drawable.tehran2);
		} else if (position == 6){
			imageView.setImageResource(R.drawable.ghoran2);
		} else if (position == 7){
			imageView.setImageResource(R.drawable.payam2);
		} else if (position == 8){
			imageView.setImageResource(R.drawable.farhang2);
		} else {
			imageView.setImageBitmap(null);
		}
	}
}
