/*
 * Gets a photo by camera capture or gallery pick, crops it to a square and uploads it, or returns
 * the caller's index and target. onGameCreate starts the camera (request 0) or the picker (request
 * 1). onResultReceived then hands the photo to handleSelectedPhoto, which either starts the system
 * crop (request 2) or feeds itself a request-2 result. Request 2 writes the image to a fixed cache
 * file and, for image index -1, uploads it. onSaveInstanceState keeps the shared fields photoUri,
 * userToken, imageIndex and targetId across recreation.
 */
package com.pingan.gamecenter.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.pingan.gamecenter.data.GameUser;
import com.pingan.gamecenter.manager.GameUserManager;
import com.pingan.gamecenter.request.GameFileUploadRequest;
import com.pingan.gamecenter.request.GameFileUploadResponse;
import com.pingan.gamecenter.request.OnApiResponseListener;
import com.pingan.gamecenter.resource.StringId;
import com.pingan.gamecenter.resource.StringResources;
import com.pingan.gamecenter.view.PhotoPreviewView;
import com.pingan.jkframe.api.ApiException;
import com.pingan.jkframe.request.Request;
import com.pingan.jkframe.request.RequestHelper;
import com.pingan.jkframe.request.RequestManager;
import com.pingan.jkframe.request.Response;
import com.pingan.jkframe.util.BitmapUtil;
import com.pingan.jkframe.util.FileUtil;
import com.pingan.jkframe.util.LogUtil;
import com.pingan.jkframe.util.ToastUtil;

import java.io.File;
import java.io.IOException;

public class PhotoPreviewActivity extends BaseGameActivity {
	private PhotoPreviewView previewView;
	private Uri photoUri;
	private String userToken;
	/**
	 * -1 means no index was given; it decides whether an upload runs and whether the index and
	 * target are returned.
	 */
	private int imageIndex = -1;

	/**
	 * -1 means no target; only then is the photo cropped before use.
	 */
	private int targetId = -1;

	/**
	 * Maps the EXIF orientation to degrees. Mirrored or missing orientations, and any IOException,
	 * give 0; for example, ORIENTATION_ROTATE_270 gives 270.
	 */
	private int readExifRotation(String fileName) {
		int result = 0;
		try {
			ExifInterface exif = new ExifInterface(fileName);
			int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (rotation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				result = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				result = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				result = 270;
				break;
			default:
				result = 0;
			}
		} catch (IOException e) {
		}
		return result;
	}

	/**
	 * Returns null when the media store read throws, so callers check for null before saving.
	 */
	private Bitmap loadBitmap(Uri selectedImage, Context context) {
		Bitmap bitmap = null;

		try {
			bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), selectedImage);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	/**
	 * Passes a null String token, so onGameCreate falls back to the logged-in user's token.
	 */
	public static void launchPick(Activity context) {
		launchPick(context, null);
	}

	/**
	 * Type 1 selects the gallery picker, and every launcher uses request code 1003. Overloads
	 * without targetId leave it absent, so it reads as -1.
	 */
	public static void launchPick(Activity context, int index, int targetId, String userToken) {
		Intent intent = new Intent(context, PhotoPreviewActivity.class);
		intent.putExtra("INT_TYPE_NAME", 1);
		intent.putExtra("TARGET_ID", targetId);
		intent.putExtra("STRING_TOKEN", userToken);
		intent.putExtra("IMAGE_INDEX", index);
		context.startActivityForResult(intent, 1003);
	}

	public static void launchPick(Activity context, int index, String userToken) {
		Intent intent = new Intent(context, PhotoPreviewActivity.class);
		intent.putExtra("INT_TYPE_NAME", 1);
		intent.putExtra("STRING_TOKEN", userToken);
		intent.putExtra("IMAGE_INDEX", index);
		context.startActivityForResult(intent, 1003);
	}

	public static void launchPick(Activity context, String userToken) {
		launchPick(context, -1, userToken);
	}

