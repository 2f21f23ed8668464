/*
 * Wraps one Baidu LocationClient per instance. The constructor creates the client with a default
 * option set for one high-accuracy fix without address data. Callers register listeners, then call
 * start and stop, which check isStarted so repeated calls have no effect. setOption stops a
 * running client before applying a new option, so start must be called again afterwards.
 */
package com.bratavik.android.truck.superfleet.utils;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位辅助类，用于管理定位接口
 * @description 应用必须自己处理GPS定位开关是否打开的逻辑， LocationManager
 */
public class LocationHelper {
	
	private LocationClient client = null;
	/**
	 * Stays null until setOption is called; the default option used by the constructor is not
	 * stored here.
	 */
	private LocationClientOption option;
	private LocationClientOption defaultOption;
	/**
	 * Guards client creation, start and stop.
	 */
	private final Object lock = new Object();

	/**
	 * Construct a LocationClient with option 
	 * @param context 上下文
	 */
	public LocationHelper(Context context) {
		synchronized (lock) {
            if (client == null) {
                client = new LocationClient(context);
                client.setLocOption(getDefaultOption());
            }
        }
	}
	
	/**
	 * 添加百度SDK的自定义监听
	 * @param listener 自定义百度监听器
	 * @return boolean 添加成功返回true；添加失败返回false.
	 * @see com.baidu.location.BDLocationListener
	 */
	public boolean addLocationListener(BDLocationListener listener) {
		// Returns false without registering anything when the listener is null.
		boolean result = false;
		if (null != listener) {
			client.registerLocationListener(listener);
			result = true;
		}
		return result;
	}
	
	/**
	 * 删除监听器
	 * @param listener 自定义百度监听器
	 */
	public void removeLocationListener(BDLocationListener listener) {
		if (null != listener) {
			client.unRegisterLocationListener(listener);
		}
	}
	
	/**
	 * 设置参数
	 * 
	 * @param option 参数
	 * @return boolean true 设置成功， false设置失败
	 * @see LocationClientOption  详情信息
	 */
	public boolean setOption(LocationClientOption option) {
	    // A null option returns false and leaves the client as it was, running or not. A non-null
	    // option stops a running client, and it stays stopped until start is called.
	    boolean result = false;
		if (null != option) {
			if (client.isStarted()) {
				client.stop();
			}
			this.option = option;
			client.setLocOption(option);
			result = true;
		}
		return result;
	}
	
	/**
	 * 获取参数
	 * @return LocationClientOption
	 * @see LocationClientOption
	 */
	public LocationClientOption getOption() {
		return option;
	}
	
	/**
	 * 获取默认参数
	 * @see LocationClientOption
	 * @return LocationClientOption
	 */
	public LocationClientOption getDefaultOption() {
		// Built on the first call and then reused, so each call returns the same object that the
		// constructor applied to the client.
		if (defaultOption == null) {
			defaultOption = new LocationClientOption();
			defaultOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
            // 默认不需要高频率定位，自动发一次请求。如果需要高频率，设置为大等于1000msI才生效
            defaultOption.setScanSpan(0);//设置发起定位请求的间隔时间，0为只定位一次
            defaultOption.setIsNeedAddress(false);//返回的定位结果不包含地址信息
            defaultOption.setIsNeedLocationDescribe(false);//返回的定位结果不包含位置语义化信息
            defaultOption.setNeedDeviceDirect(false);//设置定位结果不包含手机机头的方向
            defaultOption.setLocationNotify(false);//设置是否当GPS有效时按照1S/1次频率输出GPS结果
            defaultOption.setIgnoreKillProcess(true);//设置是否在stop的时候杀死这个进程，默认（建议）不杀死，即setIgnoreKillProcess(true)
            defaultOption.setIsNeedLocationDescribe(false);//设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”
            defaultOption.setIsNeedLocationPoiList(false);//设置是否需要POI结果，可以在BDLocation.getPoiList里得到
            defaultOption.SetIgnoreCacheException(false);//设置是否收集CRASH信息，默认收集
		}
		return defaultOption;
	}
	
	/**
	 * 启动服务
	 */
	public void start() {
		// Does nothing if the client is already started.
		synchronized (lock) {
			if (client != null && !client.isStarted()) {
				client.start();
			}
		}
	}
	
	/**
	 * 停止服务
	 * 
	 */
	public void stop() {
		synchronized (lock) {
			// Does nothing if the client is not started.
			if (client != null && client.isStarted()) {
				client.stop();
			}
		}
	}
}
