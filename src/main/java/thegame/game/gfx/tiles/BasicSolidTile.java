/*
 * Concrete Tile that adds nothing, passing id, opacity and solidity straight through.
 */
package thegame.game.gfx.tiles;

public class BasicSolidTile extends Tile {


    public BasicSolidTile(int tileId, boolean opacity, boolean solid) {
        super(tileId, opacity, solid);
    }
}
