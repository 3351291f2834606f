/*
 * Shows one editable row per project, with its name, its unit price to two decimals, its work
 * hours and a delete icon. Rows are recycled through a holder that also keeps the row's current
 * text watcher. Each binding swaps the old watcher for one tied to the new position. Typed hours
 * go to the change listener along with the row position. Tapping delete slides the row out to the
 * right and then removes that project from the list passed in, on the thread that built the
 * adapter.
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

import com.fendenex.liuliucheguan.Model.ProjectInfoModel;
import com.fendenex.liuliucheguan.R;

import java.util.ArrayList;

public class ProjectInfoAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private ArrayList<ProjectInfoModel.Project> mlist;
    private Context context;


    /**
     * Bound to the looper of the thread that constructs the adapter, so runnables posted from the
     * delay thread run there, along with the list change and notifyDataSetChanged.
     */
    private Handler handler = new Handler();
    private OnChangeEditTextListener onChangeEditTextListener;

    public OnChangeEditTextListener getOnChangeEditTextListener() {
        return onChangeEditTextListener;
    }

    public void setOnChangeEditTextListener(OnChangeEditTextListener onChangeEditTextListener) {
        this.onChangeEditTextListener = onChangeEditTextListener;
    }

    public ProjectInfoAdapter(Context context, ArrayList<ProjectInfoModel.Project> list) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        mlist = list;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final ProjectInfoModel.Project projectModel = mlist.get(position);
        // A recycled view carries the holder that was stored as its tag at inflation.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.cg_item_projectinfo, null);
            holder.deleteItemIv = (ImageView) convertView.findViewById(R.id.delete_item_iv);
            holder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
            holder.priceTv = (TextView) convertView.findViewById(R.id.price_tv);
            holder.numberEt = (EditText) convertView.findViewById(R.id.addnumber_et);

            convertView.setTag(holder);
        }
        holder.nameTv.setText(projectModel.getName());
        System.out.println(position + "name" + projectModel.getName());
        // The format rounds to two decimals in the default locale, so 12.5 shows as ￥12.50.
        String doublePrice = String.format("%.2f", projectModel.getUnitprice());
        holder.priceTv.setText("￥".concat(doublePrice));
        System.out.println(position + "price" + projectModel.getUnitprice());
        // A reused row drops the watcher of its last binding before its hours are rebound.
        holder.numberEt.removeTextChangedListener(holder.textWatcher);
        holder.numberEt.setText(projectModel.getWorkhours());
        System.out.println(position + "workhours" + projectModel.getWorkhours());
        // The new watcher is added only after setText, so binding the stored hours does not itself
        // report a change. Later edits report this position.
        edittextListener(position, holder, projectModel);
        // The delete click listener is replaced on each binding, so it closes over this row's
        // current project.
        startAnimation(convertView, holder, projectModel);
        return convertView;
    }

    private void edittextListener(final int position, ViewHolder holder, final ProjectInfoModel.Project projectModel) {
        final TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field is skipped, so clearing the hours sends nothing.
                if (s.length() > 0) {
                    onChangeEditTextListener.onChange(position, s.toString());
                }
            }
        };
        holder.numberEt.addTextChangedListener(textWatcher);
        // Kept so the next binding of this view can remove exactly this watcher.
        holder.textWatcher = textWatcher;
    }

    private void startAnimation(final View convertView, final ViewHolder holder, final ProjectInfoModel.Project projectModel) {
        final View currView = convertView;
        View.OnClickListener clicklistener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Moves the row from its place to one full width to its right over 300 ms, which
                // matches the sleep below.
                TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                ta.setDuration(300);
                currView.startAnimation(ta);

                new Thread() {
                    @Override
                    public void run() {
                        try {
                            // Waiting the animation's length lets it finish before the row
                            // disappears. The removal itself is posted to the handler's thread.
                            Thread.sleep(300);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Removing by object rather than by position hits the right
                                    // project even if rows have shifted since the click.
                                    mlist.remove(projectModel);
                                    notifyDataSetChanged();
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

    class ViewHolder {
        private ImageView deleteItemIv;
        private TextView nameTv;
        private TextView priceTv;
        private EditText numberEt;
        private TextWatcher textWatcher;
    }

    /**
     * Receives the row position and the non-empty text of its hours field.
     */
    public interface OnChangeEditTextListener {
        void onChange(int postion, String s);
    }
}
