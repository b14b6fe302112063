/*
 * Static helpers that turn photo URIs, video paths and existing bitmaps into display-sized
 * bitmaps. Each photo decode makes two passes: a bounds-only pass gives the size, a policy plus
 * the canvas and texture limits give an area ratio, and that ratio becomes a power-of-two
 * inSampleSize plus a density-based scale for the full decode, after which the bitmap is rotated
 * by the photo's degree. Video thumbnails come from MediaMetadataRetriever and are shrunk or
 * center-cropped through transform. Every photo path reads the ContentResolver and Resources of
 * CameraApp's application, so that application must already exist.
 */
package com.miritix.camera.android.image.decode;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.image.decode.policy.DecodePhotoPolicyFactory;
import com.miritix.camera.android.image.source.PhotoSourceBean;
import com.miritix.camera.android.image.source.VideoSourceBean;
import com.miritix.camera.android.preference.PreferenceConfig;
import com.miritix.camera.android.util.ScreenUtil;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * 解码器
 */
public class Decoder {
	/**
	 * Bit flags for transform's options. OPTIONS_NONE leaves the caller's source bitmap alone;
	 * OPTIONS_RECYCLE_INPUT lets transform recycle the source once a new bitmap has replaced it.
	 */
	private static final int OPTIONS_NONE = 0x0;
    public static final int OPTIONS_RECYCLE_INPUT = 0x2;
    
    
    /**
     * 微缩略图大小
     */
	public static final int TARGET_SIZE_MICRO_THUMBNAIL = 168;
	   
	/**
	 * 将PhotoSourceBean解码成Bitmap
	 * 该方法中有针对源图是能会超出canvas限制的尺寸做缩小
	 * 
	 * @param bean
	 * @return
	 */
    public static Bitmap sourceToBitmap(PhotoSourceBean bean) {
    	// Returns null for a null bean, and also when both decode attempts fail.
    	Bitmap bitmap = null;
		if(bean == null){
			return null;
		}
    	ContentResolver mCr = CameraApp.getApplication().getContentResolver();
        Resources res=CameraApp.getApplication().getResources();
        float scale = 1, mMinScale;
        int width, height;
        int sampleSize = 1;
        InputStream inputStream = null, inputStream1 = null, inputStream2 = null;
        BitmapFactory.Options bitmapConfig = new BitmapFactory.Options();
        
        try {
        	// Header-only pass: BitmapFactory fills outWidth and outHeight and returns null, so no
        	// pixels are allocated yet.
        	bitmapConfig.inJustDecodeBounds = true;
        	inputStream = mCr.openInputStream(bean.getUri());
			bitmap = BitmapFactory.decodeStream(inputStream, null, bitmapConfig);
           	// Size is taken in the orientation the photo will have after rotation. Only exactly 90
           	// and 270 swap the sides.
           	if(bean.getDegree() != 90 && bean.getDegree() != 270){
    			width = bitmapConfig.outWidth;
    			height = bitmapConfig.outHeight;
    		}else {
				width = bitmapConfig.outHeight;
				height = bitmapConfig.outWidth;
			}
           	bitmapConfig.inJustDecodeBounds = false;
			bitmapConfig.inPreferredConfig = Bitmap.Config.ARGB_8888;
			bitmapConfig.inPurgeable = true;
			bitmapConfig.inInputShareable = true;
			bitmapConfig.inDither=false;
			// The result is treated as an area ratio: checkCanvasAndTextureSize squares its own
			// limit ratio, and the loop below compares the value with sampleSize squared.
			scale = DecodePhotoPolicyFactory.createPolicy(DecodePhotoPolicyFactory.Policy.HIGH)
					.decodePhotoScale(width, height);
			scale = checkCanvasAndTextureSize(width, height, scale);
			// The loop stops at the first power of two whose square reaches scale, and the halving
			// below steps back one power. Example: scale 3.8 gives sampleSize 1→2 (3.8/4 ≤ 1),
			// which is halved back to 1. scale 20 stops at 8 and ends at 4.
			while (scale / Math.pow(sampleSize, 2) > 1) {
				 sampleSize *= 2;
			}
			
			if (sampleSize != 1) {
				sampleSize /= 2;
			}
			mMinScale = scale;
			// The area left after sampling is removed by density scaling, since the decoder scales
			// by inTargetDensity/inDensity. Example: scale 3.815, sampleSize 1, densityDpi 480
			// gives inDensity (int)(480·1.953+1)=938, so a 4000-pixel side decodes to about 2047.
			// The +1 keeps the result just under the limit.
			if(mMinScale != 1.0f) {
				bitmapConfig.inScaled = true;
                int target = res.getDisplayMetrics().densityDpi;
                bitmapConfig.inDensity = (int) ((target *
                        Math.sqrt(mMinScale / Math.pow(sampleSize, 2))) + 1);
                bitmapConfig.inTargetDensity = target;
			}
			bitmapConfig.inSampleSize = sampleSize;
			// The header pass has consumed the first stream, so the full decode needs a new one.
			inputStream1 = mCr.openInputStream(bean.getUri());
			bitmap = BitmapFactory.decodeStream(inputStream1, null, bitmapConfig);
			// rotatingAndScale rotates and may also enlarge an image that is smaller than the
			// screen on both sides.
			bitmap = rotatingAndScale(bitmap, bean.mDegree);
		}catch(Throwable e){
			System.gc();
			e.printStackTrace();
			// Retry after any failure, such as running out of memory, at double the sample size.
			// This reuses whatever density settings the first attempt had already set, and it
			// rotates without enlarging.
			bitmapConfig.inSampleSize = sampleSize * 2;
			try {
				inputStream2 = mCr.openInputStream(bean.getUri());
				bitmap = BitmapFactory.decodeStream(inputStream2, null, bitmapConfig);
	            if(bean.mDegree % 360 != 0){
	                bitmap = rotating(bitmap, bean.mDegree);
	            }
			}catch(Throwable exception){
				System.gc();
				exception.printStackTrace();
			}
		}finally{
			// All three streams are closed here, whichever path was taken. Close failures are
			// ignored.
			try {
	            if(inputStream != null){
	            	inputStream.close();
	            }
	            if(inputStream1 != null){
	            	inputStream1.close();
	            }
	            if(inputStream2 != null){
	            	inputStream2.close();
	            }
			}catch(Throwable ex){
			}
		}
		return bitmap;
    }
    
