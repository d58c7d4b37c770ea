/*
 * Turns a grid of block bytes, laid out on nested spherical shells, into jPCT meshes split into
 * chunks, and keeps those meshes current as blocks change. The constructor meshes every chunk and
 * queues it. placeVoxel and removeVoxel, or the batch writers followed by rebuildChunks, write
 * blocks, rebuild the owning chunk and every chunk bordering the cell, and queue them in
 * dirtyChunks. applyChunkUpdates later attaches the queued meshes to the world, and the shared
 * lock orders rebuilding against attaching. pickBlock and pickVoxel map a screen ray or a point
 * back to a cell, and getSurfaceHeight maps a column to the outer radius of its top block.
 */
package com.game.minecraft.path.two;

import com.threed.jpct.Camera;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.GLSLShader;
import com.threed.jpct.Interact2D;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.TextureManager;
import com.threed.jpct.VertexAttributes;
import com.threed.jpct.World;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.locks.ReentrantLock;

public class VoxelTerrain {
   /**
    * Scratch space for the four corner brightnesses of the face being built. Every addFace method
    * overwrites it and then reads it back, so face building on one instance must not run on two
    * threads at once. The mutating callers here hold the lock while they rebuild.
    */
   private float[] cornerShade = new float[4];
   /**
    * The renderLock passed to the constructor. placeVoxel, removeVoxel, rebuildChunks and
    * applyChunkUpdates take it. The batch writers, the pick methods and getSurfaceHeight do not.
    */
   private ReentrantLock lock;
   /**
    * Scratch list of neighbour chunks for placeVoxel and removeVoxel, empty between calls.
    */
   private ArrayList pendingChunks;
   /**
    * Chunks with freshly built pending meshes, waiting for applyChunkUpdates. It is guarded by the
    * lock.
    */
   private ArrayList dirtyChunks;
   /**
    * One CornerVectors per column and row, filled by buildNormals as the last step of the
    * constructor.
    */
   private CornerVectors[][] normals;
   /**
    * sizeX, sizeY and sizeZ are the three dimensions of blocks, read once in the constructor.
    * Every bound check in the mutators and face methods compares against them.
    */
   private int sizeX;
   private int sizeY;
   /**
    * Indexed as [x][y][z]. X runs round the full circle and wraps, Y runs from pole to pole, and Z
    * is the radial shell. A byte of 0 is empty, bit 7 (128) marks a transparent block, and the low
    * seven bits select the row in textures.
    */
   private byte[][][] blocks;
   /**
    * The radius of shell 0's inner face. Shell k spans baseHeight + k·heightStep to baseHeight +
    * (k+1)·heightStep, so with 8 and 2, shell 3 runs from 14 to 16.
    */
   private float baseHeight;
   /**
    * Looked up by the low seven bits of a block byte. Each row is read at float indices 0 to 47,
    * eight UV floats for each of the six face directions.
    */
   private UvTable textures;
   private float heightStep;
   private World world;
   /**
    * Indexed [chunkX][chunkY][chunkZ]. Chunk i on an axis starts at voxel i·chunkSize, which lets
    * the mutators find a voxel's chunk by integer division.
    */
   private Chunk[][][] chunks;
   /**
    * An empty dummy Object3D created in the constructor. It is only handed to each chunk's
    * attachMeshes, together with world.
    */
   private Object3D placeholderObject;
   private int sizeZ;
   /**
    * The chunk dimensions given to the constructor. They divide voxel coordinates into chunk
    * indices, so they must equal the steps used by buildChunks.
    */
   private int chunkSizeX;
   private int chunkSizeY;
   private int chunkSizeZ;
   /**
    * Set only on opaque meshes; the transparent branch of rebuildChunk calls no setShader.
    */
   private GLSLShader shader;
   /**
    * Null until setUndoStack is called. Only removeVoxel records into it; the batch clearers and
    * placeVoxel never do.
    */
   private UndoStack undoStack;
   /**
    * Radians per column and per row. The face methods turn cells into angles by multiplying by
    * these steps, and pickVoxel and getSurfaceHeight turn angles into cells by dividing by them.
    */
   private float angleStepX;
   private float angleStepY;
   /**
    * Both names are passed to setTexture on the opaque and the transparent mesh respectively.
    * Blocks of both kinds share the same UV rows.
    */
   private String textureName;
   private String transparentTextureName;

   // Queues the chunks bordering the changed voxel (X wraps around, Y and Z do not).
   private void collectNeighbourChunks(int voxelX, int voxelY, int voxelZ, int chunkIndexX, int chunkIndexY, int chunkIndexZ, Chunk targetChunk) {
      // Face visibility and corner shading read blocks one cell away, including one step
      // diagonally across an edge. So a voxel on a chunk face changes meshes in the chunk beyond
      // that face. Each face the voxel touches queues that face neighbour, and each edge it
      // touches queues the chunk across that edge. Chunks across a three-way corner are not
      // queued.
      boolean nearMinX = voxelX == targetChunk.originX;
      // Uses the chunk's own length, so the remainder chunk counts too. A last chunk at origin 48
      // with length 2 is at its +X edge at voxel 49, and that voxel wraps to chunk 0.
      boolean nearMaxX = voxelX == targetChunk.originX + targetChunk.lengthX - 1;
      // With chunkSizeY 8, voxelY 16 is the first row of chunk 2, so nearMinY is true and chunk 1
      // is queued. A chunk one voxel thick sets both the min and the max flag for the same voxel.
      boolean nearMinY = voxelY == targetChunk.originY;
      boolean nearMaxY = voxelY == targetChunk.originY + targetChunk.lengthY - 1;
      boolean nearMinZ = voxelZ == targetChunk.originZ;
      boolean nearMaxZ = voxelZ == targetChunk.originZ + targetChunk.lengthZ - 1;
      if(nearMinX) {
         int neighbourX = chunkIndexX - 1;
         if(neighbourX < 0) {
            // Chunk indices in X wrap like voxel columns: with 4 chunks in X, chunk 0's -X
            // neighbour is chunk 3. Y and Z have no neighbour past their ends.
            neighbourX = this.chunks.length - 1;
         }

         // The contains test keeps pendingChunks free of repeats, so a chunk reached through both
         // a face test and an edge test is rebuilt once by the caller's loop.
         if(!this.pendingChunks.contains(this.chunks[neighbourX][chunkIndexY][chunkIndexZ])) {
            this.pendingChunks.add(this.chunks[neighbourX][chunkIndexY][chunkIndexZ]);
         }
      }

      if(nearMaxX) {
         int neighbourX = chunkIndexX + 1;
         if(neighbourX >= this.chunks.length) {
            neighbourX = 0;
         }

         if(!this.pendingChunks.contains(this.chunks[neighbourX][chunkIndexY][chunkIndexZ])) {
            this.pendingChunks.add(this.chunks[neighbourX][chunkIndexY][chunkIndexZ]);
         }
      }

      // Y does not wrap. A voxel in the first row of chunk 0 queues nothing below it, and the same
      // holds for the last row of the last chunk.
      if(nearMinY) {
         int neighbourY = chunkIndexY - 1;
         if(neighbourY >= 0) {
            if(!this.pendingChunks.contains(this.chunks[chunkIndexX][neighbourY][chunkIndexZ])) {
               this.pendingChunks.add(this.chunks[chunkIndexX][neighbourY][chunkIndexZ]);
            }
         }
      }

      if(nearMaxY) {
         int neighbourY = chunkIndexY + 1;
         if(neighbourY < this.chunks[0].length) {
            if(!this.pendingChunks.contains(this.chunks[chunkIndexX][neighbourY][chunkIndexZ])) {
               this.pendingChunks.add(this.chunks[chunkIndexX][neighbourY][chunkIndexZ]);
            }
         }
      }

      // Z works the same way: the innermost and outermost chunk layers have no neighbour beyond
      // them.
      if(nearMinZ) {
         int neighbourZ = chunkIndexZ - 1;
         if(neighbourZ >= 0) {
            if(!this.pendingChunks.contains(this.chunks[chunkIndexX][chunkIndexY][neighbourZ])) {
               this.pendingChunks.add(this.chunks[chunkIndexX][chunkIndexY][neighbourZ]);
            }
         }
      }

      if(nearMaxZ) {
         int neighbourZ = chunkIndexZ + 1;
         if(neighbourZ < this.chunks[0][0].length) {
            if(!this.pendingChunks.contains(this.chunks[chunkIndexX][chunkIndexY][neighbourZ])) {
               this.pendingChunks.add(this.chunks[chunkIndexX][chunkIndexY][neighbourZ]);
            }
         }
      }

      // Edge neighbours are needed because shading on a face reads blocks one step along two axes
      // at once.
      if(nearMinY && nearMaxZ) {
         int neighbourZ = chunkIndexZ + 1;
         int neighbourY = chunkIndexY - 1;
         if(neighbourZ < this.chunks[0][0].length && neighbourY >= 0 && !this.pendingChunks.contains(this.chunks[chunkIndexX][neighbourY][neighbourZ])) {
            this.pendingChunks.add(this.chunks[chunkIndexX][neighbourY][neighbourZ]);
         }
      }

      if(nearMaxY && nearMaxZ) {
         int neighbourZ = chunkIndexZ + 1;
         int neighbourY = chunkIndexY + 1;
         if(neighbourZ < this.chunks[0][0].length && neighbourY < this.chunks[0].length && !this.pendingChunks.contains(this.chunks[chunkIndexX][neighbourY][neighbourZ])) {
            this.pendingChunks.add(this.chunks[chunkIndexX][neighbourY][neighbourZ]);
         }
      }

      // X-Z edges wrap in X as the face case does, but still stop at the first and last Z layer of
      // chunks.
      if(nearMinX && nearMaxZ) {
         int neighbourZ = chunkIndexZ + 1;
         int neighbourX = chunkIndexX - 1;
         if(neighbourX < 0) {
            neighbourX = this.chunks.length - 1;
         }

         if(neighbourZ < this.chunks[0][0].length && !this.pendingChunks.contains(this.chunks[neighbourX][chunkIndexY][neighbourZ])) {
            this.pendingChunks.add(this.chunks[neighbourX][chunkIndexY][neighbourZ]);
         }
      }

      if(nearMaxX && nearMaxZ) {
         int neighbourZ = chunkIndexZ + 1;
         int neighbourX = chunkIndexX + 1;
         if(neighbourX >= this.chunks.length) {
            neighbourX = 0;
         }

         if(neighbourZ < this.chunks[0][0].length && !this.pendingChunks.contains(this.chunks[neighbourX][chunkIndexY][neighbourZ])) {
            this.pendingChunks.add(this.chunks[neighbourX][chunkIndexY][neighbourZ]);
         }
      }

      // Y-Z edges wrap on neither axis, so both indices are bounds-checked before the lookup.
      if(nearMinY && nearMinZ) {
         int neighbourZ = chunkIndexZ - 1;
         int neighbourY = chunkIndexY - 1;
         if(neighbourZ >= 0 && neighbourY >= 0 && !this.pendingChunks.contains(this.chunks[chunkIndexX][neighbourY][neighbourZ])) {
            this.pendingChunks.add(this.chunks[chunkIndexX][neighbourY][neighbourZ]);
         }
      }

      if(nearMaxY && nearMinZ) {
         int neighbourZ = chunkIndexZ - 1;
         int neighbourY = chunkIndexY + 1;
         if(neighbourZ >= 0 && neighbourY < this.chunks[0].length && !this.pendingChunks.contains(this.chunks[chunkIndexX][neighbourY][neighbourZ])) {
            this.pendingChunks.add(this.chunks[chunkIndexX][neighbourY][neighbourZ]);
         }
      }

      if(nearMinX && nearMinZ) {
         int neighbourZ = chunkIndexZ - 1;
         int neighbourX = chunkIndexX - 1;
         if(neighbourX < 0) {
            neighbourX = this.chunks.length - 1;
         }

         if(neighbourZ >= 0 && !this.pendingChunks.contains(this.chunks[neighbourX][chunkIndexY][neighbourZ])) {
            this.pendingChunks.add(this.chunks[neighbourX][chunkIndexY][neighbourZ]);
         }
      }

      if(nearMaxX && nearMinZ) {
         int neighbourZ = chunkIndexZ - 1;
         int neighbourX = chunkIndexX + 1;
         if(neighbourX >= this.chunks.length) {
            neighbourX = 0;
         }

         if(neighbourZ >= 0 && !this.pendingChunks.contains(this.chunks[neighbourX][chunkIndexY][neighbourZ])) {
            this.pendingChunks.add(this.chunks[neighbourX][chunkIndexY][neighbourZ]);
         }
      }

      // Each pairing of a min or max X side with a min or max Y side queues the diagonal chunk in
      // the same Z layer. The X index wraps first, and then only Y is bounds-checked.
      if(nearMaxX && nearMinY) {
         int neighbourX = chunkIndexX + 1;
         int neighbourY = chunkIndexY - 1;
         if(neighbourX >= this.chunks.length) {
            neighbourX = 0;
         }

         if(neighbourY >= 0 && !this.pendingChunks.contains(this.chunks[neighbourX][neighbourY][chunkIndexZ])) {
            this.pendingChunks.add(this.chunks[neighbourX][neighbourY][chunkIndexZ]);
         }
      }

      if(nearMaxX && nearMaxY) {
         int neighbourX = chunkIndexX + 1;
         int neighbourY = chunkIndexY + 1;
         if(neighbourX >= this.chunks.length) {
            neighbourX = 0;
         }

         if(neighbourY < this.chunks[0].length && !this.pendingChunks.contains(this.chunks[neighbourX][neighbourY][chunkIndexZ])) {
            this.pendingChunks.add(this.chunks[neighbourX][neighbourY][chunkIndexZ]);
         }
      }

      if(nearMinX && nearMaxY) {
         int neighbourX = chunkIndexX - 1;
         int neighbourY = chunkIndexY + 1;
         if(neighbourX < 0) {
            neighbourX = this.chunks.length - 1;
         }

         if(neighbourY < this.chunks[0].length && !this.pendingChunks.contains(this.chunks[neighbourX][neighbourY][chunkIndexZ])) {
            this.pendingChunks.add(this.chunks[neighbourX][neighbourY][chunkIndexZ]);
         }
      }

      if(nearMinX && nearMinY) {
         int neighbourX = chunkIndexX - 1;
         int neighbourY = chunkIndexY - 1;
         if(neighbourX < 0) {
            neighbourX = this.chunks.length - 1;
         }

         if(neighbourY >= 0 && !this.pendingChunks.contains(this.chunks[neighbourX][neighbourY][chunkIndexZ])) {
            this.pendingChunks.add(this.chunks[neighbourX][neighbourY][chunkIndexZ]);
         }
      }

   }

