/*
 * Hooks the end of class_3324's onPlayerConnect to fire Commandrunner's join event for each
 * connecting player, then the first-join event when the player's stat read through method_14248 is
 * below 1; Commandrunner runs the stored commands for both.
 */
package notstable.commandrunner.mixin;

import net.minecraft.class_2535;
import net.minecraft.class_3222;
import net.minecraft.class_3324;
import net.minecraft.class_3468;

import notstable.commandrunner.Commandrunner;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_3324.class)
public class PlayerJoinMixin {
    @Inject(at = @At("TAIL"), method = "onPlayerConnect", cancellable = true)
    private void onPlayerJoin(class_2535 connection, class_3222 player, CallbackInfo info) {
        // At TAIL, onPlayerConnect has finished before any command targets the player.
        Commandrunner.PlayerJoinCallback.EVENT.invoker().joined(player.method_5682(), player);
        //a player who has never left the game counts as joining for the first time
        if (player.method_14248().method_15025(class_3468.field_15419.method_14956(class_3468.field_15389)) < 1) {
            Commandrunner.PlayerFirstJoinCallback.EVENT.invoker().joinedFirstTime(player.method_5682(), player);
        }
    }
}
