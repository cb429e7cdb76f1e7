/*
 * Draws the rows for the tree list that the library class TreeListViewAdapter manages; that base
 * class calls getConvertView for each visible node, and this adapter only sets how the row looks.
 * setSelectedPosition only stores a list position, which getConvertView reads each time a row is
 * bound.
 */
package com.example.zhangshangchelian.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ZhongxingLib.bean.TreeListViewAdapter;
import com.example.ZhongxingLib.bean.TreeNode;
import com.example.zhangshangchelian.R;

import java.util.List;

/**
 * Customer tree of CarTreeListAct: one row per visible node, indented by level, with the selected
 * row highlighted.
 */
public class CarTreeAdapter<T> extends TreeListViewAdapter<T> {

    private Context context;
    /**
     * -1 matches no list position, so no row is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition = -1;

    public CarTreeAdapter(ListView tree, Context context, List<T> datas, int defaultExpandLevel) {
        super(tree, context, datas, defaultExpandLevel);
        this.context = context;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public View getConvertView(TreeNode node, int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_car_tree, null);
        }
        TextView iconView = (TextView) convertView.findViewById(R.id.tv_tree_icon);
        TextView nameView = (TextView) convertView.findViewById(R.id.tv_tree_name);
        if (node.hasChildren()) {
            // A leaf gets empty text so that a recycled row that showed a parent's sign does not
            // keep it.
            iconView.setText(node.isExpand() ? "-" : "+");
        } else {
            iconView.setText("");
        }
        nameView.setText(node.getName());
        // The indent is in pixels, 30 per level: a node at level 2 gets 60 px of left padding.
        convertView.setPadding(node.getLevel() * 30, 0, 0, 0);
        convertView.setBackgroundColor(position == selectedPosition
                ? context.getResources().getColor(R.color.light_gray) : 0);
        return convertView;
    }
}
