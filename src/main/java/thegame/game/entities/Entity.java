package thegame.game.entities;

import thegame.game.level.World;

/**
 * Thing placed on a field of the world; x, y and z are field coordinates.
 */
public abstract class Entity {

	/**
	 * One world for all entities, set once by Game.init before the first entity moves.
	 */
	protected static World world;

	protected int x, y, z;

	public Entity(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/**
	 * Static: calling it again swaps the world for every existing entity too.
	 */
	public static void setWorld(World world) {
		Entity.world = world;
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

	/**
	 * The setters take any value; nothing here bounds it by the world.
	 */
	public void setX(int x) {
		this.x = x;
	}

	public void setY(int y) {
		this.y = y;
	}

	public void setZ(int z) {
		this.z = z;
	}
}
