package thegame.game.handler;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import thegame.game.Game;

/**
 * Stops the game loop when the window is closed.
 */
public class WindowHandler extends WindowAdapter {

	private Game game;

	/**
	 * Registers itself on the game's frame, so constructing one is enough to start receiving
	 * events.
	 */
	public WindowHandler(Game game) {
		this.game = game;
		this.game.frame.addWindowListener(this);
	}

	/**
	 * Called on a close request; the test calls it directly and waits for the loop thread to end.
	 */
	@Override
	public void windowClosing(WindowEvent e) {
		game.stop();
	}
}