    /**
     * 计算当前原图的尺寸Canvas的大小限制区间
     * 根据限制来调整当前采样率的大小，如果没有超过就使用这个率，超过了就重新计算
     * 到最终能在限制区间获取到一个采样比率
     * 
     * @param width
     * @param height
     * @param scale
     * @return float
     */
    public static float checkCanvasAndTextureSize(int width, int height, float scale) {
    	// The side limit is the smaller of the canvas's maximum width and height divided by 8. It
    	// is lowered further by the stored texture size unless that size is 0.
    	Canvas canvas = new Canvas();
		int maxWidth = canvas.getMaximumBitmapWidth() / 8;
		int maxHeight = canvas.getMaximumBitmapHeight() / 8;
		int max = PreferenceConfig.getMaxTextureSize();
		if(max != 0){
			maxWidth = Math.min(Math.min(maxWidth, maxHeight), max);
		}else{
			maxWidth = Math.min(maxWidth, maxHeight);
		}
		// Compares squared sides with the squared limit, matching the area-ratio meaning of scale.
		// Example: 4000×3000 with scale 1 and limit 2048 gives 16,000,000 ≥ 4,194,304, so scale
		// becomes (4000/2048)² ≈ 3.815. A scale already large enough is returned unchanged.
		if(width*width / scale >= maxWidth*maxWidth || height*height / scale > maxWidth*maxWidth){
			scale = Math.max(width*1.0f / maxWidth, height*1.0f / maxWidth);
			scale = scale*scale;
		}
		return scale;
	}
    
