/*
 * Drives a Game after init without its loop running. Tests call tick and render directly and build
 * AWT events, handing them straight to the listeners the game registered. The private world is
 * read through reflection. Each test gets a fresh Game from init and disposes its frame
 * afterwards, and positions are compared as x:y:z strings.
 */
package thegame.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import thegame.game.entities.Entity;
import thegame.game.gfx.Screen;
import thegame.game.gfx.SpriteSheet;
import thegame.game.level.Chunk;
import thegame.game.level.World;

/**
 * Runs the game as Game.init joins it, reaching the handlers through the listeners it registered.
 */
class GameTest {

	private Game game;
	/**
	 * Drawing goes to an offscreen image sized from Game.width and Game.height, so rendering needs
	 * no visible window.
	 */
	private Graphics graphics = new BufferedImage(Game.width, Game.height, BufferedImage.TYPE_INT_RGB).getGraphics();

	@BeforeEach
	void init() {
		game = new Game();
		game.init();
	}

	@AfterEach
	void dispose() {
		game.frame.dispose();
	}

	private World world() throws Exception {
		// Game keeps its world in a private field, so reflection is the only way to reach it here.
		java.lang.reflect.Field field = Game.class.getDeclaredField("world");
		field.setAccessible(true);
		return (World) field.get(game);
	}

	private void ticks(int count) {
		for (int i = 0; i < count; i++) {
			game.tick();
		}
	}

	/**
	 * Holds a key for the given number of ticks, then releases it.
	 */
	private void hold(int keyCode, int tickCount) {
		// Pressing before the ticks and releasing after them keeps the key held for exactly
		// tickCount ticks. Every key listener receives the event, including the game's
		// KeyInputHandler.
		for (KeyListener listener : game.getKeyListeners()) {
			listener.keyPressed(new KeyEvent(game, KeyEvent.KEY_PRESSED, 0, 0, keyCode, KeyEvent.CHAR_UNDEFINED));
		}
		ticks(tickCount);
		for (KeyListener listener : game.getKeyListeners()) {
			listener.keyReleased(new KeyEvent(game, KeyEvent.KEY_RELEASED, 0, 0, keyCode, KeyEvent.CHAR_UNDEFINED));
		}
	}

	private void wheel(int rotation) {
		for (MouseWheelListener listener : game.getMouseWheelListeners()) {
			listener.mouseWheelMoved(new MouseWheelEvent(game, MouseEvent.MOUSE_WHEEL, 0, 0, 0, 0, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, rotation));
		}
	}

	private void point(Entity entity, int x, int y, int z) {
		entity.setX(x);
		entity.setY(y);
		entity.setZ(z);
	}

	private void assertAt(Entity entity, int x, int y, int z) {
		assertEquals(x + ":" + y + ":" + z, entity.getX() + ":" + entity.getY() + ":" + entity.getZ());
	}

	/**
	 * Screen point at the middle of a field's top, where the hover test of Chunk.render hits it.
	 */
	private Point topOf(int x, int y, int z) {
		// Each x step moves 28 right and 16 down, each y step 28 left and 16 down, and each z
		// layer 32 up; the extra 28 and 16 land inside the top face. Example: topOf(2, 1, 3) gives
		// (xOffset + 56, yOffset - 32).
		return new Point(x * 28 - y * 28 + game.xOffset + 28, (x + y) * 16 - z * 32 + game.yOffset + 16);
	}

	private int light(World world, int x, int y, int z) {
		// Keeps six bits from bit 24 upward; for a field of 0x43000005 this gives 3.
		return (world.getAbsField(x, y, z) >> 24) & 0x3F;
	}

	@Test
	void startsTicksAndRenders() throws Exception {
		game.tick();
		game.render();
		game.render();
		assertNotNull(world());
		assertNotNull(game.player);
		assertNotNull(game.mouseDown);
		assertNotNull(game.mouseRelease);
		assertNotNull(game.mousePointer);
	}

	@Test
	void keysMovePlayerEveryFifthTickWithinTheWorld() {
		// The four ticks and the one tick add up to five across the release, so the fifth moves
		// the player. Five idle ticks move nothing, and fifteen held ticks move three steps.
		// Holding W for ten ticks moves only once because y stops at 0, and holding E for ten
		// ticks stops at z 4.
		point(game.player, 0, 0, 4);
		hold(KeyEvent.VK_D, 4);
		assertAt(game.player, 0, 0, 4);
		hold(KeyEvent.VK_D, 1);
		assertAt(game.player, 1, 0, 4);
		assertAt(game.mouseRelease, 1, 0, 4);
		ticks(5);
		assertAt(game.player, 1, 0, 4);
		hold(KeyEvent.VK_D, 15);
		assertAt(game.player, 3, 0, 4);
		hold(KeyEvent.VK_S, 5);
		hold(KeyEvent.VK_A, 5);
		assertAt(game.player, 2, 1, 4);
		hold(KeyEvent.VK_W, 10);
		hold(KeyEvent.VK_Q, 5);
		assertAt(game.player, 2, 0, 3);
		hold(KeyEvent.VK_E, 10);
		assertAt(game.player, 2, 0, 4);
		assertAt(game.mouseRelease, 2, 0, 4);
	}

