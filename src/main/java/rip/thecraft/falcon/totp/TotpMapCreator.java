/*
 * Builds a map item that shows a QR code for a new authenticator key. The otpauth URL, with the
 * server name as issuer and the player name as account, is encoded as a 128 by 128 image. That
 * image is drawn onto a new map view whose only renderer is a TotpMapRenderer tied to the player's
 * UUID.
 */
package rip.thecraft.falcon.totp;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.qrcode.QRCodeWriter;
import com.warrenstrange.googleauth.GoogleAuthenticatorKey;
import com.warrenstrange.googleauth.GoogleAuthenticatorQRGenerator;

import java.awt.image.BufferedImage;
import java.util.ArrayList;

import lombok.SneakyThrows;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.map.MapView;

import rip.thecraft.falcon.Falcon;

public final class TotpMapCreator {

    // A map showing the QR code of the key's otpauth link, drawn for this player only
    @SneakyThrows
    public static ItemStack createMap(Player player, GoogleAuthenticatorKey key) {
        String issuer = Falcon.getInstance().getServerHandler().getServer().getServerName();
        String url = GoogleAuthenticatorQRGenerator.getOtpAuthTotpURL(issuer, player.getName(), key);
        // QRCodeWriter.encode declares WriterException, and @SneakyThrows lets it reach the caller
        // unchecked.
        BufferedImage qrCode = MatrixToImageWriter.toBufferedImage(new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, 128, 128));

        MapView mapView = Bukkit.createMap(player.getWorld());
        // The default renderers are removed so that the QR renderer is the only one drawing on the
        // map.
        new ArrayList<>(mapView.getRenderers()).forEach(mapView::removeRenderer);
        mapView.addRenderer(new TotpMapRenderer(player.getUniqueId(), qrCode));

        // In 1.8, a MAP item's durability is its map id, which ties this item to the view just
        // created.
        return new ItemStack(Material.MAP, 1, mapView.getId());
    }
}
