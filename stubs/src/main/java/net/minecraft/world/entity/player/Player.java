// Stand-in for the game and its loader (stubs/): only what the parts call, written from their calls.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

public class Player {
    private final Level level;
    private final GameProfile profile;
    private final Inventory inventory = new Inventory(this);
    private Vec3 position = Vec3.ZERO;
    public @Nullable AbstractContainerMenu containerMenu;

    public Player(Level level, GameProfile profile) {
        this.level = level;
        this.profile = profile;
    }

    public Level level() { return level; }

    public GameProfile getGameProfile() { return profile; }

    public Inventory getInventory() { return inventory; }

    /**
     * Always survival here, while the game reports the player's actual mode.
     */
    public GameType gameMode() { return GameType.SURVIVAL; }

    public Vec3 position() { return position; }

    public void setPos(double x, double y, double z) { position = new Vec3(x, y, z); }
}
