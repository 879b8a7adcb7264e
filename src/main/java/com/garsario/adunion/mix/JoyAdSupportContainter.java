package com.garsario.adunion.mix;

import android.app.Activity;
import android.util.Log;

import com.garsario.adunion.ads.JoyAdAdapter;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 广告支持列表，用于管控当前开发包所支持的广告类型，同时可以控制广告适配层的广告控制显示。
 */
public class JoyAdSupportContainter {
	private static final String TAG = "JoyAdSupportContainter";

	private HashMap mSupportAdType;
	private HashMap mPriorityData;

	private static JoyAdSupportContainter mInstance = null;

	private JoyAdSupportContainter(){
		mSupportAdType = new HashMap();

		mSupportAdType.clear();
		mPriorityData = new HashMap();
	}

	/**
	 * 私有方法，根据广告类型获取广告实例
	 * 
	 * @param adType 广告类型名
	 * @return 广告实例
	 */
	private JoyAdAdapter getAd(String adType) {
		JoyAdAdapter ret = null;

		if (adType != null && !adType.trim().equals("") && mSupportAdType.containsKey(adType)) {
			ret = (JoyAdAdapter) mSupportAdType.get(adType);
		}

		return ret;
	}

	/**
	 * 获取支持广告中的第一个广告实例
	 * 
	 * @return 广告实例
	 */
	private JoyAdAdapter getFirst() {
		JoyAdAdapter ret = null;

		if (mSupportAdType != null && mSupportAdType.size() > 0) {
			Iterator<String> iter = mSupportAdType.keySet().iterator();

			if (iter.hasNext()) {
				ret = (JoyAdAdapter) mSupportAdType.get(iter.next());
			}
		}

		return ret;
	}

	/**
	 * 获取广告支持列表的单例
	 * 
	 * @return 广告支持列表的实例
	 */
	public static JoyAdSupportContainter getInstance(){
		if (mInstance == null) {
			mInstance = new JoyAdSupportContainter();
		}

		return mInstance;
	}

	/**
	 * 添加某种类型的广告到广告列表中
	 * 
	 * @param type 广告类型
	 * @param adapter 广告实例
	 */
	public void addSupport(JoyAdAdapter.JoyAdType type,JoyAdAdapter adapter){
		if (mSupportAdType != null) {
			mSupportAdType.put(type.toString(), adapter);
		}
	}

	/**
	 * 根据广告配置获取支持的广告实例
	 * 
	 * @param adType 广告配置
	 * @return 广告实例
	 */
	public JoyAdAdapter getSupport(String adType) {
		JoyAdAdapter ret = null;

		try {
			if (adType == null || adType.trim().equals("")) {
				return getFirst();
			}

			if (mPriorityData.containsKey(adType)) {
				String adNe = ((JoyAdRation) mPriorityData.get(adType)).getAd();

				if (adNe == null || adNe.trim().equals("")) {
					ret = getFirst();
				} else {
					ret = getAd(adNe);

					if (ret == null) {
						ret = getFirst();
					}
				}
			} else {
				String str = JoyAdPriorityPref.get(adType);

				if (str == null || str.trim().equals("")) {
					str = JoyAdProperty.get(adType);
				}

				if (str == null || str.trim().equals("")) {
					ret = getFirst();

					JoyAdRation ad = new JoyAdRation();
					ad.addAd("", 0);
					mPriorityData.put(adType, ad);
				} else {
					JoyAdRation ad = new JoyAdRation();

					if (str.startsWith("{")) {
						JSONObject obj = new JSONObject(str);
						Iterator<String> iter = obj.keys();

						while(iter.hasNext()) {
							String c = iter.next();

							if (mSupportAdType.containsKey(c)) {
								int w = Integer.parseInt(obj.getString(c));

								if (w > 0) {
									ad.addAd(c, w);
								} else {
									Log.e(TAG, "Json data error ! " + "\r\nadtype : " + c
											+ " weight : " + w);
								}
							}
						}
					} else {
						ad.addAd(str, 100);
					}

					ret = getAd(ad.getAd());

					if (ret == null) {
						ret = getFirst();
					}

					mPriorityData.put(adType, ad);
				}
			}
		} catch (Exception e) {
			ret = getFirst();
		}

		return ret;
	}

	/**
	 * 释放所有添加的广告资源
	 */
	public void releaseAd() {
		Iterator<String> iter = mSupportAdType.keySet().iterator();

		while(iter.hasNext()) {
			JoyAdAdapter ea = (JoyAdAdapter) mSupportAdType.get(iter.next());

			if (ea != null) {
				ea.releaseAd();
			}
		}
	}

	/**
	 * 恢复所有添加的广告
	 * 
	 * @param parent 活动实例
	 */
	public void resumeAd(Activity parent) {
		Iterator<String> iter = mSupportAdType.keySet().iterator();

		while(iter.hasNext()) {
			JoyAdAdapter ea = (JoyAdAdapter) mSupportAdType.get(iter.next());

			if (ea != null) {
				ea.resumeAd(parent);
			}
		}
	}
}
