/*
 * Binds a list of OverHaulModel.Sub items to rows that show a name, a state label, a photo slot
 * and a description box that only type 13 reveals. getView reuses rows through a ViewHolder kept
 * as the view's tag, and rebinds text, image, listeners and the text watcher every time. Tapping
 * the state area opens a dialog whose choices set the item's type and call notifyDataSetChanged so
 * the list redraws. Typing writes straight into the item's desc, photo taps go to an
 * OnAddPhotoListener, and callers read the edited items back through getDataSource.
 */
package com.fendenex.liuliucheguan.JieCat.fragment.model;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendenex.liuliucheguan.Model.OverHaulModel;
import com.fendenex.liuliucheguan.R;
import com.fendenex.liuliucheguan.Utils.CGImagePathUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class LunTaiOverHaulAdaper extends BaseAdapter {

    /**
     * Same list object the constructor received and getDataSource returns, so the dialog and the
     * text watcher change the caller's items in place.
     */
    private List<OverHaulModel.Sub> dataSource;
    private LayoutInflater mInflater;
    private ImageLoader mImageLoader;
    private Context mContext;
    /**
     * Holds the most recently created state dialog; the option listeners dismiss whatever this
     * field refers to at the moment they are clicked.
     */
    private AlertDialog dialog;
    private OnAddPhotoListener onAddPhotoListener;

    public List<OverHaulModel.Sub> getDataSource() {
        return dataSource;
    }

    public void setOnAddPhotoListener(OnAddPhotoListener onAddPhotoListener) {
        this.onAddPhotoListener = onAddPhotoListener;
    }

    public LunTaiOverHaulAdaper(Context mContext, List<OverHaulModel.Sub> dataSource) {
        this.mContext = mContext;
        this.dataSource = dataSource;
        mInflater = LayoutInflater.from(mContext);
        mImageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return dataSource.size();
    }

    @Override
    public Object getItem(int position) {
        return dataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        final OverHaulModel.Sub subModel = dataSource.get(position);
        // A null convertView means there is no row to recycle, so a new one is inflated and its
        // views are looked up once and cached in a ViewHolder stored as the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.lun_tai_over_haul_item, null);
            viewHolder.rlState = (RelativeLayout) convertView.findViewById(R.id.rl_state);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tvState = (TextView) convertView.findViewById(R.id.tv_state);
            viewHolder.llDesc = (LinearLayout) convertView.findViewById(R.id.ll_describe);
            viewHolder.etDesc = (EditText) convertView.findViewById(R.id.et_describe);
            viewHolder.ivAddPhoto = (ImageView) convertView.findViewById(R.id.iv_add);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A recycled row still holds the watcher of the position it showed before.
        viewHolder.etDesc.removeTextChangedListener(viewHolder.watcher);
        // The setText calls below run with no watcher attached, so loading an item's text never
        // writes into any item; the description area starts hidden and only case 13 shows it.
        viewHolder.llDesc.setVisibility(View.GONE);
        // Concatenating with an empty string turns a null name into the text null rather than
        // failing.
        viewHolder.tvName.setText("" + subModel.getName());
        if (!TextUtils.isEmpty(subModel.getDesc())) {
            viewHolder.etDesc.setText(subModel.getDesc());
        } else {
            viewHolder.etDesc.setText("");
        }
        // Without a path, cancelDisplayTask stops any load still pending for the item this row
        // showed before, so that image cannot land over the placeholder.
        if (subModel.getCatchImagePath() != null) {
            mImageLoader.displayImage(CGImagePathUtils.getLoaderImagePath(subModel.getCatchImagePath()), viewHolder.ivAddPhoto);
        } else {
            mImageLoader.cancelDisplayTask(viewHolder.ivAddPhoto);
            viewHolder.ivAddPhoto.setImageResource(R.drawable.cg_bg_add_photo);
        }
        // 11 = 未检查, 12 = 正常, 13 = 异常
        switch (subModel.getType()) {
            case 11:
                viewHolder.llDesc.setVisibility(View.GONE);
                viewHolder.tvState.setText(mContext.getString(R.string.over_no_over_haul));
                break;
            case 12:
                viewHolder.llDesc.setVisibility(View.GONE);
                viewHolder.tvState.setText(mContext.getString(R.string.over_normal));

                break;
            case 13:
                // Type 13 shows the description box and asks for focus so the user can type into
                // it at once.
                viewHolder.llDesc.setVisibility(View.VISIBLE);
                viewHolder.etDesc.setFocusable(true);
                viewHolder.etDesc.setFocusableInTouchMode(true);
                viewHolder.etDesc.setCursorVisible(true);
                viewHolder.etDesc.requestFocus();
                viewHolder.etDesc.findFocus();
                viewHolder.tvState.setText(mContext.getString(R.string.over_no_normal));
                break;
        }

        // Listeners are set on every bind so they capture this bind's item and position, not those
        // of the row's earlier item.
        viewHolder.rlState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LunTaiOverHaulAdaper.this.showSaveRemindDialog(subModel, viewHolder);
            }
        });

        viewHolder.ivAddPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddPhotoClick(viewHolder.ivAddPhoto,position);
            }
        });

        // The holder keeps the watcher so the next bind of this view can remove it.
        viewHolder.etDesc.addTextChangedListener(viewHolder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change copies the whole current text into the item at the captured
                // position; typing a third letter stores all three letters.
                dataSource.get(position).setDesc(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return convertView;
    }

    /**
     * 选择检查列表状态布局
     */
    private void showSaveRemindDialog(final OverHaulModel.Sub subModel, final ViewHolder viewHolder) {
        // Each call builds a new dialog; a choice sets the item's type to 11, 12 or 13, closes the
        // dialog and calls notifyDataSetChanged so getView redraws the row with its new label.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        View view = View.inflate(mContext, R.layout.cg_dialog_selectrlstate, null);
        TextView noOverHaulTv = (TextView) view.findViewById(R.id.nooverhaul_tv);//未检查
        TextView normalTv = (TextView) view.findViewById(R.id.normal_tv);//正常
        TextView noNormalTv = (TextView) view.findViewById(R.id.nonormal_tv);//异常

        //未检查
        noOverHaulTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subModel.setType(11);
                dialog.dismiss();
                notifyDataSetChanged();
            }
        });

        //正常
        normalTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subModel.setType(12);
                dialog.dismiss();
                notifyDataSetChanged();
            }
        });

        //异常
        noNormalTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subModel.setType(13);
                dialog.dismiss();
                notifyDataSetChanged();

            }
        });
        // The dialog is stored in the field before it is shown, so the listeners above find it
        // there when clicked.
        dialog = builder.create();
        dialog.setView(view, 0, 0, 0, 0);
        dialog.show();

    }

    private void onAddPhotoClick(ImageView imageView,int position) {
        // Photo taps are ignored until a listener is set.
        if (onAddPhotoListener != null) {
            onAddPhotoListener.onAddPhotoClick(imageView,position);
        }
    }

    public interface OnAddPhotoListener {
        void onAddPhotoClick(ImageView imageView,int position);
    }


    /**
     * One per inflated row; watcher keeps the listener added at the last bind so the next bind can
     * remove it first.
     */
    private static class ViewHolder {
        EditText etDesc;
        TextView tvName;
        TextView tvState;
        LinearLayout llDesc;
        RelativeLayout rlState;
        ImageView ivAddPhoto;
        TextWatcher watcher;
    }
}
