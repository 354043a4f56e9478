/*
 * Shows the points history as rows giving type, date and a signed change, all read from a list the
 * adapter owns. setList and clear replace that list's contents, while addAll appends to it. Each
 * of these refreshes the view once. Positive changes show with a plus sign in green; all others
 * show in red.
 */
package com.dorbevan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dorbevan.R;
import com.dorbevan.entity.ScoreRecorDataList;
import com.dorbevan.view.MyTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class ScoreRecordAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The adapter keeps its own list and copies elements into it, so later changes to the caller's
     * list do not affect the rows until they are passed in again.
     */
    private List<ScoreRecorDataList> mList = new ArrayList<ScoreRecorDataList>();
    /**
     * This is a single field overwritten on every getView call, not per-row state.
     */
    private ViewHolder holder;
    private WeakHashMap<Integer, View> map = new WeakHashMap<Integer, View>();

    public ScoreRecordAdapter(Context mContext) {

        this.mContext = mContext;
    }

    public void setList(List<ScoreRecorDataList> list) {
        mList.clear();
        // The argument must not be null, because addAll iterates it.
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void addAll(List<ScoreRecorDataList> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Has the same effect as setList: it empties the list, then appends through addAll, which
     * notifies once.
     */
    public void clear(List<ScoreRecorDataList> list) {
        mList.clear();
        addAll(list);
    }

    @Override
    public int getCount() {

        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {

        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        View view = map.get(position);

        if (view == null) {
            holder = new ViewHolder();
            //通过加载布局文件产生view对象
            view = View.inflate(mContext, R.layout.score_recor_itme, null);

            holder.scorename = (MyTextView) view.findViewById(R.id.texttype);

            holder.scorefen = (MyTextView) view.findViewById(R.id.scoredata);

            holder.id = (MyTextView) view.findViewById(R.id.scoreid);

        } else {
            holder = (ViewHolder) view.getTag();


        }
        //以下是绑定数据

        try {

            ScoreRecorDataList entity = mList.get(position);
            // Only values above zero get a "+" and green; zero and negatives take the red branch
            // as printed, so 10 shows as "+10", -5 as "-5" and 0 as "0".
            if (entity.getScore() > 0) {

                holder.id.setText("+" + entity.getScore());
                holder.id.setTextColor(Color.rgb(27, 188, 155));
            } else {
                holder.id.setText(entity.getScore() + "");
                holder.id.setTextColor(Color.rgb(238, 93, 110));
            }
            holder.scorefen.setText(entity.getScoreDate());
            holder.scorename.setText(entity.getScoreType());

        } catch (Exception e) {
        }

        return view;
    }


    static class ViewHolder {

        ImageView img;
        MyTextView scorename;
        MyTextView scorefen;
        MyTextView id;
    }
}
