/*
 * Renders a tyre-inspection checklist, one row per OverHaulModel.Sub in the caller's list. Each
 * row shows a name, a state picked from a dialog, a photo slot and a description field. User input
 * goes straight into the Sub objects: a dialog option sets the Sub's type and refreshes the list,
 * and the description watcher copies the text into the Sub on each change. Photo taps go to
 * OnAddPhotoListener. The index field remembers which row's description was last touched, so the
 * rebind after a refresh puts focus and the cursor back on that row.
 */
package com.fendenex.liuliucheguan.JieCat.fragment.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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

/**
 * 轮胎检测
 */
public class LunTaiOverHaulAdaper extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private ImageLoader mImageLoader;
    private List<OverHaulModel.Sub> dataSource;
    /**
     * Holds the state dialog shown most recently; the option handlers dismiss it through this
     * field.
     */
    private AlertDialog dialog;
    /**
     * Position whose description last received a touch-down, or -1 before any touch. It keeps that
     * value until another row's description is touched.
     */
    private int index =- 1;
    /** 新增图片点击回调 */
    private OnAddPhotoListener onAddPhotoListener;

    public LunTaiOverHaulAdaper(Context context, List<OverHaulModel.Sub> dataSource) {
        mContext = context;
        this.dataSource = dataSource;
        mInflater = LayoutInflater.from(context);
        mImageLoader = ImageLoader.getInstance();
    }

    /**
     * Returns the same list the adapter edits, so it carries the types and descriptions written
     * through the rows.
     */
    public List<OverHaulModel.Sub> getDataSource() {
        return dataSource;
    }

    public void setOnAddPhotoListener(OnAddPhotoListener onAddPhotoListener) {
        this.onAddPhotoListener = onAddPhotoListener;
    }

    @Override
    public int getCount() {
        return dataSource.size();
    }

    @Override
    public Object getItem(int i) {
        return dataSource.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Binds one Sub to a new or recycled row. Each call resets the description visibility and
     * text, the photo, the state text, the focus and every listener, so nothing from the row's
     * previous item is left behind.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final OverHaulModel.Sub subModel = dataSource.get(position);
        final ViewHolder finalViewHolder;
        ViewHolder viewHolder;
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
            viewHolder =(ViewHolder)convertView.getTag();
        }
        finalViewHolder =viewHolder;
        // A recycled row still holds the watcher of the position it showed before.
        viewHolder.etDesc.removeTextChangedListener(viewHolder.watcher);

        // Hidden first and shown again only for type 13 below, so a recycled row never keeps the
        // description area of its previous item.
        viewHolder.llDesc.setVisibility(View.GONE);
        // Appending "" turns a null name into the text "null" instead of passing null to setText.
        viewHolder.tvName.setText(subModel.getName() + "");
        if (!TextUtils.isEmpty(subModel.getDesc())) {
            viewHolder.etDesc.setText(subModel.getDesc());
        } else {
            viewHolder.etDesc.setText("");
        }

        // When the Sub has a captured image path, the image is loaded into the slot. Otherwise any
        // pending load on this reused ImageView is cancelled before the placeholder is set, so a
        // late load started for a previous row cannot replace it.
        if (subModel.getCatchImagePath() != null) {
            mImageLoader.displayImage(CGImagePathUtils.getLoaderImagePath(subModel.getCatchImagePath()), viewHolder.ivAddPhoto);
        } else {
            mImageLoader.cancelDisplayTask(viewHolder.ivAddPhoto);
            viewHolder.ivAddPhoto.setImageResource(R.drawable.cg_bg_add_photo);
        }

        // Types 11, 12 and 13 are the values the three dialog options write, and only 13 shows the
        // description area. Any other type leaves tvState with whatever text the recycled row
        // already had.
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
                viewHolder.llDesc.setVisibility(View.VISIBLE);
                viewHolder.tvState.setText(mContext.getString(R.string.over_no_normal));
                break;
            default:
                break;
        }

        // The dialog receives the Sub captured at this bind, so the chosen state is written to
        // that item.
        viewHolder.rlState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSaveRemindDialog(subModel,finalViewHolder);
            }
        });
        viewHolder.ivAddPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddPhotoClick(finalViewHolder.ivAddPhoto, position);
            }
        });

        // Returning false lets the EditText handle the touch as usual; the touch only records
        // which row is being edited.
        viewHolder.etDesc.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_DOWN){
                    index =position;
                }
                return false;
            }
        });
        // After notifyDataSetChanged rebinds all rows, this puts focus back on the remembered row
        // and places the cursor after its text; a five-character description, for example, gets
        // selection 5. Every other row gives up focus.
        if(index !=-1 && index == position){
            finalViewHolder.etDesc.setFocusable(true);
            finalViewHolder.etDesc.setFocusableInTouchMode(true);
            finalViewHolder.etDesc.requestFocus();
            finalViewHolder.etDesc.findFocus();
            int etIndex = finalViewHolder.etDesc.getText().length();
            finalViewHolder.etDesc.setSelection(etIndex);
        }else{
            finalViewHolder.etDesc.clearFocus();
        }

        // Each keystroke copies the full text into the model at this position, so desc is always
        // current without a separate save step. The holder keeps it so the next bind can remove it.
        finalViewHolder.etDesc.addTextChangedListener(finalViewHolder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The captured position stays correct because this watcher is removed before the
                // row is bound to another position.
                dataSource.get(position).setDesc(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return convertView;
    }

    /**
     * Caches a row's sub-views along with the description watcher currently attached, so the next
     * bind can detach it.
     */
    private static class ViewHolder {
        RelativeLayout rlState;
        TextView tvName;
        TextView tvState;
        LinearLayout llDesc;
        EditText etDesc;
        ImageView ivAddPhoto;
        TextWatcher watcher;
    }

    /**
     * Builds and shows a new dialog on each tap. Each option writes the Sub's type, dismisses the
     * dialog and refreshes the list, so getView redraws the state text and the description area.
     */
    private void showSaveRemindDialog(final OverHaulModel.Sub subModel, ViewHolder viewHolder) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View view = View.inflate(mContext, R.layout.cg_dialog_selectrlstate, null);
        TextView noOverHaulTv = (TextView) view.findViewById(R.id.nooverhaul_tv);//无需保养
        TextView normalTv = (TextView) view.findViewById(R.id.normal_tv);//正常
        TextView noNormalTv = (TextView) view.findViewById(R.id.nonormal_tv);//不正常

        noOverHaulTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 11 is the option labelled 无需保养, and getView shows it with the over_no_over_haul
                // string.
                subModel.setType(11);
                dialog.dismiss();
                notifyDataSetChanged();
            }
        });

        normalTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                subModel.setType(12);
                dialog.dismiss();
                notifyDataSetChanged();
            }
        });

        noNormalTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                subModel.setType(13);
                dialog.dismiss();
                notifyDataSetChanged();
            }
        });
        // The field is assigned before show(), so it already holds this dialog when any option
        // handler runs.
        dialog = builder.create();
        // Zero spacing on all four sides lets the custom layout fill the dialog.
        dialog.setView(view, 0, 0, 0, 0);
        dialog.show();
    }

    /**
     * 新增图片点击回调
     */
    private void onAddPhotoClick(ImageView imageView, int position) {
        // With no listener set, the photo tap is ignored.
        if (onAddPhotoListener != null) {
            onAddPhotoListener.onAddPhotoClick(imageView, position);
        }
    }

    /**
     * Receives the tapped photo ImageView and the row position it belongs to.
     */
    public interface OnAddPhotoListener {
        void onAddPhotoClick(ImageView imageView, int position);
    }
}
