/*
 * Lists score-shop items, each with an image, a name, a point cost and a struck-through original
 * price. Each row's button compares the user's points, taken once at construction, with the item's
 * cost. If there are enough points, it opens ScoreSubmitActivity with the item's details. If not,
 * it shows a dialog whose confirm action opens WebViewActiviy on a points-rule page. Every getView
 * call inflates a new row and never reuses convertView.
 */
package com.dorbevan.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorbevan.R;
import com.dorbevan.entity.WoDeImteEntity;
import com.dorbevan.ui.ScoreSubmitActivity;
import com.dorbevan.ui.WebViewActiviy;
import com.dorbevan.utils.DialogUtils;
import com.dorbevan.view.MyButton;
import com.dorbevan.view.MyTextView;

import java.util.List;

public class ScoreAdapter extends BaseAdapter {

    private List<WoDeImteEntity> mList;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * This is a snapshot with no setter, so after the user's points change, a new adapter is
     * needed for the button check to see the new value.
     */
    private int mScore;

    public ScoreAdapter(Context mContext, List<WoDeImteEntity> list, int score) {
        this.mContext = mContext;
        this.mList = list;
        this.mScore = score;
        // Unlike the other adapters here, there is no null check, so a non-null context is
        // required.
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index boxed as an Integer, not the entity, so callers cannot use getItem to
        // reach the data.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        ImageView imageview;
        MyTextView score_name;
        MyTextView score;
        MyTextView score_itme_price;
        MyButton score_but;
    }

    /**
     * 得到商品数据
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // This holder is never stored in a tag; it only groups local references, and it is final
        // so the click listener may capture it.
        final ViewHolder holder = new ViewHolder();
        // Passing parent with false gives the row the parent's layout params without attaching it.
        View view = mInflater.inflate(R.layout.score_item, parent, false);

        try {
            holder.imageview = (ImageView) view.findViewById(R.id.score_view);
            holder.score_name = (MyTextView) view.findViewById(R.id.score_name);
            holder.score = (MyTextView) view.findViewById(R.id.score);
            holder.score_itme_price = (MyTextView) view.findViewById(R.id.score_itme_price);
            holder.score_but = (MyButton) view.findViewById(R.id.score_but);
            final WoDeImteEntity entity = mList.get(position);
            ImageLoader.getInstance().displayImage(entity.getImage(), holder.imageview);
            holder.score_name.setText(entity.getName());
            holder.score.setText(entity.getExchangeScore() + "");
            holder.score_itme_price.setText("原价￥" + entity.getShowPrice());
            // setFlags replaces the paint's whole flag set with only the strike-through flag.
            holder.score_itme_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);// 设置加横线
            holder.score_but.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Equal counts as enough; for example, with 500 points an item costing 500
                    // opens the submit screen, while one costing 501 shows the dialog.
                    if (mScore >= entity.getExchangeScore()) {
                        Intent intent = new Intent(mContext
                                , ScoreSubmitActivity.class);
                        // The receiving activity must look up these exact extra keys, including
                        // the "scoreanme" spelling.
                        intent.putExtra("scoreimg", entity.getImage());
                        intent.putExtra("score", entity.getExchangeScore());
                        intent.putExtra("scoreanme", entity.getName());
                        intent.putExtra("stockNum", entity.getStockNum());
                        intent.putExtra("stockid", entity.getId());
                        mContext.startActivity(intent);
                    } else {
                        // The confirm callback opens the rule page with a title, and the cancel
                        // callback does nothing.
                        DialogUtils.showScoreDialog(mContext
                                , "您的积分不足，请先赚取足够的积分"
                                , new DialogUtils.OnClickYesListener() {
                                    @Override
                                    public void onClickYes() {
                                        Intent intent = new Intent();
                                        intent.setClass(mContext, WebViewActiviy.class);
                                        intent.putExtra("url", "http://shop.example/m/webshop/mall/scoreruleforapp");
                                        intent.putExtra("title", "积分规则");
                                        mContext.startActivity(intent);
                                    }
                                }
                                , new DialogUtils.OnClickNoListener() {
                                    @Override
                                    public void onClickNo() {
                                    }
                                }

                        );
                    }
                }
            });
        } catch (Exception e) {
        }
        return view;
    }
}
