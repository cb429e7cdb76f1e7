/*
 * Lists offline devices, each with a name, a plate or device id, how long it has been offline, its
 * address and a call icon. Addresses are reverse-geocoded only for the rows on screen. The adapter
 * sets itself as its ListView's scroll listener, and onScroll keeps the visible range up to date.
 * After new data arrives, the first onScroll with visible rows starts one address load, and every
 * return to the idle scroll state starts another. getView tags each address view with its user so
 * that loadVisibleAddresses can find the row through findViewWithTag, and geocoded addresses are
 * written back into the list entries.
 */
package com.example.zhangshangchelian.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrolix.ffb.basemapdesn.callback.OnGeocodeListener;
import com.calrolix.ffb.basemapdesn.core.tasks.TaskManager;
import com.example.BaiduMap.ReverseGeocoder;
import com.example.ZhongxingLib.entity.GpsUserOffline;
import com.example.zhangshangchelian.R;
import com.example.zhangshangchelian.util.AppHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class OfflineUserAdapter extends BaseAdapter implements OnScrollListener {
	private final Context context;
	private LayoutInflater inflater;
	private List<GpsUserOffline> users;
	private ReverseGeocoder geoCoder;
	/**
	 * The constructor and setUsers set it, and the first onScroll with visible rows clears it,
	 * giving exactly one address load after new data is shown.
	 */
	private boolean loadPending=false;
	/**
	 * Start of the visible range, inclusive, taken from the last onScroll call.
	 */
	private int firstVisible;
	/**
	 * End of the visible range, exclusive: firstVisibleItem plus visibleItemCount, so first 3 with
	 * 5 visible covers positions 3 to 7.
	 */
	private int lastVisible;
	/**
	 * Kept so that loadVisibleAddresses can look up the address views by their user tag.
	 */
	private ListView listView;
	class ViewHolder {
		ImageView callIcon;
		TextView nameView,plateView,timeView,addrView;
	}

	/**
	 * Registers this adapter as the list's scroll listener, which takes the place of any listener
	 * set on that list before. loadPending starts true so that the first onScroll with visible
	 * rows loads their addresses.
	 */
	public OfflineUserAdapter(Context context, ListView listView) {
		this.context = context;
		users = new ArrayList<GpsUserOffline>();
		inflater = LayoutInflater.from(context);
		geoCoder = new ReverseGeocoder();
		geoCoder.init(context);
		loadPending = true;
		this.listView=listView;
		listView.setOnScrollListener(this);
	}
	/**
	 * Does not call notifyDataSetChanged; setUsers refills the list and notifies right after
	 * calling it.
	 */
	public void clear() {
		users.clear();
	}
	/**
	 * Walks positions from firstVisible up to lastVisible. For each one it finds the address view
	 * whose tag equals that user, which getView set. It shows a cached address, or else starts a
	 * reverse geocode that reports back to that view.
	 */
	private void loadVisibleAddresses() {
		// 加载可见项的地址
        for (int i = firstVisible; i < lastVisible; i++) {
        	final GpsUserOffline user = users.get(i);
        	TextView addrView = (TextView) listView.findViewWithTag(user);
        	if (AppHelper.isEmpty(user.getAddr())) {
        		OnGeocodeListener geocodeListener = new OnGeocodeListener() {
                    @Override
                    public void onGeocoded(String resultMsg,TextView tv) {
                    	// Stores the address in the list entry of the user it was asked for, matched
                    	// by macid. The row shows it only while its tag is still that user, since a
                    	// recycled row may show another. Later binds and scrolls reuse it instead of
                    	// geocoding again.
                    	GpsUserOffline tag = (GpsUserOffline) tv.getTag();
                    	for (GpsUserOffline userOffline : users) {
                    		if(user.getMacid().equals(userOffline.getMacid())){
                    			userOffline.setAddr(resultMsg);
                    			if (tag.getMacid().equals(user.getMacid())) tv.setText(resultMsg);
                    			break;
                    		}
						}
                    }
                };
                
                // The view is passed along so the callback gets it back as tv and can check
                // whether it still shows this user.
                geoCoder.reverseGeocode(user.getLat(), user.getLng(),addrView, geocodeListener);
        	}else{
        		addrView.setText(user.getAddr());
        	}
        }
	}
	/**
	 * The unchecked cast means the list must hold GpsUserOffline elements. Setting loadPending
	 * makes the next onScroll with visible rows load their addresses.
	 */
	public void setUsers(List<?> list) {

		loadPending=true;
		clear();
		users.addAll((Collection<? extends GpsUserOffline>) list);
		notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_alarm_total, null);
			holder.callIcon = (ImageView) convertView.findViewById(R.id.iv_call_phone);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.plateView = (TextView) convertView.findViewById(R.id.tv_car_num);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
			holder.addrView = (TextView) convertView.findViewById(R.id.tv_alarm_addr);
			convertView.setTag(holder);
		} else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		final GpsUserOffline user = users.get(position);
		// Falls back to the device id when the full name is empty.
		if (AppHelper.isEmpty(user.getFullName())) {
			holder.plateView.setText(user.getMacid());
		}else{
			holder.plateView.setText(user.getFullName());
		}
		// Set on every bind, so a recycled row's address view now points at this user.
		// loadVisibleAddresses and the geocode callback both rely on this tag.
		holder.addrView.setTag(user);
		
		
		// A phone number that is empty or a single space gets the gray icon. The click handler
		// repeats the same test, so tapping a gray icon does nothing.
		if (AppHelper.isEmpty(user.getLinkTel()) || user.getLinkTel().equals(" ")) {
			holder.callIcon.setImageResource(R.drawable.ic_call_phone_gray);
		} else {
			holder.callIcon.setImageResource(R.drawable.ic_call_phone);
		}
		holder.callIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!AppHelper.isEmpty(user.getLinkTel()) && !user.getLinkTel().equals(" ")) {
					// ACTION_CALL places the call directly, without opening the dialer first.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri
							.parse("tel:" + user.getLinkTel()));
					context.startActivity(intent);
				}
			}
		});
		String linkName="";
		if (AppHelper.isEmpty(user.getLinkName())) {
			linkName = "";
		} else {
			linkName += user.getLinkName();
		}
		holder.nameView.setText(linkName);
		// The offline value is parsed as seconds, decimals allowed, and turned into milliseconds.
		// For example, "3725.5" gives 3725500 ms, which is 1 h 2 m 5 s and shows as "01" hour "02"
		// minute.
		holder.timeView.setText(formatElapsed((long)(Double.parseDouble(user.getLatoffline())*1000)));
		// An address not yet geocoded shows whatever the entry holds until loadVisibleAddresses
		// fills it in.
		holder.addrView.setText(user.getAddr());
		return convertView;
	}


	/**
	 * Splits the milliseconds into days, hours, minutes and seconds, each padded to two digits,
	 * and returns only the two largest units: days and hours from one day up, hours and minutes
	 * from one hour up, otherwise minutes and seconds. For example, 90061000 ms is 1 d 1 h 1 m 1 s
	 * and gives "01" day "01" hour.
	 */
	public String formatElapsed(long time) {
		int oneday = 24 * 3600 * 1000;
		long day = time / oneday;
		// day is a long, so this product is worked out in long arithmetic.
		long countdaymilli = time - oneday * day;

		int onehour = 3600 * 1000;
		long hour = countdaymilli / onehour;
		long countHourMili = countdaymilli - onehour * hour;

		int onemin = 60 * 1000;
		long min = countHourMili / onemin;

		long final_countminimli = countHourMili - onemin * min;
		int tomlli = 1000;
		long sec = final_countminimli / tomlli;

		long msec = final_countminimli - tomlli * sec;

		String result_min = "";
		if (min < 10) {

			result_min = "0" + min;
		} else {
			result_min = min + "";
		}

		String result_day;
		if (day < 10) {

			result_day = "0" + day;
		} else {
			result_day = day + "";
		}

		String result_hour;
		if (hour < 10) {

			result_hour = "0" + hour;
		} else {
			result_hour = hour + "";
		}

		String result_sec;
		if (sec < 10) {

			result_sec = "0" + sec;

		} else {
			result_sec = sec + "";
		}

		String result_msec;
		if (msec < 10) {

			result_msec = "0" + msec;
		} else {
			result_msec = msec + "";
		}

		String string = "";
		if (msec < 100) {
			string = "0";

		} else {
			string = "";
		}
		string += result_msec;
		if(day >0){
			return result_day + context.getString(R.string.str_day) + result_hour + context.getString(R.string.str_hour);
		}else{
			if(hour>0){
				return result_hour + context.getString(R.string.str_hour) + result_min + context.getString(R.string.str_minute);
			}else{
				return result_min + context.getString(R.string.str_minute) + result_sec + context.getString(R.string.str_second);
			}
		}
	}
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    	firstVisible = firstVisibleItem;
    	lastVisible = firstVisibleItem + visibleItemCount;
    	if (loadPending && visibleItemCount > 0) {
			loadPending = false;
			loadVisibleAddresses();
		}
    }
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    	switch (scrollState){
			case OnScrollListener.SCROLL_STATE_IDLE:
				loadVisibleAddresses();
				break;

			default:
				TaskManager.stopAll();
				break;
    	}
    }
}
