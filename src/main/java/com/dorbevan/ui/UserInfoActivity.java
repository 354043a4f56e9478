/*
 * Shows and edits the signed-in user's profile. On creation it wires the rows to onClick, builds a
 * bottom photo dialog and, if the device is online, fetches the profile on a worker thread; the
 * result reaches the shared handler as a message. Tapping a row starts a picker for name, gender
 * or age, and onActivityResult writes each answer into a field and its label. A new avatar goes
 * from camera or gallery to a crop, is saved to external storage and is uploaded on another
 * thread. Saving copies the fields into mEntity, posts them, and finishes the screen once the
 * handler gets SAVE_SUCCESS.
 */
package com.dorbevan.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.dorbevan.BaseApplication;
import com.dorbevan.R;
import com.dorbevan.entity.UserEntity;
import com.dorbevan.utils.ApiClient;
import com.dorbevan.utils.SPUtil;
import com.dorbevan.utils.ToastUtil;
import com.dorbevan.view.CircleImageView;
import com.dorbevan.view.MyTextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UserInfoActivity extends BaseActivity implements OnClickListener{
	private MyTextView mTxt_Gender,mTxt_Data,mEtTxt_Nickname,mTxt_MyHead,mTxt_Userphone,mAddress;
    private RelativeLayout mRet_Max_,mBack;
    private LinearLayout mLin_sex,mLin_brit,mNamelIn,mLin_user_phone_lin,updata_address,mDelete;
    private MyTextView mTxt_UpdataOk;
    /**
     * Holds the stored "sex" preference, where "1" is male and "2" is female; any other value
     * leaves the gender label unchanged.
     */
    private String mStrsex="";
    private Calendar mCalendar;
	private Dialog mDig_upLoadImageDialog;
	private WindowManager.LayoutParams mWl;
	private Window mWindow;
	private View mVi_dialogContentView;
	private CircleImageView mHead_view;
	/**
	 * Values for Message.what, sent by the worker threads and read by handler; the fetch uses
	 * SUCCESS and ERROR, which are not declared in this class.
	 */
	public static final int SAVE_SUCCESS=1111;//保存资料成功
	public static final int SAVE_ERROR=1112;//保存资料失败
	public static final int UP_SUCCESS=1113;//修改头像成功
	public static final int UP_ERROR=1114;//修改头像失败
	public static final int FAIL=1115;//上传头像接口返回失败
    /**
     * mStrfilePath is the camera output file, mStrintentpath is the saved cropped avatar that
     * uploadImage sends and UP_SUCCESS displays, and mStrgallerypath is the file path resolved
     * from a gallery pick.
     */
    private String mStrfilePath="",mStrintentpath="",mStrgallerypath="";
    private Context mContext;
	private UserEntity mEntity;
	public static UserInfoActivity mInstance = null;
	/**
	 * year is the current year, set once in initData; age is year minus the fetched birth year and
	 * is handed to the age picker.
	 */
	int year,age;
	String Name;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info_layout);
		mContext=this;
		initView();
		initData();
		mStrsex=SPUtil.get(mContext, "sex");
		if(mStrsex.equals("1")){//1为男2为女
			mTxt_Gender.setText("男");
		}else if(mStrsex.equals("2")){
			mTxt_Gender.setText("女");
		}
		// Fetches only when online; otherwise mEntity stays null, so the save button later does
		// nothing.
		if(ApiClient.isNetworkConnected(mContext)){
			getUserInfo();
		}else{
			ToastUtil.TextToast(mContext, "网络异常，请重试!");
		}
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	private void initView() {
		mDelete = (LinearLayout)findViewById(R.id.delete_lin);
		mDelete.setOnClickListener(this);
		mHead_view = (CircleImageView)findViewById(R.id.head_view);
		mTxt_Userphone = (MyTextView)findViewById(R.id.user_phone);
        mEtTxt_Nickname = (MyTextView)findViewById(R.id.nickname);
        mLin_user_phone_lin = (LinearLayout)findViewById(R.id.user_phone_lin);
		mTxt_Gender = (MyTextView)findViewById(R.id.gender);
		mAddress = (MyTextView)findViewById(R.id.user_address);
		mTxt_Data = (MyTextView)findViewById(R.id.brith);
		mNamelIn = (LinearLayout)findViewById(R.id.user_name_lin);
		mLin_brit = (LinearLayout)findViewById(R.id.user_age_lin);
		updata_address = (LinearLayout)findViewById(R.id.updata_address);
		mLin_sex = (LinearLayout)findViewById(R.id.user_gender_lin);
		mRet_Max_ = (RelativeLayout)findViewById(R.id.ly_all);
        mTxt_UpdataOk = (MyTextView)findViewById(R.id.save_info);
        mTxt_MyHead = (MyTextView)findViewById(R.id.texximg);
        mBack = (RelativeLayout)findViewById(R.id.back_);
	}

	private void initData() {
		mCalendar = Calendar.getInstance();
    	// The same year value turns a fetched birth year into an age for display and turns the age
    	// back into a birth year on save, so the round trip is consistent within one session.
    	year=mCalendar.get(Calendar.YEAR);
		mBack.setOnClickListener(this);
		mNamelIn.setOnClickListener(this);
		updata_address.setOnClickListener(this);
        mTxt_Userphone.setOnClickListener(this);
		mTxt_MyHead.setOnClickListener(this);
		mHead_view.setOnClickListener(this);
		mTxt_UpdataOk.setOnClickListener(this);
		mTxt_Gender.setOnClickListener(this);
		mTxt_Data.setOnClickListener(this);
		mLin_user_phone_lin.setOnClickListener(this);
		mTxt_UpdataOk.setOnClickListener(this);
		mLin_brit.setOnClickListener(this);
		mLin_sex.setOnClickListener(this);
		mRet_Max_.setOnClickListener(this);
        mTxt_Userphone.setOnClickListener(this);
        // The photo dialog is built once here, so tapping texximg only needs to show it.
        popupCameraDialog();
	}
	/**
	 * ageYearString holds the age in years, from the fetch or from the age picker; updataUserInfo
	 * converts it back into a birth year.
	 */
	int ageMonthString,ageYearString;
	String gender;
	String userName;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
            case R.id.back_:
                finish();
                break;
			case R.id.head_view: //查看大图
				intentShowBigImage();
				break;
			case R.id.texximg:
				mDig_upLoadImageDialog.show();
				break;
			case R.id.user_name_lin: // 新增昵称修改选框
				Intent intent = new Intent(mContext,UserNameActivity.class);
				// Request codes 5, 6 and 7 are matched in onActivityResult, which reads each
				// picker's extra and updates the matching label and field.
				startActivityForResult(intent, 5);
				break;
			case R.id.user_gender_lin: // 修改男女性别
				Intent intentsex = new Intent(mContext,SelectionSexActivity.class);
				startActivityForResult(intentsex, 6);
				break;
			case R.id.user_age_lin:    //修改年龄
				Intent intentage=new Intent(mContext, SelectionAgeActivity.class);
				intentage.putExtra("age", age);
				startActivityForResult(intentage, 7);
				break;
			case R.id.brith:    //修改年龄
				Intent inten=new Intent(mContext, SelectionAgeActivity.class);
				inten.putExtra("age", age);
				startActivityForResult(inten, 7);
				break;
			case R.id.user_phone_lin: // 修改手机号码
				Intent bound = new Intent(UserInfoActivity.this,BoundActivity.class);
				startActivity(bound);
				break;
			case R.id.user_phone: // 修改手机号码
				Intent bound1 = new Intent(UserInfoActivity.this,BoundActivity.class);
				startActivity(bound1);
				break;
			case R.id.updata_address: // 修改收货地址
				Intent intentaddess = new Intent(mContext,AddessesListActivity.class);
				startActivity(intentaddess);
				break;
			case R.id.save_info: // 保存以更改资料
				// Saving waits for getUserInfo to fill mEntity, because the gender is stored into
				// it and updataUserInfo reads it back.
				if (mEntity == null || mEntity.data == null) {// 资料尚未取到
					break;
				}
				mEntity.data.realName = userName;
				// Gender is read back from the label, so either the fetched or the picked value is
				// saved; any label other than "男" is sent as 2.
				if("男".equals(mTxt_Gender.getText().toString())) {
					mEntity.data.gender =1;
				} else {
					mEntity.data.gender =2;
				}
				updataUserInfo();
				break;
			case R.id.delete_lin:
				// Signing out removes only the stored userId, and the screen closes whether or not
				// an account was signed in.
				if(SPUtil.get(mContext, "userId").equals(""))
				{
					ToastUtil.TextToast(mContext, "没有账号登录");
				}else
				{
					SPUtil.delete(getApplicationContext(), "userId");
					ToastUtil.TextToast(mContext, "退出成功！");
				}
				this.finish();
				break;
		}
	}
	  private void popupCameraDialog(){
			mVi_dialogContentView=View.inflate(this, R.layout.photo_choose_dialog, null);
			mDig_upLoadImageDialog = new Dialog(this,	R.style.transparentFrameWindowStyle);
			// The content fills the width and wraps its height, so the dialog appears as a
			// full-width sheet rather than a centred box.
			mDig_upLoadImageDialog.setContentView(mVi_dialogContentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.WRAP_CONTENT));
			mWindow = mDig_upLoadImageDialog.getWindow();
			mWindow.setWindowAnimations(R.style.photo_dialog_animstyle);
			mWl = mWindow.getAttributes();
			Display mDisplay = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
			DisplayMetrics mOutMetrics= new DisplayMetrics(); 
			mDisplay.getMetrics(mOutMetrics); 
			mWl.x = 0;
			// Offsets the window by the full screen height, which places it at the bottom of the
			// screen, where the animation style slides it in.
			mWl.y =mOutMetrics.heightPixels;
			mWl.width = LinearLayout.LayoutParams.MATCH_PARENT;
			mWl.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			mDig_upLoadImageDialog.onWindowAttributesChanged(mWl);
			mDig_upLoadImageDialog.setCanceledOnTouchOutside(true);
		    mVi_dialogContentView.findViewById(R.id.ll_gallery).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// If starting a picker fails, the error is only logged; the dialog is
					// dismissed in either case.
					try {
						getPhonePic();
					} catch (Exception e) {
						e.printStackTrace();
					}
					mDig_upLoadImageDialog.dismiss();
				}
			});
		    mVi_dialogContentView.findViewById(R.id.ll_phone).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						getCameraPic();
					} catch (Exception e) {
						e.printStackTrace();
					}
					mDig_upLoadImageDialog.dismiss();
				}
			});
			 mVi_dialogContentView.findViewById(R.id.ll_cancel).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mDig_upLoadImageDialog.dismiss();
				}
			});
		}
	
	 /**
     * 从手机相册中获取图片
     */
    private void getPhonePic() {
		// Request code 1 returns a content Uri, which onActivityResult resolves to a file path
		// before cropping.
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_PICK);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
    	startActivityForResult(intent, 1);
    }
    
    /**
     * 用摄像头拍摄图片
     */
    private void getCameraPic() {
    	// The camera writes its photo to a file on external storage, so capture is offered only
    	// when that storage is mounted.
    	if(Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)){ 
    		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    		intent.putExtra("camerasensortype", 2); 
    		// The path is kept in a field because case 0 of onActivityResult reads the field, not
    		// the result Intent, to find the photo.
    		mStrfilePath = getFileName();
    		Log.i(getClass().getSimpleName(), "filePath:" + mStrfilePath);
    		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mStrfilePath)));
    		startActivityForResult(intent, 0);
    	}else { 
    		Toast.makeText(this, "请检查手机是否有SD卡", Toast.LENGTH_SHORT).show(); 
    	}
    }
    @SuppressLint("SimpleDateFormat")
    private String getFileName() {
    	String mFileName = Environment.getExternalStorageDirectory() + "/bingbuqi";
    	File file = new File(mFileName);
    	if(!file.exists()) {
    		file.mkdir();
    	}
    	Date date = new Date();
    	// The timestamp has one-second resolution, so each capture gets its own file name unless
    	// two happen within the same second.
    	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
    	mFileName = mFileName + formatter.format(date) + ".jpg";
		return mFileName;
    }
    public void startPhotoZoom(Uri uri) {
		// Requests a square 300 by 300 crop. Because return-data is true, the cropped bitmap comes
		// back as the "data" extra that case 3 reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX , aspectY :宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX , outputY : 裁剪图片宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
    }
    /**
     * The parameter shadows the field of the same name. The bitmap is written as JPEG at quality
     * 100, and write errors are only logged, so uploadImage still runs afterwards.
     */
    private void saveBitmap(String mStrintentpath,Bitmap bitmap) {
		File f = new File(mStrintentpath);
		File dir = new File(Environment.getExternalStorageDirectory()+ "/bingbuqi");
		if (!dir.exists()) {
			dir.mkdir();
		}
		try {
			FileOutputStream oStream = new FileOutputStream(f);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, oStream);
			oStream.flush();
			oStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void intentShowBigImage() {
		Drawable drawable = mHead_view.getDrawable();
		// Only a bitmap-backed drawable can be enlarged; its JPEG bytes go to the viewer under the
		// "bitmap" extra.
		if (drawable instanceof BitmapDrawable) {

			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			if (bitmap != null) {
				Intent intent = new Intent(this,ShowBigImageActivity.class);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				byte[] bitmapByte = baos.toByteArray();
				intent.putExtra("bitmap", bitmapByte);
				startActivity(intent);
			}
		}
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
    	// Cancelled or failed results are ignored for every request code.
    	if(resultCode == RESULT_OK) {
    		switch (requestCode) {
			case 0://拍照	
				if (!TextUtils.isEmpty(mStrfilePath)) {
	    			File file = new File(mStrfilePath);
	    			Log.i(getClass().getSimpleName(), "file："+file);
	    			startPhotoZoom(Uri.fromFile(new File(mStrfilePath)));	
				}
				break;
			case 1:	//调用相册
				if (data!=null) {
					Uri originalUri = data.getData(); 
					String[] proj = { MediaStore.Images.Media.DATA };  
					// Queries the DATA column to turn the picked content Uri into a file path,
					// then crops that file the same way as a camera shot.
					Cursor cursor = managedQuery(originalUri, proj, null, null, null);  
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);  
					cursor.moveToFirst();  
					mStrgallerypath = cursor.getString(column_index);
					if (mStrgallerypath!=null) {
						startPhotoZoom(Uri.fromFile(new File(mStrgallerypath)));
					}
				}
				break;
			case 3:	
			    if (data != null) {  
			        Bundle extras = data.getExtras();  
			        if (extras != null) { 
			        	// Each crop gets a millisecond-stamped path, so an upload never reuses the
			        	// previous avatar file.
			        	mStrintentpath = Environment.getExternalStorageDirectory() + "/bingbuqi" + Calendar.getInstance().getTimeInMillis()+".jpg";
			            Bitmap photo = extras.getParcelable("data");
						saveBitmap(mStrintentpath, photo);
						uploadImage();
			        }
			    }
			    break;
				case 5:

					// Name, gender and age come back as extras from the pickers; the fields set
					// here are what the save button sends.
					userName = data.getExtras().getString("userName");
					mEtTxt_Nickname.setText(userName);
					break;
				case 6: // 我要选择修改性别回调

					gender = data.getExtras().getString("gender");
					mTxt_Gender.setText(gender);
					break;
				case 7:

					ageYearString = data.getExtras().getInt("ageYearString");
					// Only the label and ageYearString change here; age itself keeps the fetched
					// value until the screen is reopened.
					mTxt_Data.setText(ageYearString + "岁");
					break;

				default:
				break;
    		}  
    	}
    }
	/**
	 * Posts userId and the cropped file. A status of "SUCCESS" maps to UP_SUCCESS and "FAIL" to
	 * FAIL; an empty reply or any exception maps to UP_ERROR. Any other status leaves what at 0.
	 */
	private void uploadImage() { // 上传图片线程
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					Map<String,String> param = new HashMap<String, String>();
					param.put("userId", SPUtil.get(UserInfoActivity.this,"userId"));
					String strResult = ApiClient.PostFile("http://user.app.example/portal/user/uploadImg.html", param, new File(mStrintentpath));
					if(!TextUtils.isEmpty(strResult)) {
						String status=new JSONObject(strResult).getString("status");
						if(status.equals("SUCCESS")){
							msg.what = UP_SUCCESS;
						}else if(status.equals("FAIL")){
							msg.what=FAIL;
						}
					}else {
						msg.what = UP_ERROR;
					}
				} catch (Exception e) {
					 msg.what = UP_ERROR;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case SUCCESS:
					ImageLoader.getInstance().displayImage(mEntity.data.photo,mHead_view);
					userName = mEntity.data.realName;
					mEtTxt_Nickname.setText(userName);
					mAddress.setText(mEntity.data.addressCount);
					if(mEntity.data.gender==1){//1为男2为女
						mTxt_Gender.setText("男");
					}else{
						mTxt_Gender.setText("女");
					}
					// Age is the current year minus the birth year: a birth year 30 below the
					// current one shows "30岁", and ageYearString also becomes 30, so saving
					// unchanged data sends the same birth year back.
					ageYearString=age=year-mEntity.data.birthYear;
					mTxt_Data.setText(age+"岁");
					// A blank mobile number shows a prompt to bind one instead of an empty label.
					if(mEntity.data.mobile.trim().equals("")){
						mTxt_Userphone.setText("请綁定手机号");
					}else{
						mTxt_Userphone.setText(mEntity.data.mobile);
					}
					break;
				case ERROR:
					ToastUtil.TextToast(mContext, "获取资料失败，请重试!");
					break;
				case SAVE_SUCCESS: // 更新资料成功

					ToastUtil.TextToast(mContext, "资料保存成功");
					// A successful save closes the screen; a failed save keeps it open so the user
					// can retry.
					UserInfoActivity.this.finish();
					break;
				case SAVE_ERROR: // 更新资料失败

					ToastUtil.TextToast(mContext, "资料保存失败，请重试!");
					break;
				case UP_SUCCESS: // 修改头像成功

					ToastUtil.TextToast(mContext, "头像修改成功");
					// Shows the local cropped file rather than downloading the avatar again from
					// the server.
					ImageLoader.getInstance().displayImage("file://"+mStrintentpath, mHead_view);
					break;
				case UP_ERROR:
					ToastUtil.TextToast(mContext, "头像修改失败!");
					break;
				case FAIL:
					ToastUtil.TextToast(mContext, "网络异常，请重试!");
				default:
					break;
			}
		}

	};
    
	/**
	 * Sends the userId as JSON in userInfoData, together with baseInfo, then parses the reply with
	 * Gson. mEntity is assigned before the message is sent, so the handler's SUCCESS case can read
	 * it.
	 */
	private void getUserInfo() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Message msg = new Message();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				try {
					JSONObject req = new JSONObject();
					req.put("userId", SPUtil.get(mContext,"userId"));
					params.add(new BasicNameValuePair("userInfoData", req.toString()));
					params.add(new BasicNameValuePair("baseInfo",BaseApplication.getApplication().getBaseInfo()));
					String json = ApiClient.Post("http://user.app.example/portal/user/userInfo.html", params);
					if(!json.equals("")){
						mEntity = new Gson().fromJson(json, UserEntity.class);
						// A reply that parses but whose status is not "SUCCESS" is reported the
						// same way as an empty reply or an exception.
						if(mEntity!=null&&mEntity.status.equals("SUCCESS")){
							msg.what = SUCCESS;
						}else{
							msg.what = ERROR;
						}
					}else{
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
	
	/**
	 * Rebuilds the profile from the edited fields: realName from userName, gender from mEntity,
	 * and birthYear as year minus ageYearString. With an age of 30, the sent birth year is 30
	 * below the current year.
	 */
	private void updataUserInfo() { // 保存的信息
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Message msg = new Message();
				int yearIn=year-ageYearString;
				try {
					JSONObject req = new JSONObject();
					req.put("userId", SPUtil.get(UserInfoActivity.this,"userId"));

					req.put("realName",userName);//真实姓名



					req.put("gender",mEntity.data.gender);//性别1男 2女

					req.put("birthYear", yearIn);//出生年

					// The month is always sent as "2"; the screen only edits the age in whole
					// years.
					req.put("birthMonth", "2");//出生月
					
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					
					params.add(new BasicNameValuePair("userInfoData", req.toString()));
					params.add(new BasicNameValuePair("baseInfo", BaseApplication.getApplication().getBaseInfo()));
					
					String json = ApiClient.Post("http://user.app.example/portal/user/updateUserInfo.html", params);
					if(!TextUtils.isEmpty(json)){
						String status=new JSONObject(json).getString("status");
						if(status.equals("SUCCESS")){
							msg.what = SAVE_SUCCESS;
						}else {
							msg.what = SAVE_ERROR;
						}
					}else {
						msg.what = SAVE_ERROR;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = SAVE_ERROR;
				}
				handler.sendMessage(msg);
			}
		}).start();
		
	}



	@Override
	public void onResume() {
		super.onResume();
		// Analytics session tracking needs matching onResume and onPause calls on every visible
		// period.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
