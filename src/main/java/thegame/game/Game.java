/*
 * Opens a window holding this canvas and runs a game loop on its own thread: ticks at a fixed 60
 * per second and renders as often as the loop spins. The loop calls init first, so the world, the
 * player entities, the input handlers and the screens exist before any tick or render. Each tick
 * applies key input every fifth tick and steps the player one cell toward mouseRelease, and arrow
 * keys pan the view offsets. Render draws the axes, the world and the player sprite in an
 * isometric projection using those offsets. The handlers each receive this game, whose public
 * fields they can reach.
 */
package thegame.game;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.image.BufferStrategy;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JFrame;

import thegame.game.entities.Entity;
import thegame.game.entities.Player;
import thegame.game.gfx.Screen;
import thegame.game.gfx.SpriteSheet;
import thegame.game.handler.ComponentHandler;
import thegame.game.handler.KeyInputHandler;
import thegame.game.handler.MouseInputHandler;
import thegame.game.handler.MouseMotionInputHandler;
import thegame.game.handler.MouseWheelInputHandler;
import thegame.game.handler.WindowHandler;
import thegame.game.level.Chunk;
import thegame.game.level.World;

public class Game extends Canvas implements Runnable {

	public static int width = 1200;
	/**
	 * 1200 / 12 * 9 gives 100 * 9 = 900, a 4:3 window.
	 */
	public static int height = width / 12 * 9;
	public static final int SCALE = 1;

	private boolean running = false;

	public JFrame frame;

	private BufferedImage pixelImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
	private BufferedImage renderImage = null;
	private int[] pixels = ((DataBufferInt) pixelImage.getRaster().getDataBuffer()).getData();
	private int tickCount;

	private Screen screen;
	private Screen screenFont;
	public int currentPosition = 0;

	public int draw_z_layer = 10;

	public int walkingBlock = 0;

	private World world;

	public int xOffset = 0;
	public int yOffset = 0;

	private KeyInputHandler keyInputHandler;
	private WindowHandler windowHandler;
	private ComponentHandler componentHandler;
	private MouseWheelInputHandler mouseWheelInput;
	private MouseInputHandler mouseInput;
	private MouseMotionInputHandler mouseMotionInput;

	public Player player = null;
	public Player mouseRelease;
	public Player mouseDown;
	public Player mousePointer;

	private int[] colors = new int[216];

	private Debugger debugger = new Debugger();
	
	public static void main(String[] args) {
		new Game().start();
	}

	public Game() {
		setMinimumSize(new Dimension(width * SCALE, height * SCALE));
		setMaximumSize(new Dimension(width * SCALE, height * SCALE));
		setPreferredSize(new Dimension(width * SCALE, height * SCALE));

		frame = new JFrame("Test");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setLayout(new BorderLayout());
		frame.add(this, BorderLayout.CENTER);
		frame.pack();
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}

	@Override
	public void run() {
		long lastTime = System.nanoTime();
		// About 16,666,667 ns per tick at 60 ticks per second.
		double nsPerTick = 1000000000D / 60D;

		int ticks = 0;
		int frames = 0;

		long lastTimer = System.currentTimeMillis();
		double delta = 0;

		init();

		while (running) {
			long now = System.nanoTime();
			// delta counts elapsed time in ticks, fractions kept, so pauses are made up later.
			delta += (now - lastTime) / nsPerTick;
			lastTime = now;
			boolean shouldRender = true;

			// Runs as many ticks as have fallen due; for example, a 40 ms stall gives delta 2.4,
			// so two ticks run and 0.4 carries over.
			while (delta > 1) {
				ticks++;
				tick();
				delta -= 1;
				shouldRender = true;
			}

			if (shouldRender) {
				frames++;
				render();
			}

			// Adding 1000 instead of resetting to the current time keeps each one-second window
			// from drifting.
			if (System.currentTimeMillis() - lastTimer >= 1000) {
				lastTimer += 1000;
				frame.setTitle(frames + "frames,  " + ticks + " ticks");
				frames = 0;
				ticks = 0;
			}
		}
	}

