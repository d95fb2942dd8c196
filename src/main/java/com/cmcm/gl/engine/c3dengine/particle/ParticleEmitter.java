/*
 * Spawns particles at a fixed rate counted in drawn frames, and stops once a deadline has passed
 * and no particle is still running. The constructor sets the rate and delay before begin() creates
 * the particles, so the spawn interval exists before the first frame. Each onDrawStart reactivates
 * inactive particles with palette colours in turn, updates the active ones, and calls invalidate()
 * to request another frame. After startDelayed's deadline it stops spawning, and once no particle
 * update returns true it calls onFinished() a single time.
 */
package com.cmcm.gl.engine.c3dengine.particle;

import android.os.SystemClock;

public class ParticleEmitter extends ParticleSystem implements ParticleParams {
	
	protected float particleLife = 100;
	
	private int nextIndex = 0;
	private float elapsed = 0;
	private long deadline = 0;
	private boolean expired = false;
	private float interval;
	private boolean stopped = false;
	
	
	public ParticleEmitter(int count, float life, int rate, int delay) {
		super(count, true);		
		this.setRate(rate);
		this.setDelay(delay);
		this.particleLife = life;
		this.begin();
	}
	
	/**
	 * Creates an emitter with as many particles as the rate yields over the delay.
	 */
	public static ParticleEmitter createWithRate(int rate, int delay, float life) {
		// The count covers the particles emitted during the delay. For example, rate 30 and delay
		// 2000 give ceil(30 * 2000 / 1000) = 60 particles.
		int count = (int) Math.ceil(rate * delay / 1000.0f);
		return new ParticleEmitter(count, life, rate, delay);
	}


	@Override
	public void onDrawStart() {
		super.onDrawStart();
		
		long now = SystemClock.uptimeMillis();
		// A deadline of 0 means startDelayed has not been called, so the emitter never expires.
		if(deadline != 0 && now > deadline) {
			expired = true;
		}
		// elapsed counts draw calls rather than milliseconds, matching the frame-based interval
		// set by setRate.
		++elapsed;
		
		if(!expired && elapsed > interval) {
			// fillable is the number of whole intervals accumulated so far. With interval 2 and
			// elapsed 5, up to two particles respawn and elapsed drops to 1. If no particle is
			// inactive, elapsed keeps growing.
			float fillable = (float) Math.floor(elapsed / interval);			
			int length = particles.size();
			int spawn = 0;
			for( int p = 0; p < length && spawn < fillable; ++p ) {
				EmitterParticle particle = particles.get(p);
				if(particle.isActive() == false) {
					 ++spawn;
					 particle.setLooping(true);
					 particle.setColors(colors[nextIndex % colors.length]);
					 ++nextIndex;
					 elapsed -= interval;
					 particle.reset();
				}
			}
		}
		
		// Once finished, no particle updates run and invalidate() is not called, so the emitter
		// stops requesting frames.
		if(expired && stopped) return;
		
		boolean running = false;
		for( EmitterParticle particle : particles ) {			
			if (particle.isActive()) {
				if (particle.update(now)) {
					running = true;
				}
			}
		}
		
		if(expired && running == false) {
			stopped = true;			
			onFinished();
			return;
		}
		invalidate();
		
	
	}
	

	/**
	 * Creates the particles on the first call; later calls restart all of them.
	 */
	public void begin() {

		stopped = false;
		int palettesize = colors.length;
		// The first call builds particleCount() non-looping particles. Any later call resets every
		// existing particle as looping and reassigns the palette colours by index.
		if (particles.size()==0) {
			for (int i=0; i<this.particleCount(); ++i) {
				EmitterParticle p = createParticle(i);
				p.setLooping(false);		
				p.setColors(colors[i % palettesize]);
				particles.add(p);

			}
		}
		else {
			int count = particles.size();
			for( int i = 0; i < count; ++i ) {
				EmitterParticle p = particles.get(i);
				p.setLooping(true);
				p.reset();
				p.setColors(colors[i % palettesize]);
			}
		}
		

	}
	

	/**
	 * Create particle.
	 *
	 * @param index the index
	 * @return the emitter particle
	 */
	public EmitterParticle createParticle(int index) {
			
		return new EmitterParticle(this, index, particleLife);
	
	}
	
	/**
	 * Empty hook called once when an expired emitter has no running particles.
	 */
	public void onFinished() {
		

	}
	
	/**
	 * Clears the expired and stopped flags and the frame counter, so emission continues until
	 * delayMillis from now.
	 */
	public void startDelayed(long delayMillis) {
		deadline = SystemClock.uptimeMillis() + delayMillis;
		expired = false;
		stopped = false;
		elapsed = 0;
	}

	@Override
	public void setRate(int rate) {
		// Converts the rate into frames between spawns: 1000 / rate ms per particle, divided by
		// the integer 1000 / 60 = 16. Rate 30 gives 33.3 / 16 ≈ 2.08 frames. Rate 0 gives
		// infinity, so nothing ever spawns.
		interval = 1000.0f / rate / (1000 / 60);
		elapsed = 0;
		
	}

	/**
	 * Accepted and ignored, because this emitter does not use frame counts.
	 */
	@Override
	public void setFrames(int frames) { }
	
}
