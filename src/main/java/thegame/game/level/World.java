/*
 * Owns the grid of chunks, size_x by size_y by size_z, and turns absolute field coordinates into a
 * chunk index plus an index inside that chunk, answering -1 outside the world. Construction builds
 * every chunk and then runs checkChunks, which walks from the far corner so each chunk's
 * recalculateShow sees up-to-date neighbour flags. Light spreads through updateLightSource and
 * updateField, which rewrite only bits 24-29. render recomputes show flags, prints mouse and
 * player debug lines, and asks each on-screen chunk to draw itself at its isometric offset.
 */
package thegame.game.level;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.image.BufferedImage;

import thegame.game.Game;

public class World {

    /**
     * multi_*_chunk are strides into the chunks array, multi_*_field strides inside one chunk, and
     * multi_abs_* the world's extent in fields per axis, used as bounds.
     */
    public int size_x, size_y, size_z,  multi_y_chunk, multi_z_chunk, multi_y_field, multi_z_field, multi_abs_x_field, multi_abs_y_field, multi_abs_z_field;

    public int chunksize; // chunklänge, chunksize^3 felder pro chunk

    public Chunk[] chunks;

    public Game game;

    /**
     * E.g. size 4x3x2 with chunksize 3 gives 24 chunks, chunk strides 4 and 12, and a world 12x9x6
     * fields large.
     */
    public World(Game game,int size_x, int size_y, int size_z, int chunksize) {
        this.game = game;
        this.size_x = size_x;
        this.size_y = size_y;
        this.size_z = size_z;
        this.chunksize = chunksize;
        chunks = new Chunk[size_x*size_y*size_z];
        multi_y_chunk = size_x;
        multi_z_chunk = size_x*size_y;
        multi_y_field = chunksize;
        multi_z_field = chunksize*chunksize;
        multi_abs_x_field = size_x*chunksize;
        multi_abs_y_field = size_y*chunksize;
        multi_abs_z_field = size_z*chunksize;
        for (int z = 0; z < size_z; z++) {
            for (int y = 0; y < size_y; y++) {
                for (int x = 0; x < size_x; x++) {
                    chunks[getChunkPosition(x, y, z)] = new Chunk(x,y,z,chunksize, this);
                }
            }
        }
        // Runs only after every chunk exists, because recalculateShow reads fields of neighbouring
        // chunks.
        checkChunks();
    }

    /**
     * Bounds test in absolute fields; the lookups below call it first so that %, / and array
     * indices stay non-negative and in range.
     */
    public final boolean checkAbsPosition(int x, int y, int z) {
        return 0 <= x && x < multi_abs_x_field && 0 <= y && y < multi_abs_y_field && 0 <= z && z < multi_abs_z_field;
    }

    public final boolean checkChunkPosition(int x, int y, int z) {
        return 0 <= x && x < size_x && 0 <= y && y < size_y && 0 <= z && z < size_z;
    }

    public final boolean checkFieldPosition(int x, int y, int z) {
        return 0 <= x && x < chunksize && 0 <= y && y < chunksize && 0 <= z && z < chunksize;
    }

    /**
     * Index des Chunks im Array, Koordinaten positiv vom Ursprung aus gesehen
     */
    public final int getChunkPosition(int x, int y, int z) {
        return z * multi_z_chunk + y * multi_y_chunk + x;
    }

    public final int getFieldPosition(int x, int y,int z) {
        return z * multi_z_field + y * multi_y_field + x;
    };

    /**
     * / picks the chunk and % the field inside it; for chunksize 3, (4, 7, 2) lies in chunk (1, 2,
     * 0) at field (1, 1, 2), index 2*9 + 1*3 + 1 = 22. Valid only for non-negative inputs.
     */
    public int getAbsFieldPosition(int x, int y, int z) {
        return getFieldPosition(x%chunksize,y%chunksize,z%chunksize);
    }