   // A face is visible when its neighbour is empty, or when an opaque block borders a transparent one.
   private void updateFaceFlags(Chunk localChunk) {
      // cells is indexed by the position inside the chunk, while blocks is indexed by the origin
      // plus that position. Only this chunk's flags are written, but neighbours are read from the
      // whole grid.
      for(int blockZ = 0; blockZ < localChunk.lengthZ; ++blockZ) {
         for(int blockY = 0; blockY < localChunk.lengthY; ++blockY) {
            for(int blockX = 0; blockX < localChunk.lengthX; ++blockX) {
               // Each face test below reads a single neighbour byte and applies the same rule. An
               // opaque block beside another opaque block, or a transparent block beside a
               // transparent one, shows no face, so only faces toward an empty cell, or from an
               // opaque block into a transparent one, are marked.
               byte blockData = this.blocks[localChunk.originX + blockX][localChunk.originY + blockY][localChunk.originZ + blockZ];
               // Empty cells clear every flag, so rebuildChunk's passes skip them even without
               // testing the block value.
               if(blockData == 0) {
                  localChunk.cells[blockX][blockY][blockZ].backVisible = false;
                  localChunk.cells[blockX][blockY][blockZ].bottomVisible = false;
                  localChunk.cells[blockX][blockY][blockZ].leftVisible = false;
                  localChunk.cells[blockX][blockY][blockZ].rightVisible = false;
                  localChunk.cells[blockX][blockY][blockZ].topVisible = false;
                  localChunk.cells[blockX][blockY][blockZ].frontVisible = false;
               } else {
                  // Column -1 wraps to sizeX-1: for a chunk at origin 0, blockX 0 tests the last
                  // column.
                  int neighbourX = localChunk.originX - 1 + blockX;
                  if(neighbourX < 0) {
                     neighbourX = this.sizeX - 1;
                  }

                  // leftVisible marks the -X face drawn by addFaceLeft. A transparent block shows
                  // no face toward another transparent block or toward an opaque one; the opaque
                  // side draws the shared face instead.
                  localChunk.cells[blockX][blockY][blockZ].leftVisible = this.blocks[neighbourX][localChunk.originY + blockY][localChunk.originZ + blockZ] == 0 || (blockData & 128) == 0 && (this.blocks[neighbourX][localChunk.originY + blockY][localChunk.originZ + blockZ] & 128) != 0;
                  // For the last column, originX + blockX + 1 equals sizeX and wraps to column 0,
                  // so the grid has no X boundary faces.
                  int neighbour = localChunk.originX + 1 + blockX;
                  if(neighbour >= this.sizeX) {
                     neighbour = 0;
                  }

                  // rightVisible marks the +X face drawn by addFaceRight, and the column wraps
                  // like the -X lookup.
                  localChunk.cells[blockX][blockY][blockZ].rightVisible = this.blocks[neighbour][localChunk.originY + blockY][localChunk.originZ + blockZ] == 0 || (blockData & 128) == 0 && (this.blocks[neighbour][localChunk.originY + blockY][localChunk.originZ + blockZ] & 128) != 0;
                  // Beyond the last shell counts as open, so the outermost shell always shows its
                  // +Z face (backVisible), drawn by addFaceBack.
                  neighbour = localChunk.originZ + blockZ + 1;
                  if(neighbour >= this.sizeZ) {
                     localChunk.cells[blockX][blockY][blockZ].backVisible = true;
                  } else {
                     localChunk.cells[blockX][blockY][blockZ].backVisible = this.blocks[localChunk.originX + blockX][localChunk.originY + blockY][neighbour] == 0 || (blockData & 128) == 0 && (this.blocks[localChunk.originX + blockX][localChunk.originY + blockY][neighbour] & 128) != 0;
                  }

                  // Below shell 0 counts as closed, so the innermost -Z face (bottomVisible), drawn
                  // by addFaceBottom, is never shown there.
                  neighbour = localChunk.originZ - 1 + blockZ;
                  if(neighbour < 0) {
                     localChunk.cells[blockX][blockY][blockZ].bottomVisible = false;
                  } else {
                     localChunk.cells[blockX][blockY][blockZ].bottomVisible = this.blocks[localChunk.originX + blockX][localChunk.originY + blockY][neighbour] == 0 || (blockData & 128) == 0 && (this.blocks[localChunk.originX + blockX][localChunk.originY + blockY][neighbour] & 128) != 0;
                  }

                  // Past the last row counts as closed. topVisible is the +Y face drawn by
                  // addFaceTop.
                  neighbour = localChunk.originY + blockY + 1;
                  if(neighbour >= this.sizeY) {
                     localChunk.cells[blockX][blockY][blockZ].topVisible = false;
                  } else {
                     localChunk.cells[blockX][blockY][blockZ].topVisible = this.blocks[localChunk.originX + blockX][neighbour][localChunk.originZ + blockZ] == 0 || (blockData & 128) == 0 && (this.blocks[localChunk.originX + blockX][neighbour][localChunk.originZ + blockZ] & 128) != 0;
                  }

                  // Before row 0 counts as closed. frontVisible is the -Y face drawn by
                  // addFaceFront.
                  neighbour = localChunk.originY - 1 + blockY;
                  localChunk.cells[blockX][blockY][blockZ].frontVisible = neighbour < 0?false:this.blocks[localChunk.originX + blockX][neighbour][localChunk.originZ + blockZ] == 0 || (blockData & 128) == 0 && (this.blocks[localChunk.originX + blockX][neighbour][localChunk.originZ + blockZ] & 128) != 0;
               }
            }
         }
      }

   }

   /**
    * Splits the grid into chunks using ceiling division, and the last chunk on each axis takes the
    * remainder. sizeX 50 with stepX 16 gives 4 chunks of lengths 16, 16, 16 and 2.
    */
   private void buildChunks(int stepX, int stepY, int stepZ) {
      // With sizeY 33 and stepY 16, 33 / 16 is 2 with remainder 1, so countY becomes 3 and the
      // last layer of chunks is one voxel tall.
      int countX = this.sizeX / stepX;
      if(this.sizeX % stepX != 0) {
         ++countX;
      }

      int countY = this.sizeY / stepY;
      if(this.sizeY % stepY != 0) {
         ++countY;
      }

      int countZ = this.sizeZ / stepZ;
      if(this.sizeZ % stepZ != 0) {
         ++countZ;
      }

      this.chunks = new Chunk[countX][countY][countZ];

      // The loop runs Y outermost, then X, then Z. That only decides the order in which chunks are
      // meshed and appended to dirtyChunks, because every chunk is independent here.
      for(int chunkY = 0; chunkY < countY; ++chunkY) {
         for(int chunkX = 0; chunkX < countX; ++chunkX) {
            for(int chunkZ = 0; chunkZ < countZ; ++chunkZ) {
               // A chunk's origin is its index times the step, the same rule the mutators invert
               // by dividing by chunkSize.
               int localChunkX = chunkX * stepX;
               int localChunkY = chunkY * stepY;
               int localChunkZ = chunkZ * stepZ;
               // The remainder applies only when the chunk would run past the grid. When the size
               // divides evenly, every chunk is full.
               int localChunkLengthX = localChunkX + stepX > this.sizeX?this.sizeX % stepX:stepX;
               int localChunkLengthY = localChunkY + stepY > this.sizeY?this.sizeY % stepY:stepY;
               int localChunkLengthZ = localChunkZ + stepZ > this.sizeZ?this.sizeZ % stepZ:stepZ;
               Chunk chunk = new Chunk(localChunkX, localChunkY, localChunkZ, localChunkLengthX, localChunkLengthY, localChunkLengthZ);
               this.chunks[chunkX][chunkY][chunkZ] = chunk;
               // Every chunk is meshed during construction, so construction work grows with the
               // number of visible faces in the whole grid.
               this.rebuildChunk(chunk);
               // No contains test is needed here: each chunk is created exactly once, and the
               // constructor hands buildChunks an empty dirtyChunks.
               this.dirtyChunks.add(chunk);
            }
         }
      }

   }

