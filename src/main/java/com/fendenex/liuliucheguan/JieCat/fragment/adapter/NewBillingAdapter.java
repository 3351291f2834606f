/*
 * Feeds one list view with two sections: a title row, the project rows, a second title row, then
 * the goods rows, all drawn from the two lists passed in. Positions map to lists by offset, so
 * with 3 projects and 2 goods the titles sit at 0 and 4 and the goods at 5 and 6. Title rows
 * forward clicks to the title listener. Item rows report edited counts and deletions to the change
 * listener, which is called without a null check. Deleting removes the model from the list the
 * adapter holds and redraws.
 */
package com.fendenex.liuliucheguan.JieCat.fragment.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendenex.liuliucheguan.JieCat.fragment.model.NewBillingModel;
import com.fendenex.liuliucheguan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewBillingAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private ArrayList<NewBillingModel> mProjects;//项目数据
    private ArrayList<NewBillingModel> mGoodses;//商品数据
    private Context mContext;
    private HashMap<Integer, String> hashMap = new HashMap<>();

    private Handler handler = new Handler();
    private OnChangeEditTextListener onChangeEditTextListener;
    private OnTitleClickListener onTitleClickListener;

    public OnChangeEditTextListener getOnChangeEditTextListener() {
        return onChangeEditTextListener;
    }

    public void setOnChangeEditTextListener(OnChangeEditTextListener onChangeEditTextListener) {
        this.onChangeEditTextListener = onChangeEditTextListener;
    }

    public void setOnTitleClickListener(OnTitleClickListener onTitleClickListener) {
        this.onTitleClickListener = onTitleClickListener;
    }

    public NewBillingAdapter(Context context, ArrayList<NewBillingModel> mProjects, ArrayList<NewBillingModel> mGoodses) {
        this.mContext = context;
        // Both lists are held by reference, so removals here change the caller's lists, and the
        // caller's additions show after notifyDataSetChanged.
        this.mProjects = mProjects;
        this.mGoodses = mGoodses;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {

        // The two extra rows are the section titles; with both lists empty the count is 2 and only
        // the titles show.
        return mProjects.size() + mGoodses.size() + 2;//两个标题栏
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 heads the projects and mProjects.size() + 1 heads the goods; with 3 projects
        // these are 0 and 4. Every other position is an item row.
        if (position == 0 || position == mProjects.size() + 1) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns null for either title position. Projects start at 1, so position p maps to index p -
     * 1. Goods start after the second title, so with 3 projects position 5 maps to goods index 5 -
     * 2 - 3 = 0.
     */
    private NewBillingModel getObjectInfoByPosition(int position) {

        NewBillingModel info = null;
        if (position > 0 && position < mProjects.size() + 1) {
            info = mProjects.get(position - 1);
        } else if (position > mProjects.size() + 1) {
            info = mGoodses.get(position - 2 - mProjects.size());
        }
        return info;
    }

    /**
     * Uses the same ranges as getObjectInfoByPosition, so the list returned is the one that holds
     * that row's model; it returns null for a title position.
     */
    private ArrayList<NewBillingModel> getListByPosition(int position) {
        if (position > 0 && position < mProjects.size() + 1) {
            return mProjects;
        } else if (position > mProjects.size() + 1) {
            return mGoodses;
        }
        return null;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ListView hands back a recycled view only of the same type, so setTitle can rely on the
        // holder tag of a type-0 view.
        int type = getItemViewType(position);
        if (type == 0) {
            return setTitle(position, convertView);
        } else if (type == 1) {
            return setItemDetail(position, convertView);
        }
        return null;

    }

    /**
     * 设置item的内容
     *
     * @param position
     * @param convertView
     * @return
     */
    private View setItemDetail(final int position, View convertView) {
        // Each call inflates a new row and a new watcher instead of reusing convertView, so no
        // watcher from an earlier binding stays attached to the field.
        final NewBillingModel BillingModel = getObjectInfoByPosition(position);
        ViewHolder holder = new ViewHolder();
        convertView = View.inflate(mContext, R.layout.cg_item_goodsinfo, null);
        holder.deleteItemIv = (ImageView) convertView.findViewById(R.id.delete_item_iv);
        holder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
        holder.priceTv = (TextView) convertView.findViewById(R.id.price_tv);
        holder.infoTv = (TextView) convertView.findViewById(R.id.info_tv);
        holder.numberEt = (EditText) convertView.findViewById(R.id.addnumber_et);
        holder.numberEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field is not reported, so clearing the count leaves the listener with
                // the last non-empty value. The listener must be set before any row is bound.
                // Nor is a lone ".", which is no number yet.
                if (s.length() > 0 && !".".equals(s.toString())) {
                    onChangeEditTextListener.onChange(position, BillingModel, s.toString());
                }
            }
        });

        holder.nameTv.setText(BillingModel.getTitleName());
        holder.priceTv.setText("￥".concat(BillingModel.getCenterPrice()));
        // The watcher is already attached at this point, so setting the stored count also fires
        // onChange for this row with that value, unless the value is empty or ".".
        holder.numberEt.setText(BillingModel.getInfonumber());
        // The label follows the section: 工时 (hours) for project rows and 数量 (quantity) for goods
        // rows.
        if (position > 0 && position < mProjects.size() + 1) {
            holder.infoTv.setText("工时");
        } else if (position > mProjects.size() + 1) {
            holder.infoTv.setText("数量");
        }
        holder.deleteItemIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position and BillingModel are the values captured at binding. Removal is by the
                // model itself, so it takes the first equal entry from that section's list.
                ArrayList<NewBillingModel> listByPosition = getListByPosition(position);
                listByPosition.remove(BillingModel);
                // The list shrinks before the redraw and before onDeleteChange, so a listener
                // reading the same list already sees it without the entry.
                NewBillingAdapter.this.notifyDataSetChanged();
                onChangeEditTextListener.onDeleteChange();
            }
        });
        return convertView;
    }

    /**
     * 设置标题
     *
     * @param position
     * @param convertView
     * @return
     */
    private View setTitle(final int position, View convertView) {

        ViewHolder viewholder;
        if (convertView == null) {
            viewholder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.cg_item_billlist_title, null);
            viewholder.selectRl = (RelativeLayout) convertView.findViewById(R.id.select_rl);
            viewholder.titleTv = (TextView) convertView.findViewById(R.id.seceltproject_tv);
            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }
        // Position 0 gets the project prompt; the only other title position gets the goods prompt.
        if (position == 0) {
            viewholder.titleTv.setText("请选择项目");
        } else {
            viewholder.titleTv.setText("请选择商品");
        }
        // The click listener is replaced on every binding, so a recycled title row reports its
        // current position, 0 or mProjects.size() + 1.
        viewholder.selectRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTitleClickListener.onClicker(position);
            }
        });
        return convertView;
    }

    private void startAnimation(final int position, View convertView, ViewHolder holder, final NewBillingModel BillingModel) {
        final View currView = convertView;
        View.OnClickListener clicklistener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                ta.setDuration(300);
                currView.startAnimation(ta);

                new Thread() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(300);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    List listByPosition = getListByPosition(position);
                                    listByPosition.remove(position);
                                    NewBillingAdapter.this.notifyDataSetChanged();
                                }
                            });
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        };
        holder.deleteItemIv.setOnClickListener(clicklistener);

    }

    /**
     * One holder class serves both row types. Title rows fill selectRl and titleTv, item rows fill
     * the others, and only title rows store the holder as the view tag.
     */
    public class ViewHolder {

        private RelativeLayout selectRl;
        private ImageView deleteItemIv;
        private TextView nameTv;
        private TextView priceTv;
        private TextView infoTv;
        public EditText numberEt;
        private TextView titleTv;
    }

    /**
     * Receives the title's position, so the callee can tell which section to pick items for.
     */
    public interface OnTitleClickListener {

        void onClicker(int position);
    }


    /**
     * onChange gets the row position, its model and the field's non-empty text. onDeleteChange
     * follows each removal.
     */
    public interface OnChangeEditTextListener {
        void onChange(int postion, NewBillingModel BillingModel, String s);

        void onDeleteChange();
    }
}
