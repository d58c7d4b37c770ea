/*
 * Moves a jPCT camera over a voxel map wrapped around a sphere: position holds two angles and a
 * radius, and each cell spans one angle step in x and y and one height step of radius above a base
 * of 16. update() advances yaw and pitch, then runs the step for the current mode:
 * collision-checked walking in mode 0, timed level changes in modes 1 to 3, and radial movement
 * beside type 27 blocks in mode 5. update() always ends in updateTransform, which turns position
 * into eye and orientation. setLevel must be called first.
 */
package com.game.minecraft.path.two;

import com.threed.jpct.Camera;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;

import java.util.ArrayList;
import java.util.Iterator;

public class PathCamera extends Camera
{
    /**
     * Block values that cannot serve as ground; contains() on a raw byte boxes it to a Byte, which
     * matches these entries.
     */
    private ArrayList blockedTypes;
    private float minPitch;
    /**
     * 1.4137167 is 0.45π, about 81 degrees, so pitch never reaches straight up or down.
     */
    private float maxPitch;
    /**
     * 0 walk, 1 rise, 2 lower, 3 drop toward a level below, 5 radial movement; for any other value
     * update() only refreshes the transform.
     */
    private int mode;
    private VoxelTerrain level;
    private float speed;
    private float yawSpeed;
    private float pitchSpeed;
    private float yaw;
    private float pitch;
    private int timer;

    /**
     * Radius change per unit of dt; setLevel sets it to one height step per 300.
     */
    private float heightScale;
    /**
     * Set when tryMoveTo or tryMoveInCell ends mode 5; tryMove reads it to cancel mode 5 or to
     * skip a drop, and clears it when no type 27 fallback was used.
     */
    private boolean blocked;

    /**
     * Half-size of the footprint box in angles; at step / 2.2 the box spans about 0.91 of a cell,
     * so its edges fall in at most two columns or rows.
     */
    private float radiusX;
    private float radiusY;

    private float moveScale;

    /**
     * currentCell is scratch output of worldToCell, nextCell the level target of a move, cell the
     * level the camera stands on.
     */
    BlockPos currentCell;
    BlockPos nextCell;
    private BlockPos cell;

    ArrayList candidates;

    /**
     * x is the angle around the axis in [0, 2π], y the angle from the axis, z the radius.
     */
    private SimpleVector position;
    SimpleVector eyePosition;

    private Object3D anchor;

    public PathCamera()
    {
        moveScale = 0.0002f;
        currentCell = new BlockPos();
        nextCell = new BlockPos();
        candidates = new ArrayList();
        blocked = false;
        position = new SimpleVector();
        eyePosition = new SimpleVector();
        anchor = Object3D.createDummyObj();
        cell = new BlockPos();
        minPitch = -1.4137167f;
        maxPitch = 1.4137167f;
        blockedTypes = new ArrayList();
        blockedTypes.add(Byte.valueOf((byte)0));
        blockedTypes.add(Byte.valueOf((byte)10));
        blockedTypes.add(Byte.valueOf((byte)-127));
        blockedTypes.add(Byte.valueOf((byte)26));
        mode = 0;
        setFOVLimits(0.5f, 3F);
        setFOV(2.2f);
    }