   // The high bit of a block byte marks a transparent block; those go into a separate mesh.
   private void rebuildChunk(Chunk localChunk) {
      // The flags are refreshed first because both passes below read them, and blocks here or in
      // bordering chunks may have changed since the last rebuild.
      this.updateFaceFlags(localChunk);
      // This runs in two passes. The first counts the visible faces so the arrays below are sized
      // exactly, and the second fills them. Both passes must test the same conditions, or the fill
      // runs past the arrays or leaves unused zeros.
      int opaqueQuadCount = 0;
      int transparentQuadCount = 0;

      // tex1 serves the opaque count and fill, and tex2 the transparent fill. Both hold the signed
      // block byte widened to int.
      int tex1;
      int tex2;
      for(int z = 0; z < localChunk.lengthZ; ++z) {
         for(int y = 0; y < localChunk.lengthY; ++y) {
            for(int x = 0; x < localChunk.lengthX; ++x) {
               // Block bytes are signed, so a transparent value such as (byte)0x85 reads as -123
               // here. "& 128" still gives 128, because sign extension keeps bit 7 set. The face
               // methods then take "& 127" and get texture row 5.
               tex1 = this.blocks[localChunk.originX + x][localChunk.originY + y][localChunk.originZ + z];
               // A zero byte has bit 7 clear and so lands in this branch. The tex1 != 0 test keeps
               // it from counting, although its flags are already all false.
               if((tex1 & 128) == 0) {
                  if(tex1 != 0) {
                     if(localChunk.cells[x][y][z].leftVisible) {
                        ++opaqueQuadCount;
                     }

                     if(localChunk.cells[x][y][z].rightVisible) {
                        ++opaqueQuadCount;
                     }

                     if(localChunk.cells[x][y][z].topVisible) {
                        ++opaqueQuadCount;
                     }

                     if(localChunk.cells[x][y][z].frontVisible) {
                        ++opaqueQuadCount;
                     }

                     if(localChunk.cells[x][y][z].backVisible) {
                        ++opaqueQuadCount;
                     }

                     if(localChunk.cells[x][y][z].bottomVisible) {
                        ++opaqueQuadCount;
                     }
                  }
               } else {
                  // Reached only when bit 7 is set, which a zero byte never has, so no emptiness
                  // test is needed.
                  if(localChunk.cells[x][y][z].leftVisible) {
                     ++transparentQuadCount;
                  }

                  if(localChunk.cells[x][y][z].rightVisible) {
                     ++transparentQuadCount;
                  }

                  if(localChunk.cells[x][y][z].topVisible) {
                     ++transparentQuadCount;
                  }

                  if(localChunk.cells[x][y][z].frontVisible) {
                     ++transparentQuadCount;
                  }

                  if(localChunk.cells[x][y][z].backVisible) {
                     ++transparentQuadCount;
                  }

                  if(localChunk.cells[x][y][z].bottomVisible) {
                     ++transparentQuadCount;
                  }
               }
            }
         }
      }

      if(opaqueQuadCount > 0) {
         // A fresh MeshData for each mesh. The face methods append at its cursors and take indices
         // from vertexBase, so a reused one would continue numbering from the previous mesh.
         MeshData meshData = new MeshData(this);
         // Each quad needs 4 vertices × 3 coordinates = 12 floats, 2 triangles × 3 = 6 indices, 4
         // × 2 UVs = 8 floats, and one brightness per vertex = 4 floats. For example, 10 visible
         // faces need 120, 60, 80 and 40 entries.
         meshData.positions = new float[opaqueQuadCount * 12];
         meshData.indices = new int[opaqueQuadCount * 6];
         // The normals array holds texture coordinates, not normals. Each face method copies eight
         // UV floats per quad into it, and jPCT's Object3D(float[], float[], int[], int) takes the
         // UVs as its second array.
         meshData.normals = new float[opaqueQuadCount * 8];
         meshData.colors = new float[opaqueQuadCount * 4];

         for(int z = 0; z < localChunk.lengthZ; ++z) {
            for(int y = 0; y < localChunk.lengthY; ++y) {
               for(int x = 0; x < localChunk.lengthX; ++x) {
                  tex1 = this.blocks[localChunk.originX + x][localChunk.originY + y][localChunk.originZ + z];
                  // This must match the counting pass exactly: non-zero, bit 7 clear, and the same
                  // six flags. Then every face writes exactly the 12, 6, 8 and 4 entries that were
                  // counted.
                  if((tex1 & 128) == 0 && tex1 != 0) {
                     if(localChunk.cells[x][y][z].leftVisible) {
                        // The face methods take grid coordinates, not chunk-local ones, because
                        // vertex angles and shading lookups are computed over the whole grid.
                        this.addFaceLeft(meshData, localChunk.originX + x, localChunk.originY + y, localChunk.originZ + z, tex1);
                     }

                     if(localChunk.cells[x][y][z].rightVisible) {
                        this.addFaceRight(meshData, localChunk.originX + x, localChunk.originY + y, localChunk.originZ + z, tex1);
                     }

                     if(localChunk.cells[x][y][z].topVisible) {
                        this.addFaceTop(meshData, localChunk.originX + x, localChunk.originY + y, localChunk.originZ + z, tex1);
                     }

                     if(localChunk.cells[x][y][z].frontVisible) {
                        this.addFaceFront(meshData, localChunk.originX + x, localChunk.originY + y, localChunk.originZ + z, tex1);
                     }

                     if(localChunk.cells[x][y][z].backVisible) {
                        this.addFaceBack(meshData, localChunk.originX + x, localChunk.originY + y, localChunk.originZ + z, tex1);
                     }

                     if(localChunk.cells[x][y][z].bottomVisible) {
                        this.addFaceBottom(meshData, localChunk.originX + x, localChunk.originY + y, localChunk.originZ + z, tex1);
                     }
                  }
               }
            }
         }

         // Frees the previous pending mesh before it is replaced.
         if(localChunk.pendingSolidMesh != null) {
            localChunk.pendingSolidMesh.clearObject();
         }

         TextureManager.getInstance().getTextureID(this.textureName);
         localChunk.pendingSolidMesh = new Object3D(meshData.positions, meshData.normals, meshData.indices, 1);
         // Adds one float per vertex, matching the four corner shades each face writes. The shader
         // sees it as the attribute faceBrightness.
         VertexAttributes attributes = new VertexAttributes("faceBrightness", meshData.colors, 1);
         localChunk.pendingSolidMesh.getMesh().addVertexAttributes(attributes);
         localChunk.pendingSolidMesh.setLighting(1);
         // Keeps every quad's vertices distinct, so corners shared by neighbouring faces keep
         // their own UVs and brightness instead of being merged.
         localChunk.pendingSolidMesh.disableVertexSharing();
         localChunk.pendingSolidMesh.setShader(this.shader);
         localChunk.pendingSolidMesh.setTexture(this.textureName);
         // The finished mesh stays in pendingSolidMesh. It reaches the world only when
         // applyChunkUpdates passes the chunk to attachMeshes.
         localChunk.pendingSolidMesh.build();
      }

      if(transparentQuadCount > 0) {
         // Built like the opaque mesh, but with its own counts and only the blocks that have bit 7
         // set. The face methods still fill colors, but this mesh gets no faceBrightness attribute
         // and no shader.
         MeshData meshData = new MeshData(this);
         meshData.positions = new float[transparentQuadCount * 12];
         meshData.indices = new int[transparentQuadCount * 6];
         meshData.normals = new float[transparentQuadCount * 8];
         meshData.colors = new float[transparentQuadCount * 4];

         for(int z = 0; z < localChunk.lengthZ; ++z) {
            for(int y = 0; y < localChunk.lengthY; ++y) {
               for(int x = 0; x < localChunk.lengthX; ++x) {
                  tex2 = this.blocks[localChunk.originX + x][localChunk.originY + y][localChunk.originZ + z];
                  // (tex2 & 128) != 0 already rules out zero, so the second test never changes the
                  // result.
                  if((tex2 & 128) != 0 && tex2 != 0) {
                     if(localChunk.cells[x][y][z].leftVisible) {
                        this.addFaceLeft(meshData, localChunk.originX + x, localChunk.originY + y, localChunk.originZ + z, tex2);
                     }

                     if(localChunk.cells[x][y][z].rightVisible) {
                        this.addFaceRight(meshData, localChunk.originX + x, localChunk.originY + y, localChunk.originZ + z, tex2);
                     }

                     if(localChunk.cells[x][y][z].topVisible) {
                        this.addFaceTop(meshData, localChunk.originX + x, localChunk.originY + y, localChunk.originZ + z, tex2);
                     }

                     if(localChunk.cells[x][y][z].frontVisible) {
                        this.addFaceFront(meshData, localChunk.originX + x, localChunk.originY + y, localChunk.originZ + z, tex2);
                     }

                     if(localChunk.cells[x][y][z].backVisible) {
                        this.addFaceBack(meshData, localChunk.originX + x, localChunk.originY + y, localChunk.originZ + z, tex2);
                     }

                     if(localChunk.cells[x][y][z].bottomVisible) {
                        this.addFaceBottom(meshData, localChunk.originX + x, localChunk.originY + y, localChunk.originZ + z, tex2);
                     }
                  }
               }
            }
         }

         // As in the opaque branch, the previous pending transparent mesh is freed before the
         // field is replaced.
         if(localChunk.pendingTransparentMesh != null) {
            localChunk.pendingTransparentMesh.clearObject();
         }

         localChunk.pendingTransparentMesh = new Object3D(meshData.positions, meshData.normals, meshData.indices, -1);
         localChunk.pendingTransparentMesh.setTexture(this.transparentTextureName);
         localChunk.pendingTransparentMesh.setLighting(1);
         localChunk.pendingTransparentMesh.setTransparency(255);
         localChunk.pendingTransparentMesh.build();
      }

   }

   /**
    * For every cell, stores in normals[x][y] one unit vector per corner of its patch on the
    * sphere, each from the cross product of two points on a radius-64 sphere. The radius only
    * scales the cross product, and normalizing removes it.
    */
   private void buildNormals() {
      // Two scratch vectors are rewritten for every corner. Only the cross products, which are new
      // objects, are stored.
      SimpleVector left = new SimpleVector();
      SimpleVector right = new SimpleVector();
      this.normals = new CornerVectors[this.sizeX][this.sizeY];

      for(int y = 0; y < this.sizeY; ++y) {
         for(int x = 0; x < this.sizeX; ++x) {
            // Cell (x, y) spans angles ax to ax+stepX and ay to ay+stepY. Each corner below
            // crosses two points that lie on one edge of that patch, at radius 64.
            float ay = this.angleStepY * (float)y;
            float ax = this.angleStepX * (float)x;
            float axh = ax + this.angleStepX;
            CornerVectors cornerVectors = new CornerVectors();
            float sinAy = 64.0F * (float)Math.sin((double)ay);
            left.y = 64.0F * (float)Math.cos((double)ay);
            left.x = sinAy * (float)Math.sin((double)ax);
            left.z = sinAy * (float)Math.cos((double)ax);
            float sinAyh = 64.0F * (float)Math.sin((double)(ay + this.angleStepY));
            right.y = 64.0F * (float)Math.cos((double)(ay + this.angleStepY));
            right.x = sinAyh * (float)Math.sin((double)ax);
            right.z = sinAyh * (float)Math.cos((double)ax);
            // left and right are reused scratch vectors. calcCross returns a new vector, so each
            // corner keeps its own object, which is then normalized in place.
            SimpleVector normal0 = right.calcCross(left);
            // corner1 crosses the two row angles ay and ay+step taken at column ax, with the
            // operands ordered right × left.
            cornerVectors.corner1 = normal0;
            normal0.normalize(normal0);
            sinAy = 64.0F * (float)Math.sin((double)ay);
            left.y = 64.0F * (float)Math.cos((double)ay);
            left.x = sinAy * (float)Math.sin((double)axh);
            left.z = sinAy * (float)Math.cos((double)axh);
            sinAyh = 64.0F * (float)Math.sin((double)(ay + this.angleStepY));
            right.y = 64.0F * (float)Math.cos((double)(ay + this.angleStepY));
            right.x = sinAyh * (float)Math.sin((double)axh);
            right.z = sinAyh * (float)Math.cos((double)axh);
            // corner2 uses the same two rows at column ax+step, with the operands ordered left ×
            // right, opposite to corner1.
            SimpleVector normal1 = left.calcCross(right);
            cornerVectors.corner2 = normal1;
            normal1.normalize(normal1);
            sinAyh = 64.0F * (float)Math.sin((double)(ay + this.angleStepY));
            left.y = 64.0F * (float)Math.cos((double)(ay + this.angleStepY));
            left.x = sinAyh * (float)Math.sin((double)ax);
            left.z = sinAyh * (float)Math.cos((double)ax);
            sinAyh = 64.0F * (float)Math.sin((double)(ay + this.angleStepY));
            right.y = 64.0F * (float)Math.cos((double)(ay + this.angleStepY));
            right.x = sinAyh * (float)Math.sin((double)axh);
            right.z = sinAyh * (float)Math.cos((double)axh);
            // corner3 crosses columns ax and ax+step along row ay+step, with the operands ordered
            // right × left.
            SimpleVector normal2 = right.calcCross(left);
            cornerVectors.corner3 = normal2;
            normal2.normalize(normal2);
            sinAy = 64.0F * (float)Math.sin((double)ay);
            left.y = 64.0F * (float)Math.cos((double)ay);
            left.x = sinAy * (float)Math.sin((double)ax);
            left.z = sinAy * (float)Math.cos((double)ax);
            sinAy = 64.0F * (float)Math.sin((double)ay);
            right.y = 64.0F * (float)Math.cos((double)ay);
            right.x = sinAy * (float)Math.sin((double)axh);
            right.z = sinAy * (float)Math.cos((double)axh);
            // corner4 pairs the two columns along row ay. In row 0, both points are the pole (0,
            // 64, 0), so this cross product is the zero vector.
            SimpleVector normal3 = left.calcCross(right);
            cornerVectors.corner4 = normal3;
            normal3.normalize(normal3);
            this.normals[x][y] = cornerVectors;
         }
      }

   }

   /**
    * pos.x and pos.y are angles, not coordinates: dividing by the steps gives the column and the
    * row. So pos.x must lie in [0, 2π) and pos.y below sizeY·angleStepY, or the lookup throws.
    */
   public float getSurfaceHeight(SimpleVector pos) {
      // With sizeX 64, an angle of 0.2 gives 0.2 / 0.0982 = 2.04, which truncates to column 2.
      int i = (int)(pos.x / this.angleStepX);
      int j = (int)(pos.y / this.angleStepY);

      int k;
      // Scans from the outermost shell inwards to the first non-empty block. For an empty column,
      // k ends at -1.
      for(k = this.sizeZ - 1; k >= 0 && this.blocks[i][j][k] == 0; --k) {
      }

      // A column whose top block sits in shell 3 gives k = 3 and returns baseHeight +
      // 4·heightStep, the outer radius of that shell. An empty column returns baseHeight.
      return this.baseHeight + (float)(k + 1) * this.heightStep;
   }

   /**
    * Calls removeMeshes with world on every chunk. It reads chunks[0] and chunks[0][0], so each
    * axis needs at least one chunk.
    */
   public void removeChunksFromWorld() {
      // The loop bounds come from the first row and layer, which is valid because buildChunks
      // makes every row the same length.
      int chunksX = this.chunks.length;
      int chunksY = this.chunks[0].length;
      int chunksZ = this.chunks[0][0].length;

      for(int x = 0; x < chunksX; ++x) {
         for(int y = 0; y < chunksY; ++y) {
            for(int z = 0; z < chunksZ; ++z) {
               // dirtyChunks is left as it is here, so a later applyChunkUpdates still attaches
               // any chunk that was queued.
               this.chunks[x][y][z].removeMeshes(this.world);
            }
         }
      }

   }

