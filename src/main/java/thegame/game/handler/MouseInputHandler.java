/*
 * Turns mouse button presses into a field selection box on the game: pressing anchors both corners
 * at the field under the pointer, and releasing moves the far corner there. Positions come from
 * game.mousePointer, which Chunk.render updates each frame, not from the event's pixel
 * coordinates.
 */
package thegame.game.handler;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import thegame.game.Game;

public class MouseInputHandler implements MouseListener {

    private Game game;

    public MouseInputHandler(Game game) {
        this.game = game;
        this.game.addMouseListener(this);
    }

    @Override
    public void mouseClicked(MouseEvent e) {

    }

    @Override
    public void mousePressed(MouseEvent e) {
        // Resetting mouseRelease as well collapses the box to a single field, so a click without a
        // drag selects only the hovered field.
        game.mouseDown.setX(game.mousePointer.getX());
        game.mouseDown.setY(game.mousePointer.getY());
        game.mouseDown.setZ(game.mousePointer.getZ());
        game.mouseRelease.setX(game.mousePointer.getX());
        game.mouseRelease.setY(game.mousePointer.getY());
        game.mouseRelease.setZ(game.mousePointer.getZ());
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        game.mouseRelease.setX(game.mousePointer.getX());
        game.mouseRelease.setY(game.mousePointer.getY());
        game.mouseRelease.setZ(game.mousePointer.getZ());

    }

    @Override
    public void mouseEntered(MouseEvent e) {

    }

    @Override
    public void mouseExited(MouseEvent e) {

    }
}
