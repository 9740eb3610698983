/*
 * Lets the user take a photo or pick an image, writes a scaled copy named "small_" plus the source
 * file name into PictureUtil's album directory, and returns that copy's path as "picPath" with
 * result code 1. The camera route runs dakaiCarmar, takePhoto and createImageFile, which records
 * the target path in picUrlPath before launching request 0. The gallery route, selectImg, launches
 * request 2, and onActivityResult turns the returned Uri into a file path through MediaStore. Any
 * touch that reaches the activity itself closes it without a result.
 */
package com.eltetor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;

import com.eltetor.utils.PictureUtil;
import com.eltetor.utils.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SelectImgActivity extends Activity {

	private static final String TAG = "SelectImgActivity";
	/**
	 * Path of the scaled copy, sent back as "picPath".
	 */
	private String smallPicUrl = "";// 小图
	/**
	 * Full-size camera file path, set before the camera starts and saved and restored across
	 * recreation.
	 */
	private String picUrlPath = "";//原图路径
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_img);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		if (savedInstanceState != null) {
			picUrlPath = savedInstanceState.getString("picUrlPath", "");
		}
	}
	
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("picUrlPath", picUrlPath);
	}
	
	/**
	 * Only touches not consumed by a child view arrive here, so tapping outside the buttons closes
	 * the screen with no result.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}
	
	/**
	 * dakaiCarmar:打开相机
	 * @param view
	 */
	public void dakaiCarmar(View view){
		// The camera is launched only while external storage is mounted; otherwise a toast is
		// shown and nothing starts.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			takePhoto();
		}else{
			Util.displayToast(SelectImgActivity.this, "内存卡不存在！");
		}
	}
	
	private void takePhoto(){
		Intent takePictureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		try {
			// EXTRA_OUTPUT makes the camera write the full image into this file rather than into
			// the returned Intent, which is why request 0 reads picUrlPath and ignores data.
			takePictureIntent
					.putExtra(MediaStore.EXTRA_OUTPUT, Uri
							.fromFile(createImageFile()));
			// 请求码 0：拍照
			startActivityForResult(takePictureIntent, 0);
		} catch (IOException e1) {
			// If the file cannot be created, the camera never starts and the screen stays open.
			e1.printStackTrace();
		}
	}
	
	@SuppressLint("SimpleDateFormat")
	private File createImageFile() throws IOException {
		// Names are unique only to the second, so two photos taken within one second share a name.
		SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String timeStamp = timeStampFormat.format(new Date());
		String imageFileName = "jmwd_" + timeStamp + ".jpg";
		File imageF = new File(PictureUtil.getAlbumDir(), imageFileName);
		// Kept through onSaveInstanceState, so the activity recreated while the camera is open
		// still knows the photo's path.
		picUrlPath = imageF.getAbsolutePath();
		return imageF;
	}
	
	/**
	 * onActivityResult:拍照或选择图片后返回消息
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:" + requestCode+"resultCode:"+resultCode);
		if (requestCode == 0
				&& resultCode == RESULT_OK) {
			if (resultCode == RESULT_OK){
				// 如果照片存储成功，就将照片添加到系统的图片数据库中
				PictureUtil.galleryAddPic(SelectImgActivity.this,picUrlPath);
				try {
					File file = new File(picUrlPath);
					Bitmap bm = PictureUtil.getSmallBitmap(picUrlPath);
					// A later photo or pick with the same source file name overwrites this copy.
					File fileSmall = new File(PictureUtil.getAlbumDir(), "small_"+ file.getName());
					FileOutputStream out = new FileOutputStream(fileSmall);
					// Quality 100 means the size reduction comes from getSmallBitmap's scaling,
					// not from JPEG compression.
					bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					smallPicUrl = fileSmall.getAbsolutePath();
					Log.i(TAG, "拍照缩略图位置：" + smallPicUrl);
					Intent it = new Intent();
					it.putExtra("picPath", smallPicUrl);
					setResult(1, it);
					finish();
				} catch (FileNotFoundException e) {
					// If the copy cannot be opened for writing, no result is set and the screen
					// stays open.
					e.printStackTrace();
				}
			} else {
				PictureUtil.deleteTempFile(picUrlPath);
			}
		} else if (requestCode == 2 && resultCode == RESULT_OK) {
			// A null Intent or Uri shows an error toast and leaves the screen open so the user can
			// try again.
			if(null==data){
				Log.i(TAG, "data is null");
				Util.displayToast(SelectImgActivity.this, "选择文件出错！");
				return;
			}else{
				Log.i(TAG, "data no null");
			}
			Uri mImageCaptureUri = data.getData();
			if(null==mImageCaptureUri){
				Util.displayToast(SelectImgActivity.this, "选择文件出错！");
				return;
			}
			String[] proj = { MediaStore.Images.Media.DATA };
			// Reads the file path from the MediaStore DATA column. A content Uri without that
			// column, or with no path in it, is shown as an error.
			Cursor cursor = managedQuery(mImageCaptureUri, proj, null, null, null);
			if (null == cursor) {
				Util.displayToast(SelectImgActivity.this, "选择文件出错！");
				return;
			}
			int column_index = cursor.getColumnIndex(proj[0]);
			cursor.moveToFirst();
			// Without the DATA column, getColumnIndex returns -1, which is treated like a missing
			// path.
			String imgPath = column_index < 0 ? null : cursor.getString(column_index);
			cursor.close();
			if (null == imgPath) {
				Util.displayToast(SelectImgActivity.this, "选择文件出错！");
				return;
			}
			try {
				File file = new File(imgPath);
				Bitmap bm = PictureUtil.getSmallBitmap(imgPath);
				File fileSmall = new File(PictureUtil.getAlbumDir(),  "small_"+file.getName());
				FileOutputStream out = new FileOutputStream(fileSmall);
				bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				smallPicUrl = fileSmall.getAbsolutePath();
				Log.i(TAG, "选择缩略图位置：" + smallPicUrl);
				Intent it = new Intent();
				it.putExtra("picPath", smallPicUrl);
				setResult(1, it);
				finish();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 从相册取照片
	 * 
	 * @param v
	 */
	public void selectImg(View v) {
		try {
			Intent getAlbum = new Intent();
			getAlbum.setType("image/*");
			getAlbum.setAction(Intent.ACTION_GET_CONTENT);
			// 请求码 2：从相册选择
			startActivityForResult(getAlbum, 2);
		} catch (ActivityNotFoundException e) {
			// With no app able to handle the request, the failure is only logged.
			Log.e(TAG, e.toString());
		}
	}
	
	/**
	 * Closes without a result, so the caller receives RESULT_CANCELED.
	 */
	public void exit(View v){
		finish();
	}

}