    /**
     * 计算当前原图的尺寸Canvas的大小限制区间
     * 根据限制来调整当前采样率的大小，如果没有超过就使用这个率，超过了就重新计算
     * 到最终能在限制区间获取到一个采样比率
     * 
     * @param width
     * @param height
     * @param scale
     * @return float
     */
    public static float checkCanvasAndTextureSizeHalf(int width, int height, float scale) {
    	// Same limit as checkCanvasAndTextureSize, but scale is a linear side ratio here and is
    	// not squared.
    	Canvas canvas = new Canvas();
		int maxWidth = canvas.getMaximumBitmapWidth() / 8;
		int maxHeight = canvas.getMaximumBitmapHeight() / 8;
		int max = PreferenceConfig.getMaxTextureSize();
		if(max != 0){
			maxWidth = Math.min(Math.min(maxWidth, maxHeight), max);
		}else{
			maxWidth = Math.min(maxWidth, maxHeight);
		}
		// Example: 4000×3000, scale 1, limit 2048 gives 4000 > 2048, so scale becomes 4000/2048 ≈
		// 1.95.
		if(width/ scale > maxWidth || height / scale > maxWidth){
			scale = Math.max(width*1.0f / maxWidth, height*1.0f / maxWidth);
		}
		return scale;
	}


    /**
     *  根据Bitmap和旋转角度，得到新的Bitmap对象
     *  
     * @param bitmap
     * @param degree
     * @return Bitmap
     */
	public static Bitmap rotating(Bitmap bitmap, float degree){
		// Returns the rotated copy and recycles the input when a new bitmap was made. On failure
		// it returns null and does not recycle the input.
		try{
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			Matrix matrix = new Matrix();
			// The pivot does not move the result, because createBitmap places the transformed
			// bounds at the origin.
			matrix.postRotate(degree, 0.5f, 0.5f);
			Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
			if(bmp != bitmap){
				bitmap.recycle();
			}
			return bmp;
		}catch(Throwable ex){
			System.gc();
			ex.printStackTrace();
		}
		return null;
	}
    
	/**
	 * 根据Bitmap和旋转角度，以及新图的缩放大小计算，得到新的Bitmap对象
	 * 
	 * @param bitmap
	 * @param degree
	 * @return Bitmap
	 */
	public static Bitmap rotatingAndScale(Bitmap bitmap, float degree){
        try{
        	int width = bitmap.getWidth();
			int height = bitmap.getHeight();
	        Matrix matrix = new Matrix();
	        // The matrix stays identity for multiples of 360, so createBitmap may hand back the
	        // same bitmap, which is then not recycled.
	        if(degree%360 != 0){
	        	matrix.postRotate(degree, 0.5f, 0.5f);
	        }
	        // size of the bitmap after rotation
	        int rotatedWidth = width;
	        int rotatedHeight = height;
	        if(degree == 90 || degree == 270){
	            rotatedWidth = height;
	            rotatedHeight = width;
	        }
	        // Only images smaller than the screen on both sides are enlarged, to fit the screen
	        // and keep their aspect. Example: rotated 800×600 on a 1080×1920 screen gives 1080
	        // wide and 600/800·1080 = 810 high, a 1.35 scale. Larger images keep their size.
	        if(rotatedWidth < ScreenUtil.SCREEN_WIDTH && rotatedHeight < ScreenUtil.SCREEN_HEIGHT){
	            float scaledWidth = ScreenUtil.SCREEN_WIDTH;
	            float scaledHeight = (float) rotatedHeight / rotatedWidth * scaledWidth;
	            if(scaledHeight > ScreenUtil.SCREEN_HEIGHT){
	            	scaledHeight = ScreenUtil.SCREEN_HEIGHT;
	            	scaledWidth = scaledHeight * ((float) rotatedWidth / rotatedHeight);
	            }
	            // postScale runs after the rotation, so the factors are worked out from the
	            // rotated sides.
	            matrix.postScale(scaledWidth / rotatedWidth, scaledHeight / rotatedHeight);
	 		}
	        Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
	        if(bmp != bitmap){
	        	bitmap.recycle();
	        }
	        return bmp;
        }catch(Throwable ex){
      	    System.gc();
        	ex.printStackTrace();
        }
        return null;
	}

	/**
	 * 根据视频的地址得到最将视频中最开始的位置的第一帧图像
	 * 
	 * @param bean
	 * @return Bitmap
	 */
	public static Bitmap sourceToBitmap(VideoSourceBean bean) {
		// MINI_KIND caps the frame's longer side at 512 pixels.
		return createPreViewVideoThumbnail(bean.getPath()
                , MediaStore.Images.Thumbnails.MINI_KIND);
	}

