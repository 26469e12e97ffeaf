package rip.thecraft.falcon.hologram.hologram;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;

import rip.thecraft.falcon.hologram.hologram.packets.HologramPacket;

@Getter
@RequiredArgsConstructor
public final class HologramLine {

    private final String text;

    // The packets and entity ids that show this line, once it has been sent
    @Setter
    private HologramPacket packet;

}
