package metu.mobi.animal.sound.animation.kids.funny.game;

import android.widget.Button;

/**
 * One turned card of the memory game: its button and its place (row x, column y) on the board.
 */
public class ZMemoryCard {

	public Button button;
	public int x;
	public int y;

	public ZMemoryCard(Button button, int x, int y) {
		this.button = button;
		this.x = x;
		this.y = y;
	}
}
