/*
 * Drapes a plane mesh as cloth: the mesh is cut into square cells, a cloth simulator with one
 * physics solver moves its vertices, and the simulator steps each time the mesh starts drawing.
 * Two corner particles are pinned so the sheet hangs from one side, and the pinned pair can be
 * moved to another side at run time. Each axis force is either a fixed value or a range, and an
 * active range draws a new random force in beforeDraw on every frame. Script commands come through
 * invoke, which maps names to the setters and then always passes on to the base class.
 */
package com.lanbelio.u2c9u1d62.u2c9u1d62.effects;

import com.cmcm.gl.engine.c3dengine.effect.cloth.ClothSimulator;
import com.cmcm.gl.engine.c3dengine.effect.cloth.node.ClothParticle;
import com.cmcm.gl.engine.c3dengine.effect.cloth.solver.ClothPhysics;
import com.cmcm.gl.engine.c3dengine.scene.PlaneMesh;
import com.elbelix.camera.EffectContext;

import java.util.ArrayList;

import theme_engine.script.CommandParser.ParameterObject;

public class ClothSheet extends BaseEffect {
    private PlaneMesh mesh;
    private ClothSimulator simulator;
    private ClothPhysics physics;
    private int rows;
    private int cols;
    /**
     * The particles pinned at present, kept so the next setLockDirection can free them before
     * pinning others; null until the constructor's first call.
     */
    private ClothParticle lockedCellA;
    private ClothParticle lockedCellB;
    /**
     * All three ranges start inactive, so the fixed forces apply until a range is set.
     */
    private ClothSheet.ForceRange forceRangeX = new ClothSheet.ForceRange();
    private ClothSheet.ForceRange forceRangeY = new ClothSheet.ForceRange();
    private ClothSheet.ForceRange forceRangeZ = new ClothSheet.ForceRange();
    public static final String LOCK_DIRECTION_KEY = "lockDirection";
    public static final String RIGIDITY_KEY = "rigidity";
    public static final String FRICTION_KEY = "friction";
    public static final String FORCE_X_KEY = "forceX";
    public static final String FORCE_Y_KEY = "forceY";
    public static final String FORCE_Z_KEY = "forceZ";
    public static final String FORCE_RANGE_Y_KEY = "forceRangeY";
    public static final String FORCE_RANGE_X_KEY = "forceRangeX";
    public static final String FORCE_RANGE_Z_KEY = "forceRangeZ";
    public static final String LEFT_KEY = "left";
    public static final String TOP_KEY = "top";
    public static final String RIGHT_KEY = "right";
    public static final String BOTTOM_KEY = "bottom";

    public ClothSheet(EffectContext context, float width, float height, int cellSize) {
        super(context, null);
        // The cell counts truncate: width 210 with cellSize 20 gives 10.5, so 10 columns.
        this.cols = (int)(width / (float)cellSize);
        this.rows = (int)(height / (float)cellSize);
        this.mesh = new PlaneMesh(width, height, this.cols, this.rows) {
            @Override
            public void onDrawStart() {
                super.onDrawStart();
                // The simulator field is assigned after this mesh is built but before the mesh can
                // draw.
                ClothSheet.this.simulator.update();
            }
        };
        this.mesh.useVBO(Boolean.valueOf(false));
        this.mesh.doubleSidedEnabled(true);
        this.simulator = new ClothSimulator(this.mesh);
        this.physics = new ClothPhysics(0.7F, 2.0F);
        this.physics.setForceX(0.1F);
        this.simulator.addPhysics(this.physics);
        this.setSceneNode(this.mesh);
        // Runs last because it reads particles from the solver, which must already exist.
        this.setLockDirection("left");
    }

    public void setForceRangeX(float first, float second) {
        this.forceRangeX.setRange(first, second);
    }

