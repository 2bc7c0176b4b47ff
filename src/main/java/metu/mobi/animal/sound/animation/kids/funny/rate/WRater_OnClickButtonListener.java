package metu.mobi.animal.sound.animation.kids.funny.rate;

/**
 * Callback for a button click; which tells the clicked button apart.
 */
public interface WRater_OnClickButtonListener {
	 
    /**
     * Click
     * @param which
     *      which button do you click
     */
    public void onClickButton(int which);
 
}
