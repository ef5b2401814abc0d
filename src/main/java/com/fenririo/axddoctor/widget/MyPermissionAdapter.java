/*
 * Adapter whose items are indexes. Each row looks up its index in two string arrays loaded once
 * and shows the permission's name and its purpose.
 */
package com.fenririo.axddoctor.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenririo.axddoctor.R;

import java.util.ArrayList;

/**
 * 权限弹窗列表：每行显示权限名称(R.array.permission_name)和用途(R.array.permissions)。
 */
public class MyPermissionAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<Integer> list;
    private final String[] names;
    private final String[] contents;

    public MyPermissionAdapter(Context context, ArrayList<Integer> list) {
        this.context = context;
        this.list = list;
        // Both arrays must have an entry at every index the list holds, or getView throws.
        this.names = context.getResources().getStringArray(R.array.permission_name);
        this.contents = context.getResources().getStringArray(R.array.permissions);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is offered. Passing false lets parent supply the
        // layout params without attaching the row.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_permission, parent, false);
        }
        // A recycled row keeps its old texts, so both are set on every call. For example, index 3
        // shows names[3] and contents[3].
        int index = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_permission_name)).setText(names[index]);
        ((TextView) convertView.findViewById(R.id.tv_permission_content)).setText(contents[index]);
        return convertView;
    }
}
