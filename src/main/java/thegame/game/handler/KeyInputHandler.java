/*
 * Tracks ten keys as held or not held. The constructor registers the handler on the game. Every
 * press or release event for one of those keys goes through toggleKey, which sets the matching
 * Key's flag. A key therefore counts as held from its press event until its release event, however
 * many ticks pass in between.
 */
package thegame.game.handler;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import thegame.game.Game;

/**
 * Keeps a key pressed from its key press to its key release; Game.tick reads them.
 */
public class KeyInputHandler implements KeyListener {

	public static class Key {

		/**
		 * Only the enclosing handler writes this flag, which Java lets it do despite the private
		 * modifier; other code reads it through isPressed.
		 */
		private boolean pressed = false;

		public boolean isPressed() {
			return pressed;
		}
	}

	public Key w = new Key();
	public Key a = new Key();
	public Key s = new Key();
	public Key d = new Key();
	public Key q = new Key();
	public Key e = new Key();
	public Key up = new Key();
	public Key down = new Key();
	public Key left = new Key();
	public Key right = new Key();

	public KeyInputHandler(Game game) {
		game.addKeyListener(this);
	}

	@Override
	public void keyTyped(KeyEvent e) {

	}

	@Override
	public void keyPressed(KeyEvent e) {
		toggleKey(e.getKeyCode(), true);
	}

	@Override
	public void keyReleased(KeyEvent e) {
		toggleKey(e.getKeyCode(), false);
	}

	private void toggleKey(int keyCode, boolean isPressed) {
		// Key codes not listed here match no case and change nothing, so every other key is
		// ignored.
		switch (keyCode) {
			case KeyEvent.VK_W: w.pressed = isPressed; break;
			case KeyEvent.VK_A: a.pressed = isPressed; break;
			case KeyEvent.VK_S: s.pressed = isPressed; break;
			case KeyEvent.VK_D: d.pressed = isPressed; break;
			case KeyEvent.VK_Q: q.pressed = isPressed; break;
			case KeyEvent.VK_E: e.pressed = isPressed; break;
			case KeyEvent.VK_UP: up.pressed = isPressed; break;
			case KeyEvent.VK_DOWN: down.pressed = isPressed; break;
			case KeyEvent.VK_LEFT: left.pressed = isPressed; break;
			case KeyEvent.VK_RIGHT: right.pressed = isPressed; break;
		}
	}
}
