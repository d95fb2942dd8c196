/*
 * Drives a textured ribbon that trails behind a point moving around the origin. updateState places
 * the head at distance radius along z, rotated about x by angleX and about z by angleZ. ChainMesh
 * pins its top row to that head while each lower row eases toward the row above it. Script
 * commands set the radius, the speeds and the angle offset, or call step to advance both angles by
 * their speeds, and every command is then passed on to the base class. setSpeedX and setSpeedZ
 * convert their input from degrees to radians, but the initial speed values of 10 are used as they
 * stand.
 */
package com.lanbelio.u2c9u1d62.u2c9u1d62.effects;

import com.cmcm.gl.engine.c3dengine.util.UnitUtil;
import com.cmcm.gl.engine.c3dengine.scene.PlaneMesh;
import com.cmcm.gl.engine.math.Vector2;
import com.elbelix.camera.EffectContext;

import java.util.ArrayList;
import java.util.Map;

import theme_engine.script.CommandParser.ParameterObject;

public class ChainTrailEffect extends BaseEffect {

    private double DEG_TO_RAD = Math.PI / 180;

    private Vector2 position = new Vector2();

    private double angleX, angleZ;
    public double speedX = 10, speedZ = 10;
    private float radius;

    public ChainTrailEffect(EffectContext parentContext, float radius, String texturePath) {
        super(parentContext, new ChainMesh());
        setTexture(texturePath);
        this.radius = radius;
    }

    /**
     * Returns null for a null instance and leaves the instance unchanged for a null map; otherwise
     * it applies the map's properties to the instance.
     */
    public static ChainTrailEffect parseParams(Map<String, String> map, ChainTrailEffect instance) {
        if (instance == null) {
            return instance;
        }

        if (map == null) {
            return instance;
        }

        SceneObject.applyProperties(map, instance);
        return instance;
    }

    @Override
    public void updateState() {
        // The head is rebuilt from a fresh radius vector on each call, so the angles act as
        // absolute rotations rather than accumulating.
        position.x = 0;
        position.y = 0;
        position.z = radius;
        position.rotateX((float) angleX);
        position.rotateZ((float) angleZ);
        ((ChainMesh) this.getSceneNode()).updateChain(position, angleX, angleZ);
    }

    public void step() {
        angleX += speedX ;
        angleZ += speedZ ;
    }

    public static final String SPEED_X_KEY = "speedX";
    public static final String SPEED_Z_KEY = "speedZ";
    public static final String ANGLE_OFFSET_KEY = "angleOffset";
    public static final String RADIUS_KEY = "radius";
    public static final String STEP_KEY = "step";
    
    /**
     * Commands handled here are also forwarded to the base class. radius, angleOffset, speedX and
     * speedZ read params[0].mFValue, so they need at least one parameter.
     */
    @Override
    public ParameterObject executeCommand(String command, ParameterObject... params) {
        if(RADIUS_KEY.equals(command)){
            setRadius(params[0].mFValue);
        }else if(STEP_KEY.equals(command)){
            step();
        }else if(ANGLE_OFFSET_KEY.equals(command)){
            setAngleOffset(params[0].mFValue);
        }else if(SPEED_X_KEY.equals(command)){
            setSpeedX(params[0].mFValue);
        }else if(SPEED_Z_KEY.equals(command)){
            setSpeedZ(params[0].mFValue);            
        }
        return super.executeCommand(command, params);
    }
    
    public void setSpeedX(float speedX) {
        // Converts degrees per step to radians; 90 gives about 1.5708.
        this.speedX = DEG_TO_RAD * speedX;
    }

    public void setAngleOffset(float scale) {
        // Both angles become speedZ times scale. With speedZ set from 10 degrees (0.1745 rad) and
        // scale 3, each angle is about 0.5236 rad; speedX plays no part.
        this.angleX = (float) (speedZ * scale);
        this.angleZ = (float) (scale * speedZ);
    }