	private void handleSelectedPhoto(Uri photoUri) {
		// With no target the photo is cropped. EXIF rotation is first applied to the file, then
		// the crop writes a 300x300 square to photo_temp_crop in the cache and answers with
		// request code 2. If the storage check fails, no crop starts.
		if (targetId == -1) {
			if (isSdCardAvailable()) {
				fixImageRotation(photoUri);
				// create image croper intent
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(photoUri, "image/*");
				intent.putExtra("crop", "true");
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				intent.putExtra("outputX", 300);
				intent.putExtra("outputY", 300);
				intent.putExtra("return-data", false);
				intent.putExtra("output", Uri.fromFile(new File(FileUtil.getCacheDir() + "photo_temp_crop")));
				startActivityForResult(intent, 2);
			}
		} else {
			// With a target, cropping is skipped by feeding the uncropped photo URI straight into
			// the request-2 branch, which then stores that image at the crop path.
			Intent cropResult = new Intent();
			cropResult.setData(photoUri);
			onResultReceived(2, RESULT_OK, cropResult);
		}
	}

	public static void launchCapture(Activity context) {
		launchCapture(context, null);
	}

	public static void launchCapture(Activity context, int index, int targetId, String userToken) {
		Intent intent = new Intent(context, PhotoPreviewActivity.class);
		intent.putExtra("INT_TYPE_NAME", 0);
		intent.putExtra("TARGET_ID", targetId);
		intent.putExtra("STRING_TOKEN", userToken);
		intent.putExtra("IMAGE_INDEX", index);
		context.startActivityForResult(intent, 1003);
	}

	public static void launchCapture(Activity context, int index, String userToken) {
		Intent intent = new Intent(context, PhotoPreviewActivity.class);
		intent.putExtra("INT_TYPE_NAME", 0);
		intent.putExtra("STRING_TOKEN", userToken);
		intent.putExtra("IMAGE_INDEX", index);
		context.startActivityForResult(intent, 1003);
	}

	public static void launchCapture(Activity context, String userToken) {
		launchCapture(context, -1, userToken);
	}

	private void fixImageRotation(Uri photoUri) {
		// Rotates only when the URI path names an existing file and the EXIF angle is 90, 180 or
		// 270; the rotated bitmap overwrites the same file.
		File photo = new File(photoUri.getPath());
		if (photo.exists()) {
			String absolutePath = photo.getAbsolutePath();
			int rotateDegree = readExifRotation(absolutePath);
			if (rotateDegree > 0) {
				Bitmap rotated = BitmapUtil.rotate(BitmapUtil.decodeFile(absolutePath), rotateDegree);
				BitmapUtil.saveBitmap(rotated, absolutePath);
			}
		}
	}

	private boolean isSdCardAvailable() {
		// Shows a toast when FileUtil reports no usable storage, so callers only need to skip
		// their step.
		if (FileUtil.refreshAvailableSize()) {
			return true;
		}
		ToastUtil.showToast(getApplicationContext(), StringResources.getString(StringId.error_sdcard_error));
		return false;
	}

	private void returnResult() {
		// Without an image index no result is set, so the caller gets Android's default cancelled
		// result.
		if (imageIndex != -1) {
			// post original parameter back
			Intent data = new Intent();
			data.putExtra("IMAGE_INDEX", imageIndex);
			data.putExtra("TARGET_ID", targetId);
			setResult(RESULT_OK, data);
		}
		finish();
	}

	@Override
	protected void onResultReceived(int requestCode, int resultCode, Intent data) {
		// Any cancelled or failed step ends the screen through returnResult, whose result depends
		// on the index.
		if (resultCode != RESULT_OK) {
			returnResult();
			return;
		}

		Uri resultPhotoUri = null;
		switch (requestCode) {
		case 1:
			resultPhotoUri = data.getData();
			break;

		case 0:
			// The camera wrote to the photoUri chosen before capture, so data is not read here.
			resultPhotoUri = photoUri;
			break;
		case 2:
			// The crop app writes its output here. When data carries a URI whose bitmap loads,
			// that bitmap is saved over the same path, as in the target case where data holds the
			// uncropped photo.
			String cropPath = FileUtil.getCacheDir() + "photo_temp_crop";
			if (data != null) {
				Bitmap image = loadBitmap(data.getData(), this);
				if (image != null) {
					LogUtil.logInfo(cropPath);
					BitmapUtil.saveBitmap(image, cropPath);
				}
			}
			UploadImageResponseListener uploadResponseListener = new UploadImageResponseListener(this, imageIndex);
			// The upload runs only for image index -1; any other index goes straight back.
			if (imageIndex == -1) {
				RequestManager.INSTANCE.startRequest(uploadResponseListener, new GameFileUploadRequest(userToken, cropPath),
						RequestHelper.create(this));
			} else {
				returnResult();
			}
			// Request 2 returns here, so the cropped image never goes through handleSelectedPhoto
			// again.
			return;
		default:
			return;
		}

		handleSelectedPhoto(resultPhotoUri);
	}

