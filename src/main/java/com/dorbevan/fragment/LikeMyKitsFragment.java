/*
 * Lists the current user's collected items of type myshop_articlePage in a pull-to-refresh list
 * that loads more pages on demand. Each start and each refresh request page 1; onLoadMore requests
 * the next page until the cursor mIntpageNo reaches the page number mPageNo reported by the
 * server. woDeRequest does the network call and Gson parsing on a fresh thread and reports back
 * through handler, which updates mPageNo and the adapter on its own thread. The cursor is moved up
 * before a load-more request and moved back when handler receives WODE_ERROR, so it only stays
 * advanced after a successful page.
 */
package com.dorbevan.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorbevan.R;
import com.dorbevan.adapter.LikeDanPinAdaptet;
import com.dorbevan.entity.MyShopArticleEntity;
import com.dorbevan.entity.WoDeImteEntity;
import com.dorbevan.entity.WoDePageNoEntity;
import com.dorbevan.utils.ApiClient;
import com.dorbevan.utils.SPUtil;
import com.dorbevan.utils.ToastUtil;
import com.dorbevan.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 收藏的内容
 */
@SuppressLint("ValidFragment")
public class LikeMyKitsFragment extends Fragment implements XListView.IXListViewListener {
    private View mView;
    private XListView mListView;
    private Context mContext;
    private Handler mHandler;
    /**
     * Current page cursor; handler reads it to choose between replacing and appending, so it must
     * already hold the requested page when the reply arrives.
     */
    private int mIntpageNo = 1;
    private WoDePageNoEntity mPageNoEntity;
    private List<WoDeImteEntity> mPageItems;
    /**
     * Page number from the latest successful reply, used as the upper bound for onLoadMore.
     */
    private int mPageNo;
    private static int refreshCnt = 0;

    private static final int WODE_SUCCESS = 10001;// 网络连接成功
    private static final int WODE_ERROR = 1002;// 网络连接失败
    private RelativeLayout Nodata;
    private int start = 0;
    private LikeDanPinAdaptet mLikeDanPinAdapter;
    private MyShopArticleEntity mMyshopp;

    /**
     * Saves the entity in the arguments under "page" so it survives recreation through the empty
     * constructor, where only the arguments are restored.
     */
    public LikeMyKitsFragment(Context context,MyShopArticleEntity mMyshopsubject) {
        this.mContext = context;
        this.mMyshopp = mMyshopsubject;
        Bundle args = new Bundle();
        args.putSerializable("page", mMyshopsubject);
        setArguments(args);
    }
    public LikeMyKitsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Context and entity are taken again here from the activity and arguments, overriding
        // whatever the constructor set; a missing "page" argument makes the getList() call below
        // fail.
        mContext = getActivity();
        mMyshopp = (MyShopArticleEntity) getArguments().getSerializable("page");
        mView = inflater.inflate(R.layout.fragment_like_danpin, container,
                false);
        Nodata = (RelativeLayout) mView.findViewById(R.id.Nodata);
        mListView = (XListView) mView.findViewById(R.id.likedanpin);
        // Delays refresh and load-more work by 2000 ms on the thread that created the view.
        mHandler = new Handler();
        mListView.setFocusable(false);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
        // The adapter is seeded from the entity's list before any network reply; handler later
        // replaces or extends that list.
        mLikeDanPinAdapter = new LikeDanPinAdaptet(mContext,mMyshopp.getList(),"3");
        mListView.setAdapter(mLikeDanPinAdapter);
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Because this runs on every start, returning to the fragment always resets to page 1 and
        // replaces loaded pages.
        if (ApiClient.isNetworkConnected(getActivity()) == true) {
            mIntpageNo = 1;
            woDeRequest(mIntpageNo);
        } else {
            Toast.makeText(getActivity(), "请检查网络是否连接", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * The page is captured as a final parameter, so the worker asks for the value passed in even
     * if mIntpageNo changes meanwhile; one message is sent to handler after the try/catch,
     * whatever the outcome.
     */
    private void woDeRequest(final int pageNo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                try {
                    String url = "http://api.example/j/app/collection/list?optUserId="
                            + SPUtil.get(mContext, "userId") + "&pageNo="
                            + pageNo + "&type=myshop_articlePage";
                    String result = ApiClient.Post(url, params);
                    // An empty response body is a failure; a null result throws and is turned into
                    // WODE_ERROR by the catch block.
                    if (result.equals("")) {
                        // 失败
                        msg.what = WODE_ERROR;
                    } else {
                        // 成功
                        Gson gson = new Gson();
                        mPageNoEntity = gson.fromJson(result,
                                WoDePageNoEntity.class);
                        // Success needs both a parsed object and status "0"; any other status, or
                        // a thrown exception from a null status, gives WODE_ERROR.
                        if (mPageNoEntity != null
                                && mPageNoEntity.getStatus().equals("0")) {
                            msg.what = WODE_SUCCESS;
                            msg.obj = mPageNoEntity;
                        } else {
                            // 失败
                            msg.what = WODE_ERROR;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = WODE_ERROR;
                }
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Handles the worker's messages on the looper of the thread that created the fragment, so
     * touching the list view here is done off the worker thread.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WODE_SUCCESS:
                    // Local variable shadowing the field; it holds the object passed in msg.obj.
                    WoDePageNoEntity mPageNoEntity = (WoDePageNoEntity) msg.obj;
                    if (mPageNoEntity != null) {
                        // Example: a reply with pageNo 4 allows three further load-more steps from
                        // page 1.
                        mPageNo = mPageNoEntity.getData().getPageNo();
                        mPageItems = mPageNoEntity.getData().getList();
                        if (mPageItems != null && mPageItems.size() > 0) {
                            // The list is only made visible here, and only for a non-empty page;
                            // an empty successful page changes nothing on screen.
                            mListView.setVisibility(View.VISIBLE);
                            // The choice uses mIntpageNo at handling time: 1 replaces the
                            // adapter's list, anything above 1 appends the new page.
                            if (mIntpageNo > 1) {
                                mLikeDanPinAdapter.addAll(mPageItems);
                            } else {
                                mLikeDanPinAdapter.setList(mPageItems);
                            }
                        }
                    }
                    break;
                case WODE_ERROR:
                    ToastUtil.TextToast(getActivity(), "失败");
                    // Rolls back the load-more increment so the failed page is requested again
                    // next time; page 1 stays at 1.
                    if (mIntpageNo > 1) {
                        mIntpageNo--;
                    }
                    break;
            }
        }
    };

    @Override
    public void onRefresh() {
        // Waits 2000 ms, then sets the cursor to 1, calls onLoad2 and, if the network is up,
        // reloads page 1.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mIntpageNo = 1;
                mListView.onLoad2();
                if (ApiClient.isNetworkConnected(mContext) == true) {
                    woDeRequest(mIntpageNo);
                } else {
                    ToastUtil.TextToast(mContext, "网络异常，请重试!");
                }
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Example: with mPageNo 2, a call at page 1 raises the cursor to 2 and loads
                    // page 2; a later call finds 2 < 2 false and calls closeView.
                    if (mIntpageNo < mPageNo) {
                        mIntpageNo++;
                        if (ApiClient.isNetworkConnected(mContext) == true) {
                            woDeRequest(mIntpageNo);
                        } else {
                            ToastUtil.TextToast(mContext, "网络异常，请重试!");
                        }
                    } else {
                        mListView.closeView();
                    }
                    // Runs on every load-more pass, after either branch.
                    mListView.stopLoadMore();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 2000);
    }
}
