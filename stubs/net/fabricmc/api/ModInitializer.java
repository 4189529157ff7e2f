// Stand-in for the mod loader's entrypoint type: the loader calls onInitialize() on each "main"
// entrypoint that a mod's fabric.mod.json names.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
