/*
 * Backs a list screen that shows one subject: a header row, one row per product or article item,
 * and a final row that embeds the comment list. getCount and getItemViewType map each list
 * position to one of four row layouts, and getView inflates or reuses a holder for that layout and
 * fills it from the shared SubjectIner, its item list, or the comment list. Collect buttons change
 * the in-memory model first, call notifyDataSetChanged, and then send an add or delete request on
 * a worker thread. Each request's result comes back as a Message to the handler field.
 */
package com.dorbevan.adapter;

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
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dorbevan.R;
import com.dorbevan.entity.CollectionEntity;
import com.dorbevan.entity.PingLunItem;
import com.dorbevan.entity.SubjectIner;
import com.dorbevan.entity.SubjectListItem;
import com.dorbevan.ui.ArticleInfoActivity;
import com.dorbevan.ui.DrugDetailActivity;
import com.dorbevan.ui.SingleSelectionActivity;
import com.dorbevan.utils.ApiClient;
import com.dorbevan.utils.DensityUtil;
import com.dorbevan.utils.GetBaseUrl;
import com.dorbevan.utils.LoadUtils;
import com.dorbevan.utils.SPUtil;
import com.dorbevan.utils.WebviewLoadDate;
import com.dorbevan.view.MyTextView;

import java.text.DecimalFormat;
import java.util.List;

public class SingleSelectionListAdapter extends BaseAdapter{

	/**
	 * Used both as the Context for inflating, loading images and animations, and as the Activity
	 * that starts the detail screens.
	 */
	private SingleSelectionActivity mContext;
	/**
	 * Taken from subjectIner in the constructor, so it is the same list object the header's
	 * subject holds; item rows read and change its elements in place.
	 */
	private List<SubjectListItem> mHomeList;
	private List<PingLunItem> pinglist;
	private SubjectIner subjectIner;
	
	
	/**
	 * Message codes for the result of an add request; sendCollection sets one of these as
	 * Message.what.
	 */
	private int COLLECSUCCESS= 1080;
	private int COLLECERROR = 1090;
	
	/**
	 * Message codes for the result of a delete request; sendDeleteCollection sets one of these as
	 * Message.what.
	 */
	private int DELETESUCCESS= 1100;
	private int DELETEERROR = 1110;
	private SingleSelectionCommentAdapter adapter;
	private LayoutInflater inflater;
	private String name;
	/**
	 * Same value as width; screenwidth is used only for the tag-row fitting in type-1 rows.
	 */
	private int screenwidth=0;

	/**
	 * Pattern "0.00" always prints two decimals, so 1250 hundredths shows as 12.50.
	 */
	private DecimalFormat df;
	private String userId;
	private int width;

