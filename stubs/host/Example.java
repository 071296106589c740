// Plain stand-in for the host's part (what FML and the game do at start), written for this project; not the real code.
package host;

import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.ModLoader;

/**
 * Starts the mod with its client part, one player and the overworld, runs it, and prints what the player is told.
 * Args: [game dir, default ./run] [ticks, default 1200 = one minute].
 */
public final class Example {
    private Example() {}

    public static void main(String[] args) {
        Path gameDir = Path.of(args.length > 0 ? args[0] : "run");
        int ticks = args.length > 1 ? Integer.parseInt(args[1]) : 1200;
        MinecraftServer server = Launcher.start(gameDir, true);
        System.out.println("Loaded mods: " + ModLoader.modIds() + " (game dir " + gameDir.toAbsolutePath() + ")");
        ServerPlayer player = server.addPlayer("Alice");
        server.runTicks(ticks);
        System.out.println("After " + ticks + " ticks Alice was told " + player.getChatMessages().size()
                + " chat and " + player.getActionBarMessages().size() + " action bar messages (printed above).");
        Launcher.stop(server);
    }
}
