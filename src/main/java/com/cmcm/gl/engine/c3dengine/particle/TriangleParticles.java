/*
 * A mesh of independent triangles with three vertices per TriangleParticle. Each draw flushes the
 * triangles' pending changes into the vertex buffers before the base draw. updateBuffers checks
 * each triangle's flags in a fixed order: colour writes premultiplied RGBA to its three vertices,
 * and position rebuilds its corners from the original points with scale, rotation and tilt.
 * Rotation changes commit the triangle, and any animator is stepped. Each buffer that changed is
 * then uploaded if a VBO is in use.
 */
package com.cmcm.gl.engine.c3dengine.particle;

import com.cmcm.gl.engine.c3dengine.scene.MeshBase;
import com.cmcm.gl.engine.model.buffer.ColorAttribute;
import com.cmcm.gl.engine.model.buffer.FloatAttribute;
import com.cmcm.gl.engine.model.buffer.UvBuffer;

import java.util.ArrayList;

public class TriangleParticles extends MeshBase {
	private String label = "ParticleTriangle";
	/**
	 * Multiplier from degrees to radians, applied to the rotation angles in updateTriangle.
	 */
	protected static double degToRad = Math.PI / 180.0f;
	private ArrayList<TriangleParticle> triangles;
	private int count;

	public TriangleParticles(int count) {
		this(count, true);
	}
	
	private TriangleParticles(int count, boolean trans) {
		super(count * 3, 0, true, true, trans, true);
		this.count = count;
		triangles = new ArrayList<TriangleParticle>();
		initTriangles(count);
	}

	private void applyColor(TriangleParticle t) {
		if (vertices().hasColors()) {
			// Colour is premultiplied by opacity. For example, intensity 1 and alpha 128 give
			// opacity ≈ 0.502, so a red of 1 is stored as ≈ 0.502.
			float opacity = t.color.intensity * t.alpha / 255f;
			float red = t.color.red * opacity;
			float green = t.color.green * opacity;
			float blue = t.color.blue * opacity;
			vertices().colorsAttribute().set(t.first, red, green, blue, opacity);
			vertices().colorsAttribute().set(t.second, red, green, blue, opacity);
			vertices().colorsAttribute().set(t.third, red, green, blue, opacity);
			// Clearing the dirty flag keeps the colour from being rewritten until it changes
			// again.
			t.clearDirty();
		}
	}

	private void initTriangles(int count) {
		int master_count = count * 3;

		for (int i = 0; i < master_count; ++i) {
			// Placeholder vertices with zero positions; updateTriangle later overwrites their
			// positions.
			vertices().addVertex(0, 0, 0, 0, 0, 0, 0, -1, 1, 1, 1, 1);
		}

		for (int i = 0; i < count; ++i) {
			TriangleParticle t = new TriangleParticle();
			t.index = i;
			// Triangle i owns vertices 3i, 3i+1 and 3i+2. For example, triangle 2 uses vertices 6,
			// 7 and 8.
			t.first = (i * 3);
			t.second = (t.first + 1);
			t.third = (t.first + 2);
			triangles.add(t);
		}

	}

	@Override
	public void draw() {
		updateBuffers();
		super.draw();
	}

	public TriangleParticle getTriangle(int index) {
		return triangles.get(index);
	}

	protected void updateBuffers() {
		UvBuffer attr;
		for (int i = 0; i < count; ++i) {
			TriangleParticle t = triangles.get(i);
			if (t.colorChanged()) {
				applyColor(t);
			}

			if (t.positionChanged()) {
				updateTriangle(t);
			}
			// stepTriangle only commits. The rotated corner positions themselves come from
			// updateTriangle.
			if (t.rotationChanged()) {
				stepTriangle(t);
			}
			if (t.animator() != null) {
				t.animator().update();
			}

		}

		FloatAttribute buffer = (FloatAttribute) vertices().pointsAttribute();
		if (buffer.isDirty() && useVBO()) {
			updatePointsVBO();
		}
		buffer = (FloatAttribute) vertices().normalsAttribute();
		if (buffer.isDirty() && useVBO()) {
			updateNormalVBO();
		}
		attr = (UvBuffer) vertices().uvsAttribute();
		if (attr.isDirty() && useVBO()) {
			updateUvsVBO();
		}

		ColorAttribute cbuffer = (ColorAttribute) vertices().colorsAttribute();
		// The colour buffer is tested with hasChanged(), while the other buffers use isDirty().
		if (cbuffer.hasChanged() && useVBO()) {
			updateColorVBO();
		}

	}

	protected void stepTriangle(TriangleParticle t) {
		t.commit();
	}

	public int getCount() {
		return count;
	}

	protected void updateTriangle(TriangleParticle t) {

		if (t.isActive()) {
			t.firstPoint.x = t.originalFirst.x;
			t.firstPoint.y = t.originalFirst.y;
			t.firstPoint.z = t.originalFirst.z;

			t.secondPoint.x = t.originalSecond.x;
			t.secondPoint.y = t.originalSecond.y;
			t.secondPoint.z = t.originalSecond.z;

			t.thirdPoint.x = t.originalThird.x;
			t.thirdPoint.y = t.originalThird.y;
			t.thirdPoint.z = t.originalThird.z;

			// Scale applies only to x and y. It is skipped when both factors are 1.
			if (t.scaleX() != 1 || t.scaleY() != 1) {
				t.firstPoint.x *= t.scale.x;
				t.secondPoint.x *= t.scale.x;
				t.thirdPoint.x *= t.scale.x;
				t.firstPoint.y *= t.scale.y;
				t.secondPoint.y *= t.scale.y;
				t.thirdPoint.y *= t.scale.y;
			}

			// Rotations apply in X, then Y, then Z order, and zero angles are skipped. A
			// rotation.z of 90 gives radZ ≈ 1.5708.
			float radX = (float) (t.rotation.x * degToRad);
			float radY = (float) (t.rotation.y * degToRad);
			float radZ = (float) (t.rotation.z * degToRad);
			if (radX != 0) {
				t.firstPoint.rotateX(radX);
				t.secondPoint.rotateX(radX);
				t.thirdPoint.rotateX(radX);

			}
			if (radY != 0) {
				t.firstPoint.rotateY(radY);
				t.secondPoint.rotateY(radY);
				t.thirdPoint.rotateY(radY);
			}
			if (radZ != 0) {
				t.firstPoint.rotateZ(radZ);
				t.secondPoint.rotateZ(radZ);
				t.thirdPoint.rotateZ(radZ);
			}

			// tilt is passed to rotateX without conversion, after the other rotations and on every
			// active update.
			t.firstPoint.rotateX(t.tilt);
			t.secondPoint.rotateX(t.tilt);
			t.thirdPoint.rotateX(t.tilt);

		} else {

			// An inactive triangle collapses to the origin and covers no area.
			t.firstPoint.x = 0;
			t.secondPoint.x = 0;
			t.thirdPoint.x = 0;
			t.firstPoint.y = 0;
			t.secondPoint.y = 0;
			t.thirdPoint.y = 0;
			t.firstPoint.z = 0;
			t.secondPoint.z = 0;
			t.thirdPoint.z = 0;

		}

		points().set(t.first, t.firstPoint);
		points().set(t.second, t.secondPoint);
		points().set(t.third, t.thirdPoint);

		t.commitPoints();
	}

}
