/*
 * Shows an editable list of goods rows backed by the caller's list; each row has a name, a unit
 * price, an amount field and a delete icon. getView binds a row and attaches a fresh TextWatcher
 * that sends non-empty amount text, with the row position, to OnChangeEditTextListener. It also
 * wires the delete icon. A delete slides the row right for 300 ms, while a background thread waits
 * the same time and then posts back through the adapter's Handler to remove the goods and refresh.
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
import android.widget.TextView;

import com.fendenex.liuliucheguan.Model.GoodsInfoModel;
import com.fendenex.liuliucheguan.R;

import java.util.ArrayList;

public class GoodsInfoAdapter extends BaseAdapter {
    private Context context;
    private final LayoutInflater inflater;
    private ArrayList<GoodsInfoModel.Goods> dataSource;
    /**
     * Created on the thread that constructs the adapter, so the posted removals run on that
     * thread.
     */
    private Handler handler = new Handler();
    private OnChangeEditTextListener onChangeEditTextListener;

    public OnChangeEditTextListener getOnChangeEditTextListener() {
        return onChangeEditTextListener;
    }

    public void setOnChangeEditTextListener(OnChangeEditTextListener onChangeEditTextListener) {
        this.onChangeEditTextListener = onChangeEditTextListener;
    }

    /**
     * The adapter keeps the caller's list itself, so its deletions remove goods from that same
     * list.
     */
    public GoodsInfoAdapter(Context context, ArrayList<GoodsInfoModel.Goods> mData) {
        this.context = context;

        inflater = LayoutInflater.from(context);
        dataSource = mData;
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
     * Reuses the holder tagged on a recycled row, or inflates a new row and caches its sub-views.
     * Then it rebinds the text and replaces both the amount watcher and the delete listener for
     * this position.
     */
    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        GoodsInfoModel.Goods info = dataSource.get(i);
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.cg_item_goodsinfo, null);
            holder.deleteItemIv = (ImageView) view.findViewById(R.id.delete_item_iv);
            holder.nameTv = (TextView) view.findViewById(R.id.name_tv);
            holder.priceTv = (TextView) view.findViewById(R.id.price_tv);
            holder.infoTv = (TextView) view.findViewById(R.id.info_tv);
            holder.numberET = (EditText) view.findViewById(R.id.addnumber_et);
            view.setTag(holder);
        }
        holder.infoTv.setText("数量");
        holder.nameTv.setText(info.getName());
        // The unit price is formatted to two decimals behind a yuan sign, so 8.5 shows as ￥8.50.
        String doubleStr = String.format("%.2f", info.getUnitprice());
        holder.priceTv.setText("￥" + doubleStr);
        // A reused row drops the watcher of its last binding, shows this goods' amount, then
        // reports edits for this position.
        holder.numberET.removeTextChangedListener(holder.watcher);
        // The text is set while no watcher is attached, so binding the row does not itself fire
        // onChange.
        holder.numberET.setText(info.getAmount());
        edittextListener(i,holder,info);
        startAmimation(i, view, holder);

        return view;
    }
    /**
     * Only afterTextChanged acts, and only when the field is non-empty, so clearing the amount
     * reports nothing. The watcher is stored in the holder so the next bind can detach it.
     */
    private void edittextListener(final int position,ViewHolder holder, final GoodsInfoModel.Goods goods) {
        TextWatcher watcher = new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if(s.length()>0){
                    onChangeEditTextListener.onChange(position,s.toString());
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        };
        holder.numberET.addTextChangedListener(watcher);
        holder.watcher = watcher;

    }

    //动画
    private void startAmimation(final int position, final View convertView, ViewHolder holder) {
        // The listener captures the position from this bind, and it is replaced whenever the row
        // is rebound.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final GoodsInfoModel.Goods goods = dataSource.get(position);

                // Slides the row from its own place to one full width to the right (toX 1.0
                // relative to itself), with no vertical movement.
                TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                ta.setDuration(300);
                convertView.startAnimation(ta);
                // The sleep matches the 300 ms animation, so the goods is removed only after the
                // row has slid out. The list and notifyDataSetChanged are then touched on the
                // Handler's thread.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(300);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {

                                    // The goods is the one the row showed when tapped, so a
                                    // removal during the wait does not shift it.
                                    dataSource.remove(goods);
                                    notifyDataSetChanged();

                                }
                            });

                        } catch (InterruptedException e) {
                            // Reached only if the sleep is interrupted. In that case the removal
                            // is never posted and the goods stays in the list.
                            e.printStackTrace();
                        }
                    }
                }.start();


            }
        };
        holder.deleteItemIv.setOnClickListener(onClickListener);

    }

    /**
     * Receives the row position and the raw, non-empty amount text after each edit.
     */
    public interface OnChangeEditTextListener {
        void onChange(int position,String text);
    }

    /**
     * Keeps the row's sub-views plus the watcher currently attached to numberET, so a rebind can
     * remove it.
     */
    class ViewHolder {

        private TextView nameTv;
        private TextView priceTv;
        private TextView infoTv;
        private ImageView deleteItemIv;
        private EditText numberET;
        private TextWatcher watcher;

    }
}
