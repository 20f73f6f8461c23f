/*
 * A Processing sketch in which setup opens a 512-pixel window, paints it white once and places six
 * drifting asteroids, then draw runs each frame. draw reads the key flags that keyPressed and
 * keyReleased keep, turns, thrusts or fires the ship, moves everything with wraparound, draws it
 * and tests collisions. A ship hit calls Die, which resets the ship and starts an explosion that
 * draw animates over later frames.
 */
import processing.core.PApplet;

public class InvisibleAsteroids extends PApplet {

	float		shipX	= 256;
	float		shipY	= 256;
	float		shipDX	= 0;
	float		shipDY	= 0;
	float		shipHeading;

	boolean[]	keyState;
	float[]		asteroidX;
	float[]		asteroidY;

	float		bulletX;
	float		bulletY;
	float		bulletDX;
	float		bulletDY;
	boolean		bulletActive	= false;
	float[]		bulletLive;

	float[]		asteroidDX;
	float[]		asteroidDY;

	/**
	 * Number of used slots at the front of the asteroid arrays; every loop stops here rather than
	 * at the 200-entry capacity.
	 */
	int			asteroidCount	= 0;

	int			explosionTimer	= 0;
	float		explosionX		= 0;
	float		explosionY		= 0;

	public void setup() {
		size(512, 512, "processing.core.PGraphics2D");
		frameRate(60);
		fill(255);
		rect(0, 0, width, height);
		shipX = width / 2;
		shipY = height / 2;
		shipDX = 0;
		shipDY = 0;

		keyState = new boolean[200];

		asteroidX = new float[200];
		asteroidY = new float[200];

		asteroidDX = new float[200];
		asteroidDY = new float[200];

		for (int i = 0; i < 6; i++) {
			asteroidCount++;
			asteroidX[i] = random(width);
			asteroidY[i] = random(height);
			// 1 - random(2) lies in (-1, 1], so each speed component lies in (-0.25, 0.25] pixels
			// per frame.
			asteroidDX[i] = 0.25f * (1 - random(2));
			asteroidDY[i] = 0.25f * (1 - random(2));
		}
	}

	public void draw() {
		float turnSpeed = 0.1f;
		float thrust;


		// Processing reports letter keys by their uppercase code.
		if (keyState['A']) {						// Left
			shipHeading -= turnSpeed;
		}
		if (keyState['D']) {						// Right
			shipHeading += turnSpeed;
		}
		if (keyState['W']) {						// Forward
			thrust = 0.01f;
			float thrustX = thrust * cos(shipHeading);
			float thrustY = thrust * sin(shipHeading);
			shipDX += thrustX;
			shipDY += thrustY;
		}
		// While the key is held, the bullet restarts at the ship every frame.
		if (keyState[' ']) {						// Fire
			float bulletSpeed = 1.5f;
			bulletActive = true;
			bulletX = shipX;
			bulletY = shipY;
			// The bullet inherits the ship's velocity, so a ship moving at 1 px/frame along the
			// heading gives a bullet speed of 2.5.
			bulletDX = (bulletSpeed * cos(shipHeading)) + shipDX;
			bulletDY = (bulletSpeed * sin(shipHeading)) + shipDY;
		}

		shipX = shipX + shipDX;
		shipY = shipY + shipDY;
		// Adding width before the modulo wraps small negatives, e.g. -3 becomes 509 and 513
		// becomes 1, as long as a step stays under one screen width.
		shipX = (shipX + width) % width;
		shipY = (shipY + height) % height;

		if (bulletActive) {
			bulletX = (bulletX + bulletDX + width) % width;
			bulletY = (bulletY + bulletDY + height) % height;
			stroke(0);
			ellipse(bulletX, bulletY, 6, 6);
		}

		if (explosionTimer > 0) {
			explosionTimer--;
			stroke(0);
			fill(255);
			int size = (int) random(32);

			ellipse(explosionX + 32 * (1 - random(2)), explosionY + 32 * (1 - random(2)), size, size);
		}

		for (int i = 0; i < asteroidCount; i++) {
			asteroidX[i] = (asteroidX[i] + asteroidDX[i] + width) % width;
			asteroidY[i] = (asteroidY[i] + asteroidDY[i] + height) % height;

		}

		DrawShip();

		for (int i = 0; i < asteroidCount; i++) {
			DrawAsteroid(asteroidX[i], asteroidY[i]);
		}

		float deltaX = 0;
		float deltaY = 0;

		float bulletRadius = 10;
		float asteroidRadius = 15;
		float shipRadius = 15;

		for (int i = 0; i < asteroidCount; i++) {
			deltaX = abs(asteroidX[i] - shipX);
			deltaY = abs(asteroidY[i] - shipY);
			// This is a square test, not a circle test: both axis gaps must be under 30 pixels, so
			// diagonal near-misses also count as hits.
			if (deltaX < asteroidRadius + shipRadius && deltaY < asteroidRadius + shipRadius) {
				Die();
			}

			deltaX = abs(asteroidX[i] - bulletX);
			deltaY = abs(asteroidY[i] - bulletY);
			if (deltaX < asteroidRadius + bulletRadius && deltaY < asteroidRadius + bulletRadius) {
				bulletActive = false;
			}
		}
	}

	public void Die() {
		// 120 frames at the 60 fps set in setup gives about two seconds of explosion.
		explosionTimer = 120;
		explosionX = shipX;
		explosionY = shipY;
		shipX = width / 2;
		shipY = height / 2;
		shipDX = 0;
		shipDY = 0;
		// The respawn heading is random, so the ship need not face the way it did before.
		shipHeading = random(TWO_PI);
	}

	public void keyPressed() {
		// Key codes beyond the tracked range are ignored
		if (keyCode < keyState.length) {
			keyState[keyCode] = true;
		}
		print(keyCode + " pressed \n");
	}

	public void keyReleased() {
		if (keyCode < keyState.length) {
			keyState[keyCode] = false;
		}
	}

	public void DrawShip() {
		stroke(0);
		fill(255);
		pushMatrix();
		translate(shipX, shipY);
		rotate(shipHeading);
		// The nose is at +10 on x, so heading 0 points right, which matches the cos/sin thrust
		// direction.
		triangle(+10, 0, -10, -8, -10, +8);
		popMatrix();
	}

	public void DrawAsteroid(float x, float y) {
		stroke(255);
		ellipse(x, y, 64, 64);
	}

	public static void main(String args[]) {
		PApplet.main(new String[] { "--present", "--bgcolor=#666666", "--hide-stop", "InvisibleAsteroids" });
	}

}
