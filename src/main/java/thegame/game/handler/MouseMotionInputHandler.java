/*
 * Keeps the far corner of the selection box following the hovered field while a button is held, so
 * Chunk.render highlights the growing box during the drag.
 */
package thegame.game.handler;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import thegame.game.Game;

public class MouseMotionInputHandler implements MouseMotionListener {

    private Game game;

    public MouseMotionInputHandler(Game game) {
        this.game = game;
        this.game.addMouseMotionListener(this);
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        game.mouseRelease.setX(game.mousePointer.getX());
        game.mouseRelease.setY(game.mousePointer.getY());
        game.mouseRelease.setZ(game.mousePointer.getZ());
    }

    @Override
    public void mouseMoved(MouseEvent e) {

    }
}
