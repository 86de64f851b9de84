// Stand-in for Fabric Loader's ModContainer (stubs/): a mod's origin (where its fabric.mod.json was
// found) and its version, the two things the mod reads.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.List;

public record ModContainer(Origin getOrigin, Metadata getMetadata) {
    public record Origin(List<Path> getPaths) { }
    public record Metadata(Version getVersion) { }
    public record Version(String getFriendlyString) { }
}
