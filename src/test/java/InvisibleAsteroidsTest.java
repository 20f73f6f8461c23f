/*
 * Runs the InvisibleAsteroids sketch in a real window, then stops its animation loop so each test
 * can set the sketch's public fields, fake key presses and call draw() itself, one frame per call.
 * Every test then checks positions, timers or pixels read with get(). start() creates a fresh
 * sketch before each test and stop() disposes of it afterwards, so no state carries from one test
 * to the next.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import processing.core.PApplet;

public class InvisibleAsteroidsTest {

	/**
	 * Opaque white in the ARGB form that get() returns.
	 */
	static final int	WHITE	= 0xffffffff;
	InvisibleAsteroids	sketch;

	// Now and then Processing 2.2.1's window setup races the renderer change of size() in setup() and
	// leaves the sketch at its 100×100 default size; such a start is tried again, at most twice.
	@Before
	public void start() throws InterruptedException {
		for (int tries = 0; tries < 3 && (sketch == null || sketch.width != 512); tries++) {
			if (sketch != null) {
				sketch.dispose();
			}
			sketch = new InvisibleAsteroids();
			PApplet.runSketch(new String[] { "--present", "--bgcolor=#666666", "--hide-stop", "InvisibleAsteroids" }, sketch);
			// Lets the sketch draw three frames of its own so it has reached its final size before
			// the checks.
			while (sketch.frameCount < 3) {
				Thread.sleep(20);
			}
			// From here on frames advance only through draw(), so the numbers the tests expect
			// follow from the calls they make.
			sketch.noLoop();
			Thread.sleep(100);
		}
	}

	@After
	public void stop() {
		sketch.dispose();
	}

	/**
	 * Calls the sketch's key handlers directly with keyCode set, so a key takes effect with no
	 * event queue.
	 */
	void key(int code, boolean down) {
		sketch.keyCode = code;
		if (down) {
			sketch.keyPressed();
		} else {
			sketch.keyReleased();
		}
	}

	void draw(int frames) {
		for (int i = 0; i < frames; i++) {
			sketch.draw();
		}
	}

	// Puts the only asteroid, standing still, at (x, y).
	void asteroid(float x, float y) {
		sketch.asteroidCount = 1;
		sketch.asteroidX[0] = x;
		sketch.asteroidY[0] = y;
		sketch.asteroidDX[0] = 0;
		sketch.asteroidDY[0] = 0;
	}

	@Test
	public void startsWithStillShipAtCentreAndSixDriftingAsteroids() {
		// The --bgcolor argument has to reach the frame's content pane behind the sketch.
		assertEquals(new Color(0x666666), ((javax.swing.JFrame) sketch.frame).getContentPane().getBackground());
		assertEquals(512, sketch.width);
		assertEquals(512, sketch.height);
		assertEquals(WHITE, sketch.get(100, 100));
		assertEquals(256, sketch.shipX, 0.01f);
		assertEquals(256, sketch.shipY, 0.01f);
		assertEquals(0, sketch.shipDX + sketch.shipDY, 0);
		assertEquals(6, sketch.asteroidCount);
		for (int i = 0; i < 6; i++) {
			// Each starting asteroid drifts at most 0.25 px per frame on each axis.
			assertTrue(Math.abs(sketch.asteroidDX[i]) <= 0.25f && Math.abs(sketch.asteroidDY[i]) <= 0.25f);
		}
	}

	@Test
	public void aAndDTurnWhileHeld() {
		sketch.asteroidCount = 0;
		sketch.shipHeading = 0;
		key('A', true);
		draw(3);
		key('A', false);
		draw(1);
		// Three held frames at 0.1 each give -0.3, and the frame after the release adds nothing.
		assertEquals(-0.3f, sketch.shipHeading, 1e-5f);
		key('D', true);
		draw(1);
		assertEquals(-0.2f, sketch.shipHeading, 1e-5f);
	}

	@Test
	public void wThrustsAlongTheNoseAndTheShipKeepsItsSpeed() {
		sketch.asteroidCount = 0;
		sketch.shipHeading = PApplet.HALF_PI;
		key('W', true);
		draw(10);
		key('W', false);
		draw(10);
		assertEquals(0, sketch.shipDX, 1e-5f);
		assertEquals(0.1f, sketch.shipDY, 1e-5f);
		// Thrust adds 0.01 per frame before the ship moves, so the held frames travel
		// 0.01+0.02+…+0.1 = 0.55 and the coasting frames travel 10 × 0.1 = 1.
		assertEquals(256 + 0.55f + 1f, sketch.shipY, 1e-3f);
	}

	@Test
	public void shipBulletAndAsteroidsWrapAtTheEdges() {
		asteroid(511.9f, 0.1f);
		sketch.asteroidDX[0] = 0.2f;
		sketch.asteroidDY[0] = -0.2f;
		sketch.shipX = 0.05f;
		sketch.shipDX = -0.1f;
		sketch.bulletActive = true;
		sketch.bulletY = 1;
		sketch.bulletDY = -2;
		draw(1);
		// 1 − 2 = −1 wraps to 511, 0.05 − 0.1 wraps to 511.95, and the asteroid goes 512.1 → 0.1
		// and −0.1 → 511.9.
		assertEquals(511, sketch.bulletY, 1e-3f);
		assertEquals(511.95f, sketch.shipX, 1e-3f);
		assertEquals(0.1f, sketch.asteroidX[0], 1e-3f);
		assertEquals(511.9f, sketch.asteroidY[0], 1e-3f);
	}

	@Test
	public void spaceFiresAlongTheNosePlusTheShipsSpeed() {
		sketch.asteroidCount = 0;
		sketch.shipHeading = 0;
		sketch.shipDX = 0.5f;
		key(' ', true);
		draw(1);
		key(' ', false);
		draw(20);
		assertTrue(sketch.bulletActive);
		// A muzzle speed of 1.5 plus the ship's 0.5 gives 2, and 21 frames × 2 = 42 px.
		assertEquals(2f, sketch.bulletDX, 1e-5f);
		assertEquals(256 + 42f, sketch.bulletX, 1e-3f);
		assertEquals(256, sketch.bulletY, 1e-3f);
		assertNotEquals(WHITE, sketch.get(298, 253));
	}

	@Test
	public void bulletIsGoneWithinTwentyFivePixelsOnBothAxes() {
		sketch.bulletActive = true;
		sketch.bulletX = 100;
		sketch.bulletY = 100;
		// Offsets of 26 and 24 are not both under 25, so the bullet survives; at 24 and 24 it is
		// gone.
		asteroid(126, 124);
		draw(1);
		assertTrue(sketch.bulletActive);
		asteroid(124, 124);
		draw(1);
		assertFalse(sketch.bulletActive);
	}

	@Test
	public void asteroidsAreWhiteOnWhiteAndWipeTheTrails() {
		sketch.background(255);
		sketch.fill(0);
		sketch.rect(360, 390, 120, 20);
		asteroid(400, 400);
		draw(1);
		for (int x = 340; x < 460; x++) {
			assertEquals(WHITE, sketch.get(x, 380));
		}
		// The asteroid covers the black bar 30 px right of its centre but not 70 px right, and it
		// draws no visible outline.
		assertEquals(WHITE, sketch.get(430, 400));
		assertNotEquals(WHITE, sketch.get(470, 400));
	}

	@Test
	public void crashExplodesForTwoSecondsAndResetsTheShip() {
		sketch.explosionTimer = 0; // a random asteroid may have hit the ship in the first frames
		sketch.shipX = 100;
		sketch.shipY = 100;
		sketch.shipDX = 0.5f;
		asteroid(131, 100);
		draw(1);
		// After moving, the ship sits at 100.5, 30.5 px from the asteroid, so there is no crash
		// yet; at 101 it is 29 px away and it crashes.
		assertEquals(0, sketch.explosionTimer);
		asteroid(130, 100);
		draw(1);
		assertEquals(120, sketch.explosionTimer);
		assertEquals(101, sketch.explosionX, 1e-3f);
		assertEquals(256, sketch.shipX, 1e-3f);
		assertEquals(0, sketch.shipDX, 0);
		// With no asteroids and a white screen, anything non-white near the crash point comes from
		// the explosion.
		sketch.asteroidCount = 0;
		sketch.background(255);
		draw(119);
		assertEquals(1, sketch.explosionTimer);
		draw(1);
		assertEquals(0, sketch.explosionTimer);
		boolean drawn = false;
		for (int x = 70; x < 130; x++) {
			drawn |= sketch.get(x, 100) != WHITE;
		}
		assertTrue(drawn);
	}

	@Test
	public void keysArePrintedAndCodesOfTwoHundredOrMoreRaiseNoError() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Captures what the sketch prints, and the finally block restores System.out even if a key
		// call throws.
		System.setOut(new PrintStream(printed, true));
		try {
			key(200, true);
			key(200, false);
			key('W', true);
		} finally {
			System.setOut(out);
		}
		// Only presses are printed, and 'W' comes out as its code, 87.
		assertEquals("200 pressed \n87 pressed \n", printed.toString());
	}
}