    public int getAbsChunkPosition(int x, int y, int z) {
        return getChunkPosition(x/chunksize,y/chunksize,z/chunksize);
    }

    /**
     * Descending order matters: a chunk's recalculateShow reads chunks with larger coordinates,
     * and every such chunk has a higher index that this loop has already updated.
     */
    public void checkChunks() {
        for (int z = size_z-1; z >= 0 ; z--) {
            for (int y = size_y-1; y >= 0 ; y--) {
                for (int x = size_x-1; x >= 0 ; x--) {
                    chunks[getChunkPosition(x,y,z)].recalculateShow();
                }
            }
        }
        if(game.player!= null){
        }
    }

    /**
     * Keeps field's block and show bits, clears its light, then ORs in the new light already
     * shifted to bit 24.
     */
    public void updateField(int x, int y, int z,int field, int lighted) {
        // Out-of-world coordinates are ignored without effect.
        if(checkAbsPosition(x,y,z)) {
            chunks[getAbsChunkPosition(x,y,z)].getChunk()[getAbsFieldPosition(x,y,z)] = (field & Chunk.CHUNK_SHADOW_BIT_MASK_NONE) | lighted;
        }
    }

    /**
     * Returns the raw packed field, or -1 outside the world; -1 has every bit set, so callers must
     * compare against it before masking.
     */
    public int getAbsField(int x, int y, int z) {
        if(checkAbsPosition(x,y,z)) {
            return chunks[getAbsChunkPosition(x, y, z)].getChunk()[getAbsFieldPosition(x, y, z)];
        }
        return -1;
    }

    /**
     * Takes coordinates local to chunk that may run past its edge, as recalculateShow passes up to
     * chunksize, and resolves them through the chunk's absolute corner.
     */
    public int getAbsField(Chunk chunk, int x, int y, int z) {
        x+=chunk.getChunkX();
        y+=chunk.getChunkY();
        z+=chunk.getChunkZ();
        if(checkAbsPosition(x,y,z)) {
            return chunks[getAbsChunkPosition(x, y, z)].getChunk()[getAbsFieldPosition(x, y, z)];
        }
        return -1;
    }

    /**
     * Only bits 24-29 of amount are used as the source strength. Every in-world field in the cube
     * from -amount to amount-1 on each axis gets its light replaced by strength minus the
     * truncated distance, never below 0; with strength 3, offset (1,1,0) has distance 1.41,
     * truncated to 1, and gets light 2.
     */
    public void updateLightSource(int x, int y, int z, int amount) {
        amount = (amount >> 24) & 0b00111111;
        int field;
        int delta = 0;
        for (int ax = -amount; ax < amount; ax++) {
            for (int ay = -amount; ay < amount; ay++) {
                for (int az = -amount; az < amount; az++) {
                    field = getAbsField(x+ax, y+ay, z+az);
                    if(field == -1)continue;
                    // The source field itself gets the full strength.
                    if(ax == 0 && ay == 0 && az == 0) {
                        updateField(x+ax, y+ay, z+az, field, amount << 24);
                    } else {
                        delta = (int)Math.sqrt(ax*ax+ay*ay+az*az);
                        if(field != -1) updateField(x+ax, y+ay, z+az, field, Math.max(0, amount-delta) << 24);
                    }
                }
            }
        }
    }

    /**
     * Maps an absolute field coordinate to its chunk, or null if negative or past the world;
     * integer division already floors non-negative values, e.g. x 7 with chunksize 3 gives chunk
     * 2.
     */
    public Chunk getChunk(int x, int y, int z) {
        if(x>=0 && y>=0 && z>=0) {
            int cx = (int) Math.floor(x / chunksize);
            int cy = (int) Math.floor(y / chunksize);
            int cz = (int) Math.floor(z / chunksize);
            if (cx < size_x && cy < size_y && cz < size_z && cx >= 0 && cy >= 0 && cz >= 0) {
                return chunks[getChunkPosition(cx, cy, cz)];
            }
        }
        return null;
    }

