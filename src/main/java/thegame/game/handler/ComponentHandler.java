package thegame.game.handler;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import thegame.game.Game;

/**
 * Keeps Game.width and Game.height at the canvas size, which World.render's culling reads.
 */
public class ComponentHandler extends ComponentAdapter {

	private Game game;

	public ComponentHandler(Game game) {
		this.game = game;
		this.game.addComponentListener(this);
	}

	@Override
	public void componentResized(ComponentEvent e) {
		// Static fields, so the last resize of any Game sets the size all of them read.
		Game.width = game.getWidth();
		Game.height = game.getHeight();
	}
}
