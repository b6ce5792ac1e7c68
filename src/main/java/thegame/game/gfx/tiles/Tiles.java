/*
 * Registry of the seven tile types in a static array indexed by tile id; WIDTH and HEIGHT equal
 * the 56x64 sprite cell that Chunk.render cuts from the sheet.
 */
package thegame.game.gfx.tiles;

public class Tiles {

    public static int WIDTH = 56;
    public static int HEIGHT = 64;

    public static Tile[] tiles = new Tile[7];


    /**
     * The shared static array is filled only once an instance is built; ids 0 and 5 are opaque,
     * and every entry is solid.
     */
    public Tiles() {
        tiles[0] = new BasicSolidTile(0, true, true);
        tiles[1] = new BasicSolidTile(1, false, true);
        tiles[2] = new BasicSolidTile(2, false, true);
        tiles[3] = new BasicSolidTile(3, false, true);
        tiles[4] = new BasicSolidTile(4, false, true);
        tiles[5] = new BasicSolidTile(5, true, true);
        tiles[6] = new BasicSolidTile(6, false, true);
    }
}