   /**
    * Batch variant: writes the block without locking or rebuilding, and adds the owning chunk and
    * every bordering chunk to the caller's list without duplicates. Pass the list to
    * rebuildChunks to rebuild them. It overwrites any existing block, and voxelZ is not
    * range-checked.
    */
   public void setVoxelCollecting(int voxelX, int voxelY, int voxelZ, byte voxelDataValue, ArrayList dirtyChunks) {
      // When X or Y is out of range, the call writes nothing and queues nothing, and the caller is
      // not told.
      if(voxelX < this.sizeX && voxelX >= 0) {
         if(voxelY < this.sizeY && voxelY >= 0) {
            this.blocks[voxelX][voxelY][voxelZ] = voxelDataValue;
            // buildChunks placed chunk i at origin i·step, so dividing by the chunk size finds the
            // owning chunk. For example, voxelX 37 with chunkSizeX 16 lies in chunk 2.
            int chunkIndexX = voxelX / this.chunkSizeX;
            int chunkIndexY = voxelY / this.chunkSizeY;
            int chunkIndexZ = voxelZ / this.chunkSizeZ;
            Chunk targetChunk = this.chunks[chunkIndexX][chunkIndexY][chunkIndexZ];
            // The caller's list may already hold chunks from earlier calls in the same batch. The
            // contains test keeps each chunk once across the whole batch, so rebuildChunks meshes
            // it once.
            if(!dirtyChunks.contains(targetChunk)) {
               dirtyChunks.add(targetChunk);
            }

            // Uses the list-taking neighbour search, so pendingChunks and the lock are left alone.
            this.collectNeighbourChunksInto(voxelX, voxelY, voxelZ, chunkIndexX, chunkIndexY, chunkIndexZ, targetChunk, dirtyChunks);
         }
      }

   }

   /**
    * removeVoxel sends a VoxelChange here; null turns recording off.
    */
   public void setUndoStack(UndoStack undoStack) {
      this.undoStack = undoStack;
   }

   /**
    * Emits the -X face: the quad at angle ax, spanning rows ay..ay+step and shells
    * voxelZ..voxelZ+1. A point at angles (ax, ay) and radius r sits at (r·sin ay·sin ax, r·cos ay,
    * r·sin ay·cos ax), so Y is the pole axis. Each call appends 4 vertices, 6 indices, 8 UVs and 4
    * brightnesses, and the caller must have sized the arrays for them.
    */
   public void addFaceLeft(MeshData geometry, int voxelX, int voxelY, int voxelZ, int voxelTexturePacked) {
      // The face lies in the plane of angle ax. Its vertices are written as (row ay, inner
      // radius), (ay+step, inner), (ay, outer) and (ay+step, outer), so vertex k is corner k of
      // the shading below.
      float ax = this.angleStepX * (float)voxelX;
      float ay = (float)voxelY * this.angleStepY;
      float ayh = this.angleStepY * (float)(voxelY + 1);
      // heightLocal is the inner radius of shell voxelZ and heightUpper its outer radius: with
      // baseHeight 8 and heightStep 2, shell 3 runs from 14 to 16.
      float heightLocal = this.baseHeight + (float)voxelZ * this.heightStep;
      float heightUpper = (float)(voxelZ + 1) * this.heightStep + this.baseHeight;
      float ringRadius = (float)Math.sin((double)ay) * heightLocal;
      float ringY = (float)Math.cos((double)ay) * heightLocal;
      // ringRadius is the distance from the Y axis at this inclination and radius, and sin ax and
      // cos ax then split it into X and Z.
      geometry.positions[geometry.vertexCursor++] = (float)Math.sin((double)ax) * ringRadius;
      geometry.positions[geometry.vertexCursor++] = ringY;
      geometry.positions[geometry.vertexCursor++] = ringRadius * (float)Math.cos((double)ax);
      ringRadius = (float)Math.sin((double)ayh) * heightLocal;
      ringY = heightLocal * (float)Math.cos((double)ayh);
      geometry.positions[geometry.vertexCursor++] = (float)Math.sin((double)ax) * ringRadius;
      geometry.positions[geometry.vertexCursor++] = ringY;
      geometry.positions[geometry.vertexCursor++] = ringRadius * (float)Math.cos((double)ax);
      ringRadius = heightUpper * (float)Math.sin((double)ay);
      ringY = (float)Math.cos((double)ay) * heightUpper;
      geometry.positions[geometry.vertexCursor++] = (float)Math.sin((double)ax) * ringRadius;
      geometry.positions[geometry.vertexCursor++] = ringY;
      geometry.positions[geometry.vertexCursor++] = ringRadius * (float)Math.cos((double)ax);
      ringRadius = heightUpper * (float)Math.sin((double)ayh);
      ringY = (float)Math.cos((double)ayh) * heightUpper;
      geometry.positions[geometry.vertexCursor++] = (float)Math.sin((double)ax) * ringRadius;
      geometry.positions[geometry.vertexCursor++] = ringY;
      geometry.positions[geometry.vertexCursor++] = ringRadius * (float)Math.cos((double)ax);
      // Indices are absolute within geometry, so vertexBase must advance by exactly the four
      // vertices written. The order within each triangle sets its winding, and so which side faces
      // out.
      int base = geometry.vertexBase;
      // The quad is split along the diagonal from vertex 0 to vertex 3, into triangles (0, 3, 2)
      // and (0, 1, 3).
      geometry.indices[geometry.indexCursor++] = base;
      geometry.indices[geometry.indexCursor++] = base + 3;
      geometry.indices[geometry.indexCursor++] = base + 2;
      geometry.indices[geometry.indexCursor++] = base;
      geometry.indices[geometry.indexCursor++] = base + 1;
      geometry.indices[geometry.indexCursor++] = base + 3;
      geometry.vertexBase = base + 4;
      // Drops the transparency bit before the row lookup. UV floats 0..7 of a row belong to the -X
      // face, and a row is read up to index 47: six faces of eight floats each.
      float[] uvRow = this.textures.getRow(voxelTexturePacked & 127);

      for(int uvIndex = 0; uvIndex < 8; ++uvIndex) {
         geometry.normals[geometry.normalCursor++] = uvRow[uvIndex];
      }

      // Shade k belongs to vertex k. The outer-shell neighbour darkens the outer corners 2 and 3,
      // the next row darkens corners 1 and 3 at ay+step, and so on.
      this.cornerShade[0] = 1.0F;
      this.cornerShade[1] = 1.0F;
      this.cornerShade[2] = 1.0F;
      this.cornerShade[3] = 1.0F;
      // Shading samples the cells around the open cell this face looks into, in column prevX,
      // which wraps to sizeX-1 at column 0.
      int prevX = voxelX - 1;
      if(prevX < 0) {
         prevX = this.sizeX - 1;
      }

      // Each opaque block beside the neighbouring column darkens the two corners on its side by
      // 0.37; transparent and empty blocks do not. At most two such steps reach any one corner, so
      // a corner ends between 0.26 and 1.0 before the face factor.
      if(voxelZ < this.sizeZ - 1 && this.blocks[prevX][voxelY][voxelZ + 1] != 0 && (this.blocks[prevX][voxelY][voxelZ + 1] & 128) == 0) {
         this.cornerShade[2] -= 0.37F;
         this.cornerShade[3] -= 0.37F;
      }

      if(voxelZ > 0 && this.blocks[prevX][voxelY][voxelZ - 1] != 0 && (this.blocks[prevX][voxelY][voxelZ - 1] & 128) == 0) {
         this.cornerShade[0] -= 0.37F;
         this.cornerShade[1] -= 0.37F;
      }

      if(voxelY < this.sizeY - 1 && this.blocks[prevX][voxelY + 1][voxelZ] != 0 && (this.blocks[prevX][voxelY + 1][voxelZ] & 128) == 0) {
         this.cornerShade[3] -= 0.37F;
         this.cornerShade[1] -= 0.37F;
      }

      if(voxelY > 0 && this.blocks[prevX][voxelY - 1][voxelZ] != 0 && (this.blocks[prevX][voxelY - 1][voxelZ] & 128) == 0) {
         this.cornerShade[2] -= 0.37F;
         this.cornerShade[0] -= 0.37F;
      }

      for(int corner = 0; corner < 4; ++corner) {
         // -X faces are scaled by 0.8. A corner darkened twice ends at (1 - 0.37 - 0.37) × 0.8 =
         // 0.208.
         geometry.colors[geometry.colorCursor++] = this.cornerShade[corner] * 0.8F;
      }

   }

   /**
    * Rebuilds every chunk in the caller's list under the lock and queues it for applyChunkUpdates.
    * The list itself is only read, and chunks already queued are not added twice.
    */
   public void rebuildChunks(ArrayList changedChunks) {
      this.lock.lock();
      // Chunks are rebuilt in list order, the order in which the batch writers and their neighbour
      // searches appended them.
      Iterator chunkIterator = changedChunks.iterator();

      while(chunkIterator.hasNext()) {
         Chunk localChunk = (Chunk)chunkIterator.next();
         this.rebuildChunk(localChunk);
         // A chunk that is already queued and not yet attached stays queued once, and its newer
         // pending mesh is what applyChunkUpdates will attach.
         if(!this.dirtyChunks.contains(localChunk)) {
            this.dirtyChunks.add(localChunk);
         }
      }

      this.lock.unlock();
   }

   /**
    * Returns false when X or Y is out of range or the cell is already empty. voxelZ must be within
    * 0..sizeZ-1.
    */
   public boolean removeVoxel(int voxelX, int voxelY, int voxelZ) {
      if(voxelX < this.sizeX && voxelX >= 0) {
         if(voxelY < this.sizeY && voxelY >= 0) {
            // The lock is taken before the cell is read, so the empty test, the undo record and
            // the write all see the same value.
            this.lock.lock();
            if(this.blocks[voxelX][voxelY][voxelZ] == 0) {
               this.lock.unlock();
               return false;
            } else {
               if(this.undoStack != null) {
                  // The old byte is recorded before it is overwritten, so the undo entry holds the
                  // removed block.
                  this.undoStack.record(new VoxelChange(voxelX, voxelY, voxelZ, this.blocks[voxelX][voxelY][voxelZ]));
               }

               this.blocks[voxelX][voxelY][voxelZ] = 0;
               // As in the batch writers, integer division by the chunk size gives the owning
               // chunk: voxelZ 5 with chunkSizeZ 4 lies in chunk 1.
               int chunkIndexX = voxelX / this.chunkSizeX;
               int chunkIndexY = voxelY / this.chunkSizeY;
               int chunkIndexZ = voxelZ / this.chunkSizeZ;
               Chunk targetChunk = this.chunks[chunkIndexX][chunkIndexY][chunkIndexZ];
               if(targetChunk.pendingSolidMesh == null) {
                  this.rebuildChunk(targetChunk);
                  if(!this.dirtyChunks.contains(targetChunk)) {
                     this.dirtyChunks.add(targetChunk);
                  }

                  // collectNeighbourChunks fills pendingChunks. The list is empty on entry,
                  // because each caller clears it before unlocking.
                  this.collectNeighbourChunks(voxelX, voxelY, voxelZ, chunkIndexX, chunkIndexY, chunkIndexZ, targetChunk);
                  Iterator nextChunkIterator = this.pendingChunks.iterator();

                  while(nextChunkIterator.hasNext()) {
                     Chunk nextChunk = (Chunk)nextChunkIterator.next();
                     this.rebuildChunk(nextChunk);
                     this.dirtyChunks.add(nextChunk);
                  }

                  // pendingChunks must be empty again before the lock is released, because the
                  // next placeVoxel or removeVoxel reuses it.
                  this.pendingChunks.clear();
               }

               this.lock.unlock();
               return true;
            }
         } else {
            return false;
         }
      } else {
         return false;
      }
   }

