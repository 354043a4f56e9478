/*
 * Feeds a home-screen list whose row 0 is an auto-advancing banner carousel and whose later rows
 * are HomeList entries, each drawn either as a plain card or as a card with a horizontal grid of
 * sub-items. getView asks getItemViewType for the row type, inflates or reuses a holder, then
 * binds the image, recommend label, title, collect count and click listeners. Tapping a card opens
 * an activity chosen by referType. Tapping the collect icon flips the entry's flag and count at
 * once and sends a background request through delet or collection, whose result is posted to
 * handler. The carousel's state (holder0, dots, mIntoldindex, runnable, mAdapter) lives in adapter
 * fields shared by initviewpager, the auto-advance runnable, viewHandler and selectIndex.
 */
package com.dorbevan.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dorbevan.R;
import com.dorbevan.entity.CollectionEntity;
import com.dorbevan.entity.HomeList;
import com.dorbevan.entity.LunBoList;
import com.dorbevan.ui.ArticleInfoActivity;
import com.dorbevan.ui.DrugDetailActivity;
import com.dorbevan.ui.SingleSelectionActivity;
import com.dorbevan.utils.ApiClient;
import com.dorbevan.utils.DensityUtil;
import com.dorbevan.utils.GetBaseUrl;
import com.dorbevan.utils.LoadUtils;
import com.dorbevan.utils.SPUtil;
import com.dorbevan.view.DecoratorViewPager;
import com.dorbevan.view.FixedSpeedScroller;
import com.dorbevan.view.MyTextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class HomeListAdapter extends BaseAdapter {
	FixedSpeedScroller mScroller = null;
	private Context mContext;
	private List<HomeList> mHomeList;
	private List<LunBoList> lunbo;
	private LayoutInflater inflater;
	/**
	 * These four codes go into Message.what from the worker threads in sendCollection and
	 * sendDeleteCollection, and handler compares against them.
	 */
	private int COLLECSUCCESS = 1080;
	private int COLLECERROR = 1090;
	private int DELETESUCCESS = 1100;
	private int DELETEERROR = 1110;
	// viewpager的适配器
	private ViewPagerAdapter mAdapter;
	/**
	 * A field rather than a local, because setCurView later reads it to move the carousel when
	 * viewHandler fires, long after getView has returned.
	 */
	viewHolder0 holder0 = null;
	/**
	 * ListView needs getItemViewType to stay within 0 to getViewTypeCount()-1, so this count must
	 * match the three TYPE constants below.
	 */
	final int VIEW_TYPE = 3;
	final int TYPE_0 = 0;
	final int TYPE_1 = 1;
	final int TYPE_2 = 2;
	private DisplayImageOptions options;
	/**
	 * Screen width in pixels, read once in the constructor; every image and pager size below is
	 * derived from it.
	 */
	private int wieth = 0;

	/**
	 * 初始化数据和图片加载配置
	 * 
	 * @param mmContext
	 * @param mHomeList
	 * @param lunbo
	 */
	public HomeListAdapter(Context mmContext, List<HomeList> mHomeList,
			List<LunBoList> lunbo) {
		this.mContext = mmContext;
		this.mHomeList = mHomeList;
		this.lunbo = lunbo;
		wieth = DensityUtil.getScreenWidth(mmContext);
		if (mmContext != null) {
			inflater = LayoutInflater.from(mmContext);
		}
		// 图片加载配置
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.product750400)
				.showImageForEmptyUri(R.drawable.product750400)
				.showImageOnFail(R.drawable.product750400).cacheInMemory(true)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * 数据长度（另加顶部轮播图一项）
	 * 
	 */
	@Override
	public int getCount() {
		// One extra row for the carousel: 5 entries give 6 rows, with row 0 the carousel and row k
		// showing mHomeList.get(k-1). A null list gives 0 rows, so the carousel is not shown
		// either.
		return mHomeList == null ? 0 : (mHomeList.size() + 1);
	}

	/**
	 * 标记条目的类型
	 * 
	 * @param position
	 */
	@Override
	public int getItemViewType(int position) {
		int p;
		if (position == 0) {
			p = 0;
		} else {
			// Entries are offset by one, so position 3 reads mHomeList.get(2). An entry with a
			// non-empty item list gets the grid layout; a null or empty list gets the plain card.
			if (mHomeList.get((position - 1)).getItemList() != null
					&& mHomeList.get(position - 1).getItemList().size() > 0) {
				p = 2;
			} else {
				p = 1;
			}
		}
		// p is always 0, 1 or 2 here, so one of the three cases always returns.
		switch (p) {
		case 0:
			return TYPE_0;
		case 1:
			return TYPE_1;
		case 2:
			return TYPE_2;
		}
		return TYPE_1;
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

	/**
	 * 追加数据并刷新
	 * 
	 * @param data
	 */
	public void addAll(List<HomeList> data) {
		// Appends to the same list object passed to the constructor, then notifyDataSetChanged
		// makes the ListView rebind every visible row.
		mHomeList.addAll(data);
		this.notifyDataSetChanged();
	}

	/**
	 * Empties the current list before appending, so data replaces the old contents instead of
	 * adding to them.
	 */
	public void clear(List<HomeList> data) {
		mHomeList.clear();
		addAll(data);
	}

	/**
	 * 数据绑定
	 * 
	 * @param position
	 * @param convertView
	 * @param parent
	 * @return
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			viewHolder1 holder1 = null;
			viewHolder2 holder2 = null;
			// The type is worked out before the reuse check. ListView only passes back a
			// convertView built for the same type, so the getTag casts below match the holder
			// stored for it.
			int viewType = getItemViewType(position);
			/**
			 * 生成条目布局
			 */
			if (convertView == null) {
				switch (viewType) {
				case TYPE_0:
					convertView = inflater.inflate(R.layout.homeviewpager, parent, false);
					holder0 = new viewHolder0();
					holder0.action_viewpager = (DecoratorViewPager) convertView.findViewById(R.id.action_viewpager);
					holder0.img_play_ricon = (LinearLayout) convertView.findViewById(R.id.img_play_ricon);
					convertView.setTag(holder0);
					break;
				case TYPE_1:
					convertView = inflater.inflate(R.layout.home_list_ithem, parent, false);
					holder1 = new viewHolder1();
					// If a view lookup throws, the freshly inflated view is returned at once,
					// without a tag or any bound data.
					try {
						holder1.list_image01 = (ImageView) convertView.findViewById(R.id.list_image01);
						holder1.more_image_bg01 = (ImageView) convertView.findViewById(R.id.more_image_bg01);
						holder1.collection_image01 = (ImageView) convertView.findViewById(R.id.collection_image01);
						holder1.MyTextView_isRecommend01 = (MyTextView) convertView.findViewById(R.id.textview_isRecommend);
						holder1.text_collectnumber01 = (MyTextView) convertView.findViewById(R.id.text_collectnumber01);
						holder1.MyTextView_content01 = (MyTextView) convertView.findViewById(R.id.textview_content01);
						convertView.setTag(holder1);
					} catch (Exception e2) {
						return convertView;
					}
					break;
				case TYPE_2:
					convertView = inflater.inflate(R.layout.home_list_ithem_two, parent, false);
					holder2 = new viewHolder2();
					try {
						holder2.image_view02 = (ImageView) convertView.findViewById(R.id.image_view02);
						holder2.more_image_bg02 = (ImageView) convertView.findViewById(R.id.more_image_bg02);
						holder2.image_view_collce02 = (ImageView) convertView.findViewById(R.id.image_view_collce02);
						holder2.horizontialGridView = (GridView) convertView.findViewById(R.id.grid);
						holder2.MyTextView_isRecommend02 = (MyTextView) convertView.findViewById(R.id.textview_isRecommend);
						holder2.MyTextView_content02 = (MyTextView) convertView.findViewById(R.id.textview_content02);
						holder2.collection_num02 = (MyTextView) convertView.findViewById(R.id.collection_num02);
						convertView.setTag(holder2);
					} catch (Exception e2) {
						return convertView;
					}
					break;
				}
			} else {
				// 复用已有条目的ViewHolder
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

				}
			}
			// 在这里判断当前是那中布局，并且给出相应的数据
			HomeList homeitem = null;
			// Row 0 has no HomeList entry; only the TYPE_0 branch runs for it, so the null is
			// never dereferenced.
			if (position == 0) {
				homeitem = null;
			} else {
				homeitem = mHomeList.get((position - 1));
			}
			switch (viewType) {
			case TYPE_0:
				try {
					// The pager gets its direct parent view before being filled.
					holder0.action_viewpager.setNestedpParent((ViewGroup) holder0.action_viewpager.getParent());
					// The carousel pages and dots are rebuilt every time row 0 is bound, including
					// when it scrolls back into view.
					initviewpager(lunbo, holder0.img_play_ricon,holder0.action_viewpager);
				} catch (Exception e) {
				}
				break;
			case TYPE_1:
				try {
					// 图片宽为屏幕宽，高为宽的8/15
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(wieth, wieth*8/15);
					holder1.list_image01.setLayoutParams(lp);
					holder1.more_image_bg01.setLayoutParams(lp);
					// While loading, for an empty URI or on failure, the shared options show the
					// product750400 placeholder; memory and disc caching are on.
					ImageLoader.getInstance().displayImage(homeitem.getImage(),holder1.list_image01, options);
					// 推荐
					if (homeitem.getRecommend() != null && !homeitem.getRecommend().equals("")) {
						holder1.MyTextView_isRecommend01.setVisibility(View.VISIBLE);
						holder1.MyTextView_isRecommend01.setText(homeitem.getRecommend());
					} else {
						holder1.MyTextView_isRecommend01.setVisibility(View.GONE);
					}
					// 收藏图标显示
					if (homeitem.getIsCollect() != null && homeitem.getIsCollect() == 0) {
						holder1.collection_image01.setBackgroundResource(R.drawable.collection01);
					} else {
						holder1.collection_image01.setBackgroundResource(R.drawable.collection);
					}
					holder1.MyTextView_content01.setText(homeitem.getTitle());
					// Adding "" turns the count into text; setText with a bare int would be read
					// as a string resource id.
					holder1.text_collectnumber01.setText(homeitem.getCollectNum()+"");
					// A final copy is made so the anonymous listeners below can capture this row's
					// entry.
					final HomeList list = homeitem;
					convertView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							jumpActivity(list);
						}
					});
					holder1.collection_image01.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Nothing happens unless LoadUtils.isLoad returns true for this
							// context.
							if (LoadUtils.isLoad(mContext)) {
								if (list.getIsCollect() != null
										&& list.getIsCollect() == 0) {
									// The entry's flag and count change right away, before the
									// request finishes; the server's answer does not change them
									// back.
									delet(list);
									list.setIsCollect(1);
									list.setCollectNum(list.getCollectNum()-1);
									v.setBackgroundResource(R.drawable.collection);
								} else {
									collection(list);
									list.setIsCollect(0);
									v.setBackgroundResource(R.drawable.collection01);
									list.setCollectNum(list.getCollectNum()+1);
									Animation myAnimation = AnimationUtils.loadAnimation(mContext, R.anim.animation_set);  
							        v.startAnimation(myAnimation);
								}
								// Rebinding redraws the count text from the updated entry.
								notifyDataSetChanged();
							}
						}
					});
				} catch (Exception e) {
					// 渲染报错的时候，不做任何处理
				}
				break;

			case TYPE_2:
				try {
					RelativeLayout.LayoutParams lp02 = new RelativeLayout.LayoutParams(wieth, wieth*8/15);
					holder2.image_view02.setLayoutParams(lp02);
					holder2.more_image_bg02.setLayoutParams(lp02);
					ImageLoader.getInstance().displayImage(homeitem.getImage(), holder2.image_view02, options);
					
					// The grid is as wide as its items: 4 items give 4 × 85 dp = 340 dp, made of
					// 60 dp columns and 25 dp gaps, 60 dp tall. Setting the column count to the
					// item count keeps every item on one line.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(homeitem.getItemList().size()*DensityUtil.dip2px(mContext, 85), 
							DensityUtil.dip2px(mContext, 60));
					holder2.horizontialGridView.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键
					holder2.horizontialGridView.setColumnWidth(DensityUtil.dip2px(mContext, 60)); // 设置列表项宽
					holder2.horizontialGridView.setHorizontalSpacing(DensityUtil.dip2px(mContext, 25)); // 设置列表项水平间距
					holder2.horizontialGridView.setStretchMode(GridView.NO_STRETCH);
					holder2.horizontialGridView.setNumColumns(homeitem.getItemList().size());// 设置列数量=列表集合数
					// 列表水平适配器
					HomeListIthemAdapter adapter = new HomeListIthemAdapter(mContext, homeitem.getItemList());
					holder2.horizontialGridView.setAdapter(adapter);
					if (homeitem.getRecommend() != null && !homeitem.getRecommend().equals("")) {
						holder2.MyTextView_isRecommend02.setVisibility(View.VISIBLE);
						holder2.MyTextView_isRecommend02.setText(homeitem.getRecommend());
					} else {
						holder2.MyTextView_isRecommend02.setVisibility(View.GONE);
					}
					if (homeitem.getTitle() != null) {
						holder2.MyTextView_content02.setText(homeitem.getTitle());
					}
					// 显示收藏数
					holder2.collection_num02.setText(homeitem.getCollectNum()+"");
					if (homeitem.getIsCollect() != null&& homeitem.getIsCollect() == 0) {
						holder2.image_view_collce02.setBackgroundResource(R.drawable.collection01);
					} else {
						holder2.image_view_collce02.setBackgroundResource(R.drawable.collection);
					}
					final HomeList list = homeitem;
					// 跳转到新界面
					convertView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							jumpActivity(list);
						}
					});
					holder2.image_view_collce02.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (LoadUtils.isLoad(mContext)) {
								if (list.getIsCollect() != null && list.getIsCollect() == 0) {
									// Same optimistic toggle as the plain card: 0 means collected,
									// so the tap removes the item, and any other value adds it.
									delet(list);
									list.setIsCollect(1);
									list.setCollectNum(list.getCollectNum()-1);
									notifyDataSetChanged();
									v.setBackgroundResource(R.drawable.collection);
								} else {
									collection(list);
									list.setCollectNum(list.getCollectNum()+1);
									Animation myAnimation = AnimationUtils.loadAnimation(mContext, R.anim.animation_set);  
							        v.startAnimation(myAnimation);
									list.setIsCollect(0);
									v.setBackgroundResource(R.drawable.collection01);
								}
								notifyDataSetChanged();
							}

						}
					});
				} catch (Exception e) {
					// 渲染报错时不做任何操作
				}

				break;

			}
		} catch (Exception e) {
		}
		return convertView;
	};

	/**
	 * 顶部轮播图条目的视图
	 */
	class viewHolder0 {
		/**
		 * Holds the banner pager and the container for its indicator dots.
		 */
		DecoratorViewPager action_viewpager;
		LinearLayout img_play_ricon;
	}

	/**
	 * 普通条目的视图
	 */
	class viewHolder1 {
		/**
		 * Holds the views of a plain card.
		 */
		ImageView list_image01;
		ImageView collection_image01;
		MyTextView text_collectnumber01;
		ImageView more_image_bg01;
		MyTextView MyTextView_isRecommend01;
		MyTextView MyTextView_content01;
	}

	/**
	 * 带横向列表条目的视图
	 */
	class viewHolder2 {
		/**
		 * Holds the views of a card that has a horizontal sub-item grid.
		 */
		ImageView image_view02;
		LinearLayout linearlayout_02;
		GridView horizontialGridView;
		MyTextView MyTextView_isRecommend02;
		ImageView more_image_bg02;
		ImageView image_view_collce02;
		MyTextView collection_num02;
		MyTextView MyTextView_content02;
	}

	/**
	 * 按条目类型取消收藏
	 * 
	 * @param homeitem
	 */
	private void delet(HomeList homeitem) {
		// Maps referType to the type tag the server expects. Any other referType sends nothing,
		// although the caller still flips the local state.
		if (homeitem.getReferType().equals("articleInfo")) {
			sendDeleteCollection(SPUtil.get(mContext, "userId"),
					homeitem.getReferId(), "myshop_article");
		} else if (homeitem.getReferType().equals("product")) {
			sendDeleteCollection(SPUtil.get(mContext, "userId"),
					homeitem.getReferId(), "myshop_product");
		} else if (homeitem.getReferType().equals("subject")) {
			sendDeleteCollection(SPUtil.get(mContext, "userId"),
					homeitem.getReferId(), "myshop_subject");
		}

	}

	/**
	 * 按条目类型添加收藏
	 * 
	 * @param homeitem
	 */
	private void collection(HomeList homeitem) {
		// Same mapping as delet, but it calls the add endpoint.
		if (homeitem.getReferType().equals("articleInfo")) {
			sendCollection(SPUtil.get(mContext, "userId"),
					homeitem.getReferId(), "myshop_article");
		} else if (homeitem.getReferType().equals("product")) {
			sendCollection(SPUtil.get(mContext, "userId"),
					homeitem.getReferId(), "myshop_product");
		} else if (homeitem.getReferType().equals("subject")) {
			sendCollection(SPUtil.get(mContext, "userId"),
					homeitem.getReferId(), "myshop_subject");
		}
	}

	/**
	 * The pending auto-advance task. It is kept in a field so initviewpager and onPageSelected can
	 * cancel it before posting a new one, which leaves only one chain running.
	 */
	private Runnable runnable;

	/**
	 * 处理跳转
	 * 
	 * @param homeitem
	 */
	private void jumpActivity(HomeList homeitem) {
		// Each target activity reads its id under a different extra key: articleId plus name, id,
		// or target. Unknown types open nothing.
		if (homeitem.getReferType().equals("articleInfo")) {
			Intent intent = new Intent(mContext, ArticleInfoActivity.class);
			intent.putExtra("articleId", homeitem.getReferId());
			intent.putExtra("name", homeitem.getTitle());
			mContext.startActivity(intent);
		} else if (homeitem.getReferType().equals("product")) {
			Intent intent = new Intent(mContext, DrugDetailActivity.class);
			intent.putExtra("id", homeitem.getReferId());
			mContext.startActivity(intent);
		} else if (homeitem.getReferType().equals("subject")) {
			Intent intent = new Intent(mContext, SingleSelectionActivity.class);
			intent.putExtra("target", homeitem.getReferId());
			mContext.startActivity(intent);
		}
	}

	// 轮播图下方的小圆点、当前选中的下标和自动播放间隔
	private ArrayList<ImageView> dots = new ArrayList<ImageView>();
	/**
	 * -1 means no dot has been highlighted yet, so selectIndex has nothing to reset.
	 */
	private int mIntoldindex = -1;
	/**
	 * Delay between automatic page changes, in milliseconds.
	 */
	private int mIntautoChangeTime = 3000;

	/**
	 * 给viewpager添加图片和自动播放，以及下面的小点
	 */
	private void initviewpager(List<LunBoList> lunbo, LinearLayout mLin_Bottom, ViewPager mViewpager) throws Exception {
		// With a null or empty banner list the pager and dots are left untouched.
		if (lunbo != null && lunbo.size() > 0) {
			IntegarHomeAdapter adapter = new IntegarHomeAdapter(mContext, lunbo);
			// Old dots are removed first, because each bind of row 0 adds a fresh set and they
			// would pile up otherwise.
			mLin_Bottom.removeAllViews();
			dots.clear();
			// 给viewpager添加图片
			if (lunbo != null && lunbo.size() > 0) {
				List<View> views = new ArrayList<View>();
				// Each banner gets one page and one 15 × 15 px dot with 10 px margins, so dots and
				// pages share the same indexes.
				for (int i = 0; i < adapter.getCount(); i++) {
					views.add(adapter.getView(i));
					ImageView img = new ImageView(mContext);
					img.setBackgroundResource(R.drawable.quan2);
					img.setScaleType(ImageView.ScaleType.FIT_CENTER);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(15, 15);
					lp.setMargins(10, 10, 10, 10);
					img.setLayoutParams(lp);
					mLin_Bottom.addView(img);
					dots.add(img);
				}
				// 设置图片适应手机视图
				RelativeLayout.LayoutParams relayoutpar = new RelativeLayout.LayoutParams(wieth, wieth*263/375);
				mViewpager.setLayoutParams(relayoutpar);
				mAdapter = new ViewPagerAdapter(views);
				mViewpager.setAdapter(mAdapter);
				try {
		            // Reflection replaces ViewPager's private mScroller with a FixedSpeedScroller.
		            // If the field can't be found or set, the exceptions are ignored and the
		            // default scroller stays.
		            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
		            mScroller.setAccessible(true);
		            Interpolator sInterpolator = new AccelerateDecelerateInterpolator();
		            FixedSpeedScroller scroller = new FixedSpeedScroller(mViewpager.getContext(),sInterpolator);
		            mScroller.set(mViewpager, scroller);
		        } catch (NoSuchFieldException e) {
		        } catch (IllegalArgumentException e) {
		        } catch (IllegalAccessException e) {
		        }
				// Starts with the first dot highlighted, matching the pager's first page.
				selectIndex(0);
				viewHandler.removeCallbacks(runnable);
				runnable = new Runnable() {
					@Override
					public void run() {
						// Wraps around at the end: with 3 pages, index 2 becomes 3, which is not
						// below 3, so it goes back to 0.
						int intcur = mViewpager.getCurrentItem() + 1;
						if (intcur >= mAdapter.getCount()) {
							intcur = 0;
						}
						// The runnable does not repost itself. It sends the target index as the
						// message code, and setCurrentItem then triggers onPageSelected, which
						// posts it again. With a single banner the next index wraps to the current
						// page, so no page change fires and no further post follows.
						viewHandler.sendEmptyMessage(intcur);
					}
				};
				viewHandler.postDelayed(runnable, mIntautoChangeTime);
				mViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						// Manual swipes also come through here, so a swipe resets the 3 s
						// countdown.
						selectIndex(position);
						viewHandler.removeCallbacks(runnable);
						viewHandler.postDelayed(runnable, mIntautoChangeTime);
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {

					}

					@Override
					public void onPageScrollStateChanged(int arg0) {

					}
				});
			}
		}
	}

	/**
	 * Created without a Looper argument, so it is bound to the thread that builds the adapter.
	 * Messages carry the target page index in what.
	 */
	private final Handler viewHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			setCurView(msg.what);
		}

	};

	/**
	 * Ignores negative indexes and indexes above the page count, then moves the pager held by the
	 * most recently bound holder0.
	 */
	private void setCurView(int position) {
		if (position < 0 || position > mAdapter.getCount()) {
			return;
		}
		holder0.action_viewpager.setCurrentItem(position);
	}

	/**
	 * Gets the result codes from the two sender threads on this handler's thread; the parsed
	 * CollectionEntity, when there is one, rides in obj.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == COLLECERROR || msg.what == COLLECSUCCESS
					|| msg.what == DELETEERROR || msg.what == DELETESUCCESS) {

			}
		}
	};

	/**
	 * 设置viewpager的选中项（圆点的样式显示）
	 * 
	 * @param index
	 */
	public void selectIndex(int index) {
		// Sets the previous dot back to quan2 and the new one to quan1. dots must already hold an
		// entry at index.
		if (mIntoldindex != -1) {
			dots.get(mIntoldindex).setBackgroundResource(R.drawable.quan2);
		}
		dots.get(index).setBackgroundResource(R.drawable.quan1);
		mIntoldindex = index;
	}

	/**
	 * 收藏传值给后台
	 * 
	 * @param userId 用户id
	 * @param dataId 数据id
	 * @param type 类型标志 myshop_article、myshop_product、myshop_subject
	 */
	private void sendCollection(final String userId, final String dataId,
			final String type) {
		// The request runs on a new thread because ApiClient.Get does network I/O. The user id is
		// sent as both userId and optUserId, and GetBaseUrl adds its parameters after an "&".
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message message = new Message();
				try {
					String url = "http://api.example/j/app/collection/add?userId="
							+ userId + "&optUserId=" + userId + "&dataId="
							+ dataId + "&type=" + type
							+ GetBaseUrl.getBaseUrl(mContext, "&");
					String json = ApiClient.Get(url);
					// An empty response, a null parse result or any status other than "0" counts
					// as failure; exceptions are also mapped to COLLECERROR.
					if (!json.equals("")) {
						CollectionEntity entity = new Gson().fromJson(json,
								CollectionEntity.class);
						if (entity != null && entity.getStatus().equals("0")) {
							message.what = COLLECSUCCESS;
							message.obj = entity;
						} else {
							message.obj = entity;
							message.what = COLLECERROR;
						}
					} else {
						message.what = COLLECERROR;
					}
				} catch (Exception e) {
					e.printStackTrace();
					message.what = COLLECERROR;
				}
				// Sending through handler passes the result from the worker thread to handler's
				// thread.
				handler.sendMessage(message);
			}
		}).start();
	}

	/**
	 * 取消收藏传值给后台
	 * 
	 * @param userId 用户id
	 * @param dataId 数据id
	 * @param type 类型标志 myshop_article、myshop_product、myshop_subject
	 */
	private void sendDeleteCollection(final String userId, final String dataId,final String type) {
		// Same flow as sendCollection, but it calls the delete endpoint and reports DELETESUCCESS
		// or DELETEERROR.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message message = new Message();
				try {
					String json = ApiClient.Get("http://api.example/j/app/collection/delete?userId="
									+ userId + "&optUserId=" + userId
									+ "&dataId=" + dataId + "&type=" + type);
					// Success needs a non-empty body that parses to an entity whose status is "0".
					if (!json.equals("")) {
						CollectionEntity entity = new Gson().fromJson(json,CollectionEntity.class);
						if (entity != null && entity.getStatus().equals("0")) {
							message.what = DELETESUCCESS;
							message.obj = entity;
						} else {
							message.obj = entity;
							message.what = DELETEERROR;
						}
					} else {
						message.what = DELETEERROR;
					}
				} catch (Exception e) {
					e.printStackTrace();
					message.what = DELETEERROR;
				}
				handler.sendMessage(message);
			}
		}).start();
	}
}