	@Test
	void arrowKeysPanTheViewEachTick() {
		int xOffset = game.xOffset, yOffset = game.yOffset;
		// Each tick of an arrow key shifts an offset by 8: two ticks of UP add 16 to yOffset, and
		// one tick of LEFT adds 8 to xOffset. DOWN and RIGHT then undo both.
		hold(KeyEvent.VK_UP, 2);
		hold(KeyEvent.VK_LEFT, 1);
		assertEquals(yOffset + 16, game.yOffset);
		assertEquals(xOffset + 8, game.xOffset);
		hold(KeyEvent.VK_DOWN, 2);
		hold(KeyEvent.VK_RIGHT, 1);
		assertEquals(yOffset, game.yOffset);
		assertEquals(xOffset, game.xOffset);
	}

	@Test
	void hoverSetsMousePointerToTheFieldUnderIt() throws Exception {
		// Rendering with the mouse at the top of field 2,1,3 is what sets mousePointer; no key or
		// mouse event is involved.
		world().render(graphics, null, game.draw_z_layer, topOf(2, 1, 3), game.xOffset, game.yOffset);
		assertAt(game.mousePointer, 2, 1, 3);
	}

	@Test
	void selectionSetsCornersAndThePlayerWalksToIt() throws Exception {
		MouseListener mouse = game.getMouseListeners()[0];
		MouseEvent event = new MouseEvent(game, MouseEvent.MOUSE_PRESSED, 0, 0, 0, 0, 1, false, MouseEvent.BUTTON1);
		point(game.mousePointer, 3, 3, 3);
		// A press copies mousePointer into both corners, a drag moves only mouseRelease, and the
		// release keeps mouseDown at the press point.
		mouse.mousePressed(event);
		assertAt(game.mouseDown, 3, 3, 3);
		assertAt(game.mouseRelease, 3, 3, 3);
		point(game.mousePointer, 1, 1, 1);
		for (MouseMotionListener listener : game.getMouseMotionListeners()) {
			listener.mouseDragged(event);
		}
		assertAt(game.mouseRelease, 1, 1, 1);
		point(game.mousePointer, 0, 1, 3);
		mouse.mouseReleased(event);
		assertAt(game.mouseDown, 3, 3, 3);
		assertAt(game.mouseRelease, 0, 1, 3);

		// From its start at 2:2:4, the player takes one step every five ticks: x first, from 2 to
		// 0 in ten ticks, then y, then z. Once it reaches 0,1,3, that field holds no block, shows,
		// and has light 7.
		ticks(10);
		assertAt(game.player, 0, 2, 4);
		ticks(5);
		assertAt(game.player, 0, 1, 4);
		ticks(5);
		assertAt(game.player, 0, 1, 3);
		int field = world().getAbsField(0, 1, 3);
		assertEquals(0, field & Chunk.CHUNK_BLOCK_BIT_MASK);
		assertTrue((field & Chunk.CHUNK_SHOW_BIT_MASK) != 0);
		assertEquals(7, light(world(), 0, 1, 3));
	}

	@Test
	void wheelHidesTheLayersFromDrawZLayerUp() throws Exception {
		wheel(1);
		// After one notch draw_z_layer is 9. Later, the same screen point resolves to 0,0,4
		// instead of 2,1,3 until one notch back restores the hover on 2,1,3.
		assertEquals(9, game.draw_z_layer);
		wheel(6);
		world().render(graphics, null, game.draw_z_layer, topOf(2, 1, 3), game.xOffset, game.yOffset);
		assertAt(game.mousePointer, 0, 0, 4);
		wheel(-1);
		world().render(graphics, null, game.draw_z_layer, topOf(2, 1, 3), game.xOffset, game.yOffset);
		assertAt(game.mousePointer, 2, 1, 3);
	}