    // Frees the previously pinned particles and pins two corner particles of the chosen side.
    public void setLockDirection(String direction) {
        // Freeing the old pair first lets a change of direction release the previous side; on the
        // first call both are null.
        if(this.lockedCellA != null) {
            this.lockedCellA.movableX = true;
            this.lockedCellA.movableY = true;
            this.lockedCellA.movableZ = true;
        }

        if(this.lockedCellB != null) {
            this.lockedCellB.movableX = true;
            this.lockedCellB.movableY = true;
            this.lockedCellB.movableZ = true;
        }

        // The indices treat the particles as a row-major grid cols + 1 wide, so they are the four
        // corners. With cols 10 and rows 5: left gives 65 and 10, top 55 and 65, right 55 and 0,
        // bottom 0 and 10. A direction that matches none leaves both at 0, so only particle 0 is
        // pinned; a null direction throws NullPointerException.
        int firstIndex = 0;
        int secondIndex = 0;
        if(direction.equals("left")) {
            firstIndex = (this.cols + 1) * this.rows + this.cols;
            secondIndex = this.cols;
        } else if(direction.equals("top")) {
            firstIndex = (this.cols + 1) * this.rows;
            secondIndex = (this.cols + 1) * this.rows + this.cols;
        } else if(direction.equals("right")) {
            firstIndex = (this.cols + 1) * this.rows;
            secondIndex = 0;
        } else if(direction.equals("bottom")) {
            firstIndex = 0;
            secondIndex = this.cols;
        }

        ArrayList particles = this.physics.getParticles();
        this.lockedCellA = (ClothParticle)particles.get(firstIndex);
        this.lockedCellA.movableX = false;
        this.lockedCellA.movableY = false;
        this.lockedCellA.movableZ = false;
        this.lockedCellB = (ClothParticle)particles.get(secondIndex);
        this.lockedCellB.movableX = false;
        this.lockedCellB.movableY = false;
        this.lockedCellB.movableZ = false;
    }

    @Override
    public void beforeDraw() {
        // Each active range replaces that axis force before every draw, overriding any fixed value
        // set since the last frame.
        if(this.forceRangeX.isActive()) {
            this.physics.setForceX(this.forceRangeX.nextValue());
        }

        if(this.forceRangeY.isActive()) {
            this.physics.setForceY(this.forceRangeY.nextValue());
        }

        if(this.forceRangeZ.isActive()) {
            this.physics.setForceZ(this.forceRangeZ.nextValue());
        }

        super.beforeDraw();
    }

    public void setForceZ(float force) {
        this.physics.setForceZ(force);
        // Resetting the range keeps the fixed force, since beforeDraw would otherwise replace it
        // on the next frame; setForceX and setForceY follow the same rule.
        this.forceRangeZ.reset();
    }

    @Override
    public ParameterObject invoke(String name, ParameterObject... params) {
        // The arguments are read from params without a length check, so too few throw
        // ArrayIndexOutOfBoundsException. Handled or not, the call goes on to super.invoke, and
        // its result is returned.
        if("lockDirection".equals(name)) {
            this.setLockDirection(params[0].mSValue);
        } else if("rigidity".equals(name)) {
            this.setRigidity(params[0].mFValue);
        } else if("friction".equals(name)) {
            this.setFriction(params[0].mFValue);
        } else if("forceX".equals(name)) {
            this.setForceX(params[0].mFValue);
        } else if("forceY".equals(name)) {
            this.setForceY(params[0].mFValue);
        } else if("forceZ".equals(name)) {
            this.setForceZ(params[0].mFValue);
        } else if("forceRangeX".equals(name)) {
            this.setForceRangeX(params[0].mFValue, params[1].mFValue);
        } else if("forceRangeY".equals(name)) {
            this.setForceRangeY(params[0].mFValue, params[1].mFValue);
        } else if("forceRangeZ".equals(name)) {
            this.setForceRangeZ(params[0].mFValue, params[1].mFValue);
        }

        return super.invoke(name, params);
    }

    public void setRigidity(float rigidity) {
        this.physics.setRigidity(rigidity);
    }

    public void setForceX(float force) {
        this.physics.setForceX(force);
        this.forceRangeX.reset();
    }

    public void setForceRangeZ(float first, float second) {
        this.forceRangeZ.setRange(first, second);
    }

    public void setFriction(float friction) {
        this.physics.setFriction(friction);
    }

    public void setForceRangeY(float first, float second) {
        this.forceRangeY.setRange(first, second);
    }

    public void setForceY(float force) {
        this.physics.setForceY(force);
        this.forceRangeY.reset();
    }

    class ForceRange {
        public float span;
        public float max;

        public ForceRange() {
            this.span = 0.0F;
            this.max = 0.0F;
        }

        public ForceRange(float first, float second) {
            this.span = 0.0F;
            this.max = 0.0F;
            this.setRange(first, second);
        }

        public void reset() {
            this.span = 0.0F;
            this.max = 0.0F;
        }

        public void setRange(float first, float second) {
            // (0.2, 0.5) and (0.5, 0.2) both give span 0.3 and max 0.5.
            this.span = Math.abs(first - second);
            this.max = Math.max(first, second);
        }

        public boolean isActive() {
            // A range with both ends at 0 counts as inactive, the same as after reset; (-1, 0) has
            // max 0 but span 1, so it is active.
            return this.span != 0.0F || this.max != 0.0F;
        }

        // Random value between max - span and max.
        public float nextValue() {
            // Math.random lies in [0, 1), so the result is in (max - span, max]: span 0.3, max 0.5
            // and a draw of 0.5 give 0.35. With a span of 0 it always returns max.
            return this.max - (float)(Math.random() * (double)this.span);
        }
    }
}