	/**
	 * 创建预览视频的缩略图
	 * 
	 * @param filePath
	 * @param kind
	 * @return Bitmap
	 */
	public static Bitmap createPreViewVideoThumbnail(String filePath,
			int kind) {
	    Bitmap bitmap = null;
	    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
	    try {
	        retriever.setDataSource(filePath);
	        // Takes the frame at or near time zero. Failures leave bitmap null, and the method
	        // then returns null.
	        bitmap = retriever.getFrameAtTime( 0 );
	    } catch(IllegalArgumentException ex) {
	    	//Assume this is a corrupt video file
	    } catch(RuntimeException ex) {
	        //Assume this is a corrupt video file.
	    } finally {
	        try {
	            retriever.release();
	        } catch(Exception ex) { // release() also throws IOException from API 29
	            // Ignore failures while cleaning up.
	        }
	    }
	    if(bitmap == null){
	    	return null;
	    }   
	    // Any kind other than MINI_KIND or MICRO_KIND returns the frame at full size.
	    if (kind == MediaStore.Images.Thumbnails.MINI_KIND) {
	    	// limit the longer side to 512 pixels
	    	int width = bitmap.getWidth();
	    	int height = bitmap.getHeight();
	    	int max = Math.max(width, height);
	    	// Example: 1920×1080 gives scale 512/1920 ≈ 0.267, so the result is 512×288.
	    	// createScaledBitmap does not recycle the full-size frame.
	    	if (max > 512) {
	    		float scale = 512 / (float) max;
	    		width = Math.round(width * scale);
	    		height = Math.round(height * scale);
	    		bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
	    	}
	    } else if (kind == MediaStore.Images.Thumbnails.MICRO_KIND) {
	    	// MICRO_KIND center-crops to a 168-pixel square with no rotation, and the full frame
	    	// may be recycled.
	    	bitmap = extractThumbnail(bitmap, TARGET_SIZE_MICRO_THUMBNAIL,
	    			TARGET_SIZE_MICRO_THUMBNAIL, OPTIONS_RECYCLE_INPUT, 0);
	    }
	    return bitmap;
	}
	
    /**
     * Scales the source so that it covers width x height, rotates it by the
     * given degrees and crops the center to width x height.
     *
     * @param source
     * @param width
     * @param height
     * @param method
     * @return Bitmap
     */
    public static Bitmap extractThumbnail(
            Bitmap source, int width, int height, int method) {
        // Uses OPTIONS_NONE, so the caller keeps ownership of source.
        return extractThumbnail(source, width, height, OPTIONS_NONE, method);
    }
    
    /**
     * Scales the source so that it covers width x height, rotates it by the
     * given degrees and crops the center to width x height.
     *
     * @param source
     * @param width
     * @param height
     * @param options
     * @param method
     * @return Bitmap
     */
    public static Bitmap extractThumbnail(Bitmap source, int width, int height,
            int options, int method) {
        if (source == null) {
            return null;
        }
        float scale;
        // This scale fits the shorter side to the target. transform replaces it unless its own
        // cover scale falls between 0.9 and 1.
        if (source.getWidth() < source.getHeight()) {
            scale = width / (float) source.getWidth();
        } else {
            scale = height / (float) source.getHeight();
        }
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        Bitmap thumbnail = transform(matrix, source, width, height,
                options, method);
        return thumbnail;
    }
    
