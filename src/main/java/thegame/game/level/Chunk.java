/*
 * Holds one cube of world fields, chunksize on each side, as packed ints: bits 0-15 hold the block
 * id, bits 24-29 a light level from 0 to 63, and bit 30 a show flag. The constructor fills random
 * blocks; World.checkChunks then calls recalculateShow, which reads neighbours through
 * World.getAbsField, across chunk borders, to set the show flags. render draws shown, non-empty
 * fields as isometric sprites, highlights the hovered field and any field inside the mouseDown to
 * mouseRelease box, and writes the hovered field back into game.mousePointer.
 */
package thegame.game.level;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.image.BufferedImage;

public class Chunk {

    public int chunksize = 3;

    /**
     * Bit 30 marks a field as shown; the NOT mask clears only that bit, so block, light and bit 31
     * survive.
     */
    public static final int CHUNK_SHOW_BIT_MASK         = 0b01000000_00000000_00000000_00000000;
    public static final int CHUNK_SHOW_NOT_BIT_MASK     = 0b10111111_11111111_11111111_11111111;

    /**
     * Bits 24-29 hold the light level; ALL selects them, and NONE keeps every other bit, which
     * World.updateField uses before OR-ing in new light.
     */
    public static final int CHUNK_SHADOW_BIT_MASK_ALL   = 0b00111111_00000000_00000000_00000000;
    public static final int CHUNK_SHADOW_BIT_MASK_NONE  = 0b11000000_11111111_11111111_11111111;

    /**
     * Preset light levels already shifted into bits 24-29, e.g. _3 is 3 << 24.
     */
    public static final int CHUNK_SHADOW_BIT_MASK_0     = 0b00000000_00000000_00000000_00000000;
    public static final int CHUNK_SHADOW_BIT_MASK_1     = 0b00000001_00000000_00000000_00000000;
    public static final int CHUNK_SHADOW_BIT_MASK_2     = 0b00000010_00000000_00000000_00000000;
    public static final int CHUNK_SHADOW_BIT_MASK_3     = 0b00000011_00000000_00000000_00000000;
    public static final int CHUNK_SHADOW_BIT_MASK_4     = 0b00000100_00000000_00000000_00000000;
    public static final int CHUNK_SHADOW_BIT_MASK_5     = 0b00000101_00000000_00000000_00000000;
    public static final int CHUNK_SHADOW_BIT_MASK_6     = 0b00000110_00000000_00000000_00000000;
    public static final int CHUNK_SHADOW_BIT_MASK_7     = 0b00000111_00000000_00000000_00000000;
    public static final int CHUNK_SHADOW_BIT_MASK_15    = 0b00001111_00000000_00000000_00000000;
    public static final int CHUNK_SHADOW_BIT_MASK_31    = 0b00011111_00000000_00000000_00000000;
    public static final int CHUNK_SHADOW_BIT_MASK_64    = 0b00111111_00000000_00000000_00000000;

    /**
     * The low 16 bits hold the block id; 0 means empty, which recalculateShow treats as
     * see-through and render skips.
     */
    public static final int CHUNK_BLOCK_BIT_MASK        = 0b00000000_00000000_11111111_11111111;

    /**
     * x:y:z  0:0:0                 -> end  chunksize^3
     *        0:0:{i}  [0;chunksize]     [{i*chunksize*chunksize};{(i+1)*chunksize*chunksize} ) Beispiel für z
     *        0:{i}:0
     *        {i}:0:0
     *
     * z*chunksize*chunksize+y*chunksize+x
     */
    public int[] fields;

    /**
     * World that owns this chunk, used for cross-chunk field lookups and for reaching the game's
     * mouse state.
     */
    private World manager;

    /**
     * x, y, z are the chunk's own grid coordinates; chunkX to chunkZ are the absolute field
     * coordinates of its corner (0,0,0), e.g. chunk (2,0,1) with chunksize 3 starts at field
     * (6,0,3).
     */
    private int x, y, z;
    private int chunkX, chunkY, chunkZ;