    public void setSpeedZ(float speedZ) {
        this.speedZ = DEG_TO_RAD * speedZ;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    /**
     * Plane mesh of one column and SEGMENT_COUNT rows. Its points are kept in segments as left and
     * right pairs, with row i at indices 2i and 2i+1. The vertex array holds 9 rows times 2 points
     * times 3 floats, 54 in all, so the plane must supply at least 18 points.
     */
    public static class ChainMesh extends PlaneMesh {

        private static final int SEGMENT_COUNT = 8;
        /**
         * Fraction of the gap to the row above that is closed on each update; smaller values give
         * a longer lag.
         */
        private final float stiffness = 0.12f;
        private ArrayList<Vector2> segments;
        private float width, height, halfWidth, segmentHeight;
        private float[] vertices;
        private Vector2 tmpVector = new Vector2();
        private int pointCount;

        public ChainMesh() {
            super(200, 200, 1, SEGMENT_COUNT);
            useVBO(false);
            vertices = new float[(SEGMENT_COUNT + 1) * 2 * 3];
            segments = new ArrayList<Vector2>();
            width = UnitUtil.dpToPx(40);
            height = UnitUtil.dpToPx(40);
            halfWidth = width / 2;
            segmentHeight = height / SEGMENT_COUNT;
            flipVerticalUV();

            // Creates one Vector2 per mesh point; layoutSegments and uploadVertices index 18 of
            // them.
            pointCount = points().getVertexCount();

            for (int i = 0; i < pointCount; i++) {
                segments.add(new Vector2());
            }

            layoutSegments();
        }

        /**
         * Rest layout: rows start at y 0 and go downward in steps of segmentHeight. If 40 dp is 80
         * px, halfWidth is 40, each step is 10 and the bottom row sits at y -80.
         */
        private void layoutSegments() {
            float y = 0;
            for (int i = 0; i < SEGMENT_COUNT + 1; i++) {
                segments.get(i * 2).x = -halfWidth;
                segments.get(i * 2).y = y;
                segments.get(i * 2 + 1).x = halfWidth;
                segments.get(i * 2 + 1).y = y;

                y -= segmentHeight;
            }

            uploadVertices();
        }

        /**
         * The x, y and z of each point are copied into the array.
         */
        private void uploadVertices() {
            for (int i = 0; i < segments.size(); i++) {
                Vector2 point = segments.get(i);
                int idx = i * 3;
                vertices[idx] = point.x;
                vertices[idx + 1] = point.y;
                vertices[idx + 2] = point.z;
            }

            // Rewinding to 0 makes put overwrite the buffer from its start instead of writing
            // after the previous data.
            points().getVertexBuffer().position(0);
            points().getVertexBuffer().put(vertices);
        }

        /**
         * Only the top pair is set directly, at ±halfWidth rotated about z by angleZ and offset by
         * the head position. The rows are then processed from top to bottom, so each one follows
         * the row above as already moved in this call. Example: a point at x 0 below a point at x
         * 10 moves to 1.2. With a still head, every row converges onto it, so the ribbon gets its
         * length only from motion.
         */
        public void updateChain(Vector2 position, double angleX, double angleZ) {
            Vector2 top1 = segments.get(0);
            tmpVector.setZero();
            tmpVector.x = -halfWidth;
            tmpVector.rotateZ((float) angleZ);
            top1.x = tmpVector.x + position.x;
            top1.y = tmpVector.y + position.y;
            top1.z = tmpVector.z + position.z;

            Vector2 top2 = segments.get(1);
            tmpVector.setZero();
            tmpVector.x = halfWidth;
            tmpVector.rotateZ((float) angleZ);
            top2.x = tmpVector.x + position.x;
            top2.y = tmpVector.y + position.y;
            top2.z = tmpVector.z + position.z;

            for (int i = 1; i < SEGMENT_COUNT + 1; i++) {
                Vector2 point1 = segments.get(i * 2);
                Vector2 point2 = segments.get(i * 2 + 1);
                Vector2 prevPoint1 = segments.get((i - 1) * 2);
                Vector2 prevPoint2 = segments.get((i - 1) * 2 + 1);

                point1.x += (prevPoint1.x - point1.x) * stiffness;
                point1.y += (prevPoint1.y - point1.y) * stiffness;
                point1.z += (prevPoint1.z - point1.z) * stiffness;

                point2.x += (prevPoint2.x - point2.x) * stiffness;
                point2.y += (prevPoint2.y - point2.y) * stiffness;
                point2.z += (prevPoint2.z - point2.z) * stiffness;
            }
            
            uploadVertices();
        }

    }

}
