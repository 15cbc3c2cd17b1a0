/*
 * Shrinks, rotates, decodes and saves Android bitmaps through static methods that share no state.
 * compressToSize measures size by encoding to PNG with toPngBytes, then rescales until that size
 * fits. decodeFile passes the DEFAULT_MAX_PIXELS cap to decodeSampledFile, which reads the image
 * bounds first and then decodes a downsampled copy. saveBitmap writes PNG when the bitmap has
 * alpha and JPEG otherwise.
 */
package com.pingan.jkframe.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图像处理工具方法
 */
public class BitmapUtil {
	/**
	 * A 640 × 640 pixel budget of 409,600 pixels, used by decodeFile.
	 */
	private static final int DEFAULT_MAX_PIXELS = 640 * 640;

	/**
	 * 将位图压缩至指定大小（单位：KB）
	 * 
	 * @param sourceBitmap
	 *            源位图
	 * @param maxSize
	 *            最大字节数（单位：KB）
	 * @return 结果位图
	 */
	public static Bitmap compressToSize(Bitmap sourceBitmap, double maxSize) {
		// Integer division truncates to whole KB, so a 1,023-byte PNG counts as 0. Passing false
		// keeps the source bitmap usable.
		int sizeOfBitmap = toPngBytes(sourceBitmap, false).length / 1024;
		if (sizeOfBitmap <= maxSize) {
			return sourceBitmap;
		}

		Bitmap resultBitmap = sourceBitmap;
		while (sizeOfBitmap > maxSize) {
			// Area grows with the square of the scale, so the square root of the size ratio
			// targets maxSize, and 0.8 aims lower still. The result is truncated to three
			// decimals: maxSize 100 and size 400 give sqrt(0.25) = 0.5, then 0.4, then 400 / 1000
			// = 0.4.
			float scale = (int) (Math.sqrt(maxSize / sizeOfBitmap) * 0.8 * 1000) / 1000.0F;
			int width = resultBitmap.getWidth();
			int height = resultBitmap.getHeight();
			// Stops and returns the current bitmap once it has no positive dimension.
			if (width <= 0 || height <= 0) {
				return resultBitmap;
			}

			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale);
			// Each pass scales the previous result rather than the source, so scales compound
			// across passes. Filtering smooths the downscaled pixels.
			resultBitmap = Bitmap.createBitmap(resultBitmap, 0, 0, width, height, matrix, true);
			sizeOfBitmap = toPngBytes(resultBitmap, false).length / 1024;
		}

