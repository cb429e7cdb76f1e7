/*
 * Turns a list of Beans into a tree of TreeNode and lists in a ListView only the nodes whose
 * ancestors are all open. setNodes links nodes by parentId, lists them depth-first into allNodes
 * and lets filterVisible copy the shown ones into visibleNodes, which backs getCount, getItem and
 * getView. A row click flips an openable node, refilters and refreshes before calling the
 * listener.
 */
package com.example.ZhongxingLib.bean;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.example.ZhongxingLib.entity.Bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A ListView adapter over a tree of TreeNode built from Beans (each linked to the Bean whose id is
 * its parentId): it lists the nodes whose ancestors are all open, and a click opens or closes a
 * node before the listener hears of it. Subclasses draw a row.
 */
public abstract class TreeListViewAdapter<T> extends BaseAdapter {

    public interface OnTreeNodeClickListener {
        void onClick(TreeNode node, int position);
    }

    /**
     * Each parent comes just before its subtree; visibleNodes keeps this order as a subsequence.
     */
    private final List<TreeNode> allNodes = new ArrayList<>();
    private final List<TreeNode> visibleNodes = new ArrayList<>();
    private OnTreeNodeClickListener onTreeNodeClickListener;

    /** nodes above defaultExpandLevel start open; the data are Beans */
    public TreeListViewAdapter(ListView tree, Context context, List<T> datas, int defaultExpandLevel) {
        setNodes(datas, defaultExpandLevel);
        tree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opening or closing only adds or removes rows after this one, so position still
                // names this node when the listener gets it.
                TreeNode node = visibleNodes.get(position);
                if (node.hasChildren()) {
                    node.expand = !node.expand;
                    filterVisible();
                    notifyDataSetChanged();
                }
                if (onTreeNodeClickListener != null) {
                    onTreeNodeClickListener.onClick(node, position);
                }
            }
        });
    }

    public void setOnTreeNodeClickListener(OnTreeNodeClickListener listener) {
        onTreeNodeClickListener = listener;
    }

    /** rebuilds the tree from the data; a Bean listed twice counts once */
    public void setNodes(List<T> datas, int defaultExpandLevel) {
        // The first Bean with an id wins and later ones are skipped; any element that is not a
        // Bean makes the cast throw ClassCastException.
        Map<String, TreeNode> byId = new HashMap<>();
        List<TreeNode> nodes = new ArrayList<>();
        for (T data : datas) {
            Bean bean = (Bean) data;
            if (!byId.containsKey(bean.id)) {
                TreeNode node = new TreeNode(bean.id, bean.parentId, bean.name, bean.childCount, bean.carCount);
                byId.put(bean.id, node);
                nodes.add(node);
            }
        }
        List<TreeNode> roots = new ArrayList<>();
        for (TreeNode node : nodes) {
            node.parent = byId.get(node.getParentId());
            if (node.parent == null) {
                roots.add(node);
            } else {
                node.parent.children.add(node);
            }
        }
        // Linking must finish first, since addInOrder calls getLevel, which walks the parent
        // chain.
        allNodes.clear();
        for (TreeNode root : roots) {
            addInOrder(root, defaultExpandLevel);
        }
        filterVisible();
        notifyDataSetChanged();
    }

    private void addInOrder(TreeNode node, int defaultExpandLevel) {
        // With defaultExpandLevel 1 only roots (level 0) start open, so roots and their children
        // show; with 0 only roots show.
        node.expand = node.getLevel() < defaultExpandLevel;
        allNodes.add(node);
        for (TreeNode child : node.children) {
            addInOrder(child, defaultExpandLevel);
        }
    }

    private void filterVisible() {
        visibleNodes.clear();
        for (TreeNode node : allNodes) {
            TreeNode parent = node.parent;
            // A node shows only if this walk passes the root, so roots always show; for A(open) >
            // B(closed) > C, B shows and C does not.
            while (parent != null && parent.expand) {
                parent = parent.parent;
            }
            if (parent == null) {
                visibleNodes.add(node);
            }
        }
    }

    @Override
    public int getCount() {
        return visibleNodes.size();
    }

    @Override
    public Object getItem(int position) {
        return visibleNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row index, so it names another node once rows open or close.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getConvertView(visibleNodes.get(position), position, convertView, parent);
    }

    public abstract View getConvertView(TreeNode node, int position, View convertView, ViewGroup parent);
}
