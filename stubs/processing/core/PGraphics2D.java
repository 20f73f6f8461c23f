// Stand-in for Processing 1's P2D renderer, which no served Processing core holds: it hands all
// drawing to the served Java2D renderer.
package processing.core;

public class PGraphics2D extends PGraphicsJava2D {
}