    public Chunk(int x, int y, int z, int chunksize, World manager) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.chunkX = x * chunksize;
        this.chunkY = y * chunksize;
        this.chunkZ = z * chunksize;
        this.chunksize = chunksize;
        this.manager = manager;
        this.fields = new int[chunksize * chunksize * chunksize];
        // Every field starts with a block id and clear light and show bits; show flags only become
        // meaningful after World.checkChunks runs recalculateShow on every chunk.
        generateChunk(1, 2);
    }

    /**
     * Overwrites each field with a random block id in [minOffset, minOffset+maxTiles-1],
     * discarding show and light bits; Math.random() stays below 1, so with (1, 2) each field
     * becomes 1 or 2, never 0.
     */
    public final void generateChunk(int minOffset, int maxTiles) {

        int pos;
        for (int z = 0; z < chunksize; z++) {
            for (int y = 0; y < chunksize; y++) {
                for (int x = 0; x < chunksize; x++) {
                    pos = getPosition(x, y, z);
                    fields[pos] = (int) Math.floor(Math.random()*maxTiles) + minOffset;
                }
            }
        }
    }

    /**
     * A field is shown only if the diagonal neighbour at (x+1, y+1, z+1) is out of the world (-1)
     * or a shown empty field; light is kept either way.
     */
    public void recalculateShow() {
        int key;
        int field;
        // Walks from the highest corner down so that, inside this chunk, the (x+1, y+1, z+1)
        // neighbour already carries its fresh show flag when read; World.checkChunks walks chunks
        // in the same descending order for neighbours in the next chunk.
        for (int z = chunksize-1; z >= 0 ; z--) {
            for (int y = chunksize-1; y >= 0 ; y--) {
                for (int x = chunksize-1; x >= 0 ; x--) {
                    key = getPosition(x, y, z);
                        // Local coordinates may reach chunksize, which World.getAbsField resolves
                        // in the neighbouring chunk or answers with -1 past the world edge.
                        field = manager.getAbsField(this, x+1, y+1, z+1);
                        System.out.println(x+":"+y+":"+z+">"+field);
                        // Because && binds tighter than ||, this reads as (shown and empty) or
                        // outside the world, so a -1 neighbour counts as see-through.
                        if ((field & CHUNK_SHOW_BIT_MASK) != 0 && (field & CHUNK_BLOCK_BIT_MASK) == 0 || field == -1) {
                            // Clearing bit 30 before adding it sets the bit without carrying into
                            // the light or sign bits.
                            fields[key] = ((fields[key] & CHUNK_SHOW_NOT_BIT_MASK) + CHUNK_SHOW_BIT_MASK);
                        } else {
                            fields[key] = (fields[key] & CHUNK_SHOW_NOT_BIT_MASK);
                        }
                }
            }
        }
    }

    /**
     * Row-major index with x fastest; for chunksize 3, (1, 2, 0) gives 0*9 + 2*3 + 1 = 7.
     */
    public int getPosition(int x, int y, int z) {
        return z*chunksize*chunksize+y*chunksize+x;
    }

    public int[] getChunk() {
        return fields;
    }

    /**
     * Draws this chunk with (xOffset, yOffset) as its screen origin, taking only fields with z
     * below draw_z_layer, which World passes relative to this chunk's lowest z. position is the
     * mouse point, or null to skip hover testing. Returns 1 if a field was hovered and its debug
     * line written at row, else 0, so the caller can move to the next text row.
     */
    public int render(Graphics g, BufferedImage image, int draw_z_layer, Point position, int xOffset, int yOffset, int row ) {
        // -1 means no hover result yet; newPosition keeps the last hovered field in draw order,
        // which is the one painted on top.
        int px = -1, py = -1, newPosition = -1;
        if(position != null) {
            px = (int) position.getX();
            py = (int) position.getY();
        }
        for (int pos = 0; pos < fields.length; pos++) {
            if ((fields[pos] & CHUNK_SHOW_BIT_MASK) != 0 && (fields[pos] & CHUNK_BLOCK_BIT_MASK) != 0) {
                // Inverse of getPosition: for chunksize 3, pos 7 gives z 0, y 2, x 1.
                int z = (pos / (chunksize*chunksize)) % chunksize;
                int y = (pos / chunksize) % chunksize;
                int x =  pos % chunksize;
                if (z < draw_z_layer) {
                    pos = getPosition(x, y, z);
                    // Isometric projection: each x step moves 28 right and 16 down, each y step 28
                    // left and 16 down, each z step 32 up; field (1,0,0) sits 28 right and 16
                    // below (0,0,0).
                    int xd1 = (x * 28 - y * 28) + xOffset;
                    int yd1 = ((y * 16 + x * 16) - z * 32) + yOffset;
                    // Distance from the top-face centre, 28 and 16 pixels into the sprite, scaled
                    // by those half-sizes, so dx + dy < 1 below is a diamond-shaped hit test on
                    // the top face.
                    float dx = (float)Math.abs(px - xd1 - 28);
                    float dy = (float)Math.abs(py - yd1 - 16);
                    dx/=28;dy/=16;
                    // Block id n picks the 56-pixel-wide sprite column from n*56 to (n+1)*56, e.g.
                    // block 2 uses 112 to 168.
                    int xs2 = (fields[pos] & CHUNK_SHOW_BIT_MASK) != 0 ? ((fields[pos] & CHUNK_BLOCK_BIT_MASK) + 1) * 56 : 168;
                    int xs1 = (fields[pos] & CHUNK_SHOW_BIT_MASK) != 0 ? ((fields[pos] & CHUNK_BLOCK_BIT_MASK) * 56) : 224;
                    g.drawImage(image, xd1, yd1, xd1 + 56, yd1 + 64, xs1, 0, xs2, 64, null);
                    // Each hit draws the hover overlay (columns 336-392) over the tile, and
                    // newPosition moves on to it.
                    if(position != null && (dx+dy) < 1) {
                        newPosition = pos;
                        g.drawImage(image, xd1,yd1,xd1+56,yd1+64, 336,0,392,64, null);
                    }
                    // Absolute field coordinates, needed because the mouse selection is stored in
                    // world fields, not chunk-local ones.
                    int rx = x + this.x * chunksize;
                    int ry = y + this.y * chunksize;
                    int rz = z + this.z * chunksize;
                    // Fields inside the inclusive box from mouseDown to mouseRelease get the
                    // selection overlay (columns 224-280); on any axis where mouseDown is above
                    // mouseRelease nothing matches.
                    if(manager.game.mouseDown.getX()<=rx && rx<=manager.game.mouseRelease.getX() &&
                            manager.game.mouseDown.getY()<=ry && ry<=manager.game.mouseRelease.getY() &&
                            manager.game.mouseDown.getZ()<=rz && rz<=manager.game.mouseRelease.getZ()) {
                        g.drawImage(image, xd1, yd1, xd1 + 56, yd1 + 64, 224, 0, 280, 64, null);
                    }
                }
            }
        }
        // Publishing the hovered field into game.mousePointer is what the mouse handlers later
        // copy into mouseDown and mouseRelease.
        if(newPosition >= 0) {
            int z = (newPosition / (chunksize * chunksize)) % chunksize;
            int y = (newPosition / chunksize) % chunksize;
            int x = newPosition % chunksize;
            int rx = x + this.x * chunksize;
            int ry = y + this.y * chunksize;
            int rz = z + this.z * chunksize;
            manager.game.mousePointer.setX(rx);
            manager.game.mousePointer.setY(ry);
            manager.game.mousePointer.setZ(rz);

            g.setColor(Color.RED);
            // The light level shown is read back from bits 24-29 of the world field, 0 to 63.
            g.drawString("x: "+rx+", y: "+ry+", z: "+rz+", light: "+((manager.getAbsField(rx,ry,rz) & CHUNK_SHADOW_BIT_MASK_ALL) >> 24 & 0x3F), 10,20*row);
            return 1;
        }
        return 0;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public int getChunkX() {
        return chunkX;
    }

    public int getChunkY() {
        return chunkY;
    }

    public int getChunkZ() {
        return chunkZ;
    }
}
