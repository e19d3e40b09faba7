// Stand-in for the running game: what the launcher boots, held for runs and tests to drive as a player would.
package net.neoforged.fml.loading;

import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;

/**
 * A booted game: the mod, its bus, the enabled packs, a server level with one player in it and, on the
 * client, the baked block models. {@link Minecraft#getInstance()} is the client side.
 */
public final class Game {
    public final Dist dist;
    public final ModContainer mod;
    public final IEventBus modBus;
    public final List<Pack> packs;
    public final ServerLevel level;
    public final Player player;
    /** The block-state models after the mod's model hook ran; empty on a dedicated server. */
    public final Map<ModelResourceLocation, BakedModel> models;

    Game(Dist dist, ModContainer mod, IEventBus modBus, List<Pack> packs, ServerLevel level, Player player,
            Map<ModelResourceLocation, BakedModel> models) {
        this.dist = dist;
        this.mod = mod;
        this.modBus = modBus;
        this.packs = packs;
        this.level = level;
        this.player = player;
        this.models = models;
    }

    /** Puts a stack in the player's main hand. */
    public ItemStack hold(ItemStack stack) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return stack;
    }

    /** The player right-clicks the top of a block with what is in the main hand. */
    public InteractionResult use(BlockPos pos) {
        return ServerPlayerGameMode.useItemOn(player, level, InteractionHand.MAIN_HAND, new BlockHitResult(pos, Direction.UP));
    }

    /** The player breaks a block. */
    public boolean breakBlock(BlockPos pos) {
        return ServerPlayerGameMode.destroyBlock(player, level, pos);
    }

    /** Runs game ticks; the open menu is synced to the client after each, as the server does. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            level.tick();
            if (player.containerMenu != null) {
                player.containerMenu.broadcastChanges();
            }
        }
    }
}
