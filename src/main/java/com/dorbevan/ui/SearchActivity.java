/*
 * Shows search results for a keyword passed in the launching Intent, split into three tabs:
 * products in a grid, and articles and subjects sharing one list view. Tab taps, sort choices and
 * scrolling call SerchMethed, which reads the keyword from the header text and calls sendSerch.
 * sendSerch builds a GET URL with the current sort and page, runs it on a new thread, parses the
 * JSON with Gson and posts a message code to handler. The handler runs on the thread that created
 * the activity, stops the loading animation, appends each page to that tab's list and passes it to
 * the matching init method. That method binds the adapter and installs a scroll listener that asks
 * for the next page. All tabs share one page counter and page total, which initBackColor and the
 * sort popup reset to page 1.
 */
package com.dorbevan.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.dorbevan.R;
import com.dorbevan.adapter.PopWindowAdapter;
import com.dorbevan.adapter.SerchArticleAdapter;
import com.dorbevan.adapter.SerchGridProductAdapter;
import com.dorbevan.adapter.SerchHistoryAdapter;
import com.dorbevan.adapter.SerchSubjectAdapter;
import com.dorbevan.entity.SerchEntity;
import com.dorbevan.entity.SerchHistoryEntity;
import com.dorbevan.entity.SerchList;
import com.dorbevan.utils.ApiClient;
import com.dorbevan.utils.CollectInfoUtil;
import com.dorbevan.utils.DensityUtil;
import com.dorbevan.utils.GetBaseUrl;
import com.dorbevan.utils.SPUtil;
import com.dorbevan.view.MyTextView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener {

	private Context mContext;

	// 返回按钮
	private RelativeLayout mRet_hand_back;

	// 无搜索结果提示
	private RelativeLayout mRet_image_wzd;

	// 排序按钮
	private MyTextView mTxt_quxiao;

	// 搜索历史View
	private LinearLayout mLin_history_layout;

	// 关键字文本
	private MyTextView mEdt_hand_text;

	// 搜索按钮
	private ImageView mSerch_Button;
	
	/**
	 * Keyword from the launching Intent; it is only copied into mEdt_hand_text, and every search
	 * reads the text view, not this field.
	 */
	private String keyword;

	/**
	 * Message codes posted by the worker threads and dispatched in handler; each success or
	 * failure of clearing, product, article and subject search has its own code.
	 */
	private int CLEARSUCCESS = 1000;

	private int CLEARERROR = 1001;

	private int SERCHSUCCESS = 1002;

	private int SERCHERROR = 1003;

	private int SERCHARTSUCCESS = 1004;

	private int SERCHARTERROR = 1005;

	private int SERCHSUBSUCCESS = 1006;

	private int SERCHSUBERROR = 1007;

	private GridView mGridview_product;

	/**
	 * Sort parameters chosen in the popup; while empty they are left out of the request URL
	 * entirely.
	 */
	private String sortField = "";

	private String sortType = "";

	/**
	 * Current tab, one of "product", "article" or "subject"; it is sent as the searchType query
	 * value and passed on to the history screen.
	 */
	private String searchType = "product";

	/**
	 * Index of the selected popup row, handed to PopWindowAdapter when it is built.
	 */
	private int preposition = 0;

	/**
	 * Tab index the underline was last moved to, used as the start of the next slide animation.
	 */
	private int lastPosition = 0;

	// 滑动条
	private ImageView underLine;

	// 商品
	private MyTextView mProduct_MyTextView;

	private SerchGridProductAdapter mGridAdapter;

	private SerchEntity serchentity;

	private SerchEntity artentity;

	private SerchEntity subchentity;

	private ListView mListview_artcle;

	// 文章
	private MyTextView mArticle_MyTextView;

	private SerchArticleAdapter mArticlAdpter;

	// 专题
	private MyTextView mSubject_MyTextView;

	private SerchSubjectAdapter mSubjectAdpter;

	// 加载条
	private AnimationDrawable anim;

	private RelativeLayout relative_layout;

	private ImageView loading_tuzhi;

	/**
	 * One flag per tab so the last-page toast shows only once; initBackColor sets the tab's flag
	 * back to true.
	 */
	private boolean mBlnpage01 = true;

	private boolean mBlnpage02 = true;

	private boolean mBlnpage03 = true;

	/**
	 * Paging state shared by all three tabs: the total comes from the latest response, and the
	 * current page starts at 1 and rises by one per scroll-triggered load.
	 */
	private Integer mInttotalpage = 0;

	private Integer mIntcurrentlyPage = 1;

	/**
	 * Accumulated results per tab; each successful page is appended, so the adapters always hold
	 * every page loaded so far.
	 */
	private List<SerchList> productList = new ArrayList<SerchList>();

	private List<SerchList> articlList = new ArrayList<SerchList>();

	private List<SerchList> subjectList = new ArrayList<SerchList>();

	// 历史搜索
	private SerchHistoryAdapter historymAdapter;

	private PopWindowAdapter mPopWindAdpter;

	private PopupWindow mPopWindow;

	private ListView mPopupList;

	/**
	 * Popup rows; the click listener matches on these exact strings to pick sortField and
	 * sortType, so editing a label needs the matching branch edited too.
	 */
	private String[] popString = { "默认排序", "按收藏热度排序", "价格从低到高", "价格从高到低" };

	private String userId;

	/**
	 * Setup order matters: initView must run before the first search, because loadingStart needs
	 * the animation it fetches and SerchMethed reads the keyword from the text view it fills.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.serchactivity_layout_02);
		mContext = this;
		userId = SPUtil.get(mContext, "userId");

		// The launching Intent must carry extras with a "keyword" entry; with no extras bun is
		// null and the getString call throws.
		Bundle bun = getIntent().getExtras();
		keyword = bun.getString("keyword");
		
		initView();

		// With no network the first search is skipped and only a toast is shown; the popup is
		// still built so sorting works later.
		if (ApiClient.isNetworkConnected(mContext)) {
			loadingStart();
			SerchMethed(searchType, 1);
		} else {
			Toast.makeText(mContext, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
		}
		// 初始化Popupwindow
		iniPopupWindow();

	}
	private void initView(){
		mRet_hand_back = (RelativeLayout) findViewById(R.id.hand_back);
		mRet_hand_back.setOnClickListener(this);

		mRet_image_wzd = (RelativeLayout) findViewById(R.id.ret_image_wzd);

		mTxt_quxiao = (MyTextView) findViewById(R.id.textview_quxiao);
		mTxt_quxiao.setOnClickListener(this);

		mLin_history_layout = (LinearLayout) findViewById(R.id.history_layout);

		mSerch_Button = (ImageView) findViewById(R.id.serch_button);
		mSerch_Button.setOnClickListener(this);

		// The header shows the passed keyword and, when tapped, leaves for the history screen
		// instead of allowing edits here.
		mEdt_hand_text = (MyTextView) findViewById(R.id.hand_text);
		mEdt_hand_text.setOnClickListener(this);
		mEdt_hand_text.setText(keyword);

		mGridview_product = (GridView) findViewById(R.id.gridview_product);

		mProduct_MyTextView = (MyTextView) findViewById(R.id.product_textview);
		mProduct_MyTextView.setOnClickListener(this);

		mArticle_MyTextView = (MyTextView) findViewById(R.id.article_textview);
		mArticle_MyTextView.setOnClickListener(this);

		mSubject_MyTextView = (MyTextView) findViewById(R.id.subject_textview);
		mSubject_MyTextView.setOnClickListener(this);

		// Article and subject results share this one list view; initSerchArt and initSerchSubjcet
		// each swap in their own adapter.
		mListview_artcle = (ListView) findViewById(R.id.listview_artcle);

		// 获取滑动条
		underLine = (ImageView) findViewById(R.id.ii_category_selector);
		// Centres the underline image within the first third of the screen: for a 1080 px screen
		// and a 120 px bitmap, offset = (360 - 120) / 2 = 120.
		Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.aodir);
		int screenW = DensityUtil.getScreenWidth(mContext);
		int offset = (screenW / 3 - bmp.getWidth()) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		underLine.setImageMatrix(matrix);

		loadingTuzi();
	}
	/**
	 * Fetches the loading overlay and its frame animation, which must be the image view's
	 * background drawable or the cast fails.
	 */
	private void loadingTuzi() {
		relative_layout = (RelativeLayout) findViewById(R.id.relative_layout);
		loading_tuzhi = (ImageView) findViewById(R.id.loading_tuzhi);
		anim = (AnimationDrawable) loading_tuzhi.getBackground();
	}

	private void loadingStart() {
		relative_layout.setVisibility(View.VISIBLE);
		anim.start();
	}

	private void loadingStop() {
		relative_layout.setVisibility(View.GONE);
		anim.stop();
	}

	// 搜索结果
	@SuppressWarnings("deprecation")
	private void initSerchData(SerchEntity serchentity) {
		// Hides the no-results view first, so it only stays up when the empty branch below shows
		// it again.
		mRet_image_wzd.setVisibility(View.GONE);
		if (serchentity != null && serchentity.getData() != null
				&& serchentity.getData().getList() != null) {
			// The adapter is built once over productList; later pages, already appended to that
			// list by handler, only need setList and a refresh.
			if (mGridAdapter == null) {
				mGridAdapter = new SerchGridProductAdapter(mContext,
						productList);
			} else {
				mGridAdapter.setList(productList);
				mGridAdapter.notifyDataSetChanged();
			}

			// The adapter is attached only on page 1, so loading later pages refreshes the grid
			// without resetting its scroll position.
			if (mIntcurrentlyPage == 1) {
				mGridview_product.setAdapter(mGridAdapter);
			}
			// Installed again on every result, replacing the previous listener; it loads the next
			// page when scrolling stops with the last item visible.
			mGridview_product.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					if (scrollState == SCROLL_STATE_IDLE) {
						if (view.getLastVisiblePosition() == view.getCount() - 1) {
							// E.g. total 3, current 2: current becomes 3 and page 3 is requested;
							// the next time the end is reached, 3 < 3 fails and the one-time toast
							// shows instead.
							if (mIntcurrentlyPage < mInttotalpage) {
								mIntcurrentlyPage++;
								SerchMethed("product", mIntcurrentlyPage);
							} else if (mBlnpage01) {
								mBlnpage01 = false;
								Toast.makeText(mContext, "已是最后一页！",
										Toast.LENGTH_SHORT).show();
							}
						}
					}

				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {

				}
			});
		} else {
			// Null data or list means no results: the grid is cleared and rebound, then the
			// no-results view is shown.
			productList.clear();
			if (mGridAdapter == null) {
				mGridAdapter = new SerchGridProductAdapter(mContext,
						productList);
			}
			mGridAdapter.notifyDataSetChanged();
			mGridview_product.setAdapter(mGridAdapter);

			mRet_image_wzd.setVisibility(View.VISIBLE);
		}

	}

	// 搜索文章结果
	@SuppressWarnings("deprecation")
	private void initSerchArt(SerchEntity serchentity) {
		mRet_image_wzd.setVisibility(View.GONE);
		
		if (serchentity != null && serchentity.getData() != null
				&& serchentity.getData().getList() != null) {
			if (mArticlAdpter == null) {
				mArticlAdpter = new SerchArticleAdapter(mContext, articlList);
			} else {
				mArticlAdpter.setList(articlList);
				mArticlAdpter.notifyDataSetChanged();
			}

			// Same page-1 rule as the product grid, applied to the shared list view with the
			// article adapter.
			if (mIntcurrentlyPage == 1) {
				mListview_artcle.setAdapter(mArticlAdpter);
			}
			mListview_artcle.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					if (scrollState == SCROLL_STATE_IDLE) {
						if (view.getLastVisiblePosition() == view.getCount() - 1) {
							if (mIntcurrentlyPage < mInttotalpage) {
								mIntcurrentlyPage++;
								SerchMethed("article", mIntcurrentlyPage);
							} else if (mBlnpage02) {
								mBlnpage02 = false;
								Toast.makeText(mContext, "已是最后一页！",
										Toast.LENGTH_SHORT).show();
							}
						}
					}

				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {

				}
			});
		} else {
			articlList.clear();
			if (mArticlAdpter == null) {
				mArticlAdpter = new SerchArticleAdapter(mContext, articlList);
			}
			mArticlAdpter.notifyDataSetChanged();
			mListview_artcle.setAdapter(mArticlAdpter);
			mRet_image_wzd.setVisibility(View.VISIBLE);
		}

	}

	// 搜索专题结果
	@SuppressWarnings("deprecation")
	private void initSerchSubjcet(SerchEntity serchentity) {
		mRet_image_wzd.setVisibility(View.GONE);
		
		if (serchentity != null && serchentity.getData() != null
				&& serchentity.getData().getList() != null) {
			if (mSubjectAdpter == null) {
				mSubjectAdpter = new SerchSubjectAdapter(mContext, subjectList);
			} else {
				mSubjectAdpter.setList(subjectList);
				mSubjectAdpter.notifyDataSetChanged();
			}

			if (mIntcurrentlyPage == 1) {
				// Binding the subject adapter here replaces the article adapter on the shared list
				// view.
				mListview_artcle.setAdapter(mSubjectAdpter);
			}
			mListview_artcle.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					if (scrollState == SCROLL_STATE_IDLE) {
						if (view.getLastVisiblePosition() == view.getCount() - 1) {
							if (mIntcurrentlyPage < mInttotalpage) {
								mIntcurrentlyPage++;
								SerchMethed("subject", mIntcurrentlyPage);
							} else if (mBlnpage03) {
								mBlnpage03 = false;
								Toast.makeText(mContext, "已是最后一页！",
										Toast.LENGTH_SHORT).show();
							}
						}
					}

				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {

				}
			});
		} else {
			subjectList.clear();
			if (mSubjectAdpter == null) {
				mSubjectAdpter = new SerchSubjectAdapter(mContext, subjectList);
			}
			mSubjectAdpter.notifyDataSetChanged();
			mListview_artcle.setAdapter(mSubjectAdpter);
			mRet_image_wzd.setVisibility(View.VISIBLE);
		}
	}

	// 处理搜索及历史请求结果
	private Handler handler = new Handler() {
		// Runs every message on the handler's thread, so the init methods can touch views; any
		// exception while handling is printed and swallowed.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			try {
				// Every message stops the loader, including results the chain below ignores.
				loadingStop();
				// ERROR and SUCCESS are the history-refresh results, which only stop the loader;
				// an exception in sendSerch also reports ERROR, so it ends here with no toast.
				if (msg.what == ERROR || msg.what == SUCCESS) {
					// 历史搜索结果不做处理
				} else if (msg.what == CLEARSUCCESS) {
					Toast.makeText(mContext, "搜索历史清空成功！", Toast.LENGTH_SHORT)
							.show();
					historymAdapter.clear();
					historymAdapter.notifyDataSetChanged();
					mLin_history_layout.setVisibility(View.GONE);
				} else if (msg.what == CLEARERROR) {
					Toast.makeText(mContext, "搜索历史清空失败！", Toast.LENGTH_SHORT)
							.show();
				} else if (msg.what == SERCHSUCCESS) {
					mGridview_product.setVisibility(View.VISIBLE);
					mListview_artcle.setVisibility(View.GONE);
					// The page total is read before the list check, so a response with no data
					// object throws here and is caught below.
					serchentity = (SerchEntity) msg.obj;
					mInttotalpage = serchentity.getData().getTotalPage();
					if (serchentity.getData().getList() != null) {
						productList.addAll(serchentity.getData().getList());
					}
					initSerchData(serchentity);

					// After each successful product page the history and hot-word lists are
					// fetched again.
					sendSerchHistoryList();// 搜索之后刷新一下

				} else if (msg.what == SERCHERROR) {
					Toast.makeText(mContext, "搜索失败！", Toast.LENGTH_SHORT).show();
				} else if (msg.what == SERCHARTSUCCESS) {
					artentity = (SerchEntity) msg.obj;
					mInttotalpage = artentity.getData().getTotalPage();
					if (artentity.getData().getList() != null) {
						articlList.addAll(artentity.getData().getList());
						mListview_artcle.setVisibility(View.VISIBLE);
					}
					initSerchArt(artentity);
				} else if (msg.what == SERCHARTERROR) {
					Toast.makeText(mContext, "文章搜索失败！", Toast.LENGTH_SHORT)
							.show();
				} else if (msg.what == SERCHSUBSUCCESS) {
					subchentity = (SerchEntity) msg.obj;
					// Unlike the product and article branches, the subject branch only updates the
					// page total when the list is present.
					if (subchentity.getData().getList() != null) {
						mInttotalpage = subchentity.getData().getTotalPage();
						subjectList.addAll(subchentity.getData().getList());
						mListview_artcle.setVisibility(View.VISIBLE);
					}
					initSerchSubjcet(subchentity);
				} else if (msg.what == SERCHSUBERROR) {
					// A failed subject search shows the shared list view again, since sendSerch
					// hid it before the request.
					mListview_artcle.setVisibility(View.VISIBLE);
					Toast.makeText(mContext, "专题搜索失败！", Toast.LENGTH_SHORT)
							.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		};

	};

	// 获取历史搜索以及热门搜索数据
	private void sendSerchHistoryList() {
		// Fetches history and hot search words on a worker thread and always posts exactly one
		// message, SUCCESS with the parsed entity or ERROR.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					String requesturl = "http://shop-api.example/j/myshop/searchwords/getHistoryAndHotSearchWords?"
							+ "userId="
							+ userId
							+ "&optUserId="
							+ userId
							+ GetBaseUrl.getBaseUrl(mContext, "&");

					String resultstring = ApiClient.Get(requesturl);
					// An empty reply, a status other than "0" or any thrown exception all become
					// ERROR.
					if (!resultstring.equals("")) {
						Gson gson = new Gson();
						SerchHistoryEntity shistoryentity = gson.fromJson(
								resultstring, SerchHistoryEntity.class);
						if (shistoryentity != null
								&& shistoryentity.getStatus().equals("0")) {
							msg.what = SUCCESS;
							msg.obj = shistoryentity;
						} else {
							msg.what = ERROR;
						}
					} else {
						msg.what = ERROR;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = ERROR;
				}
				handler.sendMessage(msg);

			}
		}).start();
	}

	// 获取搜索结果
	private void sendSerch(final String keyword, final String searchType,
			final String userid, final int pageNo) {
		// Called on the UI thread: shows the loader and hides the shared list view until the
		// result arrives.
		loadingStart();
		mListview_artcle.setVisibility(View.GONE);

		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					// sortField and sortType are read on the worker thread when the request is
					// built, so the values current at that moment are used.
					String sortFieldString = "";
					if (!sortField.equals("")) {
						sortFieldString = "&sortField=" + sortField;
					}
					String sortTypeString = "";
					if (!sortType.equals("")) {
						sortTypeString = "&sortType=" + sortType;
					}
					// Only the keyword is URL-encoded as UTF-8; ten results are requested per
					// page, and the sort parts are appended only when non-empty.
					String requesturl = "http://shop-api.example/j/myshop/search/home/searchbykeyword?"
							+ "keyword="
							+ URLEncoder.encode(keyword, "UTF-8")
							+ "&searchType="
							+ searchType
							+ "&userId="
							+ userid
							+ "&optUserId="
							+ userid
							+ "&pageNo="
							+ pageNo
							+ "&pageSize=10"
							+ sortFieldString
							+ sortTypeString
							+ GetBaseUrl.getBaseUrl(mContext, "&");

					String resultstring = ApiClient.Get(requesturl);
					// The response shape is the same for all tabs; only the message code differs,
					// chosen by searchType so the handler knows which list to fill.
					if (searchType.equals("product")) {
						if (!resultstring.equals("")) {
							Gson gson = new Gson();
							SerchEntity serchentity = gson.fromJson(
									resultstring, SerchEntity.class);
							if (serchentity != null
									&& serchentity.getStatus().equals("0")) {
								msg.what = SERCHSUCCESS;
								msg.obj = serchentity;
							} else {
								msg.what = SERCHERROR;
							}
						} else {
							msg.what = SERCHERROR;
						}
					} else if (searchType.equals("article")) {
						if (!resultstring.equals("")) {
							Gson gson = new Gson();
							SerchEntity serchentity = gson.fromJson(
									resultstring, SerchEntity.class);
							if (serchentity != null
									&& serchentity.getStatus().equals("0")) {
								msg.what = SERCHARTSUCCESS;
								msg.obj = serchentity;
							} else {
								msg.what = SERCHARTERROR;
							}
						} else {
							msg.what = SERCHARTERROR;
						}
					} else if (searchType.equals("subject")) {
						if (!resultstring.equals("")) {
							Gson gson = new Gson();
							SerchEntity serchentity = gson.fromJson(
									resultstring, SerchEntity.class);
							if (serchentity != null
									&& serchentity.getStatus().equals("0")) {
								msg.what = SERCHSUBSUCCESS;
								msg.obj = serchentity;
							} else {
								msg.what = SERCHSUBERROR;
							}
						} else {
							msg.what = SERCHSUBERROR;
						}

					}
				} catch (Exception e) {
					// Any failure, including a network or parse error, is reported as ERROR rather
					// than a tab-specific error code.
					e.printStackTrace();
					msg.what = ERROR;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hand_text:
		case R.id.serch_button:
			// Tapping the keyword or the search icon opens the history screen with the current tab
			// and closes this screen.
			Intent intent = new Intent(mContext, SearchHistryActivity.class);
			intent.putExtra("searchType", searchType);
			startActivity(intent);
			finish();
			break;
		case R.id.hand_back:
			onBackPressed();
			break;
		// The sort button toggles the popup below itself.
		case R.id.textview_quxiao:
			if (mPopWindow.isShowing()) {
				mPopWindow.dismiss();
			} else {
				mPopWindow.showAsDropDown(v);
			}

			break;

		// Each tab tap resets paging and lists in initBackColor first, so the search that follows
		// always asks for page 1 of the new searchType.
		case R.id.product_textview:
			initBackColor(0);
			SerchMethed(searchType, mIntcurrentlyPage);
			break;
		case R.id.article_textview:
			initBackColor(1);
			SerchMethed(searchType, mIntcurrentlyPage);
			break;
		case R.id.subject_textview:
			initBackColor(2);
			SerchMethed(searchType, mIntcurrentlyPage);
			break;
		default:
			break;
		}

	}

	// 搜索操作
	private void SerchMethed(String type, int pageNo) {
		// Empty text gives a toast and sends no request; otherwise the request is sent and the
		// keyword is passed to CollectInfoUtil.search5.
		String serkeyword = mEdt_hand_text.getText().toString();
		if (serkeyword != null && !serkeyword.equals("")) {
			sendSerch(serkeyword, type, userId, pageNo);
			CollectInfoUtil.search5(mContext, serkeyword);
		} else {
			Toast.makeText(mContext, "搜索内容不能为空！", Toast.LENGTH_SHORT).show();
		}
	}

	// 初始化Popupwindow
	private void iniPopupWindow() {

		// Inflates the sort list into a focusable popup; its size is fixed here from the measured
		// list width and one 50 dp row per option.
		View popupwindow = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.popwindow, null);
		mPopupList = ((ListView) popupwindow.findViewById(R.id.lv_popup_list));
		mPopWindow = new PopupWindow(popupwindow);
		mPopWindow.setFocusable(true);

		mPopWindAdpter = new PopWindowAdapter(mContext, preposition, popString);
		mPopupList.setAdapter(mPopWindAdpter);
		mPopupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Maps the tapped label to a sort, e.g. the third row gives sortField "price" and
				// sortType "up".
				String s = popString[position];
				if (s.equals("默认排序")) {
					sortField = "";
					sortType = "";
					preposition = 0;
				} else if (s.equals("按收藏热度排序")) {
					sortField = "collectnum";
					sortType = "down";
					preposition = 1;
				} else if (s.equals("价格从低到高")) {
					sortField = "price";
					sortType = "up";
					preposition = 2;
				} else if (s.equals("价格从高到低")) {
					sortField = "price";
					sortType = "down";
					preposition = 3;
				}
				// 调用搜索
				mPopWindow.dismiss();
				// A new sort restarts paging: all three lists are cleared and page 1 of the
				// current tab is requested.
				mIntcurrentlyPage = 1;
				productList.clear();
				articlList.clear();
				subjectList.clear();
				SerchMethed(searchType, 1);

				// A fresh adapter is built with the new preposition so the popup marks the chosen
				// row next time it opens.
				mPopWindAdpter = new PopWindowAdapter(mContext, preposition,
						popString);
				mPopupList.setAdapter(mPopWindAdpter);

			}
		});

		// measure(0, 0) measures with unspecified width and height, so the popup width is the
		// list's natural width.
		mPopupList.measure(0, 0);
		mPopWindow.setWidth(mPopupList.getMeasuredWidth());
		// Four options at 50 dp each give a 200 dp tall popup.
		mPopWindow.setHeight(DensityUtil.getInstance(mContext).dip2px(50)
				* popString.length);
		mPopWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.paixubeijing));
		mPopWindow.setOutsideTouchable(true);
	}

	// 点击选择模块
	private void initBackColor(int position) {
		// Switching tabs restarts paging at page 1 with an unknown total until the next response
		// sets it.
		mInttotalpage = 0;
		mIntcurrentlyPage = 1;
		if (position == 0) {
			mProduct_MyTextView.setTextColor(Color.parseColor("#fe8301"));
			mArticle_MyTextView.setTextColor(Color.parseColor("#000000"));
			mSubject_MyTextView.setTextColor(Color.parseColor("#000000"));

			mProduct_MyTextView.setClickable(false);
			mArticle_MyTextView.setClickable(true);
			mSubject_MyTextView.setClickable(true);

			mGridview_product.setVisibility(View.VISIBLE);
			mListview_artcle.setVisibility(View.GONE);

			searchType = "product";

			mBlnpage01 = true;

			// Only the newly selected tab's list is cleared; the other tabs keep their items until
			// they are selected again or a sort is chosen.
			if (productList != null) {
				productList.clear();
			}

		} else if (position == 1) {
			mProduct_MyTextView.setTextColor(Color.parseColor("#000000"));
			mArticle_MyTextView.setTextColor(Color.parseColor("#fe8301"));
			mSubject_MyTextView.setTextColor(Color.parseColor("#000000"));

			mProduct_MyTextView.setClickable(true);
			mArticle_MyTextView.setClickable(false);
			mSubject_MyTextView.setClickable(true);

			mGridview_product.setVisibility(View.GONE);
			mListview_artcle.setVisibility(View.VISIBLE);

			searchType = "article";

			mBlnpage02 = true;
			if (articlList != null) {
				articlList.clear();
			}

		} else if (position == 2) {
			mProduct_MyTextView.setTextColor(Color.parseColor("#000000"));
			mArticle_MyTextView.setTextColor(Color.parseColor("#000000"));
			mSubject_MyTextView.setTextColor(Color.parseColor("#fe8301"));

			mProduct_MyTextView.setClickable(true);
			mArticle_MyTextView.setClickable(true);
			mSubject_MyTextView.setClickable(false);

			mGridview_product.setVisibility(View.GONE);
			mListview_artcle.setVisibility(View.VISIBLE);

			searchType = "subject";

			mBlnpage03 = true;
			if (subjectList != null) {
				subjectList.clear();
			}
		}
		// 调整位置动画
		// 获取屏幕宽度
		int screenW = DensityUtil.getScreenWidth(mContext);
		// Slides the underline between thirds of the screen; on a 1080 px screen, moving from tab
		// 0 to tab 2 goes from 0 to 720 px. The product is computed in int before becoming float.
		final float scroll_to = screenW * position / 3;
		final float scroll_from = screenW * lastPosition / 3;
		TranslateAnimation animation = new TranslateAnimation(scroll_from, scroll_to, 0,
				0);
		// 平移动画时间
		animation.setDuration(300);
		// fillAfter keeps the underline at the end position, which is why the next slide starts
		// from lastPosition.
		animation.setFillAfter(true);
		underLine.startAnimation(animation);

		lastPosition = position;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports page resume and pause to the Umeng analytics agent, paired with the call in
		// onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