		return resultBitmap;
	}

	/**
	 * 按指定角度旋转图片
	 * 
	 * @param sourceBitmap
	 *            源位图
	 * @param degree
	 *            旋转角度
	 * @return 旋转后的位图，源位图为null时返回null
	 */
	public static Bitmap rotate(Bitmap sourceBitmap, float degree) {
		// Null input yields null rather than an exception.
		if (sourceBitmap == null) {
			return null;
		}

		int width = sourceBitmap.getWidth();
		int height = sourceBitmap.getHeight();
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// With a rotation matrix, createBitmap sizes the result to the rotated bounds, so angles
		// that are not multiples of 90 give a larger bitmap.
		return Bitmap.createBitmap(sourceBitmap, 0, 0, width, height, matrix, true);
	}

	/**
	 * 从文件中读取图片，使用默认的最大像素数限制
	 * 
	 * @param filePath
	 *            文件路径
	 * @return 结果位图
	 */
	public static Bitmap decodeFile(String filePath) throws OutOfMemoryError {
		// Uses the 409,600-pixel cap and the decoder's default pixel config.
		return decodeSampledFile(filePath, DEFAULT_MAX_PIXELS, null);
	}

	/**
	 * 从文件中读取图片并缩小至最大像素且指定解码的像素格式
	 * 
	 * @param filePath
	 *            文件路径
	 * @param maxPixel
	 *            最大像素
	 * @param preferredConfig
	 *            期望的位图像素格式
	 * @return 结果位图
	 */
	public static Bitmap decodeSampledFile(String filePath, int maxPixel,
			Bitmap.Config preferredConfig) throws OutOfMemoryError {
		// A null path or a missing file returns null without opening anything.
		if (filePath == null) {
			return null;
		}

		File file = new File(filePath);
		if (!file.exists()) {
			return null;
		}

		InputStream stream1 = null;
		InputStream stream2 = null;
		try {
			// Decode image size only
			stream1 = new FileInputStream(filePath);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first pass fills only outWidth and outHeight and allocates no pixels.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(stream1, null, opts);
			try {
				// Closed here because the full decode needs a fresh stream from the file start.
				// Closing it again in finally does no harm.
				stream1.close();
			} catch (Exception ex) {
				LogUtil.logError("loadFile error:" + ex);
			}

			// Calculate sample size
			if (opts.outWidth <= 0 || opts.outHeight <= 0) {
				return null;
			}

			opts.inJustDecodeBounds = false;
			opts.inSampleSize = 1;

			// Each doubling of inSampleSize halves both sides, so the pixel count drops by four.
			// For 3000 × 2000 with the default cap, 6,000,000 becomes 1,500,000, then 375,000,
			// which stops the loop at sample size 4 and gives about 750 × 500.
			int currentPixel = opts.outWidth * opts.outHeight;
			while (currentPixel > maxPixel) {
				opts.inSampleSize = opts.inSampleSize << 1;
				currentPixel >>= 2;
			}

			// Set prefer config
			if (preferredConfig != null) {
				opts.inPreferredConfig = preferredConfig;
			}

			// Decode bitmap with inSampleSize set
			stream2 = new FileInputStream(filePath);
			// May still be null if the decoder cannot produce a bitmap.
			return BitmapFactory.decodeStream(stream2, null, opts);
		} catch (Exception ex) {
			LogUtil.logError("loadFile error:" + ex);
		} finally {
			if (stream1 != null) {
				try {
					stream1.close();
				} catch (IOException ex) {
				}
			}
			if (stream2 != null) {
				try {
					stream2.close();
				} catch (IOException ex) {
				}
			}
		}

		// Reached only after an exception was caught and logged.
		return null;
	}

	/**
	 * 保存图片，有透明通道时为PNG格式，否则为JPEG格式
	 * 
	 * @param bitmap
	 *            指定图片
	 * @param toFile
	 *            保存至文件路径
	 * @return 是否保存成功
	 */
	public static boolean saveBitmap(Bitmap bitmap, String toFile) {
		if (bitmap == null || toFile == null) {
			return false;
		}

		// Refuses to write unless the free-space refresh succeeds and FileUtil reports at least 10
		// * 1024 available.
		if (!FileUtil.refreshAvailableSize() || FileUtil.getAvailableSize() < 10 * 1024) {
			return false;
		}

		int index = toFile.lastIndexOf("/");
		// Creates parent directories only when a slash appears after the first character.
		if (index > 0) {
			String dirPath = toFile.substring(0, index);
			File dirFile = new File(dirPath);
			dirFile.mkdirs();
		}

		File file = new File(toFile);
		if (file.exists()) {
			// An existing file must be deleted first, and if deletion fails nothing is written.
			if (!file.delete()) {
				return false;
			}
		}

		boolean result = false;
		FileOutputStream stream = null;
		try {
			stream = new FileOutputStream(file);
			// PNG keeps the transparency. JPEG at quality 100 is used for opaque images.
			if (bitmap.hasAlpha()) {
				result = bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
			} else {
				result = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			}
		} catch (Exception ex) {
			LogUtil.logError("save error:" + ex);
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException ex) {
				}
			}
		}

		// False when compress reported failure or an exception was caught.
		return result;
	}

	/**
	 * 将位图转换为PNG格式的字节数组
	 * 
	 * @param bitmap
	 *            位图
	 * @param needRecycle
	 *            是否在转换完成后回收该位图
	 * @return 字节数组
	 */
	public static byte[] toPngBytes(Bitmap bitmap, boolean needRecycle) {
		// The bitmap must be non-null. The PNG format is lossless and ignores the quality value.
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
		// Recycling happens after the bytes are in the stream, so the result stays valid. The
		// caller must not use the bitmap afterward.
		if (needRecycle) {
			bitmap.recycle();
		}

		byte[] results = outputStream.toByteArray();
		try {
			outputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return results;
	}
}
