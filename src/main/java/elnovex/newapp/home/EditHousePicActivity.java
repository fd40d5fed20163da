/*
 * Lets the user view a house's existing pictures, add or replace up to six, and then upload the
 * new ones one after another. onCreate builds the views and progress dialogs and requests the
 * house's image list from HouseService. getPicCB stores the reply in list and urlsize, then
 * handler message 0 loads each URL into the slots in order with Picasso. Tapping an open slot
 * shows a popup for choosing a gallery image or taking a photo; onActivityResult resolves a file
 * path, checks the 5 MB limit and passes it to setImg, which records the path in list. The upload
 * button copies the local paths into pList, and uploadImg sends one file per background thread;
 * handler messages 1 and 2 either move on to the next file or stop, and the last success returns
 * to the house detail screen.
 */
package elnovex.newapp.home;

import elnovex.newapp.R;
import elnovex.newapp.entity.HouseImg;
import elnovex.newapp.entity.json.HouseImgListJSON;
import elnovex.newapp.service.HouseService;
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
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.RetrofitError;
import retrofit.client.Response;

@SuppressLint({"InflateParams", "HandlerLeak"})
public class EditHousePicActivity extends Activity implements
		View.OnClickListener {
	private String TAG = "EditHousePicActivity";
	private MyApplication mApp;
	private ImageView iv_back;
	private View view;
	private PopupWindow pop;
	private ProgressDialog dialog;
	private ProgressDialog updialog;
	private TextView tv_upload;

	// Request codes given to startActivityForResult and matched in onActivityResult to tell a
	// gallery pick from a camera shot.
	private final int RC_CHOOSE = 1;
	private final int RC_PHOTOGRAPH = 2;

	private ImageView release_iv_pic1;
	private ImageView release_iv_pic2;
	private ImageView release_iv_pic3;
	private ImageView release_iv_pic4;
	private ImageView release_iv_pic5;
	private ImageView release_iv_pic6;
	// Number of slots already showing a picture, counting server images loaded by message 0 and
	// local ones appended by setImg; it is also the zero-based index of the next empty slot.
	private int picNum = 0;
	// Slot number from 1 to 6 that was last tapped; setImg reads it to choose between filling the
	// next empty slot and replacing this one.
	private int picClick = 0;
	// Count of images returned by the server; slots numbered up to this value ignore taps, so with
	// 2 server images only slots 3 to 6 open the popup.
	private int urlsize = 0;
	// File name without extension of the pending camera shot; it must keep its value until
	// onActivityResult rebuilds the file path from it.
	private String pic;
	private TextView tv_choose;
	private TextView tv_photograph;
	// Entries in slot order: index i backs slot i+1, with the server images first and then those
	// added by setImg.
	private List<HouseImg> list = new ArrayList<HouseImg>();
	// Rebuilt from list right before each upload run; upnum indexes the file currently being sent.
	private List<String> pList = new ArrayList<String>();// 照片集合
	// Number of files in pList uploaded so far; handler message 1 advances it.
	private int upnum = 0;
	private String hid = "-1";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_house_pic);
		// iniView must run before getData, because getData shows the dialog that iniView creates.
		iniView();
		getData();
		setListener();
	}

	private void getData() {
		mApp = (MyApplication) getApplication();
		hid = getIntent().getStringExtra("hid");
		// Without a network the screen closes at once and no request is made.
		if (!AppTools.checkNetwork(getApplicationContext())) {
			ToastUtil.show(getApplicationContext(), "当前无网络。。。");
			finish();
		} else {
			dialog.show();
			Map<String, String> options = new HashMap<String, String>();
			options.put("sessionkey", mApp.sessionKey);
			options.put("house_id", hid);
			HouseService.getInstance().getPicByHouseId(options, getPicCB);
		}
	}

	@SuppressWarnings("deprecation")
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
		// The focusable popup holds the gallery and camera choices; changePopStatus shows it at
		// the bottom of the root view.
		pop = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		pop.setOutsideTouchable(true);
		pop.setAnimationStyle(R.style.MenuAnimationFade);
		pop.setBackgroundDrawable(new BitmapDrawable());

		tv_choose = (TextView) view.findViewById(R.id.tv_choose);
		tv_photograph = (TextView) view.findViewById(R.id.tv_photograph);

		dialog = new ProgressDialog(this);
		dialog.setTitle("提示");
		dialog.setMessage("正在获取,请稍后....");
		dialog.setCanceledOnTouchOutside(false);

		updialog = new ProgressDialog(this);
		updialog.setTitle("提示");
		updialog.setMessage("图片上传中（0/0）,请稍后....");
		updialog.setCanceledOnTouchOutside(false);
	}

	// Toggles the popup; onActivityResult calls it while the popup is still open, so there it
	// closes the popup after a pick.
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
			updialog.setMessage("图片上传中（" + upnum + "/" + pList.size() + "）,请稍后....");
			updialog.show();
			// The network upload runs off the main thread; its result goes back through the
			// handler, which is the part that touches views.
			new Thread(new Runnable() {
				@Override
				public void run() {
					String p = pList.get(upnum);
					// Keeps the extension including the dot, so a path ending in photo.jpg gives
					// .jpg.
					String ux = p.substring(p.lastIndexOf("."));
					// The server file name is the current millisecond count plus that extension;
					// the house id and session key are sent as query parameters.
					String result = HttpUtils.uploadFile(AppTools.URL_UPLOAD_PIC
                            + "?house_id=" + hid + "&sessionkey=" + mApp.sessionKey, String.valueOf(System.currentTimeMillis())
                            + ux, p);
					Map<String, Object> map = null;
					try {
						map = JsonTools.getIMG(result);
						// Only a map whose status equals JsonTools.SUCESS counts as success; a
						// null map, a missing status or a parse exception all send message 2.
						if (null != map && map.get("status") != null && map.get("status").toString().equals(JsonTools.SUCESS)) {
							handler.sendEmptyMessage(1);
						} else
							handler.sendEmptyMessage(2);
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(2);
					}
				}
			}).start();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.iv_back:
			// Leaving returns to the detail screen in manage mode for the same house, with a
			// left-to-right transition.
			intent.setClass(EditHousePicActivity.this,
					DetailHouseActivity.class);
			intent.putExtra("hid", hid);
			intent.putExtra("action", "manage");
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			finish();
			break;
		case R.id.tv_upload:
			// 挑选图片上传
			pList.clear();
			// Only entries with a non-null path are queued; setImg sets a path on every picture it
			// adds or replaces.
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
			// A slot opens the popup only when its number is above the server image count;
			// picClick records which slot was tapped, for setImg.
			if (urlsize < 1) {
				picClick = 1;
				changePopStatus();
			}
			break;
		case R.id.release_iv_pic2:
			if (urlsize < 2) {
				picClick = 2;
				changePopStatus();
			}
			break;
		case R.id.release_iv_pic3:
			if (urlsize < 3) {
				picClick = 3;
				changePopStatus();
			}
			break;
		case R.id.release_iv_pic4:
			if (urlsize < 4) {
				picClick = 4;
				changePopStatus();
			}
			break;
		case R.id.release_iv_pic5:
			if (urlsize < 5) {
				picClick = 5;
				changePopStatus();
			}
			break;
		case R.id.release_iv_pic6:
			if (urlsize < 6) {
				picClick = 6;
				changePopStatus();
			}
			break;
		case R.id.tv_choose:
			try {
				Intent intent_c = new Intent(Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				// The gallery result comes back under RC_CHOOSE as a content URI in the returned
				// intent's data.
				intent_c.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent_c, RC_CHOOSE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.tv_photograph:
			try {
				intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
				String path = AppTools.ImgCameraPath;
				File dir = new File(path);
				// The camera folder is created if it does not exist, so the camera app has
				// somewhere to write the file.
				if (!dir.exists()) {
					dir.mkdirs();
				}
				pic = "Camera" + String.valueOf(System.currentTimeMillis());
				Uri imageUri = Uri
						.fromFile(new File(path, pic + ".jpg"));
				// "output" is the value of MediaStore.EXTRA_OUTPUT, so the camera app writes the
				// full-size image to this file and onActivityResult reads it back from disk.
				intent.putExtra("output", imageUri);
				startActivityForResult(intent, RC_PHOTOGRAPH);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored, and the popup stays open.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case RC_CHOOSE:
				// 选择图库图片
				if (!AppTools.checkSDCard()) {
					ToastUtil.show(getApplicationContext(), "请检查sd卡");
				} else {
					if (data != null) {
						Uri mImageCaptureUri = data.getData();
						if (mImageCaptureUri != null) {
							try {
								// Resolves the content URI to a file path through the DATA column;
								// loadInBackground is called directly here, so the query runs on
								// the calling thread.
								String[] proj = { MediaStore.Images.Media.DATA };
								CursorLoader cursorLoader = new CursorLoader(
										getApplicationContext());
								cursorLoader.setUri(mImageCaptureUri);
								cursorLoader.setProjection(proj);
								Cursor cursor = cursorLoader.loadInBackground();
								int column_index = cursor
										.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
								cursor.moveToFirst();
								String path = cursor.getString(column_index);
								cursor.close();
								changePopStatus();
								// The limit 5 * 1024 * 1024 is 5,242,880 bytes; a larger file is
								// rejected with a toast and no slot changes.
								if (BitmapCompressTools.getFileSize(path) > 5 * 1024 * 1024) {
									ToastUtil.show(getApplicationContext(),
											"图片大于5M,请重新选择");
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
				// 拍照
				if (!AppTools.checkSDCard()) {
					ToastUtil.show(getApplicationContext(), "请检查sd卡");
				} else {
					String path = AppTools.ImgCameraPath + "/" + pic
							+ ".jpg";
					File f = new File(path);
					// If the camera wrote no file, nothing happens and the popup stays open.
					if (f.exists()) {
						changePopStatus();
						if (BitmapCompressTools.getFileSize(path) > 5 * 1024 * 1024) {
							ToastUtil.show(getApplicationContext(),
									"图片大于5M,请重请调整相机照片质量");
						} else {
							setImg(path);
						}
					}
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private void setImg(String path) {
		// Decodes a small bitmap from the file, passing 100 and 100 as the size arguments, for
		// display only; the upload later reads the original file from path.
		Bitmap bitmap = BitmapCompressTools.decodeBitmapFromSDCard(path, 100, 100);

		// A tap beyond the filled slots fills the next empty slot rather than the tapped one: with
		// picNum 2, tapping slot 5 puts the image in slot 3, picNum becomes 3 and a new entry
		// lands at list index 2.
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
			// Replacing a filled slot overwrites that entry's path and clears its URL, so message
			// 0 would skip it and the upload picks it up.
			list.get(picClick - 1).setPath(path);
			list.get(picClick - 1).setUrlPath("");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The hardware back key follows the same route as the on-screen back icon.
			iv_back.callOnClick();
		}
		return false;
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// 设置原图
				if (list.size() > 0) {
					for (int i = 0; i < list.size(); i++) {
						// Entries with an empty URL are skipped; each loaded entry fills slot i+1
						// and raises picNum.
						if (!list.get(i).getUrlPath().equals("")) {
							String url = list.get(i).getUrlPath();
							if (i == 0) {
								Picasso.with(getApplicationContext())
	                            .load(url)
	                            .placeholder(R.drawable.lobby_default_img)
	                            .error(R.drawable.lobby_default_no_img)
	                            .into(release_iv_pic1);

								picNum++;
							} else if (i == 1) {

								Picasso.with(getApplicationContext())
	                            .load(url)
	                            .placeholder(R.drawable.lobby_default_img)
	                            .error(R.drawable.lobby_default_no_img)
	                            .into(release_iv_pic2);

								picNum++;
							} else if (i == 2) {
								Picasso.with(getApplicationContext())
	                            .load(url)
	                            .placeholder(R.drawable.lobby_default_img)
	                            .error(R.drawable.lobby_default_no_img)
	                            .into(release_iv_pic3);

								picNum++;
							} else if (i == 3) {
								Picasso.with(getApplicationContext())
	                            .load(url)
	                            .placeholder(R.drawable.lobby_default_img)
	                            .error(R.drawable.lobby_default_no_img)
	                            .into(release_iv_pic4);

								picNum++;
							} else if (i == 4) {
								Picasso.with(getApplicationContext())
	                            .load(url)
	                            .placeholder(R.drawable.lobby_default_img)
	                            .error(R.drawable.lobby_default_no_img)
	                            .into(release_iv_pic5);

								picNum++;
							} else if (i == 5) {
								Picasso.with(getApplicationContext())
	                            .load(url)
	                            .placeholder(R.drawable.lobby_default_img)
	                            .error(R.drawable.lobby_default_no_img)
	                            .into(release_iv_pic6);

								picNum++;
							}
						}
					}
					// 原图已满6张时隐藏上传按钮
					if (picNum == 6) {
						tv_upload.setVisibility(View.GONE);
					}
				}
				break;
			case 1:
				// Each success starts the next file, so uploads run strictly one at a time: with 3
				// files, after the second success upnum is 2, which is less than 3, so the third
				// upload starts; after the third, upnum is 3 and the run finishes.
				upnum++;
				updialog.setMessage("图片上传中（" + upnum + "/" + pList.size()
						+ "）,请稍后....");
				if (upnum < pList.size()) {
					uploadImg();
				} else {
					updialog.setMessage("图片上传中完成....");
					updialog.dismiss();
					ToastUtil.show(getApplicationContext(), "图片上传成功。。。");
					// After every file is uploaded, the screen returns to the detail view in
					// manage mode, just as the back action does.
					Intent intent = new Intent(EditHousePicActivity.this, DetailHouseActivity.class);
					intent.putExtra("hid", hid);
					intent.putExtra("action", "manage");
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
					EditHousePicActivity.this.finish();
				}
				break;
			case 2:
				// A failed upload ends the chain; the remaining files are not sent and the screen
				// stays open.
				updialog.setMessage("图片上传中失败....");
				updialog.dismiss();
				break;
			default:
				break;
			}
		}
	};

    // Receives the house's image list requested in getData; both branches close the loading
    // dialog.
    private retrofit.Callback<HouseImgListJSON> getPicCB = new retrofit.Callback<HouseImgListJSON>() {
        @Override
        public void failure(RetrofitError error) {
            try {
                ToastUtil.show(getApplicationContext(), "获取房源图片列表失败！");
                // If the image list cannot be loaded, the screen closes instead of showing empty
                // slots.
                finish();
                AppTools.printErrorLog(error);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                dialog.dismiss();
            }
        }

        @Override
        public void success(HouseImgListJSON json, Response response) {
            try {
                Log.e(TAG, AppTools.urlPath(response.getUrl()));
                AppTools.printJson(response);
                if (json.getMessage().getStatus().equals(JsonTools.SUCESS)) {
                    // The server list replaces list entirely, so its order sets which slot each
                    // image occupies.
                    list = json.getImgs();
                    handler.sendEmptyMessage(0);
                } else
                    ToastUtil.show(getApplicationContext(), json.getMessage().getMessage());
                // This runs whatever the status is; when the status is a failure, list keeps its
                // earlier contents, so urlsize follows that size.
                urlsize = list.size();
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                dialog.dismiss();
            }
        }
    };

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The popup is dismissed here so that its window does not stay attached after the activity
		// is destroyed.
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
		}
	}
}
