/*
 * Abstract base for map tiles that only stores a texture id plus opacity and solidity flags, all
 * fixed at construction.
 */
package thegame.game.gfx.tiles;

public abstract class Tile {

    /**
     * Id der Textur
     */
    protected int tileId;


    /**
     * Opaque
     */
    protected boolean opacity;

    /**
     * Fest
     */
    protected boolean solid;


    public Tile(int tileId, boolean opacity, boolean solid) {
        this.tileId = tileId;
        this.opacity = opacity;
        this.solid = solid;
    }
}
