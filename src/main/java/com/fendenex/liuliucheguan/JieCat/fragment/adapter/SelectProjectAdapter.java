/*
 * Lists projects for picking, each row showing a check box, the name, the price to two decimals
 * and the code. Recycled views keep their holder as the tag. Each call rebinds every field from
 * the model at that position, so the check state shown comes from the model's flag.
 */
package com.fendenex.liuliucheguan.JieCat.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fendenex.liuliucheguan.Model.ProjectInfoModel;
import com.fendenex.liuliucheguan.R;

import java.util.List;

/**
 * 选择项目适配
 */
public class SelectProjectAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private Context context;
    private List<ProjectInfoModel.Project> mlist;

    public SelectProjectAdapter(Context context, List<ProjectInfoModel.Project> mlist) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.mlist = mlist;
    }


    @Override
    public int getCount() {
        return mlist.size();
    }

    @Override
    public Object getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The tag set when the view was first inflated holds its holder.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.cg_item_selectproject, null);
            holder.selectProCb = (CheckBox) convertView.findViewById(R.id.selectpro_cb);
            holder.projectName = (TextView) convertView.findViewById(R.id.title_projectname_tv);
            holder.projectPrice = (TextView) convertView.findViewById(R.id.info_projectprice_tv);
            holder.projectCode = (TextView) convertView.findViewById(R.id.project_code_tv);
            convertView.setTag(holder);
        }
        // Read after the holder is ready. The rebinding below covers all four views, so nothing
        // from a former item remains.
        ProjectInfoModel.Project project = mlist.get(position);
        holder.selectProCb.setChecked(project.isCheck());
        holder.projectName.setText(project.getName());
        // The format rounds half up to two decimals, so 30.456 shows as ￥30.46.
        String doublePrice = String.format("%.2f", project.getUnitprice());
        holder.projectPrice.setText("￥" + doublePrice);
        holder.projectCode.setText(project.getCode());

        return convertView;
    }

    /**
     * All fields are public, so code that holds a row's holder can reach the check box and the
     * texts.
     */
    public static class ViewHolder {
        public CheckBox selectProCb;
        public TextView projectName;
        public TextView projectPrice;
        public TextView projectCode;
    }
}
