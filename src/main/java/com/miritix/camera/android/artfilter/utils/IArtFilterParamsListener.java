package com.miritix.camera.android.artfilter.utils;

/**
 * Filters report here whether saturation and contrast can be adjusted; the change methods take int
 * values while the default getters return float.
 */
public interface IArtFilterParamsListener {
	/**
	 * 添加监听方法
	 * @param listener
	 */
	public void setIdentifyListener(IArtFilterParamsListener listener);
	/**
	 * 
	 * 当前filter是否支持饱和度调节
	 * @return
	 */

	public boolean isSupportSaturation();
	/**
	 * 
	 * 获取饱和度调节的默认值
	 * @return
	 */
	public float getDefaultSaturationValue();
	/**
	 * 
	 * 饱和度调节当前值
	 * @param value
	 */
	public void saturationChange(int value);
	
	
	/**
	 * 
	 * 当前filter是否支持对比度调节
	 * @return
	 */
	public boolean isSupportContrast();
	/**
	 * 
	 * 获取对比度调节的默认值
	 * @return
	 */
	public float getDefaultContrastValue();
	/**
	 * 
	 * 对比度调节当前值
	 * @param value
	 */
	public void contrastChange(int value);
	
	/**
	 * 缓存上一步输出纹理ID
	 * @param lastId
	 */
	public void setLastOutputFramBufferId(int lastId);
	
}
