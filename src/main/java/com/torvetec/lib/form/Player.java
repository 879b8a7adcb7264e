package com.torvetec.lib.form;

import android.content.res.XmlResourceParser;
import android.graphics.Canvas;

import com.torvetec.lib.graphics.FontRegistry;
import com.torvetec.lib.graphics.InlineImage;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 播放器控件 用来在屏幕上播放一个角色或者动画，它里面的动画可以循环播放，也可以播放指定次数后停止。
 */
public final class Player extends Element {

	InlineImage sprite;

	byte loop = 0; // 循环方式
	int timeCount; // 播放次数
	/**
	 * -1 before frame play starts, 0 and up while counting, -2 once switched to drawing imageId.
	 */
	int playCount; // 已播放次数，-2为停止

	public Player(Element e) {
		parent = e;
		timeCount = 0;
		playCount = -1;
	}

	/**
	 * xml 解析
	 * 
	 * @param xml
	 *            xml标签
	 * @exception IOException
	 *                XmlPullParserException
	 * 
	 */
	@Override
	public final void parseXml(XmlResourceParser xml) throws IOException, XmlPullParserException {
		readAttributes(xml);
		String actorName = xml.getAttributeValue(null, "actorName");
		String loopStr = xml.getAttributeValue(null, "loop"); // 播放控制

		// 解析imgId
		int imgId = (imageId >= 0) ? imageId : Integer.parseInt(xml.getAttributeValue(null, "action"));

		// A missing loop attribute throws here.
		loop = Byte.parseByte(loopStr);

		// Loop 2 plays continuously. Any other value counts plays up to timeCount.
		if (loop != 2) {
			// 帧播放则获取播放次数
			String timeCountText = xml.getAttributeValue(null, "timeCount");
			if (timeCountText != null && timeCountText.length() > 0)
				timeCount = Integer.parseInt(timeCountText);
		}

		// 加载这些图像
		if (actorName != null) {
			sprite = new InlineImage(FontRegistry.get(actorName), imgId, posX + (width / 2), posY + (height / 2));
			sprite.setVisible(true);

			if (loop != 2) {
				// 帧播放
				playCount = 0;
			}
		}
		// 跳到结束标签
		skipToEndTag(xml, "MPlayer");
	}

	/**
	 * 绘制 canvas
	 * 
	 * @param canvas
	 *            绘图
	 */
	@Override
	public final void draw(Canvas canvas) {
		if (!isValid())
			return;

		if (sprite != null) {
			if (loop == 2) {
				sprite.draw(canvas);
			} else if (playCount >= 0) {// 多对一使用数据控制播放
				try {
					if (sprite.nextFrame())
						playCount++;
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}

				// With timeCount 3 it stops once playCount reaches 3, after three plays. With timeCount
				// 0 it stops on the first counted draw.
				if (playCount >= timeCount) {

					sprite.stop();// 停止
					// Assigned directly, so onImageChanged is not called here.
					imageId = sprite.getActions()[0];
					playCount = -2;// 回到一对一状态
				}
				sprite.draw(canvas);
			} else {
				sprite.drawAction(canvas, imageId);
			}
		}

	}

	/**
	 * 当状态发生改变时 ,又播放 lmage
	 * 
	 */
	@Override
	protected final void onImageChanged() {
		// 这里设置为一对一状态.
		playCount = -2;
	}

	/**
	 * 是否可选择
	 * 
	 * @return boolean false
	 */
	@Override
	public final boolean isSelectable() {
		return false;
	}

}
