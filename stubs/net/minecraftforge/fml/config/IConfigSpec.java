// Plain stand-in for Forge 47, written for this project from the mod's calls; not the real code.
package net.minecraftforge.fml.config;

import java.nio.file.Path;

/** A config specification that can be bound to a file, as {@link ConfigTracker} does. */
public interface IConfigSpec<T extends IConfigSpec<T>> {

    boolean isLoaded();

    /** Reads the file (creating or correcting it as needed) and makes the values readable. */
    void load(Path file);

    /** Makes the values unreadable again. */
    void unload();

    /** Writes the current values to the loaded file. */
    void save();
}
