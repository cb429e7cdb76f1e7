/*
 * Lists stored users by name, each with a delete button. A delete removes the user from the
 * database through DaoManager and from the shared list, refreshes the list, and tells an optional
 * listener which user was removed and how many remain.
 */
package com.example.zhangshangchelian.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrolix.ffb.desnnetlib.db.DatabaseHelper;
import com.calrolix.ffb.desnnetlib.entity.User;
import com.example.zhangshangchelian.R;
import com.sqlite.core.dao.DaoManager;

import java.util.List;

public class UserManageAdapter extends BaseAdapter {
	/*
	 * 内部类
	 */
	class ViewHolder {
		TextView nameView;
		ImageView deleteButton;
	}
	/*
	 * 删除用户监听器
	 */
	public interface UserDeleteListener{
		public void onUserDeleted(User user,int userCount);
	}

	private List<User> users;
	private Context context;
	private LayoutInflater inflater;
	private UserDeleteListener deleteListener;

	/**
	 * Holds the caller's list, not a copy; deletions remove entries from that same list.
	 */
	public UserManageAdapter(List<User> users, Context context) {
		this.users = users;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public User getUser(int position){
		return users.get(position);
	}
	
	public void setDeleteListener(UserDeleteListener deleteListener) {
		this.deleteListener = deleteListener;
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return getUser(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_pop_manage_user, null);
			holder = new ViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_user_name_pop_manager_user);
			holder.deleteButton = (ImageView) convertView.findViewById(R.id.btn_delete_pop_manager_user);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nameView.setText(users.get(position).getUserName());
		holder.deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/*
				 * 删除用户
				 */
				User user = getUser(position);
				// The database row is deleted before the list entry, so the user object is still
				// in hand for both.
				DaoManager.getInstance(context).getDao(DatabaseHelper.class, User.class).delete(user);
				users.remove(user);
				notifyDataSetChanged();
				// The listener is optional; with none set, a delete still happens.
				if (deleteListener != null) {
					// getCount runs after the removal, so deleting from three users reports 2.
					deleteListener.onUserDeleted(user, getCount());
				}
			}
		});
		return convertView;
	}

}
