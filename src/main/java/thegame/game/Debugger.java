package thegame.game;

import thegame.game.entities.Player;

/**
 * Prints the player's position x:y:z each time it differs from the one seen last.
 */
public class Debugger {

	private String lastPosition = null;

	public void updatePlayer(Player player) {
		String position = player.getX() + ":" + player.getY() + ":" + player.getZ();
		// lastPosition starts null, so the first call always prints.
		if (!position.equals(lastPosition)) {
			System.out.println(position);
			lastPosition = position;
		}
	}
}