    /**
     * Transform source Bitmap to targeted width and height.
     *
     * @param scaler
     * @param source
     * @param targetWidth
     * @param targetHeight
     * @param options
     * @param degree
     * @return Bitmap
     */
    private static Bitmap transform(Matrix scaler, Bitmap source,
            int targetWidth, int targetHeight, int options, int degree) {
        // transform first sets a scale that makes the source cover the target, then rotates, then
        // center-crops to the target size.
        boolean recycle = (options & OPTIONS_RECYCLE_INPUT) != 0;
        float bitmapWidthF = source.getWidth();
        float bitmapHeightF = source.getHeight();
        float bitmapAspect = bitmapWidthF / bitmapHeightF;
        float viewAspect   = (float)targetWidth / targetHeight;
        
        // A source wider than the target's aspect is fitted by height, otherwise by width. Either
        // way both target sides are covered. Example: 1920×1080 to 168×168 scales by 168/1080 ≈
        // 0.156, giving about 299×168.
        if (bitmapAspect > viewAspect) {
            float scale = targetHeight / bitmapHeightF;
            // For a cover scale between 0.9 and 1, the incoming matrix is kept instead of being
            // reset.
            if (scale < .9F || scale > 1F) {
                scaler.setScale(scale, scale);
            }
        } else {
            float scale = targetWidth / bitmapWidthF;
            if (scale < .9F || scale > 1F) {
                scaler.setScale(scale, scale);
            }
        }
        
        // Only positive degrees rotate. Zero and negative values are ignored.
        if (degree > 0) {
            scaler.postRotate(degree);
        }

        Bitmap b1 = null;
        if (scaler != null) {
			try {
				b1 = Bitmap.createBitmap(source, 0, 0,
				        source.getWidth(), source.getHeight(), scaler, true);
			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
			}
        } else {
            b1 = source;
        }

        if (recycle && b1 != source) {
            source.recycle();
        }
        
        // The excess on each axis is split evenly to center the crop. Example: 299×168 to 168
        // gives dx1 131, so the crop starts at x 65. A failed crop leaves b2 null.
        int dx1 = Math.max(0, b1.getWidth() - targetWidth);
        int dy1 = Math.max(0, b1.getHeight() - targetHeight);
        Bitmap b2 = null;
        
		try {
			b2 = Bitmap.createBitmap(b1, dx1 / 2, dy1 / 2, targetWidth, targetHeight);
		} catch (Throwable e) {

		}
		
        // The intermediate bitmap is recycled unless it is the result. The caller's source is
        // freed only with OPTIONS_RECYCLE_INPUT.
        if (b2 != b1 && (recycle || b1 != source)) {
            b1.recycle();
        }
        return b2;
    }
    
