/*
 * Fabric common entry point whose initializer does nothing, so no shared setup runs.
 */
package valdarel.melurautofish;

import net.fabricmc.api.ModInitializer;

public class Melurautofish implements ModInitializer {

    @Override
    public void onInitialize() {
    }
}
