/*
 * Draws a QR code image onto a map, but only for the player whose UUID matches the target.
 */
package rip.thecraft.falcon.totp;

import java.awt.image.BufferedImage;
import java.util.UUID;

import lombok.AllArgsConstructor;

import org.bukkit.entity.Player;
import org.bukkit.map.MapCanvas;
import org.bukkit.map.MapRenderer;
import org.bukkit.map.MapView;

@AllArgsConstructor
final class TotpMapRenderer extends MapRenderer {

    private final UUID target;
    private BufferedImage qrCode;

    @Override
    public void render(MapView mapView, MapCanvas mapCanvas, Player player) {
        // The QR code is drawn only once; the canvas keeps it afterwards
        if (this.qrCode != null && player.getUniqueId().equals(this.target)) {
            mapCanvas.drawImage(0, 0, this.qrCode);
            // The reference is dropped after the draw, so later render calls do nothing and the
            // image can be freed.
            this.qrCode = null;
        }
    }
}