    /**
     * Decodes only the header. A null outMimeType means BitmapFactory did not recognize the
     * format. Null or empty paths and any exception give false.
     */
    public static boolean isVaildImage(String path) {
		if(TextUtils.isEmpty(path)){
			return false;
		}
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opts);
			if(null == opts.outMimeType) {
				return false;
			}else{
				return true;
			}
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		} 
	}
    
    /**
     * The header read consumes the stream. The stream is closed only when the method returns true;
     * on false it stays with the caller.
     */
    public static boolean isVaildImage(InputStream inputStream) {
		if(inputStream == null){
			return false;
		}
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(inputStream, null, opts);
			if(null == opts.outMimeType) {
				return false;
			}else{
				inputStream.close();
				return true;
			}
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		} 
	}
    
    /**
     * 将PhotoSourceBean解码成Bitmap
     * 该方法中有针对源图是能会超出canvas限制的尺寸做缩小,以横向布局来压制原图的宽度
     * 
     * @param beans
     * @return
     */
    public static ArrayList<Bitmap> getCollageBitmap(ArrayList<PhotoSourceBean> beans) {
    	
    	// The same two-pass decode as sourceToBitmap, applied to each bean in order. The policy
    	// sees each photo's height multiplied by the number of photos, while the canvas check uses
    	// the single photo's size. Rotation never enlarges. Any failure on any photo discards the
    	// whole list and returns null, and an empty list returns an empty list.
    	ContentResolver mCr = CameraApp.getApplication().getContentResolver();
        Resources res=CameraApp.getApplication().getResources();
        float scale = 1, mMinScale;
        int width, height, sampleSize;
        try{
            int lenght = beans.size();
            ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>(lenght);
            for (int i = 0; i < lenght; i++) {
                PhotoSourceBean photoSourceBean = beans.get(i);
            	BitmapFactory.Options bitmapConfig = new BitmapFactory.Options();
            	sampleSize = 1;
                bitmapConfig.inJustDecodeBounds = true;
                InputStream inputStream = mCr.openInputStream(photoSourceBean.getUri());
                BitmapFactory.decodeStream(inputStream, null, bitmapConfig);
                if (photoSourceBean.mDegree == 90
                        || photoSourceBean.mDegree == 270) {
                    width = bitmapConfig.outHeight;
                    height = bitmapConfig.outWidth;
                } else {
                    width = bitmapConfig.outWidth;
                    height = bitmapConfig.outHeight;
                }
                bitmapConfig.inJustDecodeBounds = false;
                bitmapConfig.inPreferredConfig = Bitmap.Config.ARGB_8888;
                bitmapConfig.inPurgeable = true;
                bitmapConfig.inInputShareable = true;
                bitmapConfig.inDither = false;
                scale = DecodePhotoPolicyFactory.createPolicy(DecodePhotoPolicyFactory.Policy.HIGH)
                        .decodePhotoScale(width, height * lenght);
                scale = checkCanvasAndTextureSize(width, height, scale);
                while (scale / Math.pow(sampleSize, 2) > 1) {
                    sampleSize *= 2;
                }

                if (sampleSize != 1) {
                    sampleSize /= 2;
                }
                mMinScale = scale;
                if (mMinScale != 1.0f) {
                    bitmapConfig.inScaled = true;
                    int target = res.getDisplayMetrics().densityDpi;
                    bitmapConfig.inDensity = (int) ((target *
                            Math.sqrt(mMinScale / Math.pow(sampleSize, 2))) + 1);
                    bitmapConfig.inTargetDensity = target;
                }
                bitmapConfig.inSampleSize = sampleSize;
                InputStream inputStream1 = mCr.openInputStream(photoSourceBean.getUri());
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream1, null, bitmapConfig);
                // Rotation here uses rotating, so small photos are not enlarged to the screen.
                if (photoSourceBean.mDegree % 360 != 0) {
                    bitmap = rotating(bitmap, photoSourceBean.mDegree);
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                if (inputStream1 != null) {
                    inputStream1.close();
                }
                bitmaps.add(bitmap);
            }
            return bitmaps;
        }catch(Throwable e){
            e.printStackTrace();
    	}
    	return null;
    }
    
    
    /**
     * The single-photo form of the list decode. lenght is the photo count that multiplies the
     * height given to the policy. Any failure returns null.
     */
    public static Bitmap getCollageBitmap(PhotoSourceBean photoSourceBean, int lenght) {
    	
    	ContentResolver mCr = CameraApp.getApplication().getContentResolver();
        Resources res=CameraApp.getApplication().getResources();
        float scale = 1, mMinScale;
        int width, height, sampleSize = 1;
        try{
            Bitmap bitmap = null;
            BitmapFactory.Options bitmapConfig = new BitmapFactory.Options();
            bitmapConfig.inJustDecodeBounds = true;
            InputStream inputStream = mCr.openInputStream(photoSourceBean.getUri());
            BitmapFactory.decodeStream(inputStream, null, bitmapConfig);
            if (photoSourceBean.getDegree() == 90
                    || photoSourceBean.getDegree() == 270) {
                width = bitmapConfig.outHeight;
                height = bitmapConfig.outWidth;
            } else {
                width = bitmapConfig.outWidth;
                height = bitmapConfig.outHeight;
            }
            bitmapConfig.inJustDecodeBounds = false;
            bitmapConfig.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bitmapConfig.inPurgeable = true;
            bitmapConfig.inInputShareable = true;
            bitmapConfig.inDither = false;
            scale = DecodePhotoPolicyFactory.createPolicy(DecodePhotoPolicyFactory.Policy.HIGH)
                    .decodePhotoScale(width, height * lenght);
            scale = checkCanvasAndTextureSize(width, height, scale);
            while (scale / Math.pow(sampleSize, 2) > 1) {
                sampleSize *= 2;
            }

            if (sampleSize != 1) {
                sampleSize /= 2;
            }
            mMinScale = scale;
            if (mMinScale != 1.0f) {
                bitmapConfig.inScaled = true;
                int target = res.getDisplayMetrics().densityDpi;
                bitmapConfig.inDensity = (int) ((target *
                        Math.sqrt(mMinScale / Math.pow(sampleSize, 2))) + 1);
                bitmapConfig.inTargetDensity = target;
            }
            bitmapConfig.inSampleSize = sampleSize;
            // As in the other photo decodes, a new stream is opened because the header pass
            // consumed the first.
            InputStream inputStream1 = mCr.openInputStream(photoSourceBean.getUri());
            bitmap = BitmapFactory.decodeStream(inputStream1, null, bitmapConfig);
            if (photoSourceBean.getDegree() % 360 != 0) {
                bitmap = rotating(bitmap, photoSourceBean.getDegree());
            }
            if (inputStream != null) {
                inputStream.close();
            }
            if (inputStream1 != null) {
                inputStream1.close();
            }
            return bitmap;
        }catch(Throwable e){
            e.printStackTrace();
    	}
    	return null;
    }

}