    /**
     * Distance in angles only, from point to the centre of blockpos's x and y cell; z and the wrap
     * of x are ignored.
     */
    private float distanceFromCenter(BlockPos blockpos, SimpleVector point) {
        float stepX = level.getAngleStepX(), stepY = level.getAngleStepY();
        float px = blockpos.x * stepX + stepX * 0.5f;
        float py = blockpos.y * stepY + stepY * 0.5f;
        float dx = px - point.x;
        float dy = py - point.y;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Tests moving the footprint to (px, py, pz) and on success writes into target the cell to
     * stand on. Each candidate cell at level cell.z is pushed to a standable level by stepCell,
     * and the move fails if candidates end both above and below cell.z. It may instead switch to
     * mode 5 or 3 and return false. With no candidates the move is accepted at the current level.
     */
    private boolean tryMove(float px, float py, float pz, BlockPos target)
    {
        if(!worldToCell(px, py, pz, currentCell))
            return false;
        byte map[][][] = level.getBlocks();
        int ox = map.length;
        float stepX = level.getAngleStepX(), stepY = level.getAngleStepY();
        int i = currentCell.x - 1, j = currentCell.y - 1;
        float l = px - radiusX;
        float r = px + radiusX;
        float t = py - radiusY;
        float b = py + radiusY;
        if(l < (0))
            l += 6.28318548f;
        if(l > 6.28318548f)
            l -= 6.28318548f;
        if(r < 0)
            r += 6.28318548f;
        if(r > 6.28318548f)
            r -= 6.28318548f;
        candidates.clear();
        // collect all neighbour bricks to check the walkability
        for(int j1 = 0; j1 < 3; j1++)
        {
            float bt = j * stepY;
            float bb = bt + stepY;
            for(int i1 = 0, k=i; i1 < 3; i1++, k++)
            {
                // k wraps at both ends; after wrapping to ox - 1, the next k++ gives ox, which
                // wraps to 0.
                if(k < 0)
                    k = ox - 1;
                if(k >= ox)
                    k = 0;
                // A brick is taken when either x edge lies strictly inside it and its y span
                // overlaps the footprint; its z is the camera's level, not currentCell's.
                float bl = k * stepX;
                float br = bl + stepX;
                // see if this brick is close to us
                if(((bl < l && br > l) || (bl < r && br > r)) && bt < b && t < bb)
                    candidates.add(new BlockPos(k, j, cell.z));
            }
            j++;
        }
        for(Iterator iterator = candidates.iterator(); iterator.hasNext();)
        {
            BlockPos candidate = (BlockPos)iterator.next();
            // Touching a type 27 block starts mode 5 only when the next cell along the view is
            // also type 27; the walk checks below still run this call.
            if(map[candidate.x][candidate.y][candidate.z] == 27)
            {
                Byte ahead = raycastBlock();
                if(ahead != null && ahead.byteValue() == 27)
                    mode = 5;
            }
        }
        boolean walkableNearby = false;
        for(Iterator iterator = candidates.iterator(); iterator.hasNext();)
        {
            BlockPos candidate = (BlockPos)iterator.next();
            // stepCell may raise or lower candidate.z in place. The level checks further down rely
            // on that adjusted z.
            if(!stepCell(candidate))
            {
                BlockPos foundCell = new BlockPos();
                // is there a block of type 27 one level below, next to the current cell?
                if(findBlockNear(currentCell.x, currentCell.y, currentCell.z - 1, (byte)27, foundCell))
                {
                    // yes, then every candidate has to be walkable
                    for(Iterator others = candidates.iterator(); others.hasNext();)
                    {
                        BlockPos other = (BlockPos)others.next();
                        if(!isWalkable(other))
                            return false;
                    }
                    // compute the distance to the middle of that block.
                    float dist = distanceFromCenter(foundCell, position);
                    // far enough away and the cell below is free
                    if( !blocked && dist > 0.12f &&
                            map[currentCell.x][currentCell.y][currentCell.z - 1] == 0 ) {
                        // so move down to the cell below
                        mode = 3;
                        // timer restarts so updateStateTimer gives the drop its full 300;
                        // returning false leaves position unchanged.
                        timer = 0;
                        cell.z = currentCell.z;
                        nextCell.z = currentCell.z - 1;
                        return false;
                    }
                    walkableNearby = true;
                }
                else
                    return false;
            }
        }
        // A mode 5 start is cancelled while blocked is still set; otherwise blocked is cleared
        // unless the type 27 fallback was taken.
        if(mode == 5 && blocked)
            mode = 0;
        else if(!walkableNearby)
            blocked = false;
        // hasLower marks a candidate below cell.z and hasHigher one above it.
        boolean hasLower = false;
        boolean hasHigher = false;
        boolean hasEqualTo = false;
        for(Iterator iterator = candidates.iterator(); iterator.hasNext();)
        {
            BlockPos candidate = (BlockPos)iterator.next();
            if(candidate.z < cell.z)
                hasLower = true;
            if(candidate.z > cell.z)
                hasHigher = true;
            if(candidate.z == cell.z)
                hasEqualTo = true;
        }

        if(hasLower && hasHigher)
            return false;
        target.set(currentCell.x, currentCell.y, cell.z);
        // Example: cell.z 4 with candidates at 5 and 4 gives target 5, so updateWalk starts mode
        // 1; all at 3 gives 3 and mode 2; a mix of 4 and 3 stays at 4.
        if(hasLower && !hasHigher && !hasEqualTo)
            target.z--;
        else
        if(hasHigher)
            target.z++;
        return true;
    }

    /**
     * Scans the 3 by 3 columns around (x, y) at level z for type and stops at the first hit. x
     * wraps and y does not. blockpos may be null when only the result matters.
     */
    private boolean findBlockNear(int x, int y, int z, byte type, BlockPos blockpos)
    {
        int i = x - 1;
        byte map[][][] = level.getBlocks();
        int ox = map.length;
        boolean found = false;
        // x is the outer loop and y the inner one, so the first hit found has the smallest x
        // offset.
        for(int j1 = 0; j1 < 3; j1++)
        {
            int j = y - 1;
            for(int j2 = 0; j2 < 3; j2++)
            {
                if(i < 0)
                    i = ox - 1;
                if(i >= ox)
                    i = 0;
                if(map[i][j][z] == type)
                {
                    if(blockpos != null)
                        blockpos.set(i, j, z);
                    found = true;
                    break;
                }
                j++;
            }
            if(found)
                break;
            i++;
        }

        return found;
    }

    /**
     * Mode 5 step: positive speed raises the radius through tryMoveTo and negative lowers it
     * through tryMoveInCell; z changes only when the check accepts. With dt 16 the radius moves
     * about 0.053 of a level.
     */
    private void updateForward(long dt)
    {
        if(speed > 0.0f)
        {
            float z = position.z + heightScale * dt;
            if(tryMoveTo(position.x, position.y, z, currentCell))
            {
                position.z = z;
                cell.set(currentCell);
            }
        }
        if(speed < 0.0f)
        {
            float z1 = position.z - heightScale * dt;
            if(tryMoveInCell(position.x, position.y, z1, currentCell))
            {
                position.z = z1;
                cell.set(currentCell);
            }
        }
        updateTransform();
    }

    /**
     * x is truncated, y is rounded after a half-step shift (3.7 steps gives round(3.2) = 3), z is
     * (pz - 16) / heightStep truncated toward zero, so a radius less than one step below 16 still
     * gives level 0. Levels past the top are clamped to the top layer.
     */
    private boolean worldToCell(float px, float py, float pz, BlockPos blockpos)
    {
        float stepX = level.getAngleStepX(), stepY = level.getAngleStepY();
        float h = level.getHeightStep();
        byte map[][][] = level.getBlocks();
        int ox = map.length;
        int oy = map[0].length;
        int oz = map[0][0].length;
        int cx = (int)(px / stepX);
        int cy = Math.round((py - stepY * 0.5f) / stepY);
        int cz = (int)((pz - 16) / h);
        if(cz < 0)
            return false;
        if(cx >= ox || cy >= oy)
            return false;
        if(cz >= oz)
            cz = oz - 1;
        blockpos.x = cx;
        blockpos.y = cy;
        blockpos.z = cz;
        return true;
    }

    /**
     * Finds a level to stand at in pos's column, trying stay, step up with two free cells, step up
     * with one, then fall one level, and writes it into pos.z; on false pos is unchanged.
     */
    private boolean stepCell(BlockPos pos)
    {
        byte map[][][] = level.getBlocks();
        int oz = map[0][0].length;

        // stay on the same level
        if( pos.z < oz - 1 && map[pos.x][pos.y][pos.z+1] == 0 &&
                            map[pos.x][pos.y][pos.z  ] == 0   &&
                            !blockedTypes.contains(map[pos.x][pos.y][pos.z-1]))
        {return true;}

        // step up one level, two free cells above
        if( pos.z < oz - 2 && map[pos.x][pos.y][pos.z+1] == 0 &&
                                    map[pos.x][pos.y][pos.z+2] == 0 &&
                                    !blockedTypes.contains(map[pos.x][pos.y][pos.z]))
        {
                ++pos.z;
            return true;
        }

        // step up one level, one free cell above
        if( pos.z < oz - 1 && map[pos.x][pos.y][pos.z+1] == 0 &&
                            !blockedTypes.contains(map[pos.x][pos.y][pos.z]))
        {
                ++pos.z;
            return true;
        }

        // fall down one level
        if(pos.z > 1 && map[pos.x][pos.y][pos.z  ] == 0 &&
                        map[pos.x][pos.y][pos.z-1] == 0 &&
                        !blockedTypes.contains(map[pos.x][pos.y][pos.z-2]))
        {
                --pos.z;
            return true;
        }

        return false;
    }

    /**
     * Marches from half a height step above the eye along the view in 0.02 steps until pickVoxel
     * reports another cell and returns that cell's type; null if the start or the march leaves the
     * map.
     */
    private Byte raycastBlock()
    {
        SimpleVector origin = getPosition();
        SimpleVector up = getUpVector();
        up.scalarMul(level.getHeightStep() * 0.5f);
        origin.add(up);
        SimpleVector dir = getDirection();
        boolean inMap = false;
        BlockPos p0 = new BlockPos();
        BlockPos p1 = new BlockPos();
        dir.scalarMul(0.02f);
        if(!level.pickVoxel(origin, p0)) {
            return null;
        }
        for(; (inMap = level.pickVoxel(origin, p1)) && p0.equals(p1); origin.add(dir));
        if(!inMap)
            return null;
        else
        { return Byte.valueOf(level.getBlocks()[p1.x][p1.y][p1.z]); }
    }

    /**
     * Velocity comes from yaw and speed; y and x are tried separately so a blocked axis still lets
     * the other move. Example: speed 1, moveScale 0.0002, dt 16 moves 0.0032 radians.
     */
    private void updateWalk(long dt)
    {
        float vx = speed * (float)Math.cos(yaw);
        float vy = speed * (float)Math.sin(yaw);
        // first move along the y axis
        float y = position.y + vy * moveScale * dt;
        if(tryMove(position.x, y, position.z, nextCell))
        {
            position.set(position.x, y, position.z);
            if(nextCell.z > cell.z)
            {
                mode = 1;
            }
            if(nextCell.z < cell.z)
                mode = 2;
        }
        // A level change on the y step, or mode 3 or 5 set inside tryMove, skips the x step for
        // this call.
        if(mode != 0) {
            return;
        }
        // now the horizontal
        float x = position.x + vx * moveScale * dt;
        if(x > 6.28318548F)
            x -= 6.28318548F;
        if(x < 0.0F)
            x += 6.28318548F;
        if(tryMove(x, position.y, position.z, nextCell))
        {
            position.set(x, position.y, position.z);
            if(nextCell.z > cell.z)
            {
                mode = 1;
            }
            else
            if(nextCell.z < cell.z)
                mode = 2;
            else
                worldToCell(position.x, position.y, position.z, cell);
        }
    }

    /**
     * Inward mode 5 check: away from any type 27 block the step fails and mode 5 ends unless the
     * probe cell holds a blocked type; next to one it is accepted only into an empty cell above
     * level 0.
     */
    private boolean tryMoveInCell(float px, float py, float pz, BlockPos blockpos)
    {
        BlockPos probe = new BlockPos();
        byte map[][][] = level.getBlocks();
        if(!worldToCell(px, py, pz, probe))
            return false;
        if(!findBlockNear(probe.x, probe.y, probe.z, (byte)27, null))
        {
            if(!blockedTypes.contains(map[probe.x][probe.y][probe.z]))
            {
                mode = 0;
                blocked = true;
            }
            return false;
        }
        if(probe.z > 0 && map[probe.x][probe.y][probe.z] == 0)
        {
            blockpos.set(probe);
            return true;
        }
        if(!blockedTypes.contains(map[probe.x][probe.y][probe.z]))
        {
            mode = 0;
            blocked = true;
        }
        return false;
    }

    /**
     * True when z and z+1 are free over ground of a usable type at z-1, or when z+1 down to z-2
     * are all free.
     */
    private boolean isWalkable(BlockPos blockpos)
    {
        byte map[][][] = level.getBlocks();
        int oz = map[0][0].length;
        int z;

        // free cell with usable ground below
        if( blockpos.z < oz - 1 && map[blockpos.x][blockpos.y][z=blockpos.z+1] == 0 &&
                                    map[blockpos.x][blockpos.y][z-1] == 0 &&
                                    !blockedTypes.contains(map[blockpos.x][blockpos.y][z-2]))
        {
            return true;
        }

        // or a free column of four cells
        if( blockpos.z < oz - 1 && blockpos.z > 1 && map[blockpos.x][blockpos.y][z=blockpos.z+1] == 0 &&
            map[blockpos.x][blockpos.y][z-1] == 0 &&
            map[blockpos.x][blockpos.y][z-2] == 0 &&
            map[blockpos.x][blockpos.y][z-3] == 0)
        {
            return true;
        }

        return false;
    }

    /**
     * r = z·sin(y) is the distance from the axis, so (x 0, y π/2, z 20) gives the point (0, 0,
     * 20). The eye is that point minus three times the anchor's Y axis; it looks along the
     * anchor's -Z with -Y up, then tilts by pitch.
     */
    private void updateTransform()
    {
        float r = position.z * (float)Math.sin(position.y);
        float y = position.z * (float)Math.cos(position.y);
        float x = r * (float)Math.sin(position.x);
        float z = r * (float)Math.cos(position.x);

        anchor.clearTranslation();
        anchor.translate(x, y, z);
        anchor.clearRotation();
        anchor.rotateY(yaw - 1.5707964F);
        anchor.rotateX(3.1415927F - position.y);
        anchor.rotateY(position.x);
        SimpleVector y_axis = anchor.getYAxis();
        eyePosition.set(x, y, z);
        eyePosition.sub(y_axis);
        eyePosition.sub(y_axis);
        eyePosition.sub(y_axis);
        super.setPosition(eyePosition);
        SimpleVector z_axis = anchor.getZAxis();
        z_axis.scalarMul(-1f);
        SimpleVector y_axis2 = anchor.getYAxis();
        y_axis2.scalarMul(-1f);
        super.setOrientation(z_axis, y_axis2);
        super.rotateX(pitch);
    }

    /**
     * Until 300 the radius moves by heightScale per unit of dt, up in mode 1 and down in modes 2
     * and 3. At 300 it snaps to nextCell's level and is nudged by ten heightScale steps until
     * worldToCell agrees, then mode 3 goes on to 5 and the others to 0.
     */
    private void updateStateTimer(long dt)
    {
        timer = (int)(timer + dt);
        if(timer >= 300)
        {
            timer = 0;
            position.z = nextCell.z * level.getHeightStep() + 16f;
            worldToCell(position.x, position.y, position.z, cell);
            while(nextCell.z != cell.z) {
                if(nextCell.z < cell.z)
                    position.z -= heightScale * 10f;
                else
                    position.z += heightScale * 10f;
                worldToCell(position.x, position.y, position.z, cell);
            }
            mode = (mode != 3) ? 0 : 5;
            return;
        }
        if(mode == 1)
            position.z += heightScale * dt;
        else
            position.z -= heightScale * dt;
    }

    /**
     * Outward mode 5 check: away from any type 27 block the step is still accepted but mode 5
     * ends; next to one it needs the cell and the one above free, or a level within two of the
     * top.
     */
    private boolean tryMoveTo(float px, float py, float pz, BlockPos blockpos)
    {
        BlockPos probe = new BlockPos();
        byte map[][][] = level.getBlocks();
        if(!worldToCell(px, py, pz, probe)) {
            return false;
        } else {
            if(!findBlockNear(probe.x, probe.y, probe.z, (byte)27, null)) {
                blockpos.set(probe);
                mode = 0;
                blocked = true;
                return true;
            }
            if( probe.z >= map[0][0].length - 2 ||
                    (map[probe.x][probe.y][probe.z] == 0 &&
                     map[probe.x][probe.y][probe.z + 1] == 0)) {
                if(blockpos != null) {
                    blockpos.set(probe);
                }
                return true;
            }
            return false;
        }
    }

    /**
     * Returns the live cell object, which later moves overwrite.
     */
    public BlockPos getCell() {
        return cell;
    }

    public void setSpeed(float s) {
        speed = s;
    }

    /**
     * Centres the camera in cell (x, y) at the radius of level z; with angle step 0.2, x 3 gives
     * 0.7.
     */
    public void setCellPosition(int x, int y, int z) {
        cell.set(x, y, z);
        position.x = x * level.getAngleStepX() + level.getAngleStepX() * .5f;
        position.y = y * level.getAngleStepY() + level.getAngleStepY() * .5f;
        position.z = z * level.getHeightStep() + 16f;
        updateTransform();
    }

    public void update(long dt)
    {
        // yaw turns by yawSpeed·0.001 per unit of dt and wraps to [0, 2π]; pitch turns at half
        // that rate and is clamped.
        yaw += (yawSpeed * dt) * .001f;
        if(yaw > 6.2831855F) {
            yaw -= 6.2831855F;
        }
        if(yaw < 0.0F) {
            yaw += 6.2831855F;
        }
        pitch += (pitchSpeed * dt) * 0.0005f;
        if(pitch < minPitch)
            pitch = minPitch;
        if(pitch > maxPitch)
            pitch = maxPitch;
        switch(mode)
        {
        default:
            break;

        case 0:
            updateWalk(dt);
            break;

        case 1:
        case 2:
        case 3:
            updateStateTimer(dt);
            break;

        case 5:
            updateForward(dt);
            break;
        }
        updateTransform();
    }

    public void setCell(BlockPos blockpos){
        setCellPosition(blockpos.x, blockpos.y, blockpos.z);
    }

    /**
     * Must be called before update or setCellPosition. Maps with 55 columns get moveScale 0.00015
     * and FOV 2.0, 37 columns get 0.0002 and 2.2, any other count gets 0.00015 and 1.1.
     */
    public void setLevel(VoxelTerrain level)
    {
        this.level = level;
        int size = this.level.getBlocks().length;
        switch(size) {
            case 55: moveScale = 0.00015f; setFOV(2.0f); break;
            case 37: moveScale = 0.0002f;  setFOV(2.2f);  break;
            default: moveScale = 0.00015f; setFOV(1.1f);
        }
        heightScale = this.level.getHeightStep() / 300f;
        radiusX = this.level.getAngleStepX() / 2.2f;
        radiusY = this.level.getAngleStepY() / 2.2f;
    }

    /**
     * Clears motion, mode and timer but keeps position, cell, level and the blocked flag.
     */
    public void reset()
    {
        speed = 0.0F;
        yawSpeed = 0.0F;
        pitchSpeed = 0.0F;
        yaw = 0.0F;
        pitch = 0.0F;
        mode = 0;
        timer = 0;
    }

    public void setYawSpeed(float s) {
        yawSpeed = s;
    }

    public void setPitchSpeed(float s)
    {
        pitchSpeed = s;
    }

}
