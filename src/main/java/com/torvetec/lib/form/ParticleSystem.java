package com.torvetec.lib.form;

/**
 * 粒子系统
 */
public final class ParticleSystem {

	Particle[] particles = null;
	private int maxParticles; // 最大粒子数
	private int particleType; // 粒子类型
	private int density; // 产生密度

	/**
	 * 构造函数
	 * 
	 * @param particleType
	 *            粒子类型
	 * @param density
	 *            粒子密度
	 * @param maxParticles
	 *            最大粒子数限制
	 */
	public ParticleSystem(int particleType, int density, int maxParticles) {
		this.maxParticles = maxParticles;
		this.particleType = particleType;
		this.density = density;
		createParticles();
	}

	/**
	 * 创建粒子
	 * 
	 */
	private void createParticles() {
		// All particles are allocated up front. 0 gives an empty array, and a negative count
		// throws.
		particles = new Particle[maxParticles];
		for (int i = 0; i < maxParticles; i++) {
			particles[i] = new Particle(this, particleType);
		}
	}
}
