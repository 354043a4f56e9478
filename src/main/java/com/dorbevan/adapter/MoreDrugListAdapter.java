/*
 * Feeds a list with one header row followed by one row per MoreDrugList entry, so list position p
 * shows entry p-1. Entries typed "articleInfo" get an article layout; every other entry, "product"
 * included, gets a product layout. Each row loads its image through the shared ImageLoader with
 * options, opens a detail screen when tapped, and has a collection button. A tap on that button
 * flips the entry's iscollect flag and count in place, starts a background add or delete request,
 * and refreshes the list. The worker thread posts its result code to handler.
 */
package com.dorbevan.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dorbevan.R;
import com.dorbevan.entity.CollectionEntity;
import com.dorbevan.entity.MoreDrugList;
import com.dorbevan.ui.ArticleInfoActivity;
import com.dorbevan.ui.DrugDetailActivity;
import com.dorbevan.utils.ApiClient;
import com.dorbevan.utils.DensityUtil;
import com.dorbevan.utils.GetBaseUrl;
import com.dorbevan.utils.LoadUtils;
import com.dorbevan.utils.SPUtil;
import com.dorbevan.view.MyTextView;

import java.text.DecimalFormat;
import java.util.List;

public class MoreDrugListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater; // 视图容器
	private List<MoreDrugList> mHomeList;
	/**
	 * Header text for row 0, also passed as the "starger" extra to both detail activities.
	 */
	private String starger;
	/**
	 * Screen width, read once at construction and used to size images and titles.
	 */
	private int screenwidth;
	/**
	 * Formats prices with exactly two decimals, for example 19.9 becomes "19.90".
	 */
	private DecimalFormat df;
	/**
	 * The same placeholder is shown while loading, for an empty URI and on failure; images are
	 * cached in memory and on disk and decoded as RGB_565.
	 */
	private DisplayImageOptions options;
	/**
	 * Read only in the constructor, so every request made by this adapter uses the user id that
	 * was stored at that time.
	 */
	private String userId;
	/**
	 * Result codes that the two request threads post to handler in msg.what.
	 */
	private int COLLECSUCCESS = 1080;// 收藏成功
	private int COLLECERROR = 1090;// 收藏失败
	private int DELETESUCCESS = 1100;// 取消收藏成功
	private int DELETEERROR = 1110;// 取消收藏失败
	/**
	 * getViewTypeCount returns this value, so the list recycles views separately for the header
	 * (0), product (1) and article (2) layouts.
	 */
	final int VIEW_TYPE = 3;
	final int TYPE_0 = 0;
	final int TYPE_1 = 1;
	final int TYPE_2 = 2;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the adapter, so
	 * handleMessage runs there and not on the request threads.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			if (what == COLLECERROR) {
			} else if (what == COLLECSUCCESS) {
			} else if (what == DELETEERROR) {
			}
		}
	};

	public MoreDrugListAdapter(Context context, String starger,
			List<MoreDrugList> homeList) {
		this.mContext = context;
		this.mHomeList = homeList;
		this.starger = starger;
		screenwidth = DensityUtil.getScreenWidth(context);
		df = new DecimalFormat("0.00");
		userId = SPUtil.get(context, "userId");
		if (context != null)
			inflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.product750400)
				.showImageForEmptyUri(R.drawable.product750400)
				.showImageOnFail(R.drawable.product750400).cacheInMemory(true)// 缓存在内存
				.cacheOnDisc(true)// 缓存SDCard
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
				.build();
	}

	@Override
	public int getCount() {

		// Adds one row for the header, so 4 entries give 5 rows, and a null list still gives 1 so
		// the header shows.
		return mHomeList != null ? mHomeList.size() + 1 : 1;
	}

	@Override
	public int getItemViewType(int position) {
		int p;
		// Position 0 is always the header. Other rows read entry position-1, and equals is called
		// on its getType(), so that type must not be null.
		if (position == 0) {
			p = TYPE_0;
		} else if (mHomeList.get(position - 1)
				.getType().equals("product")) {
			p = TYPE_1;
		} else if (mHomeList.get(position - 1).getType()
				.equals("articleInfo")) {
			p = TYPE_2;
		} else
			p = TYPE_1;
		// Keeps 0, 1 and 2 as they are and turns any other value into 1, so the result always
		// stays below VIEW_TYPE.
		switch (p) {
		case 0:
			p = 0;
			break;
		case 1:
			p = 1;
			break;
		case 2:
			p = 2;
			break;
		default:
			p = 1;
			break;
		}
		return p;
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE;
	}

	@Override
	public Object getItem(int position) {
		return mHomeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MoreDrugList moreitem = null;
		viewHolder0 holder0 = null;
		viewHolder1 holder1 = null;
		viewHolder2 holder2 = null;
		int viewType = getItemViewType(position);
		// A new row is inflated and its child views cached in a holder through setTag. A recycled
		// row only needs getTag, which works because the list gives back views of the same view
		// type.
		if (convertView == null) {
			switch (viewType) {
			case TYPE_0:
				convertView = inflater.inflate(R.layout.moreselect_titlelayout,
						parent, false);
				holder0 = new viewHolder0();
				holder0.more_content = (MyTextView) convertView
						.findViewById(R.id.more_content);
				convertView.setTag(holder0);
				break;
			case TYPE_1:
				convertView = inflater.inflate(R.layout.moredrug_list_ithem,
						parent, false);
				holder1 = new viewHolder1();
				holder1.image = (ImageView) convertView
						.findViewById(R.id.image);
				holder1.more_image = (ImageView) convertView
						.findViewById(R.id.more_image);
				holder1.collectNum = (MyTextView) convertView
						.findViewById(R.id.collectNum);
				holder1.title = (MyTextView) convertView
						.findViewById(R.id.title);
				holder1.isOtcString = (MyTextView) convertView
						.findViewById(R.id.isOtcString);
				holder1.typeString = (MyTextView) convertView
						.findViewById(R.id.typeString);
				holder1.isInsuranceString = (MyTextView) convertView
						.findViewById(R.id.isInsuranceString);
				holder1.efficacy = (MyTextView) convertView
						.findViewById(R.id.efficacy);
				holder1.payPrice = (MyTextView) convertView
						.findViewById(R.id.payPrice);
				holder1.description = (MyTextView) convertView
						.findViewById(R.id.description);
				convertView.setTag(holder1);
				break;
			case TYPE_2:
				convertView = inflater.inflate(R.layout.moredrug_list_ithem01,
						parent, false);
				holder2 = new viewHolder2();
				holder2.image_02 = (ImageView) convertView
						.findViewById(R.id.image_02);
				holder2.more_image02 = (ImageView) convertView
						.findViewById(R.id.more_image02);
				holder2.collectNum_02 = (MyTextView) convertView
						.findViewById(R.id.collectNum_02);
				holder2.title = (MyTextView) convertView
						.findViewById(R.id.title);
				holder2.description_02 = (MyTextView) convertView
						.findViewById(R.id.description_02);
				convertView.setTag(holder2);
				break;
			default:
				break;
			}
		} else {
			switch (viewType) {
			case TYPE_0:
				holder0 = (viewHolder0) convertView.getTag();
				break;
			case TYPE_1:
				holder1 = (viewHolder1) convertView.getTag();
				break;
			case TYPE_2:
				holder2 = (viewHolder2) convertView.getTag();
				break;
			default:
				break;
			}
		}
		// If the entry can no longer be fetched, for example after the list shrank, the row is
		// returned without being bound.
		if (position >= 1) {
			try {
				moreitem = mHomeList.get(position - 1);
			} catch (Exception ex) {
				return convertView;
			}
		}
		// Any exception while binding is caught here, so that row is returned with only the fields
		// that were set before the failure.
		try {
			switch (viewType) {
			case TYPE_0:
				holder0.more_content.setText(starger);
				break;
			case TYPE_1:
				// Image height is 8/15 of the screen width, so a width of 1080 gives 1080 x 576,
				// and both image views get the same size.
				RelativeLayout.LayoutParams type1lp = new RelativeLayout.LayoutParams(
						screenwidth, screenwidth * 8 / 15);
				holder1.image.setLayoutParams(type1lp);
				holder1.more_image.setLayoutParams(type1lp);

				ImageLoader.getInstance().displayImage(moreitem.getImg(),
						holder1.image, options);
				// An iscollect of "0" marks the entry as collected: it shows shoucang_h, and a tap
				// then deletes the collection. Any other value, null included, counts as not
				// collected.
				if (moreitem.getIscollect() != null
						&& moreitem.getIscollect().equals("0"))
					holder1.collectNum.setBackgroundResource(R.drawable.shoucang_h);
				else
					holder1.collectNum.setBackgroundResource(R.drawable.collection_num);
				holder1.collectNum.setText(moreitem.getCollectnum());

				// An UNSPECIFIED spec lets each label report its natural single-line width before
				// layout.
				final int w = View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED);
				final int h = View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED);
				int otcWidth = 0;
				int typeWidth = 0;
				int insuranceWidth = 0;
				// A label with null or empty text is set to GONE and adds 0 to the width sum.
				if (moreitem.getIsotc() != null
						&& !moreitem.getIsotc().equals("")) {
					holder1.isOtcString.setVisibility(View.VISIBLE);
					holder1.isOtcString.setText(moreitem.getIsotc());
					holder1.isOtcString.measure(w, h);
					otcWidth = holder1.isOtcString.getMeasuredWidth();
				} else {
					holder1.isOtcString.setVisibility(View.GONE);
				}

				if (moreitem.getMedicinetype() != null
						&& !moreitem.getMedicinetype().equals("")) {
					holder1.typeString.setVisibility(View.VISIBLE);
					holder1.typeString.setText(moreitem.getMedicinetype());
					holder1.typeString.measure(w, h);
					typeWidth = holder1.typeString.getMeasuredWidth();
				} else {
					holder1.typeString.setVisibility(View.GONE);
				}

				if (moreitem.getIsinsurance() != null
						&& !moreitem.getIsinsurance().equals("")) {
					holder1.isInsuranceString.setVisibility(View.VISIBLE);
					holder1.isInsuranceString.setText(moreitem.getIsinsurance());
					holder1.isInsuranceString.measure(w, h);
					insuranceWidth = holder1.isInsuranceString.getMeasuredWidth();
				} else {
					holder1.isInsuranceString.setVisibility(View.GONE);
				}
				holder1.title.setText(moreitem.getName());
				holder1.title.measure(w, h);
				int titleWidth = holder1.title.getMeasuredWidth();
				// When the labels and the title together are wider than the screen, the title is
				// narrowed. Example: screen 1080, labels 120+150+130, title 800 gives a sum of
				// 1200, so the title width becomes 1080-400+50 = 730.
				if (otcWidth + typeWidth + insuranceWidth + titleWidth > screenwidth) {
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							screenwidth - otcWidth - typeWidth - insuranceWidth + 50,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					holder1.title.setLayoutParams(lp);
				}
				holder1.efficacy.setText(Html.fromHtml(moreitem.getEffect()));
				holder1.description.setText(Html.fromHtml(moreitem
						.getContent()));
				try {
					// The price string is divided by 100, so "1999" shows as "19.99". A null or
					// unparseable price leaves the text empty.
					holder1.payPrice.setText(df.format(Float.parseFloat(moreitem
							.getPrice()) / 100));
				} catch (Exception ex) {
					holder1.payPrice.setText("");
				}
				// A final copy, so each listener keeps the entry this row was bound to.
				final MoreDrugList mMoreDrugList = moreitem;
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								DrugDetailActivity.class);
						intent.putExtra("id",
								mMoreDrugList.getId());
						intent.putExtra("starger", starger);
						mContext.startActivity(intent);
					}
				});
				// Does nothing unless LoadUtils.isLoad reports a login. Otherwise it updates the
				// flag, the count and the background at once, without waiting for the server, and
				// the count must parse as an integer.
				holder1.collectNum.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						boolean isLogin = LoadUtils.isLoad(mContext);
						if (isLogin) {
							if (mMoreDrugList.getIscollect() != null
									&& mMoreDrugList.getIscollect().equals("0")) {
								sendDeleteCollection(userId, mMoreDrugList.getId(),
										"myshop_product");
								mMoreDrugList.setIscollect("1");
								int p = Integer.parseInt(mMoreDrugList
										.getCollectnum());
								mMoreDrugList.setCollectnum((p - 1) + "");
								v.setBackgroundResource(R.drawable.collection_num);
							} else {
								sendCollection(userId, mMoreDrugList.getId(),
										"myshop_product");
								mMoreDrugList.setIscollect("0");
								int p = Integer.parseInt(mMoreDrugList
										.getCollectnum());
								mMoreDrugList.setCollectnum((p + 1) + "");
								v.setBackgroundResource(R.drawable.shoucang_h);
								Animation myAnimation = AnimationUtils
										.loadAnimation(mContext,
												R.anim.animation_set);
								v.startAnimation(myAnimation);
							}
							// Re-runs getView so the collectNum text shows the changed count.
							notifyDataSetChanged();
						}
					}
				});
				break;
			// Article rows use the same image sizing and collection badge, but they have no labels
			// and no price.
			case TYPE_2:
				RelativeLayout.LayoutParams type2lp = new RelativeLayout.LayoutParams(
						screenwidth, screenwidth * 8 / 15);
				holder2.image_02.setLayoutParams(type2lp);
				holder2.more_image02.setLayoutParams(type2lp);
				ImageLoader.getInstance().displayImage(moreitem.getImg(),
						holder2.image_02, options);
				if (moreitem.getIscollect() != null
						&& moreitem.getIscollect().equals("0"))
					holder2.collectNum_02.setBackgroundResource(R.drawable.shoucang_h);
				else
					holder2.collectNum_02.setBackgroundResource(R.drawable.collection_num);
				holder2.collectNum_02.setText(moreitem.getCollectnum());

				holder2.title.setText(moreitem.getName());
				holder2.description_02.setText(Html.fromHtml(moreitem
						.getContent()));
				final MoreDrugList mMoreDrugList02 = moreitem;
				// Opens ArticleInfoActivity with the article id, the name and the header text.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								ArticleInfoActivity.class);
						intent.putExtra("articleId",
								mMoreDrugList02.getId());
						intent.putExtra("name", mMoreDrugList02.getName());
						intent.putExtra("starger", starger);
						mContext.startActivity(intent);
					}
				});
				// Same toggle as the product button, but it sends the type "myshop_article".
				holder2.collectNum_02.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						boolean isLogin = LoadUtils.isLoad(mContext);
						if (isLogin) {
							if (mMoreDrugList02.getIscollect() != null
									&& mMoreDrugList02.getIscollect()
											.equals("0")) {
								sendDeleteCollection(userId, mMoreDrugList02.getId(), "myshop_article");
								mMoreDrugList02.setIscollect("1");
								int p = Integer.parseInt(mMoreDrugList02
										.getCollectnum());
								mMoreDrugList02.setCollectnum((p - 1) + "");
								v.setBackgroundResource(R.drawable.collection_num);
							} else {
								sendCollection(userId, mMoreDrugList02.getId(), "myshop_article");
								mMoreDrugList02.setIscollect("0");
								v.setBackgroundResource(R.drawable.shoucang_h);
								int p = Integer.parseInt(mMoreDrugList02
										.getCollectnum());
								mMoreDrugList02.setCollectnum((p + 1) + "");
								Animation myAnimation = AnimationUtils
										.loadAnimation(mContext,
												R.anim.animation_set);
								v.startAnimation(myAnimation);
							}
							notifyDataSetChanged();
						}
					}
				});
				break;
			default:
				break;
			}
		} catch (Exception ex) {
		}

		return convertView;
	}

	/**
	 * 收藏
	 * 
	 * @param userId
	 * @param dataId
	 * @param type
	 */
	private void sendCollection(final String userId, final String dataId,
			final String type) {
		// The request runs on a new thread, so the tap handler returns at once and the outcome
		// comes back only through handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				String res;
				try {
					// The query sends userId both as userId and as optUserId, then dataId and
					// type, and then appends the GetBaseUrl suffix joined with "&".
					res = ApiClient
							.Get("http://shop.example/j/app/collection/add?userId=" + userId
									+ "&optUserId=" + userId + "&dataId="
									+ dataId + "&type=" + type
									+ GetBaseUrl.getBaseUrl(mContext, "&"));
					// Success needs a non-empty response that parses and has status "0". Otherwise
					// the result is COLLECERROR, with the parsed entity in msg.obj when there is
					// one.
					if (!res.equals("")) {
						CollectionEntity mCollectionEntity = new Gson()
								.fromJson(res, CollectionEntity.class);
						if (mCollectionEntity != null
								&& mCollectionEntity.getStatus().equals("0")) {
							msg.what = COLLECSUCCESS;
							msg.obj = mCollectionEntity;
						} else {
							msg.obj = mCollectionEntity;
							msg.what = COLLECERROR;
						}
					} else {
						msg.what = COLLECERROR;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = COLLECERROR;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	private void sendDeleteCollection(final String userId, final String dataId,
			final String type) {
		// Mirrors sendCollection against the delete endpoint, reporting DELETESUCCESS or
		// DELETEERROR.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				String res;
				try {
					res = ApiClient
							.Get("http://shop.example/j/app/collection/delete?userId="
									+ userId + "&optUserId=" + userId
									+ "&dataId=" + dataId + "&type=" + type
									+ GetBaseUrl.getBaseUrl(mContext, "&"));
					if (!res.equals("")) {
						CollectionEntity mCollectionEntity = new Gson()
								.fromJson(res, CollectionEntity.class);
						if (mCollectionEntity != null
								&& mCollectionEntity.getStatus().equals("0")) {
							msg.what = DELETESUCCESS;
							msg.obj = mCollectionEntity;
						} else {
							msg.obj = mCollectionEntity;
							msg.what = DELETEERROR;
						}
					} else {
						msg.what = DELETEERROR;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = DELETEERROR;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Caches the product row's child views, looked up once when the row is inflated.
	 */
	class viewHolder1 {
		ImageView image;
		ImageView more_image;
		MyTextView collectNum;
		MyTextView title;
		MyTextView isOtcString;
		MyTextView typeString;
		MyTextView isInsuranceString;
		MyTextView efficacy;
		MyTextView payPrice;
		MyTextView description;
	}

	/**
	 * Caches the article row's child views. Its title uses the same view id as the product layout.
	 */
	class viewHolder2 {
		ImageView image_02;
		ImageView more_image02;
		MyTextView collectNum_02;
		MyTextView title;
		MyTextView description_02;
	}

	/**
	 * Holds the header row's text view, filled with starger.
	 */
	class viewHolder0 {
		MyTextView more_content;
	}
}
