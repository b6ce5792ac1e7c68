/*
 * Maps the mouse wheel to the highest z layer drawn: turning it away from the user gives a
 * negative rotation, which raises draw_z_layer and reveals higher levels.
 */
package thegame.game.handler;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import thegame.game.Game;

public class MouseWheelInputHandler implements MouseWheelListener {

    private Game game;

    public MouseWheelInputHandler(Game game) {
        this.game = game;
        this.game.addMouseWheelListener(this);
    }

    @Override
    public void mouseWheelMoved(MouseWheelEvent e) {
        game.draw_z_layer-=e.getWheelRotation();
    }
}
