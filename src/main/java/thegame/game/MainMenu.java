/*
 * Lists the two main-menu choices: starting and ending the game.
 */
package thegame.game;

public class MainMenu {

    public enum Entry {
        START_GAME, END_GAME
    };
}