   /**
    * Returns false when X or Y is out of range or the cell is occupied, and true once the block is
    * stored. voxelZ is not range-checked, so it must be within 0..sizeZ-1.
    */
   public boolean placeVoxel(int voxelX, int voxelY, int voxelZ, byte voxelDataValue, boolean forceRebuild) {
      if(voxelX < this.sizeX && voxelX >= 0) {
         if(voxelY < this.sizeY && voxelY >= 0) {
            // An occupied cell returns false before the lock is taken, so a refused placement
            // never waits on applyChunkUpdates or a rebuild.
            if(this.blocks[voxelX][voxelY][voxelZ] != 0) {
               return false;
            } else {
               this.lock.lock();
               this.blocks[voxelX][voxelY][voxelZ] = voxelDataValue;
               int chunkIndexX = voxelX / this.chunkSizeX;
               int chunkIndexY = voxelY / this.chunkSizeY;
               int chunkIndexZ = voxelZ / this.chunkSizeZ;
               Chunk targetChunk = this.chunks[chunkIndexX][chunkIndexY][chunkIndexZ];
               // If the chunk already holds a pending opaque mesh and forceRebuild is false, the
               // block is stored but nothing is rebuilt or queued. The mesh shows the change only
               // after a later rebuild of that chunk.
               if(targetChunk.pendingSolidMesh != null) {
                  if(!forceRebuild) {
                     this.lock.unlock();
                     return true;
                  }

                  // The old mesh is cleared and nulled here, so rebuildChunk finds no old mesh to
                  // free.
                  targetChunk.pendingSolidMesh.clearObject();
                  targetChunk.pendingSolidMesh = null;
               }

               // This line is reached when the chunk had no pending opaque mesh, or when
               // forceRebuild cleared it. In both cases the target is meshed fresh, whatever
               // forceRebuild was.
               this.rebuildChunk(targetChunk);
               if(!this.dirtyChunks.contains(targetChunk)) {
                  this.dirtyChunks.add(targetChunk);
               }

               // The bordering chunks are rebuilt too, because their face flags and shading read
               // this block across the chunk border.
               this.collectNeighbourChunks(voxelX, voxelY, voxelZ, chunkIndexX, chunkIndexY, chunkIndexZ, targetChunk);
               // Each neighbour is rebuilt after the target, so their face flags and shading
               // already see the new block.
               Iterator nextChunkIterator = this.pendingChunks.iterator();

               while(nextChunkIterator.hasNext()) {
                  Chunk nextChunk = (Chunk)nextChunkIterator.next();
                  this.rebuildChunk(nextChunk);
                  this.dirtyChunks.add(nextChunk);
               }

               // pendingChunks must be empty again before the lock is released, because the next
               // placeVoxel or removeVoxel reuses it.
               this.pendingChunks.clear();
               this.lock.unlock();
               return true;
            }
         } else {
            return false;
         }
      } else {
         return false;
      }
   }

   /**
    * Batch variant of clearing. Returns true for any in-range X and Y, even when the cell was
    * already empty, and writes no undo record.
    */
   public boolean clearVoxelCollecting(int voxelX, int voxelY, int voxelZ, ArrayList dirtyChunks) {
      if(voxelX < this.sizeX && voxelX >= 0) {
         if(voxelY < this.sizeY && voxelY >= 0) {
            // Writes 0 unconditionally. The owning chunk and its neighbours are queued even when
            // the cell was already empty.
            this.blocks[voxelX][voxelY][voxelZ] = 0;
            int chunkIndexX = voxelX / this.chunkSizeX;
            int chunkIndexY = voxelY / this.chunkSizeY;
            int chunkIndexZ = voxelZ / this.chunkSizeZ;
            Chunk targetChunk = this.chunks[chunkIndexX][chunkIndexY][chunkIndexZ];
            // Chunks are only collected here; nothing is rebuilt until the caller passes the list
            // to rebuildChunks.
            if(!dirtyChunks.contains(targetChunk)) {
               dirtyChunks.add(targetChunk);
            }

            this.collectNeighbourChunksInto(voxelX, voxelY, voxelZ, chunkIndexX, chunkIndexY, chunkIndexZ, targetChunk, dirtyChunks);
            return true;
         } else {
            return false;
         }
      } else {
         return false;
      }
   }

   /**
    * Converts a direction from the centre into cell coordinates, inverting the face mapping.
    * Inclination from +Y gives the row, azimuth around Y from +Z gives the column, and length
    * gives the shell. outputPos is written only when true is returned.
    */
   public boolean pickVoxel(SimpleVector viewDirection, BlockPos outputPos) {
      float distance = viewDirection.length();
      // inclination is 0 toward +Y and π toward -Y, the same convention as the row angle
      // y·angleStepY used by the face methods.
      float inclination = (float)Math.acos((double)(viewDirection.y / distance));
      // A direction along the Y axis has radialLength 0, which makes azimuth NaN; the int cast
      // below turns NaN into column 0.
      float radialLength = (float)Math.sqrt((double)(viewDirection.x * viewDirection.x + viewDirection.z * viewDirection.z));
      // The azimuth is measured from +Z, matching the face methods, which put sin ax on X and cos
      // ax on Z.
      float azimuth = (float)Math.acos((double)(viewDirection.z / radialLength));
      // acos returns 0..π, so a negative x mirrors the angle into the other half. Direction (-1,
      // 0, 0) gives acos(0) = π/2, then 2π - π/2 = 3π/2.
      if(viewDirection.x < 0.0F) {
         azimuth = 6.2831855F - azimuth;
      }

      // The cast truncates toward zero. With sizeX 64, an azimuth of 0.2 gives 0.2 / 0.0982 = 2.04
      // and column 2.
      int targetX = (int)(azimuth / this.angleStepX);
      // Math.round(t - 0.5) equals floor(t). Inclination 0.25 with a step of 0.1 gives t = 2.5 and
      // row 2.
      int targetY = Math.round((inclination - 0.5F * this.angleStepY) / this.angleStepY);
      // distance is the radius, so a point at baseHeight + 2.5·heightStep gives 2.5, which
      // truncates to shell 2. Any point inside baseHeight gives a negative value and returns
      // false.
      int targetZ = (int)((distance - this.baseHeight) / this.heightStep);
      if(targetZ < 0) {
         return false;
      } else if(targetX < this.sizeX && targetY < this.sizeY) {
         // No lower bound test on X or Y is needed, because acos keeps both angles non-negative,
         // and the NaN case casts to column 0.
         int clampedZ = targetZ;
         // Points beyond the outer shell clamp to the last shell, while points inside the
         // innermost shell have already returned false.
         if(targetZ >= this.sizeZ) {
            clampedZ = this.sizeZ - 1;
         }

         outputPos.x = targetX;
         outputPos.y = targetY;
         outputPos.z = clampedZ;
         return true;
      } else {
         return false;
      }
   }

   /**
    * Marches a ray from the screen point (x, y) through cam in 0.5-unit steps and returns the
    * first non-empty cell hit, or null. When adjacentCell is given, it receives the last distinct
    * cell entered before the hit. If the hit is the first cell entered, adjacentCell gets the
    * initial value of a fresh BlockPos.
    */
   public BlockPos pickBlock(Camera cam, FrameBuffer frameBuffer, int x, int y, BlockPos adjacentCell) {
      // Fresh BlockPos objects on every call. target is the object returned on a hit, and adjacent
      // trails one distinct cell behind it.
      BlockPos adjacent = new BlockPos();
      BlockPos target = new BlockPos();
      // reproject2D3DWS gives the world-space direction through pixel (x, y). It is normalized so
      // that the half-unit scaling below gives exact steps.
      SimpleVector rayDirection = Interact2D.reproject2D3DWS(cam, frameBuffer, x, y, new SimpleVector());
      rayDirection.normalize(rayDirection);
      // Ray points are passed to pickVoxel as offsets from the world origin, so the sphere is
      // taken to be centred at the origin.
      SimpleVector rayOrigin = cam.getPosition(new SimpleVector());

      // A camera more than 64 units from the origin starts the ray closer in. At distance 104
      // the origin moves 40 units along the ray.
      float lenDist = rayOrigin.length();
      if (lenDist > 64.0f) {
         SimpleVector offset = SimpleVector.create(rayDirection);
         offset.scalarMul(lenDist - 64.0f);
         rayOrigin.add(offset);
      }

      // 192 steps of 0.5 units cover 96 units from the possibly advanced start.
      int steps = (int) (64.0f * 3.0f);
      // The direction is scaled once, so each add below advances the ray exactly half a unit.
      rayDirection.scalarMul(0.5f);
      for (int i = 0; i < steps; i++) {
         rayOrigin.add(rayDirection);
         // A point inside baseHeight, or otherwise out of range, makes pickVoxel return false, and
         // the march just takes the next step.
         if (pickVoxel(rayOrigin, target)) {
            // Updating only when the cell changes keeps adjacentCell from equalling the hit
            // cell when several steps fall inside one cell.
            if (adjacentCell != null && !adjacent.equals(target)) {
               adjacentCell.set(adjacent);
               adjacent.set(target);
            }
            // Cells that pickVoxel reports but that hold 0 are empty, so the ray continues
            // through them.
            if (this.blocks[target.x][target.y][target.z] != 0) {
               return target;
            }
         }
      }
      // Also reached when all 192 steps pass only through empty or out-of-range cells.
      return null;
   }

   public float getHeightStep() {
      return this.heightStep;
   }

   /**
    * Emits the +Z face on the outer radius baseHeight + (voxelZ+1)·heightStep, using UV floats
    * 32..39. Shading reads the shell above, including the four diagonal columns, and reads nothing
    * when voxelZ is the outermost shell.
    */
   public void addFaceBack(MeshData geometry, int voxelX, int voxelY, int voxelZ, int voxelTexturePacked) {
      // The face lies on the outer radius of shell voxelZ. Its vertices are written as (ay, ax),
      // (ay, ax+step), (ay+step, ax) and (ay+step, ax+step).
      float ay = (float)voxelY * this.angleStepY;
      float ax = (float)voxelX * this.angleStepX;
      float ayh = this.angleStepY + ay;
      float axh = this.angleStepX + ax;
      float heightUpper = this.baseHeight + (float)(voxelZ + 1) * this.heightStep;
      // So corners 0 and 1 share row ay and corners 2 and 3 share row ay+step, while corners 1 and
      // 3 share column ax+step. The shading below follows that layout.
      float ringRadius = (float)Math.sin((double)ay) * heightUpper;
      float ringY = (float)Math.cos((double)ay) * heightUpper;
      geometry.positions[geometry.vertexCursor++] = (float)Math.sin((double)ax) * ringRadius;
      geometry.positions[geometry.vertexCursor++] = ringY;
      geometry.positions[geometry.vertexCursor++] = ringRadius * (float)Math.cos((double)ax);
      geometry.positions[geometry.vertexCursor++] = (float)Math.sin((double)axh) * ringRadius;
      geometry.positions[geometry.vertexCursor++] = ringY;
      geometry.positions[geometry.vertexCursor++] = ringRadius * (float)Math.cos((double)axh);
      ringRadius = (float)Math.sin((double)ayh) * heightUpper;
      ringY = (float)Math.cos((double)ayh) * heightUpper;
      geometry.positions[geometry.vertexCursor++] = (float)Math.sin((double)ax) * ringRadius;
      geometry.positions[geometry.vertexCursor++] = ringY;
      geometry.positions[geometry.vertexCursor++] = ringRadius * (float)Math.cos((double)ax);
      geometry.positions[geometry.vertexCursor++] = (float)Math.sin((double)axh) * ringRadius;
      geometry.positions[geometry.vertexCursor++] = ringY;
      geometry.positions[geometry.vertexCursor++] = ringRadius * (float)Math.cos((double)axh);
      int base = geometry.vertexBase;
      // The quad is split along the diagonal from vertex 1 to vertex 2, into triangles (0, 2, 1)
      // and (1, 2, 3).
      geometry.indices[geometry.indexCursor++] = base;
      geometry.indices[geometry.indexCursor++] = base + 2;
      geometry.indices[geometry.indexCursor++] = base + 1;
      geometry.indices[geometry.indexCursor++] = base + 1;
      geometry.indices[geometry.indexCursor++] = base + 2;
      geometry.indices[geometry.indexCursor++] = base + 3;
      geometry.vertexBase = base + 4;
      float[] uvRow = this.textures.getRow(voxelTexturePacked & 127);

      // Floats 32 to 39 of the row are the +Z face's UVs, taken for the texture selected by the
      // block's low seven bits.
      for(int uvIndex = 32; uvIndex < 40; ++uvIndex) {
         geometry.normals[geometry.normalCursor++] = uvRow[uvIndex];
      }

      this.cornerShade[0] = 1.0F;
      this.cornerShade[1] = 1.0F;
      this.cornerShade[2] = 1.0F;
      this.cornerShade[3] = 1.0F;
      int aboveZ = voxelZ + 1;
      if(aboveZ < this.sizeZ) {
         // Each flag records that an edge neighbour darkened a corner, so that the diagonal tests
         // below can skip that corner. If both edges next to corner 3 are opaque, it ends at 0.26
         // and the diagonal is ignored. If only the diagonal is, it ends at 0.63.
         boolean shadedNextY = false;
         if(voxelY < this.sizeY - 1 && this.blocks[voxelX][voxelY + 1][aboveZ] != 0 && (this.blocks[voxelX][voxelY + 1][aboveZ] & 128) == 0) {
            this.cornerShade[2] -= 0.37F;
            this.cornerShade[3] -= 0.37F;
            shadedNextY = true;
         }

         boolean shadedPrevY = false;
         if(voxelY > 0 && this.blocks[voxelX][voxelY - 1][aboveZ] != 0 && (this.blocks[voxelX][voxelY - 1][aboveZ] & 128) == 0) {
            this.cornerShade[0] -= 0.37F;
            this.cornerShade[1] -= 0.37F;
            shadedPrevY = true;
         }

         int nextX = voxelX + 1;
         if(nextX >= this.sizeX) {
            nextX = 0;
         }

         boolean shadedNextX = false;
         // X wraps, so the last column is shaded from column 0. Y uses explicit bounds instead.
         if(this.blocks[nextX][voxelY][aboveZ] != 0 && (this.blocks[nextX][voxelY][aboveZ] & 128) == 0) {
            this.cornerShade[3] -= 0.37F;
            this.cornerShade[1] -= 0.37F;
            shadedNextX = true;
         }

         int prevX = voxelX - 1;
         if(prevX < 0) {
            prevX = this.sizeX - 1;
         }

         boolean shadedPrevX = false;
         if(this.blocks[prevX][voxelY][aboveZ] != 0 && (this.blocks[prevX][voxelY][aboveZ] & 128) == 0) {
            this.cornerShade[0] -= 0.37F;
            this.cornerShade[2] -= 0.37F;
            shadedPrevX = true;
         }

         // Diagonal neighbours only darken a corner that no edge neighbour has darkened yet.
         if(voxelY < this.sizeY - 1 && this.blocks[nextX][voxelY + 1][aboveZ] != 0 && (this.blocks[nextX][voxelY + 1][aboveZ] & 128) == 0 && !shadedNextX && !shadedNextY) {
            this.cornerShade[3] -= 0.37F;
         }

         if(voxelY > 0 && this.blocks[nextX][voxelY - 1][aboveZ] != 0 && (this.blocks[nextX][voxelY - 1][aboveZ] & 128) == 0 && !shadedNextX && !shadedPrevY) {
            this.cornerShade[1] -= 0.37F;
         }

         if(voxelY < this.sizeY - 1 && this.blocks[prevX][voxelY + 1][aboveZ] != 0 && (this.blocks[prevX][voxelY + 1][aboveZ] & 128) == 0 && !shadedPrevX && !shadedNextY) {
            this.cornerShade[2] -= 0.37F;
         }

         if(voxelY > 0 && this.blocks[prevX][voxelY - 1][aboveZ] != 0 && (this.blocks[prevX][voxelY - 1][aboveZ] & 128) == 0 && !shadedPrevX && !shadedPrevY) {
            this.cornerShade[0] -= 0.37F;
         }
      }

      // Edge and diagonal neighbours together darken a corner at most twice, so the lowest value
      // is 1 - 0.74 = 0.26 rather than 1 - 1.11.
      for(int corner = 0; corner < 4; ++corner) {
         // +Z faces, like -Z faces, keep full brightness, while the side faces are scaled by 0.6
         // to 0.9.
         geometry.colors[geometry.colorCursor++] = this.cornerShade[corner] * 1.0F;
      }

   }

