/*
 * Draws a fixed-size, non-opaque start/pause/stop control strip and turns clicks into calls on
 * Main. One lazily created instance is shared through getInstance. Callers report the playback
 * state with setMode, which picks the icons drawn and the presses accepted. A press arms one of
 * three flags, which paint uses for the pressed look. The action runs only if the release lands in
 * the same button's area while the mode still allows it.
 */
package com.lanmeren.main;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

public class MediaControls extends JPanel {

	//Images

	private Image image_background = IO.getImageIcon("mediaControls/background.png").getImage();
	/**
	 * The start-pressed background is also used for pause presses, since both buttons share one
	 * spot.
	 */
	private Image image_background_start_pressed = IO.getImageIcon("mediaControls/backgroundStartPressed.png").getImage();
	private Image image_background_stop_pressed = IO.getImageIcon("mediaControls/backgroundStopPressed.png").getImage();
	private Image image_start = IO.getImageIcon("mediaControls/start.png").getImage();
	private Image image_pause = IO.getImageIcon("mediaControls/pause.png").getImage();
	private Image image_stop = IO.getImageIcon("mediaControls/stop.png").getImage();
	private Image image_start_disabled = IO.getImageIcon("mediaControls/startDisabled.png").getImage();
	private Image image_pause_disabled = IO.getImageIcon("mediaControls/pauseDisabled.png").getImage();
	private Image image_stop_disabled = IO.getImageIcon("mediaControls/stopDisabled.png").getImage();

	/**
	 * Each size getter returns this, fixing the panel at the background image's pixel size.
	 */
	private Dimension size = new Dimension(image_background.getWidth(null), image_background.getHeight(null));

	//Positions of icons

	private Point start_location;
	private Point pause_location;
	private Point stop_location;

	//Rectangles covering each button area of presses

	private Rectangle startRectangle;
	private Rectangle pauseRectangle;
	private Rectangle stopRectangle;

	//Modes

	public static final int MODE_READY = 0;
	public static final int MODE_RUNNING = 1;
	public static final int MODE_PAUSED = 2;
	public static final int MODE_WAITING_TO_STOP = 3;

	private int mode;
	/**
	 * At most one flag is true at a time, because every handler clears all three before arming
	 * any.
	 */
	private boolean startPressed;
	private boolean pausePressed;
	private boolean stopPressed;

	//This is a singleton

	private static MediaControls instance = null;

	/**
	 * Synchronized so two threads cannot both see null and build separate panels.
	 */
	public static synchronized MediaControls getInstance() {
		if (instance == null) instance = new MediaControls();
		return instance;
	}

	private MediaControls() {

		//Initialize these positions and rectangles so they don't have to be done each time during painting

		start_location = new Point(25, 18);
		pause_location = new Point(20, 18);
		stop_location = new Point(89, 31);

		// Start and pause share one 77x77 box, and the mode decides which one a press counts as.
		// The stop box covers x 79 to 115 and y 22 to 56, so the two areas never overlap.
		startRectangle = new Rectangle(0, 0, 77, 77);
		pauseRectangle = new Rectangle(0, 0, 77, 77);
		stopRectangle = new Rectangle(79, 22, 37, 35);

		//Set default mode and initialize pressed variables

		mode = MODE_READY;
		startPressed = false;
		pausePressed = false;
		stopPressed = false;

		//Mouse handler

		setOpaque(false);

		addMouseListener(new MouseAdapter() {

			public void mousePressed(MouseEvent e) {

				startPressed = false;
				pausePressed = false;
				stopPressed = false;

				// Example: in MODE_RUNNING a press at (40, 40) arms pause and one at (90, 30) arms
				// stop. In MODE_READY stop is disabled, and in MODE_WAITING_TO_STOP nothing can be
				// armed.
				if (startRectangle.contains(e.getPoint()) && (mode == MODE_READY || mode == MODE_PAUSED)) {
					startPressed = true;
				} else if (pauseRectangle.contains(e.getPoint()) && mode == MODE_RUNNING) {
					pausePressed = true;
				} else if (stopRectangle.contains(e.getPoint()) && (mode == MODE_RUNNING || mode == MODE_PAUSED)) {
					stopPressed = true;
				}

				repaint();

			}

			public void mouseReleased(MouseEvent e) {

				// The mode is checked again because setMode may change it between press and
				// release.
				if (startPressed && startRectangle.contains(e.getPoint()) && (mode == MODE_READY || mode == MODE_PAUSED)) {
					Main.start();
				} else if (pausePressed && pauseRectangle.contains(e.getPoint()) && mode == MODE_RUNNING) {
					Main.pause();
				} else if (stopPressed && stopRectangle.contains(e.getPoint()) && (mode == MODE_RUNNING || mode == MODE_PAUSED)) {
					Main.stop(true);
				}

				startPressed = false;
				pausePressed = false;
				stopPressed = false;

				repaint();

			}

			public void mouseExited(MouseEvent e) {

				// Leaving the panel disarms the press, and re-entering does not re-arm it because
				// no new mousePressed arrives, so dragging out cancels the action.
				startPressed = false;
				pausePressed = false;
				stopPressed = false;

				repaint();

			}

		});

	}

	/**
	 * Only stores the value and repaints. Any int is accepted, and a value matching no MODE_
	 * constant draws just the background and accepts no press.
	 */
	public void setMode(int mode) {
		this.mode = mode;
		repaint();
	}

	public void paint(Graphics g) {

		//Clear image

		super.paint(g);

		//Draw appropriate background

		if (!startPressed && !stopPressed && !pausePressed) {
			g.drawImage(image_background, 0, 0, this);
		} else if (startPressed || pausePressed) {
			g.drawImage(image_background_start_pressed, 0, 0, this);
		} else if (stopPressed) {
			g.drawImage(image_background_stop_pressed, 0, 0, this);
		}

		//Paint icons based on mode

		if (mode == MODE_READY) {
			paintIcon(g, image_start, image_start_disabled, start_location.x, start_location.y, true, startPressed);
			paintIcon(g, image_stop, image_stop_disabled, stop_location.x, stop_location.y, false, stopPressed);
		} else if (mode == MODE_RUNNING) {
			paintIcon(g, image_pause, image_pause_disabled, pause_location.x, pause_location.y, true, pausePressed);
			paintIcon(g, image_stop, image_stop_disabled, stop_location.x, stop_location.y, true, stopPressed);
		} else if (mode == MODE_PAUSED) {
			paintIcon(g, image_start, image_start_disabled, start_location.x, start_location.y, true, startPressed);
			paintIcon(g, image_stop, image_stop_disabled, stop_location.x, stop_location.y, true, stopPressed);
		} else if (mode == MODE_WAITING_TO_STOP) {
			paintIcon(g, image_pause, image_pause_disabled, pause_location.x, pause_location.y, false, pausePressed);
			paintIcon(g, image_stop, image_stop_disabled, stop_location.x, stop_location.y, false, stopPressed);
		}

	}

	private void paintIcon(Graphics g, Image enabledImage, Image disabledImage, int x, int y, boolean enabled, boolean pressed) {
		// Pressed icons shift one pixel right and down to look pushed in, and disabled icons use
		// the disabled image instead.
		if (pressed) {
			x++; y++;
		}
		Image image = (enabled) ? enabledImage : disabledImage;
		g.drawImage(image, x, y, this);
	}

	//Size settings

	public Dimension getMinimumSize() {return size;}
	public Dimension getPreferredSize() {return size;}
	public Dimension getSize() {return size;}
	public Dimension getMaximumSize() {return size;}

}