	public SingleSelectionListAdapter(SingleSelectionActivity context, String name,SubjectIner subjectIner, List<PingLunItem> list) {
		super();
		mContext = context;
		this.subjectIner=subjectIner;
		mHomeList = subjectIner.getItemList();
		pinglist = list;
		this.name=name;
		screenwidth = DensityUtil.getScreenWidth(context);
		df = new DecimalFormat("0.00");  
		width=DensityUtil.getScreenWidth(context);
		
		// Read once here; the collect requests send this value as both userId and optUserId.
		userId=SPUtil.get(context, "userId");
		
		if (context != null) {
			inflater = LayoutInflater.from(context);
		}
		
		/*
		 * 图片展示的设置
		 */
		options1 = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.product750526)
		.showImageForEmptyUri(R.drawable.product750526)
		.showImageOnFail(R.drawable.product750526)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		
		// Same settings as options1 except for the placeholder drawable; used for the item-row
		// images.
		options2 = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.product750400)
		.showImageForEmptyUri(R.drawable.product750400)
		.showImageOnFail(R.drawable.product750400)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	
	}
	
	
	@Override
	public int getCount() {
		// Two extra rows: position 0 is the header and the last position is the comment row. With
		// 3 items the count is 5 and positions 1 to 3 map to indices 0 to 2.
		return mHomeList == null ? 0 : mHomeList.size()+2;
	}
	
	
	final int VIEW_TYPE = 3;
	final int TYPE_0 = 0;
	final int TYPE_1 = 1;
	final int TYPE_2 = 2;
	final int TYPE_3 = 3;
	
	@Override
	public int getItemViewType(int position) {
	    // Positions between the header and the comment row are shifted by one to index mHomeList.
	    // A referType of "product" gives 1, "articleInfo" gives 2, and any other value also gives
	    // 1.
	    int p = 0;
	    if (position == 0) {
	        p = 0;
	    } else if (position == getCount()-1){
	    	p = 3;
	    }else if(mHomeList.get(position-1).getReferType().equals("product")){
	    	p = 1;
	    }else if(mHomeList.get(position-1).getReferType().equals("articleInfo")){
	    	p = 2;
	    }else{
	    	p = 1;
	    }

	    if (p == 0) {
	        return TYPE_0;
	    } else if (p == 1) {
	        return TYPE_1;
	    } else if (p == 2) {
	        return TYPE_2;
	    }else if(p==3){
	    	return TYPE_3;
	    } else {
	        return TYPE_1;
	    }
	}
	
	
	@Override
	public int getViewTypeCount() {
	    // Returns 4, so types 0 to 3 all fall inside the range ListView requires for recycling.
	    return VIEW_TYPE + 1;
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
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		// Declared outside the try, while the other three holders are declared inside it; only the
		// holder matching this row's type is ever assigned.
		viewHolder0 holder0 = null;
		
		try {
		viewHolder1 holder1 = null;
		viewHolder2 holder2 = null;
		viewHolder3 holder3 = null;
		
		int type = getItemViewType(position);
		// A recycled convertView always comes from a row of the same type, so in the else branch
		// its tag can be cast to the matching holder class.
		if(convertView==null)
		{
			switch (type) {
			case TYPE_0:
				convertView = inflater.inflate(R.layout.singleselect_titlelayout, parent, false);
				holder0 = new viewHolder0();
				try {
					holder0.relative_image = (ImageView) convertView.findViewById(R.id.relative_image);
					holder0.MyTextView_title =  (MyTextView) convertView.findViewById(R.id.textview_title);
					holder0.collectNum = (MyTextView) convertView.findViewById(R.id.subjectcollectNum);
					holder0.single_content = (WebView) convertView.findViewById(R.id.single_content);
					convertView.setTag(holder0);
					
				} catch (Exception e) {
                 // If a lookup or cast fails, the view is returned as inflated, without data
                 // bound.
                 return convertView;
				}		
				break;
			case TYPE_1:
				convertView = inflater.inflate(R.layout.singleselection_list_ithem, parent, false);
				holder1 = new viewHolder1();
				try {
					holder1.image = (ImageView) convertView.findViewById(R.id.image);
					holder1.more_image = (ImageView) convertView.findViewById(R.id.more_image);
					holder1.text_subtitle = (MyTextView) convertView.findViewById(R.id.text_subtitle);
					holder1.text_subdesc = (MyTextView) convertView.findViewById(R.id.text_subdesc);
					holder1.collectNum = (MyTextView) convertView.findViewById(R.id.collectNum);
					holder1.title = (MyTextView) convertView.findViewById(R.id.title);
					holder1.isOtcString = (MyTextView) convertView.findViewById(R.id.isOtcString);
					holder1.typeString = (MyTextView) convertView.findViewById(R.id.typeString);
					holder1.isInsuranceString = (MyTextView) convertView.findViewById(R.id.isInsuranceString);
					holder1.efficacy = (MyTextView) convertView.findViewById(R.id.efficacy);
					holder1.payPrice = (MyTextView) convertView.findViewById(R.id.payPrice);
					holder1.description = (MyTextView) convertView.findViewById(R.id.description);
					holder1.subtitle_layout = (LinearLayout) convertView.findViewById(R.id.subtitle_layout);
					convertView.setTag(holder1);
					
				} catch (Exception e) {
					return convertView;
				}	
				break;
			case TYPE_2:
				convertView = inflater.inflate(R.layout.singleselection_list_ithem01, parent, false);
				holder2 = new viewHolder2();
				try {
					holder2.image_02 = (ImageView) convertView.findViewById(R.id.image_02);
					holder2.more_image02= (ImageView) convertView.findViewById(R.id.more_image02);
					holder2.subtitle_layout_02 = (LinearLayout) convertView.findViewById(R.id.subtitle_layout_02);
					holder2.collectNum_02 =  (MyTextView) convertView.findViewById(R.id.collectNum_02);
					holder2.title =  (MyTextView) convertView.findViewById(R.id.title);
					holder2.description_02 =  (MyTextView) convertView.findViewById(R.id.description_02);
					holder2.text_subtitle_02 =  (MyTextView) convertView.findViewById(R.id.text_subtitle_02);
					holder2.text_subdesc_02 =  (MyTextView) convertView.findViewById(R.id.text_subdesc_02);
					convertView.setTag(holder2);
				
				} catch (Exception e) {
					return convertView;
				}	
				break;
			case TYPE_3:
				convertView = inflater.inflate(R.layout.singleselectionpinglun, parent, false);
				holder3 = new viewHolder3();
				try {
					holder3.pinglunNum = (MyTextView) convertView.findViewById(R.id.textview_number);
					holder3.pinglunList = (ListView) convertView.findViewById(R.id.subject_listview);
					convertView.setTag(holder3);			
				} catch (Exception e) {
					return convertView;
				}	
				break;
			default:
				break;
			}
		}else {
			switch (type) {
			case TYPE_0:
				holder0 = (viewHolder0) convertView.getTag();
				break;
			case TYPE_1:
				holder1 = (viewHolder1) convertView.getTag();
				break;
			case TYPE_2:
				holder2 = (viewHolder2) convertView.getTag();
				break;
			case TYPE_3:
				holder3 = (viewHolder3) convertView.getTag();
				break;
			default:
				break;
			}
			
		}
		

		// The header and the comment row have no item; only rows 1 to count-2 take one from
		// mHomeList.
		final SubjectListItem item;
		if(position==0||position==getCount()-1)
		{
			 item = null;
		}else{
			item = mHomeList.get(position-1);
		}
		
		switch (type) {
		case TYPE_0:
			try {
				// The header image height follows a 375:263 ratio. With a width of 1080 the height
				// is 1080*263/375 = 757.
				RelativeLayout.LayoutParams titlelp = new RelativeLayout.LayoutParams(width, width*263/375);
				holder0.relative_image.setLayoutParams(titlelp);
				
				ImageLoader.getInstance().displayImage(subjectIner.getHeadImage(),holder0.relative_image, options1);
				
				// The title is set only when it has at least 8 characters; otherwise the title
				// view is hidden.
				if(subjectIner.getTitle()!=null&&subjectIner.getTitle().length()>=8){

					 holder0.MyTextView_title.setText(subjectIner.getTitle());
				}else {
					holder0.MyTextView_title.setVisibility(View.GONE);
				}
				
				// The description goes through WebviewLoadDate.LoadDate and is loaded into the
				// WebView as UTF-8 HTML with no base URL.
				holder0.single_content.loadDataWithBaseURL(null, WebviewLoadDate.LoadDate(subjectIner.getDescription()), "text/html", "utf-8", null);
				// An isCollect of 0 means the subject is collected and gets the highlighted
				// drawable; null or any other value gets the plain one.
				if (subjectIner.getIsCollect()!=null &&subjectIner.getIsCollect() == 0) {
					
					holder0.collectNum.setBackgroundResource(R.drawable.shoucang_h);
			     
				}else {
					holder0.collectNum.setBackgroundResource(R.drawable.collection_num);
			    }
				holder0.collectNum.setText(subjectIner.getCollectNum()+"");
				holder0.collectNum.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// LoadUtils.isLoad gates the click; when it returns false, nothing
						// changes.
						if (LoadUtils.isLoad(mContext)) {
							// The model flips before the request returns, and it does not depend
							// on the result. A collected subject goes to 1 with one fewer collect,
							// and any other state goes to 0 with one more collect and the
							// animation. notifyDataSetChanged then rebinds the rows from the
							// changed model.
							if (subjectIner.getIsCollect() !=null &&subjectIner.getIsCollect() == 0) {
								sendDeleteCollection(userId, subjectIner.getId(),"myshop_subject");
								subjectIner.setIsCollect(1);
								subjectIner.setCollectNum(subjectIner.getCollectNum()-1);
								v.setBackgroundResource(R.drawable.collection_num);
							} else {
								sendCollection(userId, subjectIner.getId(),"myshop_subject");
								subjectIner.setIsCollect(0);
								v.setBackgroundResource(R.drawable.shoucang_h);
								subjectIner.setCollectNum(subjectIner.getCollectNum()+1);
								Animation myAnimation=AnimationUtils.loadAnimation(mContext, R.anim.animation_set);
								v.startAnimation(myAnimation);
							}
							notifyDataSetChanged();
						}
					}
				});
			   
				
			} catch (Exception e) {
			}
			
			break;
		case TYPE_1:
			try {
				// Item images use a 15:8 ratio. A width of 1080 gives a height of 576; the same
				// params are applied to image and more_image so they line up.
				RelativeLayout.LayoutParams type1lp = new RelativeLayout.LayoutParams(width, width * 8 / 15);
				holder1.image.setLayoutParams(type1lp);
				holder1.more_image.setLayoutParams(type1lp);
				
				ImageLoader.getInstance().displayImage(item.getImage(),holder1.image, options2);
				
				if (item.getIsCollect()!=null &&item.getIsCollect() == 0) {
					holder1.collectNum.setBackgroundResource(R.drawable.shoucang_h);
			     
				}else {
					holder1.collectNum.setBackgroundResource(R.drawable.collection_num);
			    }
				
				holder1.collectNum.setText(item.getCollectNum()+"");
				
				//设置他的顶部内容
				holder1.description.setText(Html.fromHtml(item.getDescription()));
				
								
				// The subtitle block is shown only when there is a non-empty subtitle; the subdesc
				// is shown along with it.
				if(item.getSubTitle()==null||item.getSubTitle().equals(""))
				{
					holder1.subtitle_layout.setVisibility(View.GONE);
				
				}else{
					holder1.subtitle_layout.setVisibility(View.VISIBLE);
				    holder1.text_subtitle.setText(item.getSubTitle());
				    holder1.text_subdesc.setText(item.getSubDesc());
				}
				//设置他的标题
				holder1.title.setText(item.getTitle());
				
				//是不是处方
				int w = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);  
		        // An UNSPECIFIED measure spec lets each tag report its natural text width,
		        // unbounded by the parent.
		        int h = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
		        
		        // Widths stay 0 for hidden tags, so only the visible tags count toward the fitting
		        // check below.
		        int otcWidth=0;
				int typeWidth=0;
				int insuranceWidth=0;
				int titleWidth=0;
				
				if(item.getIsOtcString()==null||item.getIsOtcString().equals(""))
				{
					holder1.isOtcString.setVisibility(View.GONE);		
				
				}else{
					holder1.isOtcString.setVisibility(View.VISIBLE);
				    holder1.isOtcString.setText(item.getIsOtcString());
				    holder1.isOtcString.measure(w, h); 
				     otcWidth=holder1.isOtcString.getMeasuredWidth();
				}
			     
				//设置类型
				if(item.getTypeString()==null||item.getTypeString().equals(""))
				{	
					holder1.typeString.setVisibility(View.GONE);
				}else{
					holder1.typeString.setVisibility(View.VISIBLE);
				    holder1.typeString.setText(item.getTypeString());
				    holder1.typeString.measure(w, h); 
				     typeWidth=holder1.typeString.getMeasuredWidth();
				}
				
				//是否是医保
				if(item.getIsInsuranceString()==null||item.getIsInsuranceString().equals(""))
				{	
					holder1.isInsuranceString.setVisibility(View.GONE);
				}else{
					holder1.isInsuranceString.setVisibility(View.VISIBLE);
				    holder1.isInsuranceString.setText(item.getIsInsuranceString());
				     holder1.isInsuranceString.measure(w, h); 
				     insuranceWidth=holder1.isInsuranceString.getMeasuredWidth();
				} 
				
				//设置功效
				holder1.efficacy.setText(item.getEfficacy());
				//设置标题的长度
			      holder1.title.measure(w, h);
				  titleWidth=holder1.title.getMeasuredWidth();
			      // If the title and tags together are wider than the screen, the title gets a
			      // fixed width. Example: screen 1080, tags 100, 120 and 110, title 900. The sum
			      // 1230 exceeds 1080, so the title width becomes 1080-330+50 = 800.
			      if(otcWidth+typeWidth+insuranceWidth+titleWidth>screenwidth)
			      {
			    	  LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(screenwidth-otcWidth-typeWidth-insuranceWidth+50,LinearLayout.LayoutParams.WRAP_CONTENT);
                      holder1.title.setLayoutParams(lp);
			      }
				//设置价格
				holder1.payPrice.setText(df.format(item.getPayPrice() / 100f));
				
			   // The listener is set again on every bind, so a recycled row opens the item it
			   // currently shows. The item's referId is passed as "id" and the adapter's name as
			   // "starger".
			   convertView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext, DrugDetailActivity.class);
							intent.putExtra("id", item.getReferId());
							intent.putExtra("starger", name);
							mContext.startActivity(intent);
						}
					});
			   
				// Same toggle as the header's button, with the item's referId as the data id and
				// type "myshop_product".
				holder1.collectNum.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (LoadUtils.isLoad(mContext)) {
							if (item.getIsCollect() !=null && item.getIsCollect() == 0) {
								sendDeleteCollection(userId, item.getReferId(),"myshop_product");
								item.setIsCollect(1);
								item.setCollectNum(item.getCollectNum()-1);
								v.setBackgroundResource(R.drawable.collection_num);
							} else {
								sendCollection(userId, item.getReferId(),"myshop_product");
								item.setIsCollect(0);
								v.setBackgroundResource(R.drawable.shoucang_h);
								item.setCollectNum(item.getCollectNum()+1);
								Animation myAnimation=AnimationUtils.loadAnimation(mContext, R.anim.animation_set);
								v.startAnimation(myAnimation);
							}
							notifyDataSetChanged();
						}
					}
				});
				
			}catch (Exception e) {
			}
			break;
		case TYPE_2:
			try {
				RelativeLayout.LayoutParams type2lp = new RelativeLayout.LayoutParams(width, width*8/15);
				holder2.image_02.setLayoutParams(type2lp);
				holder2.more_image02.setLayoutParams(type2lp);
				
				
				ImageLoader.getInstance().displayImage(item.getImage(),holder2.image_02, options2);
				// This first background choice is replaced by the isCollect == 0 check further
				// down, which sets the background the row ends with.
				if (item.getIsCollect()!=null && item.getIsCollect() == 1) {
					holder2.collectNum_02.setBackgroundResource(R.drawable.shoucang_h);
			     
				}else {
					holder2.collectNum_02.setBackgroundResource(R.drawable.collection_num);
			    }
				holder2.collectNum_02.setText(item.getCollectNum()+"");
				holder2.title.setText(item.getTitle());
				holder2.description_02.setText(Html.fromHtml(item.getDescription()));
				
				if(item.getSubTitle()==null||item.getSubTitle().equals(""))
				{
					holder2.subtitle_layout_02.setVisibility(View.GONE);
					
				}else{
					holder2.subtitle_layout_02.setVisibility(View.VISIBLE);
					holder2.text_subtitle_02.setText(item.getSubTitle());
					holder2.text_subdesc_02.setText(item.getSubDesc());
				}
				   if (item.getIsCollect()!=null &&item.getIsCollect() == 0) {
					   holder2.collectNum_02.setBackgroundResource(R.drawable.shoucang_h);
				    }else {
				    	holder2.collectNum_02.setBackgroundResource(R.drawable.collection_num);
				    }
				
				   // Opens the article with its referId as "articleId", its title as "name" and
				   // the adapter's name as "starger".
				   convertView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext, ArticleInfoActivity.class);
							intent.putExtra("articleId", item.getReferId());
							intent.putExtra("name", item.getTitle());
							intent.putExtra("starger", name);
							mContext.startActivity(intent);
						}
					});
				
				// Same toggle as the product rows, with type "myshop_article".
				holder2.collectNum_02.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (LoadUtils.isLoad(mContext)) {
							if (item.getIsCollect() !=null &&item.getIsCollect() == 0) {
								sendDeleteCollection(userId, item.getReferId(),"myshop_article");
								item.setIsCollect(1);
								item.setCollectNum(item.getCollectNum()-1);
								v.setBackgroundResource(R.drawable.collection_num);
							} else {
								sendCollection(userId, item.getReferId(),"myshop_article");
								item.setIsCollect(0);
								v.setBackgroundResource(R.drawable.shoucang_h);
								item.setCollectNum(item.getCollectNum()+1);
								Animation myAnimation=AnimationUtils.loadAnimation(mContext, R.anim.animation_set);
								v.startAnimation(myAnimation);
							}
							notifyDataSetChanged();
						}
					}
				});
					
			} catch (Exception e) {
			}
			
			break;
		case TYPE_3:
			try {
			// With no comment list, the row keeps whatever a reused view showed before.
			if(pinglist!=null){
				
				// The inner ListView's height is set to 90dp per comment so every comment gets
				// room without scrolling inside the outer list. For example, 4 comments give 360dp
				// in pixels.
				LinearLayout.LayoutParams listparams=new LinearLayout.LayoutParams(width,pinglist.size()*DensityUtil.dip2px(mContext, 90));
				holder3.pinglunList.setLayoutParams(listparams);
				holder3.pinglunNum.setText("评论：（"+pinglist.size()+"）");
				// A new comment adapter is built on every bind of this row, and the field keeps
				// only the latest one.
				adapter = new SingleSelectionCommentAdapter(mContext, pinglist);

				holder3.pinglunList.setAdapter(adapter);
			}
			} catch (Exception e) {
			}
			
			break;
		default:
			break;
		}
		}catch (Exception e) {
		}
		
		// Any exception in binding still returns the view, so the list never gets a null row; it
		// may be partly filled.
		return convertView;
	}

	/**
	 * Holders cache the findViewById results for each layout and are kept as the view's tag for
	 * reuse.
	 */
	class viewHolder0{
		
		ImageView relative_image;
		MyTextView MyTextView_title;
		MyTextView collectNum;
		WebView single_content;
		
	}
	class viewHolder1{

	     ImageView image;
		 ImageView more_image;
		 
		 MyTextView text_subtitle;
		 MyTextView text_subdesc;
		 MyTextView collectNum;
		 MyTextView title;
		 MyTextView isOtcString;
		 
		 MyTextView typeString;
		 MyTextView isInsuranceString;
		 MyTextView efficacy;
		 MyTextView payPrice;
		 MyTextView description;
		 LinearLayout subtitle_layout;
		 
	}
	
	class viewHolder2{
		
		ImageView image_02;
		ImageView more_image02;
		LinearLayout subtitle_layout_02;
		
		MyTextView collectNum_02;
		MyTextView title;
		MyTextView description_02;
		MyTextView text_subtitle_02;
		MyTextView text_subdesc_02;	
		
	}

	class viewHolder3{
		
		MyTextView pinglunNum;
		ListView pinglunList;
		
	}
	
	
	private DisplayImageOptions options1;
	private DisplayImageOptions options2;
	/**
	 * Created as the adapter is constructed, so it belongs to the Looper of the constructing
	 * thread. The worker threads post request results to it through sendMessage.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			
			super.handleMessage(msg);
			if (msg.what == COLLECERROR) {
			} else if (msg.what==COLLECSUCCESS) {
			}else if(msg.what==DELETEERROR){
			}
			else if(msg.what==DELETESUCCESS){
			}
			
		}
	};
	
	
	/**
	 * Runs the add request on a new thread so the network call stays off the caller's thread. An
	 * empty response, a status other than "0", or any exception produces COLLECERROR. When parsing
	 * succeeds, the parsed entity is attached to the message.
	 */
	private void sendCollection(final String userId,final String dataId,final String type){
		new Thread(new Runnable() {
			public void run() {
				Message msg = new Message();
				try {
					// The text from GetBaseUrl.getBaseUrl, called with "&" as its argument, is
					// appended after the type parameter.
					String json = ApiClient.Get("http://api.shop.example/j/app/collection/add?userId="+userId+"&optUserId="+userId+"&dataId="+
				          dataId+"&type="+type+GetBaseUrl.getBaseUrl(mContext, "&"));

					if (!json.equals("")) {
						CollectionEntity entity = new Gson().fromJson(json, CollectionEntity.class);
						if (entity != null && entity.getStatus().equals("0")) {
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
				
				// Sent in every case, so each request produces exactly one message.
				handler.sendMessage(msg);
			}
		}).start();
		
	}
	
	/**
	 * Mirrors sendCollection for the delete request, with DELETESUCCESS and DELETEERROR as the
	 * result codes.
	 */
	private void sendDeleteCollection(final String userId,final String dataId,final String type){
		new Thread(new Runnable() {
			public void run() {
				Message msg = new Message();
				try {
					String json = ApiClient.Get("http://api.shop.example/j/app/collection/delete?userId="+userId+"&optUserId="+userId+"&dataId="+
				                 dataId+"&type="+type+GetBaseUrl.getBaseUrl(mContext, "&"));
					
					if (!json.equals("")) {
						CollectionEntity entity = new Gson().fromJson(json, CollectionEntity.class);
						
						// A status of "0" counts as success; a null entity or any other status is
						// reported as DELETEERROR.
						if (entity != null && entity.getStatus().equals("0")) {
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
				handler.sendMessage(msg);
			}
		}).start();
		
	}
	
	
}