   /**
    * Batch variant of placeVoxel that leaves occupied cells untouched and returns false for them.
    * voxelZ must be within 0..sizeZ-1.
    */
   public boolean setVoxelIfEmpty(int voxelX, int voxelY, int voxelZ, byte voxelDataValue, ArrayList dirtyChunks) {
      if(voxelX < this.sizeX && voxelX >= 0) {
         if(voxelY < this.sizeY && voxelY >= 0) {
            // An occupied cell is left untouched and its chunks are not queued, so the caller's
            // list grows only for cells actually written.
            if(this.blocks[voxelX][voxelY][voxelZ] != 0) {
               return false;
            } else {
               this.blocks[voxelX][voxelY][voxelZ] = voxelDataValue;
               int chunkIndexX = voxelX / this.chunkSizeX;
               int chunkIndexY = voxelY / this.chunkSizeY;
               int chunkIndexZ = voxelZ / this.chunkSizeZ;
               Chunk targetChunk = this.chunks[chunkIndexX][chunkIndexY][chunkIndexZ];
               // As in setVoxelCollecting, the contains test keeps each chunk once across the
               // whole batch.
               if(!dirtyChunks.contains(targetChunk)) {
                  dirtyChunks.add(targetChunk);
               }

               this.collectNeighbourChunksInto(voxelX, voxelY, voxelZ, chunkIndexX, chunkIndexY, chunkIndexZ, targetChunk, dirtyChunks);
               return true;
            }
         } else {
            return false;
         }
      } else {
         return false;
      }
   }

   public float getAngleStepX() {
      return this.angleStepX;
   }

   public float getAngleStepY() {
      return this.angleStepY;
   }

   /**
    * Emits the -Z face on the inner radius baseHeight + voxelZ·heightStep, using UV floats 40..47.
    * Shading reads shell voxelZ-1 and nothing for shell 0. Its vertex order differs from
    * addFaceBack, so nextX darkens corners 0 and 2 here, not 1 and 3.
    */
   public void addFaceBottom(MeshData geometry, int voxelX, int voxelY, int voxelZ, int voxelTexturePacked) {
      float ay = (float)voxelY * this.angleStepY;
      float ax = (float)voxelX * this.angleStepX;
      float ayh = this.angleStepY + ay;
      float heightLocal = this.baseHeight + (float)voxelZ * this.heightStep;
      float axh = this.angleStepX + ax;
      // The face lies on the inner radius. Vertices run (ay, ax+step), (ay, ax), (ay+step,
      // ax+step), (ay+step, ax), which swaps the columns relative to addFaceBack and so reverses
      // the triangle winding for the same index pattern.
      float ringRadius = (float)Math.sin((double)ay) * heightLocal;
      float ringY = (float)Math.cos((double)ay) * heightLocal;
      geometry.positions[geometry.vertexCursor++] = (float)Math.sin((double)axh) * ringRadius;
      geometry.positions[geometry.vertexCursor++] = ringY;
      geometry.positions[geometry.vertexCursor++] = ringRadius * (float)Math.cos((double)axh);
      geometry.positions[geometry.vertexCursor++] = (float)Math.sin((double)ax) * ringRadius;
      geometry.positions[geometry.vertexCursor++] = ringY;
      geometry.positions[geometry.vertexCursor++] = ringRadius * (float)Math.cos((double)ax);
      ringRadius = (float)Math.sin((double)ayh) * heightLocal;
      ringY = (float)Math.cos((double)ayh) * heightLocal;
      geometry.positions[geometry.vertexCursor++] = (float)Math.sin((double)axh) * ringRadius;
      geometry.positions[geometry.vertexCursor++] = ringY;
      geometry.positions[geometry.vertexCursor++] = ringRadius * (float)Math.cos((double)axh);
      geometry.positions[geometry.vertexCursor++] = (float)Math.sin((double)ax) * ringRadius;
      geometry.positions[geometry.vertexCursor++] = ringY;
      geometry.positions[geometry.vertexCursor++] = ringRadius * (float)Math.cos((double)ax);
      int base = geometry.vertexBase;
      // The indices match addFaceBack, so the flipped orientation comes entirely from the vertex
      // order above.
      geometry.indices[geometry.indexCursor++] = base;
      geometry.indices[geometry.indexCursor++] = base + 2;
      geometry.indices[geometry.indexCursor++] = base + 1;
      geometry.indices[geometry.indexCursor++] = base + 1;
      geometry.indices[geometry.indexCursor++] = base + 2;
      geometry.indices[geometry.indexCursor++] = base + 3;
      geometry.vertexBase = base + 4;
      float[] uvRow = this.textures.getRow(voxelTexturePacked & 127);

      // Floats 40 to 47 are the last eight of the row, so every texture row must hold at least 48
      // floats.
      for(int uvIndex = 40; uvIndex < 48; ++uvIndex) {
         geometry.normals[geometry.normalCursor++] = uvRow[uvIndex];
      }

      this.cornerShade[0] = 1.0F;
      this.cornerShade[1] = 1.0F;
      this.cornerShade[2] = 1.0F;
      this.cornerShade[3] = 1.0F;
      int belowZ = voxelZ - 1;
      // rebuildChunk never reaches this for shell 0, because updateFaceFlags sets bottomVisible
      // false there. The guard matters only for direct callers.
      if(belowZ >= 0) {
         boolean shadedNextY = false;
         if(voxelY < this.sizeY - 1 && this.blocks[voxelX][voxelY + 1][belowZ] != 0 && (this.blocks[voxelX][voxelY + 1][belowZ] & 128) == 0) {
            this.cornerShade[2] -= 0.37F;
            this.cornerShade[3] -= 0.37F;
            shadedNextY = true;
         }

         boolean shadedPrevY = false;
         if(voxelY > 0 && this.blocks[voxelX][voxelY - 1][belowZ] != 0 && (this.blocks[voxelX][voxelY - 1][belowZ] & 128) == 0) {
            this.cornerShade[0] -= 0.37F;
            this.cornerShade[1] -= 0.37F;
            shadedPrevY = true;
         }

         int nextX = voxelX + 1;
         if(nextX >= this.sizeX) {
            nextX = 0;
         }

         boolean shadedNextX = false;
         // Here nextX sits at ax+step, the column of vertices 0 and 2, so those are the corners it
         // darkens.
         if(this.blocks[nextX][voxelY][belowZ] != 0 && (this.blocks[nextX][voxelY][belowZ] & 128) == 0) {
            this.cornerShade[0] -= 0.37F;
            this.cornerShade[2] -= 0.37F;
            shadedNextX = true;
         }

         int prevX = voxelX - 1;
         if(prevX < 0) {
            prevX = this.sizeX - 1;
         }

         boolean shadedPrevX = false;
         if(this.blocks[prevX][voxelY][belowZ] != 0 && (this.blocks[prevX][voxelY][belowZ] & 128) == 0) {
            this.cornerShade[1] -= 0.37F;
            this.cornerShade[3] -= 0.37F;
            shadedPrevX = true;
         }

         // Diagonal neighbours only darken a corner that no edge neighbour has darkened yet.
         if(voxelY < this.sizeY - 1 && this.blocks[nextX][voxelY + 1][belowZ] != 0 && (this.blocks[nextX][voxelY + 1][belowZ] & 128) == 0 && !shadedNextX && !shadedNextY) {
            this.cornerShade[2] -= 0.37F;
         }

         if(voxelY > 0 && this.blocks[nextX][voxelY - 1][belowZ] != 0 && (this.blocks[nextX][voxelY - 1][belowZ] & 128) == 0 && !shadedNextX && !shadedPrevY) {
            this.cornerShade[0] -= 0.37F;
         }

         if(voxelY < this.sizeY - 1 && this.blocks[prevX][voxelY + 1][belowZ] != 0 && (this.blocks[prevX][voxelY + 1][belowZ] & 128) == 0 && !shadedPrevX && !shadedNextY) {
            this.cornerShade[3] -= 0.37F;
         }

         if(voxelY > 0 && this.blocks[prevX][voxelY - 1][belowZ] != 0 && (this.blocks[prevX][voxelY - 1][belowZ] & 128) == 0 && !shadedPrevX && !shadedPrevY) {
            this.cornerShade[1] -= 0.37F;
         }
      }

      for(int corner = 0; corner < 4; ++corner) {
         geometry.colors[geometry.colorCursor++] = this.cornerShade[corner] * 1.0F;
      }

   }

