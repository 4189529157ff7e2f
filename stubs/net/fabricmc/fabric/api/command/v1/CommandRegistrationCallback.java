// Stand-in for the mod loader API's command registration event; the stand-in server's command
// manager fires it.
package net.fabricmc.fabric.api.command.v1;

import com.mojang.brigadier.CommandDispatcher;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_2168;

public interface CommandRegistrationCallback {
    Event<CommandRegistrationCallback> EVENT = EventFactory.createArrayBacked(CommandRegistrationCallback.class,
        (listeners) -> (dispatcher, dedicated) -> {
            for (CommandRegistrationCallback listener : listeners) {
                listener.register(dispatcher, dedicated);
            }
        });

    void register(CommandDispatcher<class_2168> dispatcher, boolean dedicated);
}