	@Test
	void resizeSetsTheSizeAndClosingEndsTheLoop() throws Exception {
		game.setSize(600, 450);
		for (ComponentListener listener : game.getComponentListeners()) {
			// The resize event is dispatched by hand, so the handler runs before the assertions.
			// Because width and height are static and shared by later tests, they are then set to
			// 1200 by 900.
			listener.componentResized(new ComponentEvent(game, ComponentEvent.COMPONENT_RESIZED));
		}
		assertEquals(600, Game.width);
		assertEquals(450, Game.height);
		Game.width = 1200;
		Game.height = 900;

		game.frame.dispose();
		game = new Game();
		game.start();
		Thread loop = null;
		// start runs the loop on another thread. The test finds that thread by looking for a
		// Game.run frame in every thread's stack, polling every 50 ms, at most 100 times, until
		// the thread and the player both exist.
		for (int i = 0; i < 100 && (loop == null || game.player == null); i++) {
			Thread.sleep(50);
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				if (Arrays.stream(thread.getStackTrace()).anyMatch(frame -> frame.getClassName().equals(Game.class.getName()) && frame.getMethodName().equals("run"))) {
					loop = thread;
				}
			}
		}
		assertNotNull(loop);
		// Closing the window must end the loop within five seconds.
		for (WindowListener listener : game.frame.getWindowListeners()) {
			listener.windowClosing(new WindowEvent(game.frame, WindowEvent.WINDOW_CLOSING));
		}
		loop.join(5000);
		assertFalse(loop.isAlive());
	}

	@Test
	void debuggerPrintsOnlyChangedPositions() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Output is captured and restored in finally, so a failing tick cannot leave System.out
		// redirected. Two ticks at 2:2:4 print one line, and the change of x prints one more.
		System.setOut(new PrintStream(printed, true));
		try {
			ticks(2);
			game.player.setX(1);
			ticks(2);
		} finally {
			System.setOut(out);
		}
		assertEquals("2:2:4" + System.lineSeparator() + "1:2:4" + System.lineSeparator(), printed.toString());
	}

	@Test
	void worldKeepsFieldsShowAndLight() {
		World world = new World(game, 2, 2, 2, 2);
		// Valid coordinates run from 0 to 3; anything outside reads as -1. Field 1,2,3 sits at
		// local position 1,0,1 in its chunk.
		world.updateField(1, 2, 3, Chunk.CHUNK_SHOW_BIT_MASK | Chunk.CHUNK_SHADOW_BIT_MASK_ALL | 5, 3 << 24);
		assertEquals(0x43000005, world.getAbsField(1, 2, 3));
		Chunk chunk = world.getChunk(1, 2, 3);
		assertEquals(0x43000005, chunk.fields[chunk.getPosition(1, 0, 1)]);
		assertEquals(-1, world.getAbsField(-1, 0, 0));
		assertEquals(-1, world.getAbsField(4, 0, 0));
		assertEquals(-1, world.getAbsField(0, 0, 4));

		// Every field starts non-empty, so only those whose diagonal neighbour is outside show.
		assertEquals(0, world.getAbsField(0, 0, 0) & Chunk.CHUNK_SHOW_BIT_MASK);
		assertTrue((world.getAbsField(3, 0, 0) & Chunk.CHUNK_SHOW_BIT_MASK) != 0);
		// After emptying 3,3,3 and rechecking the chunks, both 3,3,3 and 2,2,2, whose diagonal
		// neighbour is now empty, show, while 1,1,1 stays hidden.
		world.updateField(3, 3, 3, 0, 0);
		world.checkChunks();
		assertTrue((world.getAbsField(3, 3, 3) & Chunk.CHUNK_SHOW_BIT_MASK) != 0);
		assertTrue((world.getAbsField(2, 2, 2) & Chunk.CHUNK_SHOW_BIT_MASK) != 0);
		assertEquals(0, world.getAbsField(1, 1, 1) & Chunk.CHUNK_SHOW_BIT_MASK);

		// Light 3 at 1,1,1 drops by one for each step: 2,2,2 and 0,1,1 get 2, and 3,1,1, two steps
		// along x, gets 1.
		world.updateLightSource(1, 1, 1, 3 << 24);
		assertEquals(3, light(world, 1, 1, 1));
		assertEquals(2, light(world, 2, 2, 2));
		assertEquals(2, light(world, 0, 1, 1));
		assertEquals(1, light(world, 3, 1, 1));
	}

	@Test
	void screenPicksTheColourEntryOfTheSheetLevel() {
		Screen screen = new Screen(200, 200, 7, 56, 64, new SpriteSheet("/resources/tiles/tiles.png"));
		// Filling with 7 marks every pixel no draw touched. The first pixel of each draw then
		// shows the colour byte its level picks: 0x11, 0x22, 0x33, or nothing for the fourth.
		Arrays.fill(screen.pixels, 7);
		int colour = 0xFF332211;
		screen.render(0, 0, 0, colour);
		screen.render(60, 0, 1, colour);
		screen.render(120, 0, 2, colour);
		screen.render(0, 100, 3, colour);
		assertEquals(0x11, screen.pixels[0]);
		assertEquals(0x22, screen.pixels[60]);
		assertEquals(0x33, screen.pixels[120]);
		assertEquals(7, screen.pixels[100 * 200]);

		// Scaled twice, the 56x64 tile is centred on its position: 28 to the left, 32 up.
		screen.render(100, 100, 1, colour, 0, 2);
		// The left edge is 100 - 28 = 72 and the top is 100 - 32 = 68, so row 67 keeps the fill.
		assertEquals(0x22, screen.pixels[72 + 68 * 200]);
		assertEquals(7, screen.pixels[72 + 67 * 200]);
	}
}