   /**
    * Emits the +X face at angle ax+step, shaded from column voxelX+1, which wraps to 0 after the
    * last column. It uses UV floats 8..15.
    */
   public void addFaceRight(MeshData geometry, int voxelX, int voxelY, int voxelZ, int voxelTexturePacked) {
      float ay = (float)voxelY * this.angleStepY;
      float ayh = this.angleStepY + ay;
      float axh = this.angleStepX * (float)(voxelX + 1);
      float heightLocal = this.baseHeight + (float)voxelZ * this.heightStep;
      float heightUpper = (float)(voxelZ + 1) * this.heightStep + this.baseHeight;
      // The face lies in the plane of angle ax+step. Vertices run (ay+step, inner), (ay, inner),
      // (ay+step, outer) and (ay, outer), so the next row darkens corners 0 and 2, not 1 and 3 as
      // on the -X face.
      float ringRadius = (float)Math.sin((double)ayh) * heightLocal;
      float ringY = (float)Math.cos((double)ayh) * heightLocal;
      geometry.positions[geometry.vertexCursor++] = (float)Math.sin((double)axh) * ringRadius;
      geometry.positions[geometry.vertexCursor++] = ringY;
      geometry.positions[geometry.vertexCursor++] = ringRadius * (float)Math.cos((double)axh);
      ringRadius = (float)Math.sin((double)ay) * heightLocal;
      ringY = heightLocal * (float)Math.cos((double)ay);
      geometry.positions[geometry.vertexCursor++] = (float)Math.sin((double)axh) * ringRadius;
      geometry.positions[geometry.vertexCursor++] = ringY;
      geometry.positions[geometry.vertexCursor++] = ringRadius * (float)Math.cos((double)axh);
      ringRadius = heightUpper * (float)Math.sin((double)ayh);
      ringY = (float)Math.cos((double)ayh) * heightUpper;
      geometry.positions[geometry.vertexCursor++] = (float)Math.sin((double)axh) * ringRadius;
      geometry.positions[geometry.vertexCursor++] = ringY;
      geometry.positions[geometry.vertexCursor++] = ringRadius * (float)Math.cos((double)axh);
      ringRadius = heightUpper * (float)Math.sin((double)ay);
      ringY = (float)Math.cos((double)ay) * heightUpper;
      geometry.positions[geometry.vertexCursor++] = (float)Math.sin((double)axh) * ringRadius;
      geometry.positions[geometry.vertexCursor++] = ringY;
      geometry.positions[geometry.vertexCursor++] = ringRadius * (float)Math.cos((double)axh);
      int base = geometry.vertexBase;
      // The triangles (1, 3, 0) and (3, 2, 0) share the diagonal from vertex 0 to vertex 3.
      geometry.indices[geometry.indexCursor++] = base + 1;
      geometry.indices[geometry.indexCursor++] = base + 3;
      geometry.indices[geometry.indexCursor++] = base;
      geometry.indices[geometry.indexCursor++] = base + 3;
      geometry.indices[geometry.indexCursor++] = base + 2;
      geometry.indices[geometry.indexCursor++] = base;
      geometry.vertexBase = base + 4;
      float[] uvRow = this.textures.getRow(voxelTexturePacked & 127);

      for(int uvIndex = 8; uvIndex < 16; ++uvIndex) {
         geometry.normals[geometry.normalCursor++] = uvRow[uvIndex];
      }

      this.cornerShade[0] = 1.0F;
      this.cornerShade[1] = 1.0F;
      this.cornerShade[2] = 1.0F;
      this.cornerShade[3] = 1.0F;
      // With sizeX 64, column 63 is shaded from column 0, the same cell its rightVisible flag
      // tested.
      int nextX = voxelX + 1;
      if(nextX >= this.sizeX) {
         nextX = 0;
      }

      // Opaque cells in the next column, one shell out or one row over, darken the corners on that
      // side. Transparent and empty cells leave them at 1.0.
      if(voxelZ < this.sizeZ - 1 && this.blocks[nextX][voxelY][voxelZ + 1] != 0 && (this.blocks[nextX][voxelY][voxelZ + 1] & 128) == 0) {
         this.cornerShade[2] -= 0.37F;
         this.cornerShade[3] -= 0.37F;
      }

      if(voxelZ > 0 && this.blocks[nextX][voxelY][voxelZ - 1] != 0 && (this.blocks[nextX][voxelY][voxelZ - 1] & 128) == 0) {
         this.cornerShade[0] -= 0.37F;
         this.cornerShade[1] -= 0.37F;
      }

      if(voxelY < this.sizeY - 1 && this.blocks[nextX][voxelY + 1][voxelZ] != 0 && (this.blocks[nextX][voxelY + 1][voxelZ] & 128) == 0) {
         this.cornerShade[0] -= 0.37F;
         this.cornerShade[2] -= 0.37F;
      }

      if(voxelY > 0 && this.blocks[nextX][voxelY - 1][voxelZ] != 0 && (this.blocks[nextX][voxelY - 1][voxelZ] & 128) == 0) {
         this.cornerShade[1] -= 0.37F;
         this.cornerShade[3] -= 0.37F;
      }

      for(int corner = 0; corner < 4; ++corner) {
         // +X faces are scaled by 0.9, so a corner darkened once ends at 0.63 × 0.9 = 0.567.
         geometry.colors[geometry.colorCursor++] = this.cornerShade[corner] * 0.9F;
      }

   }

   /**
    * Returns the live array. Writing through it changes no mesh until the affected chunks are
    * rebuilt.
    */
   public byte[][][] getBlocks() {
      return this.blocks;
   }

   public Object3D getPlaceholderObject() {
      return this.placeholderObject;
   }

   /**
    * Emits the +Y face at row angle ay+step, using UV floats 16..23. Shading reads row voxelY+1
    * and is skipped in the last row.
    */
   public void addFaceTop(MeshData geometry, int voxelX, int voxelY, int voxelZ, int voxelTexturePacked) {
      float ax = (float)voxelX * this.angleStepX;
      float axh = this.angleStepX + ax;
      float ayh = this.angleStepY * (float)(voxelY + 1);
      float heightLocal = this.baseHeight + (float)voxelZ * this.heightStep;
      float heightUpper = (float)(voxelZ + 1) * this.heightStep + this.baseHeight;
      // The face lies on the cone of row angle ay+step. Vertices run (ax, inner), (ax+step,
      // inner), (ax, outer) and (ax+step, outer), so the column neighbours darken corners 1 and 3,
      // or 0 and 2.
      float ringRadius = (float)Math.sin((double)ayh) * heightLocal;
      float ringY = (float)Math.cos((double)ayh) * heightLocal;
      geometry.positions[geometry.vertexCursor++] = (float)Math.sin((double)ax) * ringRadius;
      geometry.positions[geometry.vertexCursor++] = ringY;
      geometry.positions[geometry.vertexCursor++] = ringRadius * (float)Math.cos((double)ax);
      geometry.positions[geometry.vertexCursor++] = (float)Math.sin((double)axh) * ringRadius;
      geometry.positions[geometry.vertexCursor++] = ringY;
      geometry.positions[geometry.vertexCursor++] = ringRadius * (float)Math.cos((double)axh);
      ringRadius = (float)Math.sin((double)ayh) * heightUpper;
      ringY = (float)Math.cos((double)ayh) * heightUpper;
      geometry.positions[geometry.vertexCursor++] = (float)Math.sin((double)ax) * ringRadius;
      geometry.positions[geometry.vertexCursor++] = ringY;
      geometry.positions[geometry.vertexCursor++] = ringRadius * (float)Math.cos((double)ax);
      geometry.positions[geometry.vertexCursor++] = (float)Math.sin((double)axh) * ringRadius;
      geometry.positions[geometry.vertexCursor++] = ringY;
      geometry.positions[geometry.vertexCursor++] = ringRadius * (float)Math.cos((double)axh);
      int base = geometry.vertexBase;
      // The triangles (3, 2, 0) and (3, 0, 1) share the diagonal from vertex 0 to vertex 3.
      geometry.indices[geometry.indexCursor++] = base + 3;
      geometry.indices[geometry.indexCursor++] = base + 2;
      geometry.indices[geometry.indexCursor++] = base;
      geometry.indices[geometry.indexCursor++] = base + 3;
      geometry.indices[geometry.indexCursor++] = base;
      geometry.indices[geometry.indexCursor++] = base + 1;
      geometry.vertexBase = base + 4;
      float[] uvRow = this.textures.getRow(voxelTexturePacked & 127);

      for(int uvIndex = 16; uvIndex < 24; ++uvIndex) {
         geometry.normals[geometry.normalCursor++] = uvRow[uvIndex];
      }

      this.cornerShade[0] = 1.0F;
      this.cornerShade[1] = 1.0F;
      this.cornerShade[2] = 1.0F;
      this.cornerShade[3] = 1.0F;
      // topVisible is already false in the last row, so rebuildChunk never calls this there. The
      // guard matters only for direct callers.
      int nextY = voxelY + 1;
      if(nextY < this.sizeY) {
         if(voxelZ < this.sizeZ - 1 && this.blocks[voxelX][nextY][voxelZ + 1] != 0 && (this.blocks[voxelX][nextY][voxelZ + 1] & 128) == 0) {
            this.cornerShade[2] -= 0.37F;
            this.cornerShade[3] -= 0.37F;
         }

         if(voxelZ > 0 && this.blocks[voxelX][nextY][voxelZ - 1] != 0 && (this.blocks[voxelX][nextY][voxelZ - 1] & 128) == 0) {
            this.cornerShade[0] -= 0.37F;
            this.cornerShade[1] -= 0.37F;
         }

         int nextX = voxelX + 1;
         if(nextX >= this.sizeX) {
            nextX = 0;
         }

         // nextX and prevX wrap, so the first and last columns shade each other across the seam.
         if(this.blocks[nextX][nextY][voxelZ] != 0 && (this.blocks[nextX][nextY][voxelZ] & 128) == 0) {
            this.cornerShade[1] -= 0.37F;
            this.cornerShade[3] -= 0.37F;
         }

         int prevX = voxelX - 1;
         if(prevX < 0) {
            prevX = this.sizeX - 1;
         }

         if(this.blocks[prevX][nextY][voxelZ] != 0 && (this.blocks[prevX][nextY][voxelZ] & 128) == 0) {
            this.cornerShade[0] -= 0.37F;
            this.cornerShade[2] -= 0.37F;
         }
      }

      for(int corner = 0; corner < 4; ++corner) {
         // +Y faces are scaled by 0.7, so an unshaded corner ends at 0.7.
         geometry.colors[geometry.colorCursor++] = this.cornerShade[corner] * 0.7F;
      }

   }

   /**
    * Attaches each queued chunk's pending meshes to world and empties the queue. Holding the lock
    * keeps the mutators from rebuilding or queueing chunks meanwhile.
    */
   public void applyChunkUpdates() {
      this.lock.lock();
      Iterator chunkIterator = this.dirtyChunks.iterator();

      while(chunkIterator.hasNext()) {
         Chunk localChunk = (Chunk)chunkIterator.next();
         // Chunks are attached in queue order, each with the same world and placeholder object.
         localChunk.attachMeshes(this.world, this.placeholderObject);
      }

      // The queue is emptied only after every attach has returned, and still under the lock, so no
      // rebuild can append a chunk that would then be dropped.
      this.dirtyChunks.clear();
      this.lock.unlock();
   }

