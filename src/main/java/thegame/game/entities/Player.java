/*
 * Entity whose move applies each axis delta only if the result stays inside the world; z may reach
 * chunksize * size_z.
 */
package thegame.game.entities;

public class Player extends Entity {

	public Player(int x, int y, int z) {
		super(x, y, z);
	}

	public void move(int dx, int dy, int dz) {
		if ((x + dx >= 0) && (x + dx < (world.chunksize * world.size_x)))
			x += dx;
		if ((y + dy >= 0) && (y + dy < (world.chunksize * world.size_y)))
			y += dy;
		if ((z + dz >= 0) && (z + dz < (world.chunksize * world.size_z) + 1))
			z += dz;
	}

}
