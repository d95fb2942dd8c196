/*
 * Writes each quad's four corners and normals straight into the mesh buffers while the default
 * particle shader is active, and hands the quad to ShadedMesh's own handling otherwise. The
 * constructor installs the default shader through setCustomShader, which records whether the
 * installed shader is that default instance. Installing a different shader later switches stepQuad
 * and updateQuad to the superclass path. Installing the default shader again switches them back to
 * the direct writes here.
 */
package com.cmcm.gl.engine.c3dengine.particle;

import com.cmcm.gl.engine.shader.base.Shader2;

public class ParticleEffect extends ShadedMesh {
	private boolean usesDefaultShader = true;
	private String label = "Particle3DEffect";

	public ParticleEffect(int count, boolean trans) {
		super(count, trans);
		applyDefaultShader();

	}

	private void applyDefaultShader() {
		this.setCustomShader(ParticleShaders.defaultShader());
	}

	@Override
	public void setCustomShader(Shader2 shader) {
		super.setCustomShader(shader);
		// The check compares references with what defaultShader() returns, so another shader
		// object with the same programs takes the superclass path.
		usesDefaultShader = shader == ParticleShaders.defaultShader();

	}

	@Override
	protected void stepQuad(QuadParticle t) {
		if (usesDefaultShader) {
			// Every corner receives the quad's single normal before commit(), so all four vertices
			// of the quad face the same way.
			normals().set(t.first, t.normal);
			normals().set(t.second, t.normal);
			normals().set(t.third, t.normal);
			normals().set(t.fourth, t.normal);
			t.commit();
		} else {
			super.stepQuad(t);
		}
	}

	@Override
	protected void updateQuad(QuadParticle t) {
		if (usesDefaultShader) {
			if (t.isActive()) {

				// Corners are centred on the origin in the z = 0 plane. For example, width 4 and
				// height 2 give corners (2,-1), (-2,-1), (2,1) and (-2,1).
				float halfWidth = t.width() / 2f;
				float halfHeight = t.height() / 2f;

				t.firstPoint.x = halfWidth;
				t.firstPoint.y = -halfHeight;
				t.firstPoint.z = 0;

				t.secondPoint.x = -halfWidth;
				t.secondPoint.y = -halfHeight;
				t.secondPoint.z = 0;

				t.thirdPoint.x = halfWidth;
				t.thirdPoint.y = halfHeight;
				t.thirdPoint.z = 0;

				t.fourthPoint.x = -halfWidth;
				t.fourthPoint.y = halfHeight;
				t.fourthPoint.z = 0;

				// Scaling is skipped when both factors are 1, which leaves the unscaled corners as
				// computed above.
				if (t.scaleX() != 1 || t.scaleY() != 1) {
					t.firstPoint.x *= t.scale.x;
					t.secondPoint.x *= t.scale.x;
					t.thirdPoint.x *= t.scale.x;
					t.fourthPoint.x *= t.scale.x;
					t.firstPoint.y *= t.scale.y;
					t.secondPoint.y *= t.scale.y;
					t.thirdPoint.y *= t.scale.y;
					t.fourthPoint.y *= t.scale.y;
				}

			} else {

				// An inactive quad collapses all four corners to the origin, so it covers no area
				// on screen.
				t.firstPoint.x = 0;
				t.secondPoint.x = 0;
				t.thirdPoint.x = 0;
				t.fourthPoint.x = 0;

				t.firstPoint.y = 0;
				t.secondPoint.y = 0;
				t.thirdPoint.y = 0;
				t.fourthPoint.y = 0;

				t.firstPoint.z = 0;
				t.secondPoint.z = 0;
				t.thirdPoint.z = 0;
				t.fourthPoint.z = 0;

			}

			points().set(t.first, t.firstPoint);
			points().set(t.second, t.secondPoint);
			points().set(t.third, t.thirdPoint);
			points().set(t.fourth, t.fourthPoint);

			// commitPoints() runs only after all four buffer writes.
			t.commitPoints();
		} else {
			super.updateQuad(t);
		}
	}

}