   // Same as collectNeighbourChunks, but collects into the given list.
   private void collectNeighbourChunksInto(int voxelX, int voxelY, int voxelZ, int chunkIndexX, int chunkIndexY, int chunkIndexZ, Chunk targetChunk, ArrayList dirtyChunks) {
      // It uses no shared scratch list, so the batch writers can call it without the lock. Repeats
      // are filtered against everything already in the caller's list, including chunks from
      // earlier cells.
      boolean nearMinX = voxelX == targetChunk.originX;
      boolean nearMaxX = voxelX == targetChunk.originX + targetChunk.lengthX - 1;
      boolean nearMinY = voxelY == targetChunk.originY;
      boolean nearMaxY = voxelY == targetChunk.originY + targetChunk.lengthY - 1;
      boolean nearMinZ = voxelZ == targetChunk.originZ;
      boolean nearMaxZ = voxelZ == targetChunk.originZ + targetChunk.lengthZ - 1;
      if(nearMinX) {
         int neighbourX = chunkIndexX - 1;
         if(neighbourX < 0) {
            neighbourX = this.chunks.length - 1;
         }

         if(!dirtyChunks.contains(this.chunks[neighbourX][chunkIndexY][chunkIndexZ])) {
            dirtyChunks.add(this.chunks[neighbourX][chunkIndexY][chunkIndexZ]);
         }
      }

      if(nearMaxX) {
         int neighbourX = chunkIndexX + 1;
         if(neighbourX >= this.chunks.length) {
            neighbourX = 0;
         }

         if(!dirtyChunks.contains(this.chunks[neighbourX][chunkIndexY][chunkIndexZ])) {
            dirtyChunks.add(this.chunks[neighbourX][chunkIndexY][chunkIndexZ]);
         }
      }

      if(nearMinY) {
         int neighbourY = chunkIndexY - 1;
         if(neighbourY >= 0) {
            if(!dirtyChunks.contains(this.chunks[chunkIndexX][neighbourY][chunkIndexZ])) {
               dirtyChunks.add(this.chunks[chunkIndexX][neighbourY][chunkIndexZ]);
            }
         }
      }

      if(nearMaxY) {
         int neighbourY = chunkIndexY + 1;
         if(neighbourY < this.chunks[0].length) {
            if(!dirtyChunks.contains(this.chunks[chunkIndexX][neighbourY][chunkIndexZ])) {
               dirtyChunks.add(this.chunks[chunkIndexX][neighbourY][chunkIndexZ]);
            }
         }
      }

      if(nearMinZ) {
         int neighbourZ = chunkIndexZ - 1;
         if(neighbourZ >= 0) {
            if(!dirtyChunks.contains(this.chunks[chunkIndexX][chunkIndexY][neighbourZ])) {
               dirtyChunks.add(this.chunks[chunkIndexX][chunkIndexY][neighbourZ]);
            }
         }
      }

      if(nearMaxZ) {
         int neighbourZ = chunkIndexZ + 1;
         if(neighbourZ < this.chunks[0][0].length) {
            if(!dirtyChunks.contains(this.chunks[chunkIndexX][chunkIndexY][neighbourZ])) {
               dirtyChunks.add(this.chunks[chunkIndexX][chunkIndexY][neighbourZ]);
            }
         }
      }

      // Y-Z edges wrap on neither axis, so both indices are bounds-checked.
      if(nearMinY && nearMaxZ) {
         int neighbourZ = chunkIndexZ + 1;
         int neighbourY = chunkIndexY - 1;
         if(neighbourZ < this.chunks[0][0].length && neighbourY >= 0 && !dirtyChunks.contains(this.chunks[chunkIndexX][neighbourY][neighbourZ])) {
            dirtyChunks.add(this.chunks[chunkIndexX][neighbourY][neighbourZ]);
         }
      }

      if(nearMaxY && nearMaxZ) {
         int neighbourZ = chunkIndexZ + 1;
         int neighbourY = chunkIndexY + 1;
         if(neighbourZ < this.chunks[0][0].length && neighbourY < this.chunks[0].length && !dirtyChunks.contains(this.chunks[chunkIndexX][neighbourY][neighbourZ])) {
            dirtyChunks.add(this.chunks[chunkIndexX][neighbourY][neighbourZ]);
         }
      }

      if(nearMinX && nearMaxZ) {
         int neighbourZ = chunkIndexZ + 1;
         int neighbourX = chunkIndexX - 1;
         if(neighbourX < 0) {
            neighbourX = this.chunks.length - 1;
         }

         if(neighbourZ < this.chunks[0][0].length && !dirtyChunks.contains(this.chunks[neighbourX][chunkIndexY][neighbourZ])) {
            dirtyChunks.add(this.chunks[neighbourX][chunkIndexY][neighbourZ]);
         }
      }

      if(nearMaxX && nearMaxZ) {
         int neighbourZ = chunkIndexZ + 1;
         int neighbourX = chunkIndexX + 1;
         if(neighbourX >= this.chunks.length) {
            neighbourX = 0;
         }

         if(neighbourZ < this.chunks[0][0].length && !dirtyChunks.contains(this.chunks[neighbourX][chunkIndexY][neighbourZ])) {
            dirtyChunks.add(this.chunks[neighbourX][chunkIndexY][neighbourZ]);
         }
      }

      if(nearMinY && nearMinZ) {
         int neighbourZ = chunkIndexZ - 1;
         int neighbourY = chunkIndexY - 1;
         if(neighbourZ >= 0 && neighbourY >= 0 && !dirtyChunks.contains(this.chunks[chunkIndexX][neighbourY][neighbourZ])) {
            dirtyChunks.add(this.chunks[chunkIndexX][neighbourY][neighbourZ]);
         }
      }

      if(nearMaxY && nearMinZ) {
         int neighbourZ = chunkIndexZ - 1;
         int neighbourY = chunkIndexY + 1;
         if(neighbourZ >= 0 && neighbourY < this.chunks[0].length && !dirtyChunks.contains(this.chunks[chunkIndexX][neighbourY][neighbourZ])) {
            dirtyChunks.add(this.chunks[chunkIndexX][neighbourY][neighbourZ]);
         }
      }

      if(nearMinX && nearMinZ) {
         int neighbourZ = chunkIndexZ - 1;
         int neighbourX = chunkIndexX - 1;
         if(neighbourX < 0) {
            neighbourX = this.chunks.length - 1;
         }

         if(neighbourZ >= 0 && !dirtyChunks.contains(this.chunks[neighbourX][chunkIndexY][neighbourZ])) {
            dirtyChunks.add(this.chunks[neighbourX][chunkIndexY][neighbourZ]);
         }
      }

      if(nearMaxX && nearMinZ) {
         int neighbourZ = chunkIndexZ - 1;
         int neighbourX = chunkIndexX + 1;
         if(neighbourX >= this.chunks.length) {
            neighbourX = 0;
         }

         if(neighbourZ >= 0 && !dirtyChunks.contains(this.chunks[neighbourX][chunkIndexY][neighbourZ])) {
            dirtyChunks.add(this.chunks[neighbourX][chunkIndexY][neighbourZ]);
         }
      }

      // X-Y edges wrap in X first, and then only Y is bounds-checked.
      if(nearMaxX && nearMinY) {
         int neighbourX = chunkIndexX + 1;
         int neighbourY = chunkIndexY - 1;
         if(neighbourX >= this.chunks.length) {
            neighbourX = 0;
         }

         if(neighbourY >= 0 && !dirtyChunks.contains(this.chunks[neighbourX][neighbourY][chunkIndexZ])) {
            dirtyChunks.add(this.chunks[neighbourX][neighbourY][chunkIndexZ]);
         }
      }

      if(nearMaxX && nearMaxY) {
         int neighbourX = chunkIndexX + 1;
         int neighbourY = chunkIndexY + 1;
         if(neighbourX >= this.chunks.length) {
            neighbourX = 0;
         }

         if(neighbourY < this.chunks[0].length && !dirtyChunks.contains(this.chunks[neighbourX][neighbourY][chunkIndexZ])) {
            dirtyChunks.add(this.chunks[neighbourX][neighbourY][chunkIndexZ]);
         }
      }

      if(nearMinX && nearMaxY) {
         int neighbourX = chunkIndexX - 1;
         int neighbourY = chunkIndexY + 1;
         if(neighbourX < 0) {
            neighbourX = this.chunks.length - 1;
         }

         if(neighbourY < this.chunks[0].length && !dirtyChunks.contains(this.chunks[neighbourX][neighbourY][chunkIndexZ])) {
            dirtyChunks.add(this.chunks[neighbourX][neighbourY][chunkIndexZ]);
         }
      }

      if(nearMinX && nearMinY) {
         int neighbourX = chunkIndexX - 1;
         int neighbourY = chunkIndexY - 1;
         if(neighbourX < 0) {
            neighbourX = this.chunks.length - 1;
         }

         if(neighbourY >= 0 && !dirtyChunks.contains(this.chunks[neighbourX][neighbourY][chunkIndexZ])) {
            dirtyChunks.add(this.chunks[neighbourX][neighbourY][chunkIndexZ]);
         }
      }

   }

   public VoxelTerrain(byte[][][] blocks, float topHeight, float baseHeight, World world, int chunkSizeX, int chunkSizeY, int chunkSizeZ, UvTable textures, String textureName, String transparentTextureName, ReentrantLock renderLock, GLSLShader shader) {
      // renderLock is used as given, so any other holder of the same lock also blocks edits and
      // applyChunkUpdates.
      this.lock = renderLock;
      this.dirtyChunks = new ArrayList();
      // The array is kept by reference, so writes from either side are shared.
      this.blocks = blocks;
      // The sizes are read from blocks[0] and blocks[0][0], so the array must be non-empty and
      // rectangular.
      this.sizeX = blocks.length;
      this.sizeY = blocks[0].length;
      this.sizeZ = blocks[0][0].length;
      // world receives the chunk meshes in applyChunkUpdates and loses them in
      // removeChunksFromWorld.
      this.world = world;
      this.baseHeight = baseHeight;
      this.textures = textures;
      this.textureName = textureName;
      this.transparentTextureName = transparentTextureName;
      // createDummyObj gives an empty Object3D with no geometry. Here it is only passed to
      // attachMeshes.
      this.placeholderObject = Object3D.createDummyObj();
      // The chunk sizes need not divide the grid sizes, because buildChunks shortens the last
      // chunk on each axis. They must be positive, or the divisions there and in the mutators
      // fail.
      this.chunkSizeX = chunkSizeX;
      this.chunkSizeY = chunkSizeY;
      this.chunkSizeZ = chunkSizeZ;
      this.pendingChunks = new ArrayList();
      this.shader = shader;
      // X spans the full circle, so column sizeX-1 ends where column 0 starts. With sizeX 64, each
      // column covers 2π/64 ≈ 0.0982 rad.
      this.angleStepX = 6.2831855F / (float)this.sizeX;
      // Y spans π over sizeY-1 steps, so sizeY must be at least 2; with 1, the float division
      // gives infinity. With sizeY 33, the step is π/32 ≈ 0.0982 rad.
      this.angleStepY = 3.1415927F / (float)(this.sizeY - 1);
      // Each shell is one heightStep deep. For example, topHeight 40, baseHeight 8 and sizeZ 16
      // give 2.0 per shell.
      this.heightStep = (topHeight - baseHeight) / (float)this.sizeZ;
      // This must come after the angle and height steps, the texture names, the shader and both
      // lists are set. Building a chunk meshes it at once and queues it in dirtyChunks.
      this.buildChunks(chunkSizeX, chunkSizeY, chunkSizeZ);
      // The normals read only the angle steps and sizes, so building them after the chunks changes
      // no mesh.
      this.buildNormals();
   }

   /**
    * Emits the -Y face at row angle ay, using UV floats 24..31, and is scaled by 0.6.
    */
   public void addFaceFront(MeshData geometry, int voxelX, int voxelY, int voxelZ, int voxelTexturePacked) {
      float ay = this.angleStepY * (float)voxelY;
      float ax = (float)voxelX * this.angleStepX;
      float axh = this.angleStepX + ax;
      float heightUpper = (float)(voxelZ + 1) * this.heightStep + this.baseHeight;
      float heightLocal = this.baseHeight + (float)voxelZ * this.heightStep;
      // The face lies on the cone of row angle ay. Vertices run (ax, inner), (ax+step, inner),
      // (ax, outer) and (ax+step, outer), the same layout as addFaceTop, one row lower.
      float ringRadius = (float)Math.sin((double)ay) * heightLocal;
      float ringY = (float)Math.cos((double)ay) * heightLocal;
      geometry.positions[geometry.vertexCursor++] = (float)Math.sin((double)ax) * ringRadius;
      geometry.positions[geometry.vertexCursor++] = ringY;
      geometry.positions[geometry.vertexCursor++] = ringRadius * (float)Math.cos((double)ax);
      geometry.positions[geometry.vertexCursor++] = (float)Math.sin((double)axh) * ringRadius;
      geometry.positions[geometry.vertexCursor++] = ringY;
      geometry.positions[geometry.vertexCursor++] = ringRadius * (float)Math.cos((double)axh);
      ringRadius = (float)Math.sin((double)ay) * heightUpper;
      ringY = (float)Math.cos((double)ay) * heightUpper;
      geometry.positions[geometry.vertexCursor++] = (float)Math.sin((double)ax) * ringRadius;
      geometry.positions[geometry.vertexCursor++] = ringY;
      geometry.positions[geometry.vertexCursor++] = ringRadius * (float)Math.cos((double)ax);
      geometry.positions[geometry.vertexCursor++] = (float)Math.sin((double)axh) * ringRadius;
      geometry.positions[geometry.vertexCursor++] = ringY;
      geometry.positions[geometry.vertexCursor++] = ringRadius * (float)Math.cos((double)axh);
      int base = geometry.vertexBase;
      // The index order is reversed relative to addFaceTop's pattern, so the two row faces wind
      // opposite ways.
      geometry.indices[geometry.indexCursor++] = base;
      geometry.indices[geometry.indexCursor++] = base + 2;
      geometry.indices[geometry.indexCursor++] = base + 1;
      geometry.indices[geometry.indexCursor++] = base + 1;
      geometry.indices[geometry.indexCursor++] = base + 2;
      geometry.indices[geometry.indexCursor++] = base + 3;
      geometry.vertexBase = base + 4;
      float[] uvRow = this.textures.getRow(voxelTexturePacked & 127);

      for(int uvIndex = 24; uvIndex < 32; ++uvIndex) {
         geometry.normals[geometry.normalCursor++] = uvRow[uvIndex];
      }

      this.cornerShade[0] = 1.0F;
      this.cornerShade[1] = 1.0F;
      this.cornerShade[2] = 1.0F;
      this.cornerShade[3] = 1.0F;
      // Row voxelY-1 is the open cell this face looks into. In row 0, frontVisible is false, so
      // rebuildChunk never calls this there, where ay is 0 and all four vertices lie on the Y
      // axis.
      int prevY = voxelY - 1;
      if(prevY >= 0) {
         if(voxelZ < this.sizeZ - 1 && this.blocks[voxelX][prevY][voxelZ + 1] != 0 && (this.blocks[voxelX][prevY][voxelZ + 1] & 128) == 0) {
            this.cornerShade[2] -= 0.37F;
            this.cornerShade[3] -= 0.37F;
         }

         if(voxelZ > 0 && this.blocks[voxelX][prevY][voxelZ - 1] != 0 && (this.blocks[voxelX][prevY][voxelZ - 1] & 128) == 0) {
            this.cornerShade[0] -= 0.37F;
            this.cornerShade[1] -= 0.37F;
         }

         int nextX = voxelX + 1;
         if(nextX >= this.sizeX) {
            nextX = 0;
         }

         if(this.blocks[nextX][prevY][voxelZ] != 0 && (this.blocks[nextX][prevY][voxelZ] & 128) == 0) {
            this.cornerShade[1] -= 0.37F;
            this.cornerShade[3] -= 0.37F;
         }

         int prevX = voxelX - 1;
         if(prevX < 0) {
            prevX = this.sizeX - 1;
         }

         if(this.blocks[prevX][prevY][voxelZ] != 0 && (this.blocks[prevX][prevY][voxelZ] & 128) == 0) {
            this.cornerShade[0] -= 0.37F;
            this.cornerShade[2] -= 0.37F;
         }
      }

      for(int corner = 0; corner < 4; ++corner) {
         // -Y faces are the darkest. An unshaded corner ends at 0.6, and one darkened twice ends
         // at 0.26 × 0.6 = 0.156.
         geometry.colors[geometry.colorCursor++] = this.cornerShade[corner] * 0.6F;
      }

   }
}