	@Override
	protected void onGameCreate(Bundle savedInstanceState) {
		skipLoginCheck();
		previewView = new PhotoPreviewView(this);
		setContentView(previewView);
		// A recreated activity restores its fields instead of starting a new capture or pick. A
		// saved state without photoUri makes new File(null) throw; that is caught and photoUri
		// stays null.
		if (savedInstanceState != null) {
			String uriStr = savedInstanceState.getString("photoUri");
			try {
				photoUri = Uri.fromFile(new File(uriStr));
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			userToken = savedInstanceState.getString("userToken");
			imageIndex = savedInstanceState.getInt("imageIndex");
			targetId = savedInstanceState.getInt("targetId");
		} else {
			if (photoUri == null) {
				int type = getIntent().getIntExtra("INT_TYPE_NAME", 0);
				userToken = getIntent().getStringExtra("STRING_TOKEN");
				imageIndex = getIntent().getIntExtra("IMAGE_INDEX", -1);
				targetId = getIntent().getIntExtra("TARGET_ID", -1);
				// With no token passed and no logged-in user, the screen ends at once and no
				// request is started.
				if (userToken == null) {
					GameUser user = GameUserManager.INSTANCE.getUser();
					if (user == null) {
						returnResult();
						return;
					}
					userToken = user.getToken();

				}
				if (type == 0) {
					if (isSdCardAvailable()) {
						// The camera writes to the fixed cache file photo_temp, and its URI is
						// kept for the request-0 result.
						photoUri = Uri.fromFile(new File(FileUtil.getCacheDir() + "photo_temp"));
						// create and start capture photo intent
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
						startActivityForResult(intent, 0);
					}
				} else {
					// create and start select photo intent
					Intent intent = new Intent(Intent.ACTION_PICK);
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					startActivityForResult(intent, 1);
				}
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The photoUri is set only in the capture flow; the rest is kept for the pick flow too.
		if (photoUri != null) {
			// Stores the file path rather than the URI string, because onGameCreate rebuilds the
			// URI with Uri.fromFile.
			outState.putString("photoUri", photoUri.getPath());
		}
		outState.putString("userToken", userToken);
		outState.putInt("imageIndex", imageIndex);
		outState.putInt("targetId", targetId);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Finishes the screen on every outcome. Only success with index -1 carries user data, while
	 * errors send back index and target only when the index is set.
	 */
	private class UploadImageResponseListener extends OnApiResponseListener {

		private int imageIndex;

		public UploadImageResponseListener(BaseGameActivity activity, int imageIndex) {
			super(activity);
			this.imageIndex = imageIndex;
		}

		@Override
		public void onApiError(Request request, ApiException e) {
			super.onApiError(request, e);
			if (imageIndex != -1) {
				Intent data = new Intent();
				data.putExtra("IMAGE_INDEX", imageIndex);
				data.putExtra("TARGET_ID", targetId);
				setResult(RESULT_OK, data);
			}

			finish();
		}

		@Override
		public void onResponse(Request request, Response response) {
			Intent data = new Intent();
			if (imageIndex == -1) {
				GameFileUploadResponse uploadResponse = (GameFileUploadResponse) response;
				// The new icon list updates the stored user and is returned inside a user built by
				// GameUser.fakeUser.
				GameUserManager.INSTANCE.updateUserIconList(uploadResponse.getIconList());
				GameUser user = GameUser.fakeUser(uploadResponse.getIconList());
				data.putExtra("OBJ_GAME_USER", user);
			}
			// RESULT_OK is set even when imageIndex is not -1, with an empty intent in that case.
			setResult(RESULT_OK, data);
			finish();
		}

		@Override
		public void onNetError(Request request, IOException e) {
			super.onNetError(request, e);
			if (imageIndex != -1) {
				Intent data = new Intent();
				data.putExtra("IMAGE_INDEX", imageIndex);
				data.putExtra("TARGET_ID", targetId);
				setResult(RESULT_OK, data);
			}

			finish();
		}
	}
}