    /**
     * Reads a field by coordinates local to chunk where any axis may equal chunksize, meaning the
     * first field of the next chunk on that axis; with chunksize 3, local (3, 1, 2) in chunk
     * (0,0,0) reads field (0, 1, 2) of chunk (1,0,0). Returns -1 when that chunk lies past the
     * world's upper edge.
     */
    public int getChunkField(Chunk chunk, int x, int y, int z) {
        int cx = (x == chunksize ? 1 : 0)+chunk.getX();
        int cy = (y == chunksize ? 1 : 0)+chunk.getY();
        int cz = (z == chunksize ? 1 : 0)+chunk.getZ();
        int key = getChunkPosition(cx, cy, cz);
        x%=chunksize;
        y%=chunksize;
        z%=chunksize;
        if(cx < size_x && cy < size_y && cz < size_z && key < chunks.length) {
            return chunks[key].getChunk()[chunks[key].getPosition(x, y, z)];
        }
        return -1;
    }


    /**
     * game.player must be set before this is called, since its coordinates are printed before any
     * chunk is drawn.
     */
    public void render(Graphics g, BufferedImage image, int draw_z_layer, Point position, int xOffset, int yOffset) {
        // Show flags are recomputed every frame, so field changes appear in the next render.
        checkChunks();
        int x, y, z;
        int layer;

        int xd1,yd1;

        boolean inX, inY;

        // Debug text advances 20 pixels per row; the five lines below take rows 1 to 5, and each
        // chunk that reports a hovered field takes the next row.
        int row = 1;
        g.setColor(Color.RED);
        g.drawString("Player: "+game.player.getX()+":"+game.player.getY()+":"+game.player.getZ(), 10, (row++)*20);
        g.drawString("Order: "+game.mouseRelease.getX()+":"+game.mouseRelease.getY()+":"+game.mouseRelease.getZ(), 10,(row++)*20);
        g.drawString("mousePosition: "+ game.mousePointer.getX()+":"+ game.mousePointer.getY()+":"+ game.mousePointer.getZ(), 10,(row++)*20);
        g.drawString("mouseDown: "+ game.mouseDown.getX()+":"+ game.mouseDown.getY()+":"+ game.mouseDown.getZ(), 10,(row++)*20);
        g.drawString("mouseRelease: "+ game.mouseRelease.getX()+":"+ game.mouseRelease.getY()+":"+ game.mouseRelease.getZ(), 10,(row++)*20);
        // Chunks draw in array order, x fastest, then y, then z, so chunks with larger coordinates
        // paint over those drawn before them.
        for (int pos = 0; pos < chunks.length; pos++) {
            z = (pos / (size_x*size_y)) % size_z;
            y = (pos / size_x) % size_y;
            x =  pos % size_x;
            // Converts the world-wide layer limit to one relative to this chunk's lowest z; with
            // chunksize 3, layer 5 becomes 2 for chunks at z 1.
            layer = draw_z_layer-z*chunksize;
            // Same projection as Chunk.render scaled by chunksize, giving the screen position of
            // the chunk's field (0,0,0).
            xd1 = (x * 28 - y * 28)*chunksize + xOffset;
            yd1 = ((y * 16 + x * 16) - z * 32)*chunksize + yOffset;
            // Skips chunks whose origin lies outside the screen widened by about one chunk's
            // sprite extent on each side.
            inX = xd1 > -chunksize*56+26 && xd1 < Game.width + (chunksize*56-26);
            inY = yd1 > -chunksize*64+32 && yd1 < Game.height + (chunksize*64-32);
            if(inX && inY) {
                // row advances only when the chunk found a hovered field.
                row+=chunks[pos].render(g, image, layer, position, xd1, yd1, row);
            }
        }
    }
}