	public void init() {

		int index = 0;
		// Six levels per channel give 6 * 6 * 6 = 216 entries at index r * 36 + g * 6 + b; level 3
		// becomes 3 * 255 / 5 = 153.
		for (int r = 0; r < 6; r++) {
			for (int g = 0; g < 6; g++) {
				for (int b = 0; b < 6; b++) {
					int rr = (r * 255 / 5);
					int gg = (g * 255 / 5);
					int bb = (b * 255 / 5);
					colors[index++] = rr << 16 | gg << 8 | bb;
				}
			}
		}

		world = new World(this, 2, 2, 2, 2);
		Entity.setWorld(world);

		// Starting z is chunksize * size_z, the highest value Player.move allows.
		player = new Player(2, 2, world.chunksize * world.size_z);
		mouseDown = new Player(0, 0, world.chunksize * world.size_z);
		mouseRelease = new Player(0, 0, world.chunksize * world.size_z);
		mousePointer = new Player(0, 0, world.chunksize * world.size_z);

		keyInputHandler = new KeyInputHandler(this);
		windowHandler = new WindowHandler(this);
		componentHandler = new ComponentHandler(this);
		mouseWheelInput = new MouseWheelInputHandler(this);
		mouseMotionInput = new MouseMotionInputHandler(this);
		mouseInput = new MouseInputHandler(this);

		try {
			// If reading fails, renderImage stays null.
			renderImage = ImageIO.read(SpriteSheet.class.getResourceAsStream("/resources/tiles/tiles.png"));
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Places the world origin at the canvas centre.
		xOffset = width / 2;
		yOffset = height / 2;

		// Font screen uses 8x8 cells with 32 per sheet row; the tile screen uses 56x64 cells with
		// 2 per row.
		screenFont = new Screen(width, height, 32, 8, 8, new SpriteSheet("/resources/fonts/default.png"));
		screen = new Screen(width, height, 2, 56, 64, new SpriteSheet("/resources/tiles/tiles.png"));
	}

	public synchronized void start() {
		running = true;
		new Thread(this).start();
	}

	public synchronized void stop() {
		running = false;
	}

	public void tick() {
		tickCount++;

		debugger.updatePlayer(player);

		// At 60 ticks per second this gives 12 movement steps per second.
		if (tickCount % 5 == 0) {
			if (keyInputHandler.w.isPressed()) {
				player.move(0, -1, 0);
				// Moving the target with the player stops the step-toward code below from pulling
				// the player back.
				mouseRelease.move(0, -1, 0);
			}

			if (keyInputHandler.a.isPressed()) {
				player.move(-1, 0, 0);
				mouseRelease.move(-1, 0, 0);
			}

			if (keyInputHandler.s.isPressed()) {
				player.move(0, 1, 0);
				mouseRelease.move(0, 1, 0);
			}

			if (keyInputHandler.d.isPressed()) {
				player.move(1, 0, 0);
				mouseRelease.move(1, 0, 0);
			}

			if (keyInputHandler.q.isPressed()) {
				player.move(0, 0, -1);
				mouseRelease.move(0, 0, -1);
			}

			if (keyInputHandler.e.isPressed()) {
				player.move(0, 0, 1);
				mouseRelease.move(0, 0, 1);
			}

			// Steps the player one cell per active tick toward mouseRelease, with X settled first,
			// then Y, then Z. For example, from (2,2,4) toward (4,1,4) the steps go to (3,2,4),
			// then (4,2,4), then (4,1,4).
			if (player.getX() != mouseRelease.getX()) {
				player.move(mouseRelease.getX() - player.getX() > 0 ? 1 : -1, 0, 0);
			} else if (player.getY() != mouseRelease.getY()) {
				player.move(0, mouseRelease.getY() - player.getY() > 0 ? 1 : -1, 0);
			} else if (player.getZ() != mouseRelease.getZ()) {
				player.move(0, 0, mouseRelease.getZ() - player.getZ() > 0 ? 1 : -1);
			}

			world.updateField(player.getX(), player.getY(), player.getZ(), Chunk.CHUNK_SHOW_BIT_MASK, Chunk.CHUNK_SHADOW_BIT_MASK_7);
		}

		// Panning is checked every tick, not every fifth, at 8 pixels a tick; up raises yOffset,
		// which moves the drawing down.
		if (keyInputHandler.up.isPressed()) {
			yOffset += 8;
		}
		if (keyInputHandler.down.isPressed()) {
			yOffset -= 8;
		}
		if (keyInputHandler.left.isPressed()) {
			xOffset += 8;
		}
		if (keyInputHandler.right.isPressed()) {
			xOffset -= 8;
		}
	}

	public void render() {
		BufferStrategy bs = getBufferStrategy();
		// On the first call this creates a triple buffer and skips the frame; drawing starts on
		// the next call.
		if (bs == null) {
			createBufferStrategy(3);
			return;
		}

		Graphics g = bs.getDrawGraphics();
		g.setColor(Color.BLACK);
		g.fillRect(0, 0, getWidth(), getHeight());
		
		g.drawImage(pixelImage, 0, 0, getWidth(), getHeight(), null);

		g.drawRect(0, 0, getWidth(), getHeight());

		// Axis lengths in cells, two beyond the world extent.
		int xMax = world.size_x * world.chunksize + 2;
		int yMax = world.size_y * world.chunksize + 2;
		int zMax = world.size_z * world.chunksize + 2;
		g.setColor(Color.WHITE);
		// Projection used throughout: each x cell goes 28 px right and 16 down, each y cell 28
		// left and 16 down, each z cell 32 up. The +28, +32 is half of a 56x64 tile, so the axes
		// start at a tile's centre.
		g.drawLine(xOffset + 28, yOffset + 32, xOffset + 28 * xMax + 28, yOffset + 16 * xMax + 32);
		g.drawLine(xOffset + 28, yOffset + 32, xOffset - 28 * yMax + 28, yOffset + 16 * yMax + 32);
		g.drawLine(xOffset + 28, yOffset + 32, xOffset + 28, yOffset - 32 * zMax + 32);

		for (int xPos = 1; xPos < xMax; xPos++) {

		}
		
		for (int yPos = 1; yPos < yMax; yPos++) {
		
		}

		for (int zPos = 1; zPos < zMax; zPos++) {
			g.setColor(Color.WHITE);
			
			// 6 px wide tick marks on the z axis, labelled in red 6 px to the right.
			g.drawLine(xOffset + 28 - 3, yOffset - 32 * zPos + 32, xOffset + 28 + 3, yOffset - 32 * zPos + 32);
			g.setColor(Color.RED);
			g.drawString(zPos + "", xOffset + 28 + 6, yOffset - 32 * zPos + 32 + 6);
		
		}
		
		// AWT returns null here when the pointer is outside the canvas; the value goes to
		// world.render as is.
		Point position = getMousePosition();
		
		world.render(g,renderImage,draw_z_layer,position,xOffset,yOffset);
		
		int x = player.getX();
		int y = player.getY();
		int z = player.getZ();

		// With the player at (2,2,4) and offsets (600,450): xd1 = 56 - 56 + 600 = 600 and yd1 = 32
		// + 32 - 128 + 450 = 386.
		int xd1 = (x * 28 - y * 28 + xOffset);
		int yd1 = (y * 16 + x * 16 - z * 32 + yOffset);

		// Copies the 56x64 sheet region starting at x 336 into a 56x64 box on the field grid.
		g.drawImage(renderImage, xd1, yd1, xd1 + 56, yd1 + 64, 336, 0, 392, 64, null);

		// Releases the drawing graphics before showing the buffer.
		g.dispose();
		bs.show();
	}
}
