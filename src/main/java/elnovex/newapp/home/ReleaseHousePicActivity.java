/*
 * Lets the user fill up to six image slots with photos picked from the gallery or taken with the
 * camera, then uploads them for the house whose id came in the launching intent. Tapping a slot
 * sets picClick and opens a bottom popup. The chosen source returns through onActivityResult,
 * which resolves a file path, rejects files over 5 MB and passes the path to setImg, which records
 * it in list. Uploading copies the paths into pList and sends them one at a time: uploadImg posts
 * each outcome to handler, which advances upnum and calls uploadImg again until every path is
 * sent, then returns to ReleaseActivity.
 */
package elnovex.newapp.home;

import elnovex.newapp.R;
import elnovex.newapp.entity.HouseImg;
import elnovex.newapp.utils.AppTools;
import elnovex.newapp.utils.BitmapCompressTools;
import elnovex.newapp.utils.HttpUtils;
import elnovex.newapp.utils.JsonTools;
import elnovex.newapp.utils.MyApplication;
import elnovex.newapp.utils.ToastUtil;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint({ "InflateParams", "HandlerLeak" })
public class ReleaseHousePicActivity extends Activity implements
View.OnClickListener {
	private String TAG = "ReleaseHousePicActivity";
	private MyApplication mApp;
	private ImageView iv_back;
	private TextView tv_upload;
	private ImageView release_iv_pic1;
	private ImageView release_iv_pic2;
	private ImageView release_iv_pic3;
	private ImageView release_iv_pic4;
	private ImageView release_iv_pic5;
	private ImageView release_iv_pic6;
	private PopupWindow pop;
	private View view;
	private TextView tv_choose;
	private TextView tv_photograph;
	// Request codes that onActivityResult uses to tell a gallery pick from a camera shot.
	private final int RC_CHOOSE = 1;
	private final int RC_PHOTOGRAPH = 2;
	// Count of filled slots, from 0 to 6. A new image goes into slot picNum + 1, and list holds
	// one HouseImg per filled slot, so list.size() equals picNum.
	private int picNum = 0;
	// The slot tapped last, from 1 to 6, which setImg reads once the picker or camera returns.
	private int picClick = 0;
	// Base name of the pending camera file. It is set before the camera starts and read again in
	// onActivityResult to rebuild the same path.
	private String pic;
	private List<HouseImg> list = new ArrayList<HouseImg>();
	// Paths copied from list when upload is tapped; upnum is the index of the next one to send.
	private List<String> pList = new ArrayList<String>();
	private int upnum = 0;
	// Replaced in getDate by the intent extra "hid", which every upload sends as house_id.
	private String hid = "-1";
	private ProgressDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release_house_pic);
		getDate();
		iniView();
		setListener();
		setDate();
	}
	private void setDate() {
		// Creates the camera output folder before any photo is taken.
		File dir = new File(AppTools.ImgCameraPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}
	private void getDate() {
		mApp = (MyApplication) getApplication();
		hid = getIntent().getStringExtra("hid");
	}
	private void iniView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_upload = (TextView) findViewById(R.id.tv_upload);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		release_iv_pic1 = (ImageView) findViewById(R.id.release_iv_pic1);
		release_iv_pic2 = (ImageView) findViewById(R.id.release_iv_pic2);
		release_iv_pic3 = (ImageView) findViewById(R.id.release_iv_pic3);
		release_iv_pic4 = (ImageView) findViewById(R.id.release_iv_pic4);
		release_iv_pic5 = (ImageView) findViewById(R.id.release_iv_pic5);
		release_iv_pic6 = (ImageView) findViewById(R.id.release_iv_pic6);
		view = LayoutInflater.from(this).inflate(R.layout.menu_photograph, null);
		pop = new PopupWindow(view, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		pop.setOutsideTouchable(true);
		pop.setAnimationStyle(R.style.MenuAnimationFade);
		// A background drawable is set so that touches outside the focusable popup can dismiss it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		tv_choose = (TextView) view.findViewById(R.id.tv_choose);
		tv_photograph = (TextView) view.findViewById(R.id.tv_photograph);
		
		dialog = new ProgressDialog(this);
		dialog.setTitle("提示");
		dialog.setMessage("图片上传中（0/0）,请稍后....");
		dialog.setCanceledOnTouchOutside(false);
	}
	// Toggles the source menu. onActivityResult also calls it to close the menu that is still open
	// from the slot tap.
	private void changePopStatus() {
		if (pop.isShowing()) {
			pop.dismiss();
		} else {
			pop.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
		}
	}
	private void setListener() {
		iv_back.setOnClickListener(this);
		tv_upload.setOnClickListener(this);
		release_iv_pic1.setOnClickListener(this);
		release_iv_pic2.setOnClickListener(this);
		release_iv_pic3.setOnClickListener(this);
		release_iv_pic4.setOnClickListener(this);
		release_iv_pic5.setOnClickListener(this);
		release_iv_pic6.setOnClickListener(this);
		tv_choose.setOnClickListener(this);
		tv_photograph.setOnClickListener(this);
	}
	private void uploadImg() {
		if (!AppTools.checkNetwork(getApplicationContext())) {
			ToastUtil.show(getApplicationContext(), "当前无网络。。。");
		} else {
			// The progress text shows uploads done over the total, for example 2/5 after two
			// successes.
			dialog.setMessage("图片上传中（" + upnum + "/" + pList.size() + "）,请稍后....");
			dialog.show();
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Each thread sends only the path at upnum, and the next upload starts from
					// handler only after this one succeeds, so uploads never overlap.
					String picPath = pList.get(upnum);
					// The extension keeps its dot, so "b.png" is sent under a name made of the
					// current milliseconds followed by ".png".
					String pre = picPath.substring(picPath.lastIndexOf("."));
					String result = HttpUtils.uploadFile(AppTools.URL_UPLOAD_PIC

							+ "?house_id=" + hid + "&sessionkey="

							+ mApp.sessionKey, String.valueOf(System.currentTimeMillis())

							+ pre, picPath);
					try {

						// A null map, a missing or non-matching status, and a parse exception all
						// end in message 2.
						Map<String, Object> map = JsonTools.getIMG(result);

						if (map != null && map.get("status") != null

								&& map.get("status").toString().equals(JsonTools.SUCESS)) {

							handler.sendEmptyMessage(1);
						} else {
							handler.sendEmptyMessage(2);
						}
					} catch (Exception e) { 
						e.printStackTrace();
						handler.sendEmptyMessage(2);
					}
				}
			}).start();
		}
	}

	// 1: one image uploaded, go on with the next one; 2: upload failed
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// The handler is created as a field while the activity is built on the main thread, so
			// these branches run on that thread, where the dialog and activity calls belong.
			switch (msg.what) {
			case 1:
				upnum++;
				dialog.setMessage("图片上传中（" + upnum + "/" + pList.size() + "）,请稍后....");
				// With 3 paths, the third success makes upnum 3, which ends the chain and leaves
				// the screen.
				if (upnum < pList.size()) {
					uploadImg();
				} else {
					dialog.setMessage("图片上传中完成....");
					dialog.dismiss();
					ToastUtil.show(getApplicationContext(), "图片上传成功。。。");
					Intent intent = new Intent(ReleaseHousePicActivity.this, ReleaseActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_left,R.anim.out_to_right);
					ReleaseHousePicActivity.this.finish();
				}
				break;
			case 2:
				dialog.setMessage("图片上传中失败....");
				dialog.dismiss();
				break;
			}
		};
	};
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.iv_back:
			intent.setClass(this,ReleaseActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_left,R.anim.out_to_right);
			this.finish();
			break;
		case R.id.tv_upload:
			// Rebuilt on every tap from the current slots, skipping entries whose path is null.
			pList.clear();
			for (HouseImg hi : list) {
				if (hi.getPath() != null) {
					pList.add(hi.getPath());
				}
			}
			if (pList.size() > 0) {
				uploadImg();
			} else {
				ToastUtil.show(getApplicationContext(), "未选择新的照片。。。");
			}

			break;
		case R.id.release_iv_pic1:
			// Only records which slot was tapped; setImg decides which slot actually receives the
			// image.
			picClick = 1;
			changePopStatus();
			break;
		case R.id.release_iv_pic2:
			picClick = 2;
			changePopStatus();
			break;
		case R.id.release_iv_pic3:
			picClick = 3;
			changePopStatus();
			break;
		case R.id.release_iv_pic4:
			picClick = 4;
			changePopStatus();
			break;
		case R.id.release_iv_pic5:
			picClick = 5;
			changePopStatus();
			break;
		case R.id.release_iv_pic6:
			picClick = 6;
			changePopStatus();
			break;
		case R.id.tv_choose:
			try {
				// Opens the gallery limited to images; if it fails to start, the error is only
				// logged.
				Intent intent_c =  new Intent("android.intent.action.PICK",MediaStore.Images.Media.EXTERNAL_CONTENT_URI);   
				intent_c.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");  
				startActivityForResult(intent_c, RC_CHOOSE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.tv_photograph:
			try {
				intent.setAction("android.media.action.IMAGE_CAPTURE");
				String path = AppTools.ImgCameraPath;
				File dir = new File(path);
				if (!dir.exists()) {
					dir.mkdirs();
				} 
				// The timestamp gives each photo a unique name, so a later shot does not overwrite
				// an earlier file.
				pic = "Camera" + String.valueOf(System.currentTimeMillis());
				Uri imageUri = Uri.fromFile(new File(path, pic + ".jpg"));  
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);  
				startActivityForResult(intent,RC_PHOTOGRAPH);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that are not RESULT_OK are ignored, which leaves the popup open.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case RC_CHOOSE:
				if (!AppTools.checkSDCard()) {
					ToastUtil.show(this.getApplicationContext(), "请检查sd卡");
				} else {
					if (data != null) {
						Uri mImageCaptureUri = data.getData();
						if (mImageCaptureUri != null) {
							try {
								String[] proj = { MediaStore.Images.Media.DATA };
								String path = null;
								CursorLoader cursorLoader = new CursorLoader(getApplicationContext());
								cursorLoader.setUri(mImageCaptureUri);  
								cursorLoader.setProjection(proj);
								// loadInBackground runs the query synchronously here; the DATA
								// column gives the file-system path behind the content URI.
								Cursor cursor = cursorLoader.loadInBackground();
								int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
								cursor.moveToFirst();
								path = cursor.getString(column_index);
								cursor.close();
								// The popup closes before the size check, so an oversized pick
								// still dismisses the menu.
								changePopStatus();
								// 1024 * 1024 * 5 is 5,242,880 bytes; a larger file is rejected
								// with a toast and no slot changes.
								if (BitmapCompressTools.getFileSize(path) > 1024 * 1024 * 5) {
									ToastUtil.show(this.getApplicationContext(), "图片大于5M,请重新选择");
								} else {
									setImg(path);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
				break; 
			case RC_PHOTOGRAPH:
				if (!AppTools.checkSDCard()) {
					ToastUtil.show(this.getApplicationContext(), "请检查sd卡");
				} else {
					// Rebuilt from pic exactly as in the capture request. If the camera wrote no
					// file, nothing happens.
					String path = AppTools.ImgCameraPath + "/" + pic + ".jpg";
					File f = new File(path);
					if (f.exists()) {
						changePopStatus();
						if (BitmapCompressTools.getFileSize(path) > 1024 * 1024 * 5) {
							ToastUtil.show(this.getApplicationContext(), "图片大于5M,请重请调整相机照片质量");
						} else {
							setImg(path);
						}
					}

				}
				break;
			}
		}

	}
	private void setImg(String path) {
		// The bitmap is decoded with 100 and 100 as size arguments for the slot preview, while the
		// full path is what gets stored and uploaded.
		Bitmap bitmap = BitmapCompressTools.decodeBitmapFromSDCard(path, 100, 100);
		// A tap past the filled slots fills the next free slot instead. With picNum 2 and picClick
		// 5, the image lands in slot 3, picNum becomes 3 and a new HouseImg is appended.
		if (picClick > picNum) { 
			if (picNum == 0) {
				release_iv_pic1.setImageBitmap(bitmap);
				picNum++;
			} else if (picNum == 1) {
				release_iv_pic2.setImageBitmap(bitmap);
				picNum++;
			} else if (picNum == 2) {
				release_iv_pic3.setImageBitmap(bitmap);
				picNum++;
			} else if (picNum == 3) {
				release_iv_pic4.setImageBitmap(bitmap);
				picNum++;
			} else if (picNum == 4) {
				release_iv_pic5.setImageBitmap(bitmap);
				picNum++;
			} else if (picNum == 5) {
				release_iv_pic6.setImageBitmap(bitmap);
				picNum++;
			}

			HouseImg hi = new HouseImg();
			hi.setPath(path);
			list.add(hi);
		} else {
			// A tap on a filled slot replaces that slot's image. It also replaces the path of its
			// entry at list index picClick - 1 and sets the entry's URL path to empty.
			if (picClick == 1) {
				release_iv_pic1.setImageBitmap(bitmap);
			} else if (picClick == 2) {
				release_iv_pic2.setImageBitmap(bitmap);
			} else if (picClick == 3) {
				release_iv_pic3.setImageBitmap(bitmap);
			} else if (picClick == 4) {
				release_iv_pic4.setImageBitmap(bitmap);
			} else if (picClick == 5) {
				release_iv_pic5.setImageBitmap(bitmap);
			} else if (picClick == 6) {
				release_iv_pic6.setImageBitmap(bitmap);
			} 
			list.get(picClick-1).setPath(path);
			list.get(picClick-1).setUrlPath("");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key takes the same route as the back arrow, reopening ReleaseActivity with
			// the same transition.
			iv_back.callOnClick();
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing the popup here keeps its window from outliving the activity.
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
		}
	} 
}
