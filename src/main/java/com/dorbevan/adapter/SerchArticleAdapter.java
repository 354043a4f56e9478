/*
 * Shows search results as full-width list rows, each with an image, a name and a tappable count
 * badge, and keeps row state inside the SerchList items. getView binds a row from mList and opens
 * ArticleInfoActivity when the row is tapped. A badge tap flips the item's iscollect flag and
 * count at once, then starts a background request through sendCollection or sendDeleteCollection.
 * Each request posts a result code to the handler, which acts on none of them, so the local change
 * stays as set whatever the server answers. Callers replace the data with setList and then call
 * notifyDataSetChanged themselves.
 */
package com.dorbevan.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dorbevan.R;
import com.dorbevan.entity.CollectionEntity;
import com.dorbevan.entity.SerchList;
import com.dorbevan.ui.ArticleInfoActivity;
import com.dorbevan.utils.ApiClient;
import com.dorbevan.utils.DensityUtil;
import com.dorbevan.utils.GetBaseUrl;
import com.dorbevan.utils.LoadUtils;
import com.dorbevan.utils.SPUtil;
import com.dorbevan.view.MyTextView;

import java.util.List;

public class SerchArticleAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Holds the caller's list by reference, not a copy, and click handlers write iscollect and
     * collectnum back into its items, so the caller's objects see those edits.
     */
    private List<SerchList> mList;
    /**
     * Screen width in pixels, read once in the constructor; every row image is this wide, so a
     * later change of screen width is not picked up by an existing adapter.
     */
    private int wieth = 0;
    private LayoutInflater mInflater;
    /**
     * Shared by every row: the same placeholder shows while loading, for an empty URL and on
     * failure, RGB_565 with in-sample scaling keeps decoded bitmaps small, and results are cached
     * in memory and on disc.
     */
    private DisplayImageOptions options;

    /**
     * Result codes placed in Message.what by the request threads; only the handler reads them.
     */
    private int COLLECSUCCESS = 1080;
    private int COLLECERROR = 1090;
    private int DELETESUCCESS = 1100;
    private int DELETEERROR = 1110;
    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * constructs the adapter; the request threads reach that thread only through sendMessage.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // COLLECERROR, COLLECSUCCESS and DELETEERROR return here and DELETESUCCESS falls to
            // the empty default, so no result changes the list; the badge keeps the state set in
            // the click handler.
            if ((msg.what == COLLECERROR) || (msg.what == COLLECSUCCESS)
                    || (msg.what == DELETEERROR)) {
                return;
            }

            switch (msg.what) {

            default:
                break;
            }
        }
    };

    /**
     * The inflater is only set for a non-null context, and getView needs it whenever it must
     * create a new row.
     */
    public SerchArticleAdapter(Context mmContext, List<SerchList> list) {
        this.mContext = mmContext;
        this.mList = list;
        wieth = DensityUtil.getScreenWidth(mmContext);
        if (null != mmContext) {
            mInflater = LayoutInflater.from(mmContext);
        }
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.product750400)
                .showImageForEmptyUri(R.drawable.product750400)
                .showImageOnFail(R.drawable.product750400).cacheInMemory(true)
                .cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView asks for no item and no view from it.
        return null == mList ? 0 : mList.size();
    }

    /**
     * Swaps the reference only; nothing is redrawn until the caller calls notifyDataSetChanged.
     */
    public void setList(List<SerchList> articlList) {
        this.mList = articlList;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids are not stable once setList changes the order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;// 加快ListView的速度的方法之一

        View view = null;
        // A recycled row already carries its ViewHolder as tag, so the findViewById lookups run
        // once per inflated row, not once per bind.
        if (convertView != null) {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        } else {
            // Inflating with the parent and attachToRoot false applies the item layout's own
            // layout params without adding the view; the ListView adds it itself.
            holder = new ViewHolder();
            // 将那个XML文件转换成View
            view = mInflater.inflate(R.layout.serchartcle_list_ithem, parent,
                    false);
            holder.imageview = (ImageView) view.findViewById(R.id.list_image01);
            holder.imageview01 = (ImageView) view
                    .findViewById(R.id.more_image_bg01);
            holder.title = (MyTextView) view.findViewById(R.id.textview_title);
            holder.MyTextView_collectnum = (MyTextView) view
                    .findViewById(R.id.textview_collectnum);
            view.setTag(holder);
        }

        // Any exception while binding is swallowed and the row is still returned, so a recycled
        // row can keep text or listeners from the item it showed before.
        try {

            final SerchList article = mList.get(position);

            // Image height is 8/15 of the width: on a 1080-pixel-wide screen, 1080 * 8 / 15 = 576.
            // Both image views get this same params object, so they always match in size.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    wieth, wieth * 8 / 15);
            holder.imageview.setLayoutParams(lp);
            holder.imageview01.setLayoutParams(lp);

            ImageLoader.getInstance().displayImage(article.getImg(),
                    holder.imageview, options);
            // iscollect "0" selects the shoucang_h background and null or any other value selects
            // collection_num; the badge click handler below uses the same test to choose delete or
            // add.
            if (article.getIscollect() != null
                    && article.getIscollect().equals("0")) {
                holder.MyTextView_collectnum
                        .setBackgroundResource(R.drawable.shoucang_h);
            } else {
                holder.MyTextView_collectnum
                        .setBackgroundResource(R.drawable.collection_num);
            }
            holder.title.setText(article.getName());
            holder.MyTextView_collectnum.setText(article.getCollectnum());
            // Listeners are set again on every bind so a recycled row opens and toggles the item
            // now at this position, not the one it showed before.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(mContext,
                            ArticleInfoActivity.class);
                    intent.putExtra("articleId", article.getId());
                    intent.putExtra("name", article.getName());
                    mContext.startActivity(intent);
                }
            });
            holder.MyTextView_collectnum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (LoadUtils.isLoad(mContext)) {
                        // The item is changed before the server replies: a "0" item gets a delete
                        // request, flag "1" and count minus one, so "12" becomes "11". parseInt
                        // needs a numeric count and runs only after the request thread has
                        // started.
                        if ((article.getIscollect() != null)
                                && (article.getIscollect().equals("0"))) {
                            sendDeleteCollection(SPUtil.get(mContext, "userId"),
                                    article.getId(), "myshop_article");
                            article.setIscollect("1");
                            int i = Integer.parseInt(article.getCollectnum()) - 1;
                            article.setCollectnum(i + "");
                            v.setBackgroundResource(R.drawable.collection_num);

                        } else {
                            // Any other item gets an add request, flag "0", the shoucang_h
                            // background, count plus one and the animation; the userId read from
                            // SPUtil is sent as both userId and optUserId.
                            sendCollection(SPUtil.get(mContext, "userId"),
                                    article.getId(), "myshop_article");
                            article.setIscollect("0");
                            v.setBackgroundResource(R.drawable.shoucang_h);
                            int i = Integer.parseInt(article.getCollectnum()) + 1;
                            article.setCollectnum(i + "");
                            final Animation myAnimation = AnimationUtils
                                    .loadAnimation(mContext,
                                            R.anim.animation_set);
                            v.startAnimation(myAnimation);
                        }
                        // Rebinds visible rows so the count text, which this handler does not set,
                        // shows the new collectnum.
                        notifyDataSetChanged();
                    }
                }
            });

        } catch (Exception e) {

        }

        return view;
    }

    /**
     * Views of one row, stored as that row's tag.
     */
    class ViewHolder {
        ImageView imageview;
        ImageView imageview01;
        MyTextView title;
        MyTextView MyTextView_collectnum;
    }

    // ////////////////////////////////////////////////////////////////////////////////////////////////添加收藏

    private void sendCollection(final String userId, final String dataId,
            final String type) {
        // Each call starts its own thread, so quick repeated taps send requests whose arrival
        // order is not fixed.
        new Thread(new Runnable() {

            @Override
            public void run() {
                String json = "";
                Message msg = new Message();
                try {
                    // The query carries the user id twice, then the data id and type, followed by
                    // whatever GetBaseUrl returns for the "&" separator.
                    json = ApiClient
                            .Get("http://app.example/j/app/collection/add?userId="
                                    + userId
                                    + "&optUserId="
                                    + userId
                                    + "&dataId="
                                    + dataId
                                    + "&type="
                                    + type
                                    + GetBaseUrl.getBaseUrl(mContext, "&"));
                    // Only a parsed entity with status "0" counts as success; an empty response, a
                    // null entity, another status, or any exception, including a null status
                    // reaching equals, all give COLLECERROR.
                    if (!json.equals("")) {
                        Gson gson = new Gson();
                        CollectionEntity entity = gson.fromJson(json,
                                CollectionEntity.class);
                        if ((entity != null)
                                && (entity.getStatus().equals("0"))) {
                            msg.what = COLLECSUCCESS;
                            msg.obj = entity;
                        } else {
                            msg.obj = entity;
                            msg.what = COLLECERROR;
                        }
                    } else {
                        msg.what = COLLECERROR;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = COLLECERROR;
                }
                // Posts to the handler's thread; msg.obj carries the parsed entity when parsing
                // produced one and stays null otherwise.
                handler.sendMessage(msg);
            }
        }).start();
    }

    // ////////////////////////////////////////////////////////////////////////////////////////////////删除收藏

    private void sendDeleteCollection(final String userId, final String dataId,
            final String type) {
        // Same flow as sendCollection against the delete endpoint, reporting DELETESUCCESS or
        // DELETEERROR.
        new Thread(new Runnable() {

            @Override
            public void run() {
                String json = "";
                Message msg = new Message();
                try {
                    json = ApiClient
                            .Get("http://app.example/j/app/collection/delete?userId="
                                    + userId
                                    + "&optUserId="
                                    + userId
                                    + "&dataId="
                                    + dataId
                                    + "&type="
                                    + type
                                    + GetBaseUrl.getBaseUrl(mContext, "&"));
                    // Status "0" is the only success; empty text, a null entity, another status or
                    // an exception give DELETEERROR.
                    if (!json.equals("")) {
                        Gson gson = new Gson();
                        CollectionEntity entity = gson.fromJson(json,
                                CollectionEntity.class);
                        if ((entity != null)
                                && (entity.getStatus().equals("0"))) {
                            msg.what = DELETESUCCESS;
                            msg.obj = entity;
                        } else {
                            msg.obj = entity;
                            msg.what = DELETEERROR;
                        }
                    } else {
                        msg.what = DELETEERROR;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = DELETEERROR;
                }
                // The message reaches the handler, which ignores it, so the row is not reverted on
                // failure.
                handler.sendMessage(msg);
            }
        }).start();
    }

}
