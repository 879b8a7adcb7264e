/*
 * Holds the state of one particle, created by the ParticleSystem for each slot. Only type 0 is
 * initialised: a random x across the screen width, y at the screen's bottom edge, a speed of 2 on
 * each axis and a random delay. Its start values copy the initial ones. Other types leave the
 * particle with zero fields and no sprite.
 */
package com.torvetec.lib.form;

import com.torvetec.lib.TorvetecConfig;
import com.torvetec.lib.graphics.FontRegistry;
import com.torvetec.lib.graphics.InlineImage;

final class Particle {

	/** 所属粒子系统 */
	final ParticleSystem owner;

	private boolean active;
	private InlineImage sprite; // 每个粒子使用一个Sprite

	private int particleType;

	private int x, y; // 坐标
	private int startX, startY; // 初始坐标
	private int speedX, speedY; // 坐标增量
	private int delay; // 延时

	private int step;
	private int startDelay; // 初始延时

	/**
	 * 构造器
	 * 
	 * @param owner
	 *            所属粒子系统
	 * @param particleType
	 *            粒子类型
	 */
	public Particle(ParticleSystem owner, int particleType) {
		this.owner = owner;

		active = false;
		sprite = null;

		// 初始化
		this.particleType = particleType;

		switch (particleType) {
		case 0:
			x = (int) (Math.random() * TorvetecConfig.CONF_SCREEN_WIDTH);
			y = TorvetecConfig.CONF_SCREEN_HEIGHT;

			speedX = 2;
			speedY = 2;
			// Math.random is below 1, so the truncated delay is between 0 and 239.
			delay = (int) (Math.random() * 240);
			step = 1;

			startX = x;
			startY = y;
			startDelay = delay;
			if (sprite == null) {
				sprite = new InlineImage(FontRegistry.get("tx_fm", 5), 1);
			}
			break;
		default:
			break;
		}

	}

}
