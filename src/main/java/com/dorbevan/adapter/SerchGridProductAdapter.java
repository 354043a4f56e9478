/*
 * Shows search results as grid cells with an image, name, price and count, and opens
 * DrugDetailActivity with the item's id when a cell is tapped. Cell image sizes are computed once
 * in the constructor and applied in getView; this adapter does no toggling and no network work.
 */
package com.dorbevan.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dorbevan.R;
import com.dorbevan.entity.SerchList;
import com.dorbevan.ui.DrugDetailActivity;
import com.dorbevan.utils.DensityUtil;
import com.dorbevan.view.MyTextView;

import java.text.DecimalFormat;
import java.util.List;

public class SerchGridProductAdapter extends BaseAdapter {

    private Context mContext;
    private List<SerchList> mList;
    private LayoutInflater mInflater;
    private DisplayImageOptions options;
    private DecimalFormat df;

    /**
     * Pixel sizes worked out once from the screen width and reused for every cell.
     */
    private int width = 0;
    private int height = 0;
    private int margen = 0;

    public SerchGridProductAdapter(Context context, List<SerchList> list) {
        this.mContext = context;
        this.mList = list;
        // Half the screen minus 20dp, then a 375:263 shape: at 1080 pixels wide, if dip2px(20)
        // gives 60, width is 540 - 60 = 480 and height is 480 * 263 / 375 = 336 after integer
        // division.
        width = DensityUtil.getScreenWidth(mContext) / 2
                - DensityUtil.dip2px(mContext, 20);
        height = width * 263 / 375;
        margen = DensityUtil.dip2px(mContext, 10);
        // Always two decimals, so 19.9 is shown as "19.90".
        df = new DecimalFormat("0.00");

        if (null != context) {
            mInflater = LayoutInflater.from(context);
        }
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.product750526)
                .showImageForEmptyUri(R.drawable.product750526)
                .showImageOnFail(R.drawable.product750526).cacheInMemory(true)
                .cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem and getView are not asked for items.
        return null == mList ? 0 : mList.size();
    }

    /**
     * Reference swap only; the caller must call notifyDataSetChanged to redraw.
     */
    public void setList(List<SerchList> productList) {
        this.mList = productList;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids change when setList reorders data.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;// 加快ListView的速度的方法之一

        View view = null;
        // A recycled cell carries its ViewHolder as tag, so the lookups run once per inflated
        // cell.
        if (convertView != null) {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        } else {
            holder = new ViewHolder();
            // 将那个XML文件转换成View
            view = mInflater.inflate(R.layout.serchproduct_list_item, null);
            holder.imageview_danpin = (ImageView) view
                    .findViewById(R.id.imageview_danpin);
            holder.text_view_name = (MyTextView) view
                    .findViewById(R.id.text_view_name);
            holder.MyTextView_price = (MyTextView) view
                    .findViewById(R.id.textview_price);
            holder.MyTextView_collection = (MyTextView) view
                    .findViewById(R.id.textview_collection);
            view.setTag(holder);
        }

        // Errors while binding, such as a price string that parseFloat rejects, are swallowed and
        // the cell is returned as bound so far.
        try {

            final SerchList serchitem = mList.get(position);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,
                    height);
            // Leaves a 10dp gap under the image only.
            lp.setMargins(0, 0, 0, margen);
            holder.imageview_danpin.setLayoutParams(lp);

            ImageLoader.getInstance().displayImage(serchitem.getFimg(),
                    holder.imageview_danpin, options);
            // For the price below, a string "1990" parses to 1990.0, divided by 100 gives 19.9,
            // and df shows "19.90".
            holder.text_view_name.setText(serchitem.getName());
            // 价格以分为单位，显示为元
            holder.MyTextView_price.setText(df.format((Float.parseFloat(serchitem
                    .getPrice())) / 100));
            holder.MyTextView_collection.setText(serchitem.getCollectnum());
            // Set again on every bind so a recycled cell opens the item now at this position.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(mContext,
                            DrugDetailActivity.class);
                    intent.putExtra("id", serchitem.getId());
                    mContext.startActivity(intent);
                }
            });

        } catch (Exception e) {

        }

        return view;
    }

    /**
     * Views of one cell, stored as the cell's tag.
     */
    class ViewHolder {
        ImageView imageview_danpin;
        MyTextView text_view_name;
        MyTextView MyTextView_price;
        MyTextView MyTextView_collection;
    }

}
